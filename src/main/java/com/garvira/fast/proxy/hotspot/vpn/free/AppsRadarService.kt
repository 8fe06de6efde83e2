/*
 * Declares the suspending receipt upload as a form POST.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The AppsRadar receipt API: the receipt's fields, form-encoded as text. */
interface AppsRadarService {
    /**
     * Each map entry becomes one form field, and a null value makes Retrofit throw. A non-2xx
     * reply is still returned as a Response.
     */
    @FormUrlEncoded
    @POST("appsradar/receipt")
    suspend fun postReceipt(@FieldMap params: Map<String, @JvmSuppressWildcards Any?>): Response<ResponseBody>
}
