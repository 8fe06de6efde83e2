/*
 * Adding or reordering constants shifts the positions OperationHelper relies on.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

/** What the map shows of the connection. OperationHelper branches on the order of these constants. */
enum class ConnectionState {
    CONNECTING, CONNECTED, CONNECT_FAILED, DISCONNECTED, SWITCHING, SWITCH_SUCCESS, SWITCH_FAIL;

    companion object {
        /** The name OperationHelper gives [CONNECT_FAILED]. */
        @JvmField
        val CONNECT_FAIL = CONNECT_FAILED
    }
}
