/*
 * Matches the channel text exactly; any other channel is logged as a warning and gets null instead
 * of a Job.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import kotlinx.coroutines.Job

/** Hands an event to the part a channel names: "REPORTER" is the ad reporter. */
object EventRouter {
    fun dispatch(channel: String, event: ReportEvent): Job? {
        if (channel == "REPORTER") return AdReporter.report(event)
        Logger.warn("EventRouter", "no receiver for channel $channel")
        return null
    }
}
