/*
 * Checks that Analytics events reach both the log and a custom tracker content provider, whose
 * call() receives each event's name and JSON parameters in a Bundle. The test installs Tracker at
 * the package's .customtracker authority, sends three events through three entry points, and then
 * checks their names, parameter JSON and log lines.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * Static because Robolectric, not the test, creates the Tracker, so this list is the only way
     * its calls reach the assertions.
     */
    static final List<Bundle> logged = java.util.Collections.synchronizedList(new ArrayList<>());

    @Test
    public void eventsGoToTheLogAndTheTrackersLogEvent() throws Exception {
        Analytics.logEvent("FAQPage_Viewed", null); // to the app's own tracker, not the test's
        Robolectric.setupContentProvider(Tracker.class, RuntimeEnvironment.getApplication().getPackageName() + ".customtracker");
        // Cleared after setup, so only calls made from here on are examined.
        logged.clear();

        // Even with null parameters, the JSON of report carries Result Failed and the given text
        // as Error.
        Analytics.INSTANCE.report("AccountLoginAPI", "timeout", System.currentTimeMillis(), null);
        Analytics.logEvent("Ads_Click", "Ads_Location", "Disconnect");
        AppUtils.logEvent(Analytics.INSTANCE, "SettingsPage_Viewed");

        logged.removeIf(extras -> !extras.getString("EVENT_NAME").matches("AccountLoginAPI|Ads_Click|SettingsPage_Viewed")); // the app start's own
        assertEquals(3, logged.size());
        assertEquals("AccountLoginAPI", logged.get(0).getString("EVENT_NAME"));
        JSONObject report = new JSONObject(logged.get(0).getString("EVENT_PARAMETERS"));
        assertEquals("Failed", report.getString("Result"));
        assertEquals("timeout", report.getString("Error"));
        assertEquals("{\"Ads_Location\":\"Disconnect\"}", logged.get(1).getString("EVENT_PARAMETERS"));
        // An event sent with no parameters yields a null EVENT_PARAMETERS.
        assertNull(logged.get(2).getString("EVENT_PARAMETERS"));
        // Four log lines against three tracker calls, because FAQPage_Viewed is logged but was
        // sent before Tracker was installed.
        assertEquals(4, ShadowLog.getLogsForTag("Analytics").stream().filter(log -> log.msg.matches("logEvent (FAQPage_Viewed|AccountLoginAPI|Ads_Click|SettingsPage_Viewed) .*")).count());
    }

    /** Records LOG_EVENT calls where the custom tracker's provider stands. */
    public static class Tracker extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Records the call and returns an empty Bundle; the other provider methods do nothing,
            // and onCreate returns true so the provider counts as started.
            logged.add(extras);
            return new Bundle();
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
