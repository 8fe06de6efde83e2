/*
 * A node that exposes child nodes of its own kind.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import java.util.Collection;

public interface HierarchyNode {
    Collection<? extends HierarchyNode> getChildren();
}
