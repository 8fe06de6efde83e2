/*
 * Drives the SessionManager singleton under Robolectric and checks what a session leaves behind:
 * listener calls delivered through SessionObserver on a main-looper Handler, seconds added to
 * KEY_TOTAL_USAGE_SECONDS in the "session" MMKV store, saved version info, and a closing
 * le_SESSION_END broadcast. The singleton and the store outlive each test, so both tests first end
 * any open session and compare against values read beforehand.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SessionManager sessions = SessionManager.INSTANCE;
    private final MMKV sessionKv = MMKV.mmkvWithID("session", 2);

    @Test
    public void sessionStartAndEndAreRecordedAndNotified() {
        sessions.endSession(); // the one the app's start began
        // Cleared so this run writes KEY_SESSION_LAST_VERSION_INFO itself, which the check below
        // reads.
        SessionManager.versionInfoSaved = false;
        List<String> events = new ArrayList<>();
        new SessionObserver(app, new SessionObserver.SessionListener() {
            @Override
            public void onSessionStart(int sessionIndex) {
                events.add("start " + sessionIndex);
            }

            @Override
            public void onSessionEnd(int sessionIndex) {
                events.add("end " + sessionIndex);
            }
        }).register(new Handler(Looper.getMainLooper()));
        // The total accumulates across sessions, so only the difference from this baseline belongs
        // to the session below.
        float usage = sessionKv.getFloat("KEY_TOTAL_USAGE_SECONDS", 0f);

        sessions.startSession();
        sessions.endSession();
        // Observer callbacks arrive through the main-looper Handler, so events stays empty until
        // the looper runs.
        shadowOf(Looper.getMainLooper()).idle();

        int n = sessions.getSessionCount();
        assertEquals(Arrays.asList("start " + n, "end " + n), events);
        float duration = sessionKv.getFloat("KEY_TOTAL_USAGE_SECONDS", 0f) - usage;
        // Start and end run back to back, so the added time is near zero; the 10-second bound is
        // slack.
        assertTrue(duration >= 0f && duration < 10f);
        assertTrue(sessionKv.decodeString("KEY_SESSION_LAST_VERSION_INFO", "").contains("\"osVersion\""));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // The end broadcast is the last one sent, and its le_SESSION_ID is the session count.
        Intent end = broadcasts.get(broadcasts.size() - 1);
        assertEquals("le_SESSION_END", end.getAction());
        assertEquals(n, end.getIntExtra("le_SESSION_ID", -1));
    }

    @Test
    public void endWithoutStartOnlyWarns() {
        // Closes any open session, so the call below has nothing to end.
        sessions.endSession();
        int broadcasts = shadowOf(app).getBroadcastIntents().size();
        float usage = sessionKv.getFloat("KEY_TOTAL_USAGE_SECONDS", 0f);
        // Cleared so that the one expected warning is the only entry under SessionManager.TAG.
        ShadowLog.clear();

        sessions.endSession();

        assertEquals(broadcasts, shadowOf(app).getBroadcastIntents().size());
        assertEquals(usage, sessionKv.getFloat("KEY_TOTAL_USAGE_SECONDS", 0f), 0f);
        assertEquals(1, ShadowLog.getLogsForTag(SessionManager.TAG).size());
    }
}
