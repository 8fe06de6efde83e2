/*
 * Holds one use of a generic type: its constructor, its argument projections and, for a nested
 * type, the enclosing parameterized type.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import java.util.List;

public final class ParameterizedType {

    public final List<TypeProjection> arguments;
    public final TypeConstructor constructor;
    public final ParameterizedType outerType;

    public ParameterizedType(TypeConstructor typeConstructor, List<? extends TypeProjection> arguments, ParameterizedType outerType) {
        // Only arguments is checked for null; the other two parameters are stored as given.
        if (arguments == null) {
            Intrinsics.throwParameterIsNullException("arguments");
            throw null;
        }
        this.constructor = typeConstructor;
        this.arguments = (List<TypeProjection>) arguments;
        this.outerType = outerType;
    }
}
