/*
 * Has one abstract method, so a method reference can stand in for it.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

/** A type as written: its constructor. */
public interface TypeRef {
    TypeConstructor getConstructor();
}
