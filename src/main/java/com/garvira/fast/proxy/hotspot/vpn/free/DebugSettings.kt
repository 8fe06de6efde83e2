/*
 * One shared instance; its check reads the app's debug flag anew on every call and caches nothing.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

/** Whether the app runs as a debug build. */
class DebugSettings private constructor() {
    fun isDebugEnabled(): Boolean = AppConfig2.getInstance().isDebugMode

    companion object {
        private val instance = DebugSettings()

        @JvmStatic
        fun getInstance(): DebugSettings = instance
    }
}
