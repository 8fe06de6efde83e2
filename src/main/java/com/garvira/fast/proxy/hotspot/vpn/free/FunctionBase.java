package com.garvira.fast.proxy.hotspot.vpn.free;

public abstract class FunctionBase extends Lambda {
    public FunctionBase(int arity) {
        super(arity);
    }
}
