/*
 * Declares a tree node with children, a parent container and a root, which can be copied and
 * rebuilt under a new parent with a name and index.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import java.util.Collection;

public interface BillingEntity extends HierarchyNode, BaseEntity {

    BillingEntity copy();

    @Override
    Collection<BillingEntity> getChildren();

    EntityContainer getParent();

    RootType getRoot();

    boolean isEmpty();

    boolean isVisible();

    boolean isEnabled();

    int size();

    BillingEntity withParent(EntityContainer container, Name name, int index);
}
