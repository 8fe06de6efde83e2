/*
 * Reads the debug flag of AppConfig2's instance on every call, through one shared LogConfig
 * instance.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

/** Whether the billing code writes its debug log: in debuggable builds. */
class LogConfig private constructor() {
    fun isLogEnabled(): Boolean = AppConfig2.getInstance().isDebugMode

    companion object {
        private val instance = LogConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
