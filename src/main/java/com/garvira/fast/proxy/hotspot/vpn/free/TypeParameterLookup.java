/*
 * Its single abstract method finds a type constructor's replacement projection.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

/** Maps a type constructor to the projection that replaces it, or null to keep it. */
public abstract class TypeParameterLookup {
    public abstract TypeProjection get(TypeConstructor key);
}
