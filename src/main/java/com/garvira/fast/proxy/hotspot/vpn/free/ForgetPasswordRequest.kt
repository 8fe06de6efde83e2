package com.garvira.fast.proxy.hotspot.vpn.free

public class ForgetPasswordRequest(private val email: String) {

    suspend operator fun invoke(): ApiError? {
        val startTime = System.currentTimeMillis()
        val forgetPassword = AccountApi.forgetPassword(email)
        Analytics.report("AccountForgetPasswordAPI", forgetPassword, startTime, null);
        VpnManager.handleError(null, forgetPassword)
        return forgetPassword
    }
}
