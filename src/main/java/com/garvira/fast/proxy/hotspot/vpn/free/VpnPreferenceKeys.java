/*
 * Holds a shared PreferenceStore named "connect_vpn_setting", created when the class initializes.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

final public class VpnPreferenceKeys {

    public static final VpnPreferenceKeys instance = null;

    public static final PreferenceStore connectVpnSetting =
            new PreferenceStore(AppConfig2.getInstance(), "connect_vpn_setting");

}
