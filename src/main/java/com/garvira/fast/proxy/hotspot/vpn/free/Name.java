/*
 * Wraps one identifier string; toString returns it unchanged, so a Name prints as its text.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

/** A simple (one-segment) name such as a class or package name part. */
public class Name {
    private final String identifier;

    public Name(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public String toString() {
        return identifier;
    }
}
