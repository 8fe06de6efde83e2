/*
 * A descriptor that also lists its type parameters.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import java.util.List;

public interface CallableMember extends Descriptor {
    List<TypeParameter> getTypeParameters();
}
