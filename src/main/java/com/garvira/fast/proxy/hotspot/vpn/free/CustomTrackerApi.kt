/*
 * Sends the caller's RequestBody unchanged, media type included; a non-2xx reply is returned, not
 * thrown.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** The custom tracker's event API: a text/plain POST of the encrypted batch. */
interface CustomTrackerApi {
    @POST("custom_tracker/events")
    suspend fun postEvents(@Body body: RequestBody): Response<ResponseBody>
}
