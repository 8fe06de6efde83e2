/*
 * Checks receipt reporting against the local server, which reports back each token it stored, with
 * its product and the device id.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class AppsRadarRequestsTest {
    // One test: AppsRadarRequests keeps the service (and so the server URL) it built first.
    @Test
    fun receiptsAreRegisteredAndEachMetaCodeMapped() = LocalServerProcess().use { server ->
        runBlocking {
            AppsRadarManager.reportReceipt("vip_month", listOf("token-1", "token-2"))
            val device = AppUtils.getDeviceId()
            assertEquals("{token-1=vip_month $device, token-2=vip_month $device}", URL(server.baseUrl + "appsradar/receipt").readText())

            // registerReceipt returns a nullable error whose message is mapped from the server's
            // reply; an empty token list and a token already stored each give a different message.
            assertEquals("Invalid request params.", AppsRadarRequests.registerReceipt("vip_year", emptyList())?.message)
            assertEquals("Unknown API error.", AppsRadarRequests.registerReceipt("vip_year", listOf("token-1"))?.message)
        }
    }
}
