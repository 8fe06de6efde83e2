/*
 * Lists the supported tunnel types; only one exists.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

enum class VpnType { OpenVpn }
