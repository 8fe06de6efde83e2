/*
 * Holds the fixed, ordered list of settings rows, which has one connect switch, and a mutable
 * cache of rows keyed by view type.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

/** The rows of the settings screen, in order. */
object SettingsItems {
    /** The boolean in VpnPreferenceKeys.connectVpnSetting: connect when the app starts. */
    const val CONNECT_VPN = "on"

    @JvmStatic
    val items: List<SettingItem> =
        listOf(SwitchSettingItem(R.string.setting_connect_vpn, VpnPreferenceKeys.connectVpnSetting, CONNECT_VPN))

    /** View type to the first row of that type, filled by the settings adapter. */
    @JvmField
    val itemsByType: MutableMap<Int, SettingItem> = HashMap()
}
