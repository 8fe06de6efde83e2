/*
 * Builds a projection whose type asks the parameter for its constructor on every call, not once.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

public final class TypeUtils {
    private TypeUtils() {
    }

    /** A projection of the parameter's own type. */
    public static TypeProjection makeProjection(TypeParameter parameter) {
        TypeRef type = parameter::getTypeConstructor;
        return () -> type;
    }
}
