/*
 * Records module names once each and keeps them joined into one display string that starts with
 * goog.exo.core; both methods lock on the class.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import java.util.HashSet;

public final class ModuleRegistry {
    public static final HashSet<String> registeredModules = new HashSet<>();
    public static String registeredModulesString = "goog.exo.core";

    public static synchronized String getRegisteredModulesString() {
        return registeredModulesString;
    }

    public static synchronized void registerModule(String name) {
        // Only a first registration changes the string: registering a, then a again, gives
        // goog.exo.core, a.
        if (registeredModules.add(name)) {
            String current = String.valueOf(registeredModulesString);
            StringBuilder sb = new StringBuilder(current.length() + 2 + name.length());
            sb.append(current);
            sb.append(", ");
            sb.append(name);
            registeredModulesString = sb.toString();
        }
    }
}
