package com.garvira.fast.proxy.hotspot.vpn.free

/** A failed account API call or a refused request. */
data class ApiError(@JvmField val code: ErrorCode, @JvmField val message: String)
