package com.garvira.fast.proxy.hotspot.vpn.free;

import java.io.Serializable;

/**
 * Base of this package's compiled lambdas; the arity is the number of arguments taken.
 */
public abstract class Lambda implements Serializable {
    public Lambda(int arity) {
    }
}
