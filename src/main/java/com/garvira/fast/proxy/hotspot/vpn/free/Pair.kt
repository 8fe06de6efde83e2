package com.garvira.fast.proxy.hotspot.vpn.free

/** Two values; Java reads the fields, Kotlin destructures. */
data class Pair<out A, out B>(@JvmField val first: A, @JvmField val second: B)
