/*
 * Checks the application object that Robolectric creates. It is the AppConfig2 singleton, carries
 * its key and install type, runs as the main process and has already started a session. Stopping
 * the only activity ends that session, and starting it again begins a new one, counted once.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppConfig2Test {
    @Test
    public void appStartsASessionThatRunsUntilTheLastActivityStops() {
        AppConfig2 app = (AppConfig2) RuntimeEnvironment.getApplication();
        assertSame(app, AppConfig2.getInstance());
        assertEquals("local-app-key", app.appKey);
        assertEquals(1, app.configData.installType);
        assertTrue(app.isMainProcess());
        assertTrue(SessionManager.sessionStore.getBoolean("KEY_SESSION_STARTED", false));
        // Read before the activity cycle, so the restart below can be shown to add exactly one
        // session.
        int sessions = SessionManager.INSTANCE.getSessionCount();

        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // setup() takes the activity through resume; pause and stop then leave no started
        // activity, and that ends the session.
        activity.pause().stop();
        assertFalse(SessionManager.sessionStore.getBoolean("KEY_SESSION_STARTED", true));
        activity.start();
        assertTrue(SessionManager.sessionStore.getBoolean("KEY_SESSION_STARTED", false));
        assertEquals(sessions + 1, SessionManager.INSTANCE.getSessionCount());
    }
}
