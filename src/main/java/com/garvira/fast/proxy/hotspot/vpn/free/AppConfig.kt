/*
 * Reads typed values by key path from the nested RemoteConfig.configMap, falling back to the
 * caller's default. forceFetchRemoteConfig downloads JSON from the URL stored in that same map and
 * merges it over the current map. It then notifies observers of ConfigProvider's change URI, all
 * on one background thread.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import life.enerjoy.config.ConfigProvider
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import java.util.concurrent.Future

/** The app's config: values at a path in [RemoteConfig.configMap], or the default when missing. */
object AppConfig {
    private const val TAG = "leframework--AppConfig"
    /**
     * A single thread means overlapping fetches run one after another in submit order and never
     * merge at the same time.
     */
    private val executor = Executors.newSingleThreadExecutor()

    /**
     * Only a String at the path counts; a number or map there gives the default.
     */
    fun getString(default: String, vararg path: String): String =
        MapPathReader.getNestedValue(RemoteConfig.configMap, *path) as? String ?: default

    /**
     * Any Number is accepted and truncated by toInt, so 3.7 gives 3; a non-number gives the
     * default.
     */
    fun getInt(default: Int, vararg path: String): Int =
        (MapPathReader.getNestedValue(RemoteConfig.configMap, *path) as? Number)?.toInt() ?: default

    /** Fetches the remote config off the calling thread, merges it over the current one and notifies the change. */
    fun forceFetchRemoteConfig(): Future<*> = executor.submit {
        // The URL is read from the current config on every fetch.
        val url = getString("", "Framework", "RemoteConfig", "Url")
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            // Connect and read each have a 5-second limit; a timeout throws and is logged like any
            // other failure.
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            val remote = JSONObject(connection.inputStream.bufferedReader().use { it.readText() }).toMap()
            // Remote values are merged over the current map; a failure before this line leaves the
            // config unchanged.
            RemoteConfig.configMap = MapPathReader.mergeMaps(RemoteConfig.configMap, remote)
            val context = AppConfig2.getInstance()
            // The notification comes only after the merge, so listeners read the new values.
            context.contentResolver.notifyChange(ConfigProvider.getChangedUri(context), null)
            Logger.debug(TAG, "forceFetchRemoteConfig(), merged ${remote.keys}")
        } catch (e: Exception) {
            Logger.warn(TAG, "forceFetchRemoteConfig() failed: $e")
        }
    }
}
