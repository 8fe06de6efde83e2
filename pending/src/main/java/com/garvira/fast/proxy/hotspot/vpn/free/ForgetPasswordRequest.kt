package com.garvira.fast.proxy.hotspot.vpn.free

public class ForgetPasswordRequest(private val email: String) {

    suspend operator fun invoke(): AccountResponse {
        val startTime = System.currentTimeMillis()
        val forgetPassword = AccountApi.forgetPassword(email, null)
        Analytics.report("AccountForgetPasswordAPI", forgetPassword, startTime, null);
        VpnManager.handleError2(null, forgetPassword)
        return forgetPassword
    }
}
