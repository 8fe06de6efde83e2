/*
 * Holds an IPv4 address with a prefix length, accepting either a prefix or a dotted netmask, and
 * can clear the host bits.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import java.util.Locale

class Ipv4Network {
    var address: String
    var prefixLength: Int

    constructor(address: String, prefixLength: Int) {
        this.address = address
        this.prefixLength = prefixLength
    }

    constructor(address: String, netmask: String) {
        this.address = address
        this.prefixLength = netmaskToPrefix(netmask)
    }

    fun normalizeToNetwork(): Boolean {
        val addr = ipToLong(address)
        val net = addr and (0xFFFFFFFFL shl (32 - prefixLength))
        if (net != addr) {
            this.address = String.format(
                Locale.US,
                "%d.%d.%d.%d",
                (net and 0xFFFFFFL.inv()) shr 24,
                (net and 0xFF0000) shr 16,
                (net and 0xFF00) shr 8,
                net and 0xFF
            )
            return true
        }
        return false
    }

    companion object {
        @JvmStatic
        fun ipToLong(ipaddr: String): Long {
            val ips = ipaddr.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            var ip: Long = 0
            ip += ips[0].toLong() shl 24
            ip += ips[1].toInt() shl 16
            ip += ips[2].toInt() shl 8
            ip += ips[3].toInt()
            return ip
        }

        @JvmStatic
        fun netmaskToPrefix(netmask: String): Int {
            var netmaskLong = ipToLong(netmask) + 0x100000000L
            var prefix = 0
            while ((netmaskLong and 0x01) == 0L) {
                ++prefix
                netmaskLong = netmaskLong shr 1
            }
            if (netmaskLong == 0x1FFFFFFFFL shr prefix) {
                return 32 - prefix
            }
            return 32
        }
    }

    override fun toString(): String {
        return String.format(Locale.ENGLISH, "%s/%d", address, prefixLength)
    }
}
