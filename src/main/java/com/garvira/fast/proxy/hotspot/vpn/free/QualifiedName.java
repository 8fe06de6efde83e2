package com.garvira.fast.proxy.hotspot.vpn.free;

/** A dot-separated name, equal to any other with the same text. */
public class QualifiedName {
    private final String fqName;

    public QualifiedName(String fqName) {
        this.fqName = fqName;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof QualifiedName && fqName.equals(((QualifiedName) other).fqName);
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
