package com.garvira.fast.proxy.hotspot.vpn.free

/** The plan of an account or the plan a node serves. */
enum class LicenseType { Normal, Vip }
