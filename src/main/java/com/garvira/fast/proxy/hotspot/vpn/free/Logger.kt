/*
 * A singleton wrapper over android.util.Log that passes each tag and message straight to the
 * matching log level.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import android.util.Log

/** The app's log, on Android's log. */
object Logger {
    /**
     * Lets Java code reach the object as Logger.instance.
     */
    @JvmField
    val instance: Logger = this

    private const val DEFAULT_TAG = "Logger"

    fun verbose(tag: String, msg: String) {
        Log.v(tag, msg)
    }

    /**
     * Without a tag, messages go under the Logger tag.
     */
    fun debug(msg: String) = debug(DEFAULT_TAG, msg)

    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    /**
     * log writes at debug level.
     */
    fun log(tag: String, msg: String) = debug(tag, msg)

    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun warn(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    fun error(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
