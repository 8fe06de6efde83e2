/*
 * Sends background work to Dispatchers.IO, the shared pool for blocking calls.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatchers the app's coroutines run on. */
object AppDispatchers {
    val background: CoroutineDispatcher = Dispatchers.IO
}
