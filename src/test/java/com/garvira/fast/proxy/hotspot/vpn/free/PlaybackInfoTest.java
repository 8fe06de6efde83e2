/*
 * Checks PlaybackInfo's factory and copy methods and how it picks the current period. createDummy
 * wraps the given buffered position in an empty timeline, the UNSET_PERIOD id and empty tracks.
 * copyWithNewPosition and copyWithTrackInfo are expected to change only the fields they take. The
 * second test builds a minimal Timeline whose only window starts at period index 2 and expects the
 * current period to come from that window.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import androidx.media2.exoplayer.external.source.TrackGroupArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaybackInfoTest {
    private static final long TIME_UNSET = -9223372036854775807L;

    @Test
    public void dummyInfoCopiesPositionsAndTracks() {
        // An empty TrackSelectionResult is enough, since nothing here reads its renderers.
        TrackSelectionResult result = new TrackSelectionResult(new RendererBase[0], new TrackGroupInfo[0], null);
        PlaybackInfo info = PlaybackInfo.createDummy(5000, result);
        assertSame(Timeline.EMPTY, info.timeline);
        assertSame(PlaybackInfo.UNSET_PERIOD, info.periodId);
        assertSame(PlaybackInfo.UNSET_PERIOD, info.loadingPeriodId);
        // createDummy's argument becomes bufferedPositionUs, while contentPositionUs starts unset
        // and playbackState starts at 1.
        assertEquals(5000, info.bufferedPositionUs);
        assertEquals(TIME_UNSET, info.contentPositionUs);
        assertEquals(1, info.playbackState);
        assertSame(TrackGroupArray.EMPTY, info.trackGroups);
        // On the empty timeline the current period id falls back to UNSET_PERIOD.
        assertSame(PlaybackInfo.UNSET_PERIOD, info.getCurrentPeriodId(false, new Timeline.Window()));

        // Arguments are period id, position, content position and total buffered duration. 10
        // becomes both the start and the current position, and 3 becomes the buffered duration.
        // bufferedPositionUs keeps 5000 from the source, and the content position 7 is dropped to
        // unset for this plain id.
        PlaybackInfo moved = info.copyWithNewPosition(new MediaSource.MediaPeriodId("p"), 10, 7, 3);
        assertEquals(10, moved.startPositionUs);
        assertEquals(10, moved.positionUs);
        assertEquals(TIME_UNSET, moved.contentPositionUs);
        assertEquals(3, moved.totalBufferedDurationUs);
        assertEquals(5000, moved.bufferedPositionUs);
        // The four-argument form makes an ad id, for which the content position 7 is kept.
        MediaSource.MediaPeriodId ad = new MediaSource.MediaPeriodId("p", 0, 0, 0);
        assertEquals(7, info.copyWithNewPosition(ad, 10, 7, 3).contentPositionUs);

        TrackSelectionResult other = new TrackSelectionResult(new RendererBase[1], new TrackGroupInfo[1], null);
        // Changing tracks keeps position 10 from moved and stores the given selection object
        // itself.
        PlaybackInfo tracked = moved.copyWithTrackInfo(TrackGroupArray.EMPTY, other);
        assertSame(other, tracked.trackSelectorResult);
        assertEquals(10, tracked.positionUs);
    }

    @Test
    public void currentPeriodIsFirstPeriodOfFirstWindow() {
        Timeline timeline = new Timeline() {
            @Override
            public int getWindowCount() {
                return 1;
            }

            @Override
            public Window getWindow(int index, Window window, boolean setTag, long projectionUs) {
                // Only firstPeriodIndex is set; getUidOfPeriod turns index 2 into the uid period2.
                window.firstPeriodIndex = 2;
                return window;
            }

            @Override
            public int getPeriodCount() {
                return 3;
            }

            @Override
            public Period getPeriod(int index, Period period, boolean setIds) {
                return period;
            }

            @Override
            public int getIndexOfPeriod(Object uid) {
                // Every uid lookup fails and getPeriod leaves its argument as it is, so the
                // expected period2 can only come from the window's firstPeriodIndex.
                return -1;
            }

            @Override
            public Object getUidOfPeriod(int index) {
                return "period" + index;
            }
        };
        PlaybackInfo info = new PlaybackInfo(timeline, null, PlaybackInfo.UNSET_PERIOD, 0, TIME_UNSET, 1, false,
                TrackGroupArray.EMPTY, null, PlaybackInfo.UNSET_PERIOD, 0, 0, 0);
        assertEquals("period2", info.getCurrentPeriodId(false, new Timeline.Window()).periodUid);
    }
}
