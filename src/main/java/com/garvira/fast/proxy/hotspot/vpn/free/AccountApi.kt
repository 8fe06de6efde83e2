/*
 * Client for the account server, covering device registration, account and usage lookup, server
 * groups, email login and logoff, password reset and purchase binding. Every public call goes
 * through post, which puts device_id and country in front of the call's fields, sends them with a
 * Retrofit client built for that call, and turns network, HTTP, JSON and non-zero server codes
 * into a Reply that carries an ApiError. The caller then hands the Reply to parse. parse runs the
 * success lambda on the data object, or the failure lambda on the error. A missing or malformed
 * field therefore comes back as a ParseError result rather than an exception. Nothing is kept
 * between calls.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import life.enerjoy.vpn.model.VpnLicenseInfo
import life.enerjoy.vpn.model.VpnServerGroup
import life.enerjoy.vpn.model.VpnServerNode
import life.enerjoy.vpn.model.VpnUsageInfo
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path
import java.util.Locale

/**
 * The client of the VPN account server (base URL `App.Vpn.AccountApi.Url`). Each call is a form POST that
 * carries the device id; the answer is `{"code": 0 or an ErrorCode ordinal, "message": ..., "data": {...}}`.
 */
object AccountApi {
    /**
     * On failure account and password are null and createTime is 0; on success all three come from
     * the data object.
     */
    class RegisterResult(val error: ApiError?, val account: String?, val password: String?, val createTime: Long)

    /**
     * groupJson is the raw groups array written back to text and returned next to the parsed list;
     * all three are null on failure.
     */
    class GroupListResult(val error: ApiError?, val groups: List<VpnServerGroup>?, val countryCode: String?, val groupJson: String?)

    /**
     * message is the server's message text, kept on both success and failure.
     */
    class BindResult(val error: ApiError?, val account: String?, val licenseInfo: VpnLicenseInfo?, val message: String?)

    /**
     * A single generic endpoint: the call name becomes the URL path under the base URL, and the
     * fields go as a url-encoded form.
     */
    interface AccountService {
        @FormUrlEncoded
        @POST("{path}")
        suspend fun post(@Path("path") path: String, @FieldMap fields: Map<String, String>): Response<ResponseBody>
    }

    /**
     * data defaults to an empty object, so an error reply never carries null data.
     */
    private class Reply(val error: ApiError?, val data: JSONObject = JSONObject(), val message: String? = null)

    suspend fun registerDevice(): RegisterResult {
        val reply = post("register")
        return parse(reply, { RegisterResult(it, null, null, 0L) }) {
            RegisterResult(null, it.getString("account"), it.getString("password"), it.getLong("create_time"))
        }
    }

    /**
     * Sends -1 as version_code while AppVersionCache has not been filled.
     */
    suspend fun updateAccountInfo(account: String): ApiError? =
        post("update", "account" to account, "version_code" to AppVersionCache.versionCode.toString()).error

    suspend fun getGroupList(account: String): GroupListResult {
        val reply = post("groups", "account" to account)
        return parse(reply, { GroupListResult(it, null, null, null) }) {
            val groups = it.getJSONArray("groups")
            GroupListResult(null, parseGroups(groups), it.getString("country_code"), groups.toString())
        }
    }

    suspend fun getAccountInfo(account: String): Triple<ApiError?, VpnLicenseInfo?, VpnUsageInfo?> {
        val reply = post("info", "account" to account)
        return parse(reply, { Triple(it, null, null) }) {
            val usage = it.getJSONObject("usage")
            // The six usage numbers are passed by position in this order; if any is missing,
            // getLong throws and the caller gets a ParseError.
            Triple(null, license(it), VpnUsageInfo(
                usage.getLong("freeFlowLimit"), usage.getLong("freeFlowUsed"), usage.getLong("totalFlowUsed"),
                usage.getLong("freeDurationLimit"), usage.getLong("freeDurationUsed"), usage.getLong("totalDurationUsed"),
            ))
        }
    }

    suspend fun requestLogin(email: String, password: String): kotlin.Pair<ApiError?, VpnLicenseInfo?> =
        parse(post("login", "email" to email, "password" to password), { it to null }) { null to license(it) }

    suspend fun requestLogoff(): kotlin.Pair<ApiError?, VpnLicenseInfo?> =
        parse(post("logoff"), { it to null }) { null to license(it) }

    suspend fun forgetPassword(email: String): ApiError? = post("forget_password", "email" to email).error

