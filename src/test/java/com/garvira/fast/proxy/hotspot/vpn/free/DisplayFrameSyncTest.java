/*
 * Checks the display refresh reading, the drift test and the shared frame loop. The loop's handler
 * messages 1 and 2 add and remove a user on the loop's own looper thread.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class DisplayFrameSyncTest {
    private static final long UNSET = -9223372036854775807L;

    @Test
    public void readsRefreshIntervalDetectsDriftAndSamplesFramesWhileUsed() {
        DisplayFrameSync sync = new DisplayFrameSync(RuntimeEnvironment.getApplication());
        sync.updateRefreshRate();
        // This is 10^9 / 60 rounded down, the frame interval of a 60 Hz display; the threshold
        // below is four fifths of it, rounded down.
        assertEquals(16_666_666L, sync.refreshIntervalNanos);
        assertEquals(13_333_332L, sync.jitterThresholdNanos);
        sync.baseTimeNanos = 1_000_000;
        sync.offsetNanos = 5_000_000;
        // With these base and offset values, a second argument of 70 ms counts as drift and one of
        // 60 ms does not.
        assertTrue(sync.hasExceededDriftThreshold(41_000_000, 70_000_000));
        assertFalse(sync.hasExceededDriftThreshold(41_000_000, 60_000_000));

        // The shared frame loop: two users, then the frame time stays until the last one leaves.
        DisplayFrameSync.ChoreographerLoop loop = sync.frameCallbackOwner;
        ShadowLooper looper = shadowOf(loop.handlerThread.getLooper());
        loop.handler.sendEmptyMessage(1);
        loop.handler.sendEmptyMessage(1);
        looper.idle();
        // Advancing the clock lets frame callbacks fall due, so the loop records a frame time on
        // the next idle.
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        looper.idle();
        assertNotEquals(UNSET, loop.lastFrameTimeNanos);
        loop.handler.sendEmptyMessage(2);
        looper.idle();
        assertNotEquals(UNSET, loop.lastFrameTimeNanos);
        loop.handler.sendEmptyMessage(2);
        looper.idle();
        // Back to UNSET once the second removal leaves no user.
        assertEquals(UNSET, loop.lastFrameTimeNanos);
    }
}
