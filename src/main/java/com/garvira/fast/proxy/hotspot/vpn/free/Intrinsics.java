/*
 * Static helpers that Java code calls for null-safe equality and for the exceptions thrown when a
 * value required to be non-null is null. The private constructor keeps the class from being
 * instantiated.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

/**
 * Null checks and equality in the form of Kotlin's runtime intrinsics, for the Java files of this package.
 */
public final class Intrinsics {
    private Intrinsics() {
    }

    /**
     * Two nulls are equal; otherwise the first argument's equals decides.
     */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static void checkExpressionValueIsNotNull(Object value, String expression) {
        if (value == null) {
            throw new IllegalStateException(expression + " must not be null");
        }
    }

    public static void throwNpe() {
        throw new NullPointerException();
    }

    public static void throwParameterIsNullException(String paramName) {
        throw new NullPointerException("Parameter specified as non-null is null: " + paramName);
    }
}
