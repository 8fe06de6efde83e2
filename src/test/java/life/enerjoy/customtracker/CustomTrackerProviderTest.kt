/*
 * Sends LOG_EVENT calls to the custom tracker provider and checks which rows reach the Room table
 * of unreported events. The provider stores events from coroutines in CustomTrackerManager's
 * scope, so stored() joins that scope's child jobs before it queries. A snapshot taken after the
 * calls therefore includes them. The test compares snapshots taken before and after, so rows that
 * existed before do not count.
 */
package life.enerjoy.customtracker

import android.net.Uri
import android.os.Bundle
import com.garvira.fast.proxy.hotspot.vpn.free.CustomTrackerManager
import com.garvira.fast.proxy.hotspot.vpn.free.CustomTrackerPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class CustomTrackerProviderTest {
    private val app = RuntimeEnvironment.getApplication()
    private val dao = CustomTrackerDatabase.getDatabase().customTrackerDao()

    /** The stored events once what LOG_EVENT launched is done, read off the main thread as Room requires. */
    private fun stored() = runBlocking(Dispatchers.IO) {
        // Only the children that exist at this moment are joined, so a job launched after this
        // line is not waited for.
        CustomTrackerManager.scope.coroutineContext.job.children.forEach { it.join() }
        // The argument lists ids to leave out, as the last check in the test relies on; an empty
        // list returns every unreported row.
        dao.selectUnReported(emptyList())
    }

    private fun logEvent(extras: Bundle?) =
        app.contentResolver.call(Uri.parse("content://${app.packageName}.customtracker"), "LOG_EVENT", null, extras)

    @Test
    fun logEventStoresNamedEventsOnly() {
        val before = stored()

        logEvent(Bundle().apply { putString("EVENT_NAME", "Connect_Clicked"); putString("EVENT_PARAMETERS", """{"From":"Main"}""") })
        // One call has no EVENT_NAME and the next has no extras at all; neither may add a row,
        // which the size check of one confirms.
        logEvent(Bundle().apply { putString("EVENT_PARAMETERS", "{}") })
        logEvent(null)

        // the app start logs its API results in the background meanwhile
        val added = (stored() - before.toSet()).filterNot { it.name.endsWith("API") }
        assertEquals(1, added.size)
        assertEquals("Connect_Clicked", added[0].name)
        assertEquals("""{"From":"Main"}""", added[0].parametersJsonString)
        // The date column must be the row's own timestamp formatted as yyyy-MM-dd in the default
        // time zone.
        assertEquals(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(added[0].timestamp)), added[0].date)
        // Leaving out the new row's id must return exactly the earlier rows, which shows the
        // argument filters by id.
        assertEquals(before.filterNot { it.name.endsWith("API") },
            runBlocking(Dispatchers.IO) { dao.selectUnReported(listOf(added[0].id)) }.filterNot { it.name.endsWith("API") })
        // A logged event also leaves this prefs flag set to true.
        assertTrue(CustomTrackerPrefs.getInstance().getBoolean("KEY_IF_INSTALL_WITH_CUSTOM_TRACKER", false))
    }
}
