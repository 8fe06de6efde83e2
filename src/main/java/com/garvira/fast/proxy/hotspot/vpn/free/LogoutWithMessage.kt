/*
 * Asks VpnManager to log out and shows the returned message to the user.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

internal suspend fun logoutWithMessage() {
    // Shows a message only when requestLogout returns a non-null result.
    VpnManager.requestLogout()?.apply {
        AppUtils.showMessage(this.message)
    }
}
