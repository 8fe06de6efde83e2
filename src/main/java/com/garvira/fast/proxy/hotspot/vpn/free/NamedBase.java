/*
 * Stores the Name given at construction and returns it unchanged from getName.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

public abstract class NamedBase implements Named {
    public final Name name;

    public NamedBase(Name name) {
        this.name = name;
    }

    @Override
    public Name getName() {
        return this.name;
    }
}
