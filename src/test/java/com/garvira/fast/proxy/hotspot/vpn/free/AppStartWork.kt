/*
 * Test setups call this before they start their own server.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking

/**
 * Stops what the app start launched in the background (device registration, group list, account
 * info) and waits for it, so that a test sees only its own events and device id.
 */
fun stopAppStartWork() = runBlocking {
    // Only jobs already launched are cancelled, each joined in turn; the scope's own job stays
    // active, so later launches still run.
    VpnManager.coroutineScope.coroutineContext.job.children.forEach { it.cancelAndJoin() }
}