    suspend fun bindPurchaseList(account: String, renew: Boolean, purchases: List<Purchase>): BindResult {
        // Each purchase becomes one JSON object, and the whole array travels as a single form
        // field string.
        val list = JSONArray(purchases.map {
            JSONObject().put("sku", it.sku).put("order_id", it.orderId).put("token", it.purchaseToken).put("type", it.skuType)
        })
        val reply = post("bind_purchase", "account" to account, "renew" to renew.toString(), "purchases" to list.toString())
        // The server message is passed through even on failure, so the caller can show it.
        return parse(reply, { BindResult(it, null, null, reply.message) }) {
            BindResult(null, it.getString("account"), license(it), reply.message)
        }
    }

    /**
     * valueOf needs userType to match a LicenseType name exactly, case included; any other value
     * throws, which parse turns into a ParseError.
     */
    private fun license(data: JSONObject) = VpnLicenseInfo(LicenseType.valueOf(data.getJSONObject("license").getString("userType")))

    /**
     * Fields read with get* are required and throw when absent; preferred, priority, label, city
     * and tags fall back to false, 0, null (an empty label also gives null), empty text and an
     * empty list.
     */
    private fun parseGroups(groups: JSONArray): List<VpnServerGroup> = (0 until groups.length()).map { i ->
        val group = groups.getJSONObject(i)
        val nodes = group.getJSONArray("nodes")
        VpnServerGroup(
            group.getString("region"), group.getString("name"), group.optBoolean("preferred"),
            (0 until nodes.length()).map { j ->
                val node = nodes.getJSONObject(j)
                VpnServerNode(
                    node.getString("region"), node.getString("group"), node.getString("ip"), node.getString("port"),
                    node.getInt("tcpPort"), LicenseType.valueOf(node.getString("userType")),
                    VpnType.valueOf(node.getString("vpnType")), node.optString("city"),
                    node.optDouble("latitude").toFloat(), node.optDouble("longitude").toFloat(), strings(node.optJSONArray("streamTypes")),
                )
            },
            group.optInt("priority"), group.optString("label").ifEmpty { null }, ArrayList(strings(group.optJSONArray("tags"))),
        )
    }

    /**
     * A null array gives an empty range, so the !! runs only when the length came from a non-null
     * array.
     */
    private fun strings(array: JSONArray?): List<String> = (0 until (array?.length() ?: 0)).map { array!!.getString(it) }

    /** [ok] on the data of a success ([failed] when the data misses a part), else [failed] with the error. */
    private fun <T> parse(reply: Reply, failed: (ApiError) -> T, ok: (JSONObject) -> T): T {
        // Server and transport errors never reach ok.
        reply.error?.let { return failed(it) }
        return try {
            ok(reply.data)
        } catch (e: Exception) {
            // Example: data without "account" makes getString throw a JSONException, and the
            // caller gets failed with a ParseError holding that exception's text.
            failed(ApiError(ErrorCode.ParseError, e.toString()))
        }
    }

    private suspend fun post(path: String, vararg fields: kotlin.Pair<String, String>): Reply {
        // device_id and country come first and the fields are added after them, so a field with
        // the same key replaces them.
        val form = mapOf("device_id" to AppUtils.getDeviceId(), "country" to Locale.getDefault().country) + fields
        val response = try {
            // Client and base URL are built on every call, so a changed config URL applies to the
            // next request; a URL that Retrofit rejects throws here and is reported as a
            // NetworkError.
            Retrofit.Builder().client(OkHttpClient()).baseUrl(AppConfig.getString("", "App", "Vpn", "AccountApi", "Url"))
                .build().create(AccountService::class.java).post(path, form)
        } catch (e: Exception) {
            return Reply(ApiError(ErrorCode.NetworkError, e.toString()))
        }
        val json = try {
            // Reads the success body or, on a non-2xx answer, the error body, so a server error
            // with a JSON body still reaches the code check; use closes the body.
            JSONObject((response.body() ?: response.errorBody())!!.use { it.string() })
        } catch (e: Exception) {
            // Example: an HTTP 502 with an HTML page fails JSON parsing and becomes HttpError
            // "HTTP 502", while a 200 with bad JSON becomes a ParseError.
            return Reply(ApiError(if (response.isSuccessful) ErrorCode.ParseError else ErrorCode.HttpError, "HTTP ${response.code()}"))
        }
        // A missing or non-numeric code reads as -1.
        val code = json.optInt("code", -1)
        val message = json.optString("message")
        // A non-zero code indexes ErrorCode by ordinal, so code 3 gives ErrorCode.values()[3]; -1,
        // or any code past the last constant, falls back to ServerError.
        if (code != 0) return Reply(ApiError(ErrorCode.values().getOrElse(code) { ErrorCode.ServerError }, message), message = message)
        // A success without a data object gets an empty one, so the get* calls in ok fail into a
        // ParseError.
        return Reply(null, json.optJSONObject("data") ?: JSONObject(), message)
    }
}
