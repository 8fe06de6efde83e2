/*
 * Plain static fields shared process-wide, written by whoever reads the package info.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

/** The installed version, read from the package manager once; a negative code means not read yet. */
object AppVersionCache {
    @JvmField
    var versionCode: Int = -1

    @JvmField
    var versionName: String? = null
}
