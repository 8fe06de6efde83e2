/*
 * Parses the input line by line in one pass. Remote lines become connections, and blank, # and ;
 * lines outside blocks are dropped. Every other directive and every block line goes into the
 * options list. profile is set only after the whole input parses.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import java.io.IOException
import java.io.Reader

/** Reads an OpenVPN client config into a [VpnProfile]: the remotes apart, every other directive and inline block as written. */
class ConfigParser {
    var profile: VpnProfile? = null

    @Throws(IOException::class, ConfigException::class)
    fun parse(reader: Reader) {
        val result = VpnProfile()
        val connections = ArrayList<VpnConnection>()
        var block: String? = null
        for (line in reader.readLines()) {
            val text = line.trim()
            // Inside a block every line is copied as read, blanks and comment marks included. Only
            // a line that is exactly </tag> after trimming ends the block.
            if (block != null) {
                result.mOptions.add(line)
                if (text == "</$block>") block = null
                continue
            }
            if (text.isEmpty() || text[0] == '#' || text[0] == ';') continue
            val args = text.split(Regex("\\s+"))
            if (Regex("<[\\w-]+>").matches(text)) {
                block = text.substring(1, text.length - 1)
                result.mOptions.add(text)
            } else if (args[0] == "remote") {
                // For example, "remote h 443 udp" gives host h and port 443 and drops the protocol
                // word; a bare "remote" throws.
                if (args.size < 2) throw ConfigException("remote needs a host")
                connections.add(VpnConnection().apply {
                    remoteHost = args[1]
                    if (args.size > 2) remotePort = args[2]
                })
            } else {
                result.mOptions.add(text)
            }
        }
        // A block still open at the end of input throws, leaving profile as it was.
        if (block != null) throw ConfigException("<$block> is not closed")
        result.mConnections = connections.toTypedArray()
        profile = result
    }

    class ConfigException(message: String) : Exception(message)
}
