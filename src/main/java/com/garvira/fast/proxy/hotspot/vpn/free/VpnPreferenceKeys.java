package com.garvira.fast.proxy.hotspot.vpn.free;

final public class VpnPreferenceKeys {

    /**
     * Always null; keys are reached through the static fields.
     */
    public static final VpnPreferenceKeys instance = null;

    /**
     * Built during class initialisation, which calls AppConfig2.getInstance().
     */
    public static final PreferenceKey connectVpnSetting =
            new PreferenceKey(AppConfig2.getInstance(), "connect_vpn_setting", null, 4);

}
