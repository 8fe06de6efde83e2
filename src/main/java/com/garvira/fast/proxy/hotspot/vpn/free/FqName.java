/*
 * Wraps a name string. Equality and hash follow the exact text, case included, and toString
 * returns it unchanged, so a.b and A.b differ.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

/** A dot-separated name, equal to any other with the same text. */
public final class FqName {
    private final String fqName;

    public FqName(String fqName) {
        this.fqName = fqName;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FqName && fqName.equals(((FqName) other).fqName);
    }

    @Override
    public int hashCode() {
        return fqName.hashCode();
    }

    @Override
    public String toString() {
        return fqName;
    }
}
