/*
 * Builds one JSON report from app, device and user details plus a batch of tracker events. It
 * encrypts the report with AES using a key read from configuration, Base64-encodes it and posts it
 * as plain text through a Retrofit API built on the configured submit URL. reportEvents returns
 * null on success and an Error otherwise, covering empty input, JSON, encryption and transport
 * failures, and non-success responses. For those responses the error body is decrypted with the
 * same key. Version name and code are looked up once and kept in AppVersionCache for later calls.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import java.nio.charset.Charset
import java.util.Locale
import java.util.TimeZone
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Retrofit

object CustomTrackerReporter {

    @JvmField
    val TAG = CustomTrackerReporter::class.java.simpleName

    /**
     * Returns null only when the server answers with a success status; every other path yields an
     * Error, whose message comes from the decrypted error body when one arrives.
     */
    suspend fun reportEvents(events: List<CustomTrackerEvent>): Error? {
        if (events.isEmpty()) {
            return Error("events is empty")
        }

        // Any JSONException while building the report, including one from a malformed
        // parametersJsonString on any event, fails the whole batch with "bodyString is null".
        val bodyString = try {

            val jsonObject = JSONObject()
            jsonObject.put("country", AppUtils.getCountry())
            jsonObject.put("user_segment", CustomTrackerPrefs.getUserSegment())

            // Cached version name; null when the package lookup yields nothing
            val versionName = run {
                // The PackageManager lookup runs only while the cached name is empty; on
                // NameNotFoundException the cache is left as it was and its current value is
                // returned.
                if (TextUtils.isEmpty(AppVersionCache.versionName)) {
                    val pm = AppConfig2.getContext().packageManager
                    try {
                        val name = pm.getPackageInfo(AppConfig2.getContext().packageName, PackageManager.GET_CONFIGURATIONS).versionName
                        AppVersionCache.versionName = name
                        if (name.isNullOrEmpty()) {
                            return@run null
                        }
                    } catch (e: PackageManager.NameNotFoundException) {
                        e.printStackTrace()
                    }
                }
                AppVersionCache.versionName
            }
            jsonObject.put("app_info_version_name", versionName)

            // A negative versionCode means it has not been fetched yet; after a failed lookup it
            // stays negative, is sent as is, and the next call tries again.
            if (AppVersionCache.versionCode < 0) {
                val pm = AppConfig2.getContext().packageManager
                try {
                    AppVersionCache.versionCode = pm.getPackageInfo(AppConfig2.getContext().packageName, PackageManager.GET_CONFIGURATIONS).versionCode
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            }

            jsonObject.put("app_info_version_code", AppVersionCache.versionCode)

            jsonObject.put("app_info_first_launch_time", AppConfig2.getContext().firstLaunchTime)

            jsonObject.put("device_info_brand", Build.BRAND)

            jsonObject.put("device_info_product", Build.MODEL)

            jsonObject.put("device_info_os_version", Build.VERSION.RELEASE)

            jsonObject.put("device_info_language", Locale.getDefault().language)

            // rawOffset is the zone's standard offset, so daylight saving time is not reflected.
            jsonObject.put("device_info_time_zone_offset_seconds", TimeZone.getDefault().rawOffset)

            jsonObject.put("user_info_id", AppConfig2.getContext().getUserId())

            jsonObject.put("user_info_pseudo_id", CustomTrackerPrefs.getPseudoId())

            jsonObject.put("user_info_segment", CustomTrackerPrefs.getUserSegment())

            val jsonArray = JSONArray()
            for (event in events) {
                // The event's own parameters form the base object; the four event_ fields are put
                // afterwards, so they replace any parameters with the same keys.
                val eventJsonObject = if (event.parametersJsonString == null) JSONObject() else JSONObject(event.parametersJsonString)
                eventJsonObject.put("event_id", event.id)
                eventJsonObject.put("event_name", event.name)
                eventJsonObject.put("event_date", event.date)
                eventJsonObject.put("event_timestamp", event.timestamp)
                jsonArray.put(eventJsonObject)
            }
            jsonObject.put("events", jsonArray)

            jsonObject.toString()
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }

        if (bodyString == null) {
            return Error("bodyString is null")
        }

        // The body is AES-encrypted with the configured key and sent Base64-encoded
        @SuppressLint("GetInstance")
        val encryptedBodyString = try {
            // The decoded key string's bytes are used directly as the AES key, so their length
            // must be 16, 24 or 32 bytes, or init throws and the catch below yields null.
            val codeKey = CompressedStrings.decodeString(AppConfig.getString("", "Framework", "CustomTracker", "CryptoKey"))
            val aesKey = SecretKeySpec(codeKey.toByteArray(), "AES")
            val cipher = Cipher.getInstance("AES")
            cipher.init(Cipher.ENCRYPT_MODE, aesKey)
            val bytes = cipher.doFinal(bodyString.toByteArray())
            Base64.encodeToString(bytes, Base64.DEFAULT)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        // Reached when key decoding, cipher setup or encryption throws; the message is the same
        // one used for a JSON failure.
        if (encryptedBodyString == null) {
            return Error("bodyString is null")
        }

        val requestBody = encryptedBodyString.toRequestBody("text/plain".toMediaTypeOrNull())

        // Exceptions from building the API or from the call return early with the exception's
        // message, which can be null.
        val response = try {
            createApi().postEvents(requestBody)
        } catch (e: Exception) {
            e.printStackTrace()
            return Error(e.message)
        }
        Logger.info(TAG, "reportEvents response = " + response)
        if (response.isSuccessful()) {
            return null
        } else {
            // string() reads and consumes the error body, so it is read once here and kept.
            val errorBody = response.errorBody()?.string()
            if (errorBody == null) {
                return Error("Unknown Error")
            } else {
                // The error body comes back encrypted the same way as the request
                val decryptedBodyString = try {
                    // Reverses the request encryption: the text is Base64-decoded first, then
                    // decrypted with the same key; any failure leaves the returned Error with a
                    // null message.
                    val codeKey = CompressedStrings.decodeString(AppConfig.getString("", "Framework", "CustomTracker", "CryptoKey"))
                    val aesKey = SecretKeySpec(codeKey.toByteArray(), "AES")
                    val cipher = Cipher.getInstance("AES")
                    val encryptedBodyByte = Base64.decode(errorBody.toByteArray(), Base64.DEFAULT)
                    cipher.init(Cipher.DECRYPT_MODE, aesKey)
                    val bytes = cipher.doFinal(encryptedBodyByte)
                    String(bytes, Charset.forName("UTF-8"))
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                return Error(decryptedBodyString)
            }
        }
    }

    /**
     * A new Retrofit instance and API proxy are built on every call; baseUrl throws for a URL that
     * is malformed or lacks a trailing slash, which reportEvents catches around this call.
     */
    fun createApi(): CustomTrackerApi {
        val builder = Retrofit.Builder()
        builder.baseUrl(AppConfig.getString("", "Framework", "CustomTracker", "EventSubmitUrl"))
        return builder.build().create(CustomTrackerApi::class.java)
    }
}
