/*
 * Produces a stable hex identifier for the install. getDeviceId returns the value cached in a
 * multi-process MMKV store. Otherwise it hashes the Android ID, build properties and package name
 * into a name-based UUID, or uses a random UUID when those inputs are not judged reliable, and
 * caches the result.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import com.tencent.mmkv.MMKV
import java.nio.charset.Charset
import java.util.UUID

/**
 * 生成设备id并缓存到MMKV，之后直接读取缓存
 */
object DeviceId {
    private const val DI_KEY_V1 = "DI_V1"

    @JvmField
    val UTF8_CHARSET: Charset = Charset.forName("UTF-8")

    @JvmStatic
    fun getDeviceId(context: Context): String {
        // DeviceIdUtil.MV_ID must be set before the first call, or the !! throws.
        val mmkv = MMKV.mmkvWithID(DeviceIdUtil.MV_ID!!, MMKV.MULTI_PROCESS_MODE)
        val id = mmkv.decodeString(DI_KEY_V1, null)
        if (null != id) {
            return id
        }

        val serialStr = orUnknown(Build.SERIAL)
        val fingerPrint = orUnknown(Build.FINGERPRINT)

        val timeStr: String = Build.TIME.toString()
        val hardwareStr = orUnknown(Build.HARDWARE)
        var androidIdStr = orUnknown("")
        val pkgNameStr: String = context.packageName
        var believable = false
        try {
            val androidId: String = Settings.System.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            androidIdStr = orUnknown(androidId)
            // The Android ID is reliable only if it is neither this fixed excluded value nor the
            // placeholder, and a real serial below also makes the inputs reliable.
            believable = androidIdStr != "9774d56d682e549c" && androidIdStr != "unknown"
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (serialStr != "unknown") {
            believable = true
        }

        // Equal inputs always give the same UUID, and dashes are stripped, so the stored id is 32
        // hex characters.
        val deviceId = if (believable) {
            val key = "$androidIdStr;$serialStr;$fingerPrint;$timeStr;$hardwareStr;$pkgNameStr"
            UUID.nameUUIDFromBytes(key.toByteArray(UTF8_CHARSET)).toString()
        } else {
            UUID.randomUUID().toString()
        }.replace("-", "")

        mmkv.encode(DI_KEY_V1, deviceId)
        return deviceId
    }

    @JvmStatic
    fun orUnknown(value: String?): String {
        // Null and empty both become "unknown", the placeholder that the reliability checks
        // compare against.
        return if (TextUtils.isEmpty(value)) "unknown" else value!!
    }
}
