package com.garvira.fast.proxy.hotspot.vpn.free;

public abstract class BaseLambda extends Lambda {
    public BaseLambda(int arity) {
        super(arity);
    }
}
