package com.garvira.fast.proxy.hotspot.vpn.free;

public class Name extends SimpleName {
    public Name(String identifier) {
        super(identifier);
    }
}
