package com.garvira.fast.proxy.hotspot.vpn.free

/** The SecureRandom fix for Android 4.3 and older; with minSdk 21 there is nothing to fix. */
object PrngFixes {
    @JvmStatic
    fun apply() = Unit
}
