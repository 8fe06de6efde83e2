/*
 * A mutable version record that toString serialises to a three-key JSON object.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import org.json.JSONException;
import org.json.JSONObject;

/** The version a session ran on; toString is its stored JSON form. */
public final class SessionInfo {
    public int versionCode;
    public String versionName;
    public String osVersion;

    @Override
    public String toString() {
        try {
            return new JSONObject().put("versionCode", versionCode).put("versionName", versionName)
                    .put("osVersion", osVersion).toString();
        } catch (JSONException e) {
            // The fallback is an empty JSON object, so toString does not throw.
            return "{}";
        }
    }
}
