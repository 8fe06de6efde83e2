/*
 * One-argument function object that hands the stored ParentNode to whichever NodeConsumer it is
 * invoked with, then returns null.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ParentCallback extends Lambda<Unit> implements Function1<NodeConsumer, Unit> {
    public final ParentNode parent;

    public ParentCallback(ParentNode parent) {
        // The 1 passed up is the function's arity.
        super(1);
        this.parent = parent;
    }

    @Override
    public Unit invoke(NodeConsumer consumer) {
        consumer.accept(this.parent);
        return null;
    }
}
