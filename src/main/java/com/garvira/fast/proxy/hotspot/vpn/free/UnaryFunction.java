package com.garvira.fast.proxy.hotspot.vpn.free;

/**
 * A one-argument function of this package's own lambdas.
 */
public interface UnaryFunction<P, R> {
    R invoke(P value);
}
