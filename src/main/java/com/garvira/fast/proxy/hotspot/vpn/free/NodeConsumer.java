/*
 * Declares a single-method callback that takes a ParentNode.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

public interface NodeConsumer {
    void accept(ParentNode node);
}
