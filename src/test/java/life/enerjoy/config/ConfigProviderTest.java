/*
 * Checks that the config provider fetches config from a local test server, merges it into
 * AppConfig and reports the change through a content observer. Each test posts a JSON config to
 * the server and starts a fetch, either with the force_fetch_remote call or by starting a session.
 * It then waits on a latch that the observer counts down, and only after that reads the merged
 * values back. The observer is registered in setUp before any call, so a notification sent early
 * in a test is still seen.
 */
package life.enerjoy.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Looper;

import com.garvira.fast.proxy.hotspot.vpn.free.AppConfig;
import com.garvira.fast.proxy.hotspot.vpn.free.LocalServerProcess;
import com.garvira.fast.proxy.hotspot.vpn.free.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ConfigProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The authority is the app's package name plus a fixed suffix, so it follows whatever package
     * the test build uses.
     */
    private final Uri provider = Uri.parse("content://" + app.getPackageName() + ".le_config");
    /**
     * A count of one, so the first change notification releases await and any later ones make no
     * difference.
     */
    private final CountDownLatch changed = new CountDownLatch(1);
    private LocalServerProcess server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServerProcess();
        // notifyForDescendants is false, so only notifications on the exact change URI count down
        // the latch.
        app.getContentResolver().registerContentObserver(ConfigProvider.getChangedUri(app), false, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                changed.countDown();
            }
        });
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void forceFetchMergesTheServerConfigAndNotifiesTheChange() throws Exception {
        server.post("config", "{\"Framework\":{\"CustomTracker\":{\"MinUploadCount\":1}}}");

        app.getContentResolver().call(provider, "force_fetch_remote", null, null);

        assertTrue(changed.await(10, TimeUnit.SECONDS));
        assertEquals(1, AppConfig.INSTANCE.getInt(10, "Framework", "CustomTracker", "MinUploadCount"));
        // EventSubmitUrl is not in the posted JSON, so this checks that a key already holding the
        // server's base URL survives the merge.
        assertEquals(server.baseUrl, AppConfig.INSTANCE.getString("", "Framework", "CustomTracker", "EventSubmitUrl"));
    }

    @Test
    public void sessionStartForcesTheFetch() throws Exception {
        server.post("config", "{\"App\":{\"Vpn\":{\"RecommendRegion\":{\"Normal\":\"DE\"}}}}");
        app.getContentResolver().call(provider, "", null, null); // the provider starts, as at process start
        // Ending first makes the next startSession begin a new session, whatever the provider's
        // start-up did.
        SessionManager.INSTANCE.endSession();

        SessionManager.INSTANCE.startSession();
        // Runs what startSession posted to the main looper, which Robolectric's paused looper does
        // not run on its own.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(changed.await(10, TimeUnit.SECONDS));
        assertEquals("DE", AppConfig.INSTANCE.getString("", "App", "Vpn", "RecommendRegion", "Normal"));
    }
}
