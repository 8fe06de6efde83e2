/*
 * Declares the event store: insert one event, read the events outside an id list, and delete any
 * number at once.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

/** The stored events of custom_tracker.db. */
interface CustomTrackerDao {
    fun insert(event: CustomTrackerEvent)

    /** Every stored event whose id is not in [excludeIds]. */
    fun selectUnReported(excludeIds: List<String>): List<CustomTrackerEvent>

    fun delete(vararg events: CustomTrackerEvent)
}
