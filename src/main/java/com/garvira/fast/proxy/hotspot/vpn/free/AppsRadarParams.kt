/*
 * Key strings shared by request builders and answer parsers, so both spell each field the same
 * way.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

/** Field names of the AppsRadar receipt API; an answer is {META: {CODE: int}}. */
object AppsRadarParams {
    const val APP_KEY = "app_key"
    const val FRAMEWORK_KEY = "framework_key"
    const val VPN_APP_KEY = "vpn_app_key"
    const val PRODUCT_ID = "product_id"
    const val DEVICE_ID = "device_id"
    const val PURCHASE_TOKENS = "purchase_tokens"
    const val PLATFORM = "platform"
    const val META = "meta"
    const val CODE = "code"
}
