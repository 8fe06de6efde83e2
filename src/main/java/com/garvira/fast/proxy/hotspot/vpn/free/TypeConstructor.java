/*
 * Gives a type constructor's supertypes and its declaring classifier, which may be null.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import java.util.Collection;

public interface TypeConstructor {
    Collection<TypeRef> getSupertypes();

    /** The classifier that declares this type, or null when there is none. */
    ClassifierDescriptor getDeclarationDescriptor();
}
