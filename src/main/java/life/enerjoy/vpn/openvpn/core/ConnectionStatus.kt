/*
 * FasterVpnService's notification also compares these ordinals, so adding or reordering constants
 * changes its text as well.
 */
package life.enerjoy.vpn.openvpn.core

/** A VPN session's level. VpnManager branches on the ordinals: 0-3 in progress, 4 connected, 5-7 ended, then unknown. */
enum class ConnectionStatus {
    LEVEL_START,
    LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
    LEVEL_CONNECTING_SERVER_REPLIED,
    LEVEL_WAITING_FOR_USER_INPUT,
    LEVEL_CONNECTED,
    LEVEL_NOT_CONNECTED,
    LEVEL_NONETWORK,
    LEVEL_AUTH_FAILED,
    UNKNOWN_LEVEL,
}
