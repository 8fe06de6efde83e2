/*
 * Has one abstract method, so a lambda can implement it.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

/** A type argument: the type it projects. */
public interface TypeProjection {
    TypeRef getType();
}
