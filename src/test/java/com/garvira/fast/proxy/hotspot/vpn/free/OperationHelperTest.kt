/*
 * Feeds ConnectionStatus levels into OperationHelper and records each ConnectionState its listener
 * emits. One helper is shared by all feed() calls in a test, so each sequence starts from the
 * state the previous one left. This is how the switching cases arise: a start while connected
 * becomes SWITCHING.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import com.garvira.fast.proxy.hotspot.vpn.free.ConnectionState.*
import life.enerjoy.vpn.openvpn.core.ConnectionStatus
import life.enerjoy.vpn.openvpn.core.ConnectionStatus.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OperationHelperTest {
    private val seen = mutableListOf<ConnectionState>()
    private val helper = OperationHelper().also { it.listener = { state -> seen += state } }

    private fun feed(vararg statuses: ConnectionStatus, tag: String = ""): List<ConnectionState> {
        seen.clear()
        statuses.forEach { helper.onVpnStatus(it, tag) }
        return seen.toList()
    }

    /**
     * A fresh helper, so the result is the state after exactly one status.
     */
    private fun first(status: ConnectionStatus) = OperationHelper().apply { onVpnStatus(status, "") }.state

    @Test
    fun theFirstStatusSetsTheState() {
        assertEquals(DISCONNECTED, first(LEVEL_NOT_CONNECTED))
        assertEquals(CONNECTED, first(LEVEL_CONNECTED))
        assertEquals(CONNECTING, first(LEVEL_WAITING_FOR_USER_INPUT))
        assertNull(first(UNKNOWN_LEVEL))
    }

    @Test
    fun statusesMapToConnectionAndSwitchStates() {
        // Repeats emit nothing: two CONNECTED give one CONNECTED, and SERVER_REPLIED adds nothing
        // after CONNECTING.
        assertEquals(listOf(CONNECTING, CONNECTED), feed(LEVEL_START, LEVEL_CONNECTING_SERVER_REPLIED, LEVEL_CONNECTED, LEVEL_CONNECTED))
        // The previous sequence left the helper connected, so START is a switch, and CONNECTED
        // then reports SWITCH_SUCCESS.
        assertEquals(listOf(SWITCHING, SWITCH_SUCCESS, DISCONNECTED), feed(LEVEL_START, LEVEL_CONNECTED, LEVEL_NOT_CONNECTED))
        // AUTH_FAILED gives CONNECT_FAILED, and NONETWORK right after it emits nothing.
        assertEquals(listOf(CONNECTING, CONNECT_FAILED, CONNECTED, DISCONNECTED), feed(LEVEL_START, LEVEL_AUTH_FAILED, LEVEL_NONETWORK, LEVEL_CONNECTED, LEVEL_NOT_CONNECTED))
        // UNKNOWN_LEVEL emits nothing, so the switch stays open for the next two feeds.
        assertEquals(listOf(CONNECTING, CONNECTED, SWITCHING), feed(LEVEL_START, LEVEL_CONNECTED, LEVEL_START, UNKNOWN_LEVEL))
        // A switch that ends because the old session exits keeps switching; any other end fails it.
        assertEquals(emptyList<ConnectionState>(), feed(LEVEL_NOT_CONNECTED, tag = "EXITING"))
        // NONETWORK ends the open switch with SWITCH_FAIL; after that, START counts as a new
        // connect, not a switch.
        assertEquals(listOf(SWITCH_FAIL, CONNECTING), feed(LEVEL_NONETWORK, LEVEL_START))
    }
}
