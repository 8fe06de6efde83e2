package com.garvira.fast.proxy.hotspot.vpn.free;

public final class u21 {
    private u21() {
    }

    public static void bb(String paramName) {
        Intrinsics.throwParameterIsNullException(paramName);
    }
}
