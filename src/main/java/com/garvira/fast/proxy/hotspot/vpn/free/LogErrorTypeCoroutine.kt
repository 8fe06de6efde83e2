package com.garvira.fast.proxy.hotspot.vpn.free

// Connects first when the connection is not ready, then reports once it is
internal suspend fun logErrorType() {
    if(BillingManager.getConnection().isReady().not()) BillingManager.connect()
    // This is checked again because connecting may not make the connection ready, and then the
    // report is skipped.
    if(BillingManager.getConnection().isReady()) BillingManager.reportErrorType()
}
