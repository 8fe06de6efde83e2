package com.garvira.fast.proxy.hotspot.vpn.free;

import java.util.HashSet;

public final class ModuleRegistry {
    public static final HashSet<String> registeredModules = new HashSet<>();
    public static String versionString = "goog.exo.core";

    public static synchronized String getVersionString() {
        return versionString;
    }

    /**
     * Only the first registration of a name changes the string. For example, "goog.exo.core"
     * becomes "goog.exo.core, goog.exo.ui". Both methods lock on the class.
     */
    public static synchronized void registerModule(String name) {
        if (registeredModules.add(name)) {
            String valueOf = String.valueOf(versionString);
            StringBuilder sb = new StringBuilder(valueOf.length() + 2 + name.length());
            sb.append(valueOf);
            sb.append(", ");
            sb.append(name);
            versionString = sb.toString();
        }
    }
}
