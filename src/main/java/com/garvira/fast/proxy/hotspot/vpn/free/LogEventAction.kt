/*
 * Saves one tracker event with a fresh random id, its name, parameters, current time and that
 * time's day, then asks the tracker manager to report stored events.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import kotlinx.coroutines.CoroutineScope
import life.enerjoy.customtracker.CustomTrackerDatabase
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlin.coroutines.Continuation

/**
 * The body CustomTrackerProvider's LOG_EVENT launches: stores the event, then uploads the stored
 * events if there are enough. The completion is the launch's own, so it goes unused here.
 */
class LogEventAction(private val name: String, private val parameters: String?, completion: Continuation<Unit>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val now = System.currentTimeMillis()
        // The day comes from the same instant as the timestamp, formatted in the default time zone
        // with US digits.
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(now))
        CustomTrackerDatabase.getDatabase().customTrackerDao()
            .insert(CustomTrackerEvent(UUID.randomUUID().toString(), name, date, now, parameters))
        // Runs after the insert, so the new event is already stored when reporting starts.
        CustomTrackerManager.reportEvents()
    }
}
