package com.garvira.fast.proxy.hotspot.vpn.free;

/**
 * One-argument function that hands the stored parent to the consumer and always returns null.
 */
public final class ParentCallback extends BaseLambda implements UnaryFunction<NodeConsumer, NoResult> {
    public final ParentNode $this_parent;

    public ParentCallback(ParentNode parent) {
        super(1);
        this.$this_parent = parent;
    }

    @Override
    public NoResult invoke(NodeConsumer consumer) {
        consumer.accept(this.$this_parent);
        return null;
    }
}
