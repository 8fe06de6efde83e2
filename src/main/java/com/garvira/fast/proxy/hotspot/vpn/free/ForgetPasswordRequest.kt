/*
 * Requests a password reset for the email, reports the outcome and start time to Analytics, hands
 * any error to VpnManager, then returns it.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

public class ForgetPasswordRequest(private val email: String) {

    suspend operator fun invoke(): ApiError? {
        val startTime = System.currentTimeMillis()
        val error = AccountApi.forgetPassword(email)
        Analytics.report("AccountForgetPasswordAPI", error, startTime, null)
        VpnManager.handleError(null, error)
        return error
    }
}
