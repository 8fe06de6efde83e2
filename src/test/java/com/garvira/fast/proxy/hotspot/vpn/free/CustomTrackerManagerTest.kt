/*
 * Checks that events logged through the tracker's content provider are stored and then uploaded to
 * the local server in batches, and that a refused batch stays stored. Setup cancels the app-start
 * work, lowers the upload threshold to two events and empties the store. offMain waits for the
 * manager's launched jobs before it touches the database, so each assertion sees finished work.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import android.net.Uri
import android.os.Bundle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import life.enerjoy.customtracker.CustomTrackerDatabase
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class CustomTrackerManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val dao = CustomTrackerDatabase.getDatabase().customTrackerDao()
    private lateinit var server: LocalServerProcess

    @Before
    fun setUp() {
        stopAppStartWork()
        server = LocalServerProcess()
        // Merged over the loaded config so that only the threshold changes: uploading starts once
        // two events are stored.
        RemoteConfig.configMap = MapPathReader.mergeMaps(RemoteConfig.configMap,
            mapOf("Framework" to mapOf("CustomTracker" to mapOf("MinUploadCount" to 2))))
        // Clears leftovers from earlier tests; here selectUnReported with an empty list returns
        // every unreported event.
        offMain { dao.delete(*dao.selectUnReported(emptyList()).toTypedArray()) }
    }

    @After
    fun tearDown() = server.close()

    /** Runs [block] off the main thread, as Room requires, once what LOG_EVENT launched is done. */
    private fun <T> offMain(block: suspend () -> T) = runBlocking(Dispatchers.IO) {
        // Joins only the children that exist now, so it must be called after the log call whose
        // work it has to wait for.
        CustomTrackerManager.scope.coroutineContext.job.children.forEach { it.join() }
        block()
    }

    private fun received() = JSONArray(URL(server.baseUrl + "custom_tracker/events").readText())

    private fun logEvent(name: String, parameters: String?) = app.contentResolver.call(
        Uri.parse("content://${app.packageName}.customtracker"), "LOG_EVENT", null,
        Bundle().apply { putString("EVENT_NAME", name); putString("EVENT_PARAMETERS", parameters) })

    @Test
    fun loggedEventsAreUploadedOnceEnoughAreStored() {
        logEvent("Connect_Clicked", """{"From":"Main"}""")
        offMain {}
        // One stored event is below the threshold of two, so nothing has been sent yet.
        assertEquals(0, received().length())

        logEvent("Connect_Succeeded", null)
        offMain {}

        assertEquals(1, received().length())
        val batch = received().getJSONObject(0)
        val events = batch.getJSONArray("events").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
        // Sorted because the order inside the batch is not fixed here; event parameters such as
        // From show up as fields of the event object.
        assertEquals(listOf("Connect_Clicked", "Connect_Succeeded"), events.map { it.getString("event_name") }.sorted())
        assertEquals("Main", events.first { it.getString("event_name") == "Connect_Clicked" }.getString("From"))
        assertEquals(DeviceId.getDeviceId(app), batch.getString("user_info_id"))
        assertEquals(CustomTrackerPrefs.getPseudoId(), batch.getString("user_info_pseudo_id"))
        assertEquals(emptyList<CustomTrackerEvent>(), offMain { dao.selectUnReported(emptyList()) })
    }

    @Test
    fun aRefusedBatchStaysStoredWithTheServersReason() {
        val event = CustomTrackerEvent("event-1", "Connect_Clicked", "2024-05-01", 1L, null)
        // The first report sends event-1 and event-2. The second batch repeats event-1, so the
        // server refuses all of it, and event-3 stays stored along with it.
        offMain { dao.insert(event); dao.insert(event.copy(id = "event-2")); CustomTrackerManager.reportEvents() }
        val again = listOf(event, event.copy(id = "event-3"))

        offMain { again.forEach { dao.insert(it) }; CustomTrackerManager.reportEvents() }

        assertEquals(again, offMain { dao.selectUnReported(emptyList()) }.sortedBy { it.id })
        assertTrue(ShadowLog.getLogsForTag(CustomTrackerManager.TAG).any { it.msg.endsWith("event event-1 already received") })
    }
}
