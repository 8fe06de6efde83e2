/*
 * Pairs a classifier's type constructor with its original declaration.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

public interface ClassifierDescriptor {
    TypeConstructor getTypeConstructor();

    /** The declaration this descriptor was derived from, or itself. */
    ClassifierDescriptor getOriginal();
}
