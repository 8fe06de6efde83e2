/*
 * Checks StandaloneMediaClock against Robolectric's controllable system clock: the position stays
 * at its base until start, then grows by elapsed time multiplied by playback speed.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import static org.junit.Assert.assertEquals;

import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class StandaloneMediaClockTest {
    @Test
    public void advancesFromBaseAtPlaybackSpeedOnlyWhenStarted() {
        StandaloneMediaClock clock = new StandaloneMediaClock(null);
        clock.resetTo(1_000_000);
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        // Not started yet: 100 ms pass and the position stays at 1,000,000 µs.
        assertEquals(1_000_000, clock.getPositionUs());
        clock.start();
        ShadowSystemClock.advanceBy(Duration.ofMillis(250));
        clock.start();
        // The second start does not rebase: 1,000,000 + 250 ms × 1000 = 1,250,000.
        assertEquals(1_250_000, clock.getPositionUs());
        clock.setPlaybackParameters(new PlaybackParameters(2f));
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        // At speed 2: 1,250,000 + 100 ms × 2 × 1000 = 1,450,000.
        assertEquals(1_450_000, clock.getPositionUs());
        clock.resetTo(5_000_000);
        ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        // resetTo keeps it running at speed 2: 5,000,000 + 10 × 2 × 1000 = 5,020,000.
        assertEquals(5_020_000, clock.getPositionUs());
    }
}
