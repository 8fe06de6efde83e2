/*
 * Exercises the VPN pieces that run without a live tunnel, each test on its own. ConfigParser text
 * goes in, and options and connections come out. The written config file is read back from
 * VpnCommand's path. FasterVpnService gets an interface and routes and is judged by its
 * getConfigInfo summary, and VpnStarter.levelOf is checked against a list of state names.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import java.io.File
import java.io.StringReader
import life.enerjoy.faster_vpn.vpn.FasterVpnService
import life.enerjoy.vpn.openvpn.core.ConnectionStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules under the VPN session: config parsing and writing, routes, and OpenVPN states to levels. */
@RunWith(RobolectricTestRunner::class)
class OpenVpnRulesTest {
    /**
     * Parses into a fresh ConfigParser and takes its profile; the !! makes a parse that yields no
     * profile fail at once.
     */
    private fun parse(text: String) = ConfigParser().apply { parse(StringReader(text)) }.profile!!

    @Test
    fun parserKeepsDirectivesAndBlocksAndTakesTheRemotes() {
        // Worked case: the comment line is dropped and the spaces around "verb 3" are trimmed.
        // Lines inside the ca block stay verbatim, leading spaces and semicolon included. Remote
        // lines leave the options and become connections, the second defaulting to port 1194.
        val profile = parse("# comment\nclient\n  verb 3 \nremote a.example 443 tcp\nremote b.example\n<ca>\n  PEM ; line\n</ca>\n")
        assertEquals(listOf("client", "verb 3", "<ca>", "  PEM ; line", "</ca>"), profile.mOptions)
        assertEquals(listOf("a.example:443", "b.example:1194"), profile.mConnections.map { "${it.remoteHost}:${it.remotePort}" })
        // An unclosed block and a remote with no host both raise ConfigException.
        assertThrows(ConfigParser.ConfigException::class.java) { parse("<ca>\nPEM\n") }
        assertThrows(ConfigParser.ConfigException::class.java) { parse("remote\n") }
    }

    @Test
    fun writtenConfigAddsManagementAndRemotes() {
        val app = RuntimeEnvironment.getApplication()
        val profile = parse("client\nremote template.example 1194\n")
        profile.writeConfig(app)
        // The file holds the profile options, then the management directives on the profile's own
        // port, then one remote line per connection.
        assertEquals(
            "client\nmanagement 127.0.0.1 ${profile.mManagementPort}\nmanagement-client\nmanagement-hold\n" +
                "management-query-passwords\nmachine-readable-output\nifconfig-nowarn\nremote template.example 1194\n",
            File(VpnCommand.getConfigPath(app)).readText()
        )
    }

    @Test
    fun routesAreTakenIntoOrKeptOutOfTheTunnel() {
        val service = Robolectric.buildService(FasterVpnService::class.java).create().get()
        service.addRoute("192.168.0.0", "255.255.0.0", "10.8.0.1", null) // before IFCONFIG: dropped
        service.setInterfaceConfig("10.8.0.6", "10.8.0.5", 1500, "net30")
        service.addRoute("172.16.0.9", "255.240.0.0", "10.8.0.5", null)
        service.addRoute("8.8.8.8", "255.255.255.255", "192.0.2.1", null)
        service.addRoute6("2001:db8::/32", false)
        // The summary also shows net30 turning the interface address into a /30 with a route for
        // that /30 network, and the IPv6 route added with false listed as excluded in expanded
        // form.
        assertEquals(
            "TUNCFG UNQIUE STRING ips:10.8.0.6/30routes: 10.8.0.4/30|172.16.0.0/12" +
                "excl. routes:8.8.8.8/322001:db8:0:0:0:0:0:0/32dns: domain: nullmtu: 1500",
            service.getConfigInfo()
        )
        val v4 = RouteTable.Route(Ipv4Network("0.0.0.0", 0), true)
        assertFalse(v4.contains(service.mRoutesv6.routes.single()))
        assertTrue(v4.contains(service.mRoutes.routes.last()))
    }

    @Test
    fun openVpnStatesMapToLevels() {
        // Each known state name maps to its level; an unrecognised name such as HOLD? gives
        // UNKNOWN_LEVEL.
        assertEquals(
            listOf(
                ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET, ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED,
                ConnectionStatus.LEVEL_CONNECTED, ConnectionStatus.LEVEL_NOT_CONNECTED, ConnectionStatus.LEVEL_AUTH_FAILED,
                ConnectionStatus.UNKNOWN_LEVEL,
            ),
            listOf("WAIT", "GET_CONFIG", "CONNECTED", "EXITING", "AUTH_FAILED", "HOLD?").map { VpnStarter.levelOf(it) }
        )
    }
}
