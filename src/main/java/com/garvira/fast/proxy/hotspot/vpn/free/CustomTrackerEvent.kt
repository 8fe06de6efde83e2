package com.garvira.fast.proxy.hotspot.vpn.free

/** One logged event: a row of the CustomTrackerEvent table in custom_tracker.db. */
data class CustomTrackerEvent(
    val id: String,
    val name: String,
    val date: String,
    val timestamp: Long,
    val parametersJsonString: String?
)
