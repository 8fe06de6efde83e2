package com.garvira.fast.proxy.hotspot.vpn.free

internal suspend fun updateViews() {
    // Shows a message only when requestLogout returns a non-null result.
    VpnManager.requestLogout()?.apply {
        AppUtils.showMessage(this.message)
    }
}
