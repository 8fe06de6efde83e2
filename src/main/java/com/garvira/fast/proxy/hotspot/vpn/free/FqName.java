package com.garvira.fast.proxy.hotspot.vpn.free;

public final class FqName extends QualifiedName {
    public FqName(String fqName) {
        super(fqName);
    }
}
