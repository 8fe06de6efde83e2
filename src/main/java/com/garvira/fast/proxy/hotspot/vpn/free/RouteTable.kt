/*
 * Collects tunnel routes in insertion order. Each Route can test whether another route's network
 * lies within its own.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import java.math.BigInteger
import java.net.InetAddress

/** The routes of the tunnel, each one taken into it (included) or kept out of it. */
class RouteTable {
    val routes: MutableList<Route> = ArrayList()

    fun addIP(net: Ipv4Network, include: Boolean) {
        routes.add(Route(net, include))
    }

    /**
     * Returns a new filtered list, so later additions to routes do not appear in it.
     */
    fun getListCopy(include: Boolean): Collection<Route> = routes.filter { it.included == include }

    class Route(val address: InetAddress, val prefix: Int, val included: Boolean) {
        constructor(net: Ipv4Network, include: Boolean) : this(InetAddress.getByName(net.address), net.prefixLength, include)

        /** True when [other] lies inside this route: the same family, and its first [prefix] bits agree. */
        fun contains(other: Route): Boolean {
            val bits = address.address.size * 8
            return other.address.address.size * 8 == bits && prefix <= other.prefix &&
                BigInteger(1, address.address).shiftRight(bits - prefix) ==
                BigInteger(1, other.address.address).shiftRight(bits - prefix)
        }

        override fun toString(): String = "${address.hostAddress}/$prefix"
    }
}
