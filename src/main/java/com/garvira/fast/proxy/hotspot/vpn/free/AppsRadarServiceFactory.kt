/*
 * Creates a Retrofit implementation of AppsRadarService on a default OkHttp client, with its base
 * URL read from the app config each time it is invoked.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import okhttp3.OkHttpClient
import retrofit2.Retrofit

object AppsRadarServiceFactory : () -> AppsRadarService {
    override fun invoke(): AppsRadarService {
        val retrofitBuilder = Retrofit.Builder()
        val clientBuilder = OkHttpClient.Builder()

        retrofitBuilder.client(clientBuilder.build())

        val url = AppConfig.getString("", "App", "AppsRadar", "Url")
        retrofitBuilder.baseUrl(url)

        return retrofitBuilder.build().create(AppsRadarService::class.java)
    }
}
