package com.garvira.fast.proxy.hotspot.vpn.free;

public final class StringHelper {
    private StringHelper() {
    }

    public static boolean equals(String first, String second, boolean ignoreCase) {
        if (first == null || second == null) {
            return first == second;
        }
        return ignoreCase ? first.equalsIgnoreCase(second) : first.equals(second);
    }
}
