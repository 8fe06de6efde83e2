/*
 * Captures player state in one object whose fields are fixed, except for three volatile positions.
 * State changes are made by copying. createDummy builds an idle starting state.
 * copyWithNewPosition and copyWithTrackInfo return new instances that change a few fields and
 * carry the rest over. getCurrentPeriodId reads the first period from the stored timeline.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import androidx.media2.exoplayer.external.C;
import androidx.media2.exoplayer.external.Player;
import androidx.media2.exoplayer.external.source.TrackGroupArray;

/** Information about the current playback state. */
public final class PlaybackInfo {

  /**
   * Shared id for the absence of a real period. createDummy uses it for both the playing and the
   * loading period, and getCurrentPeriodId returns it for an empty timeline.
   */
  public static final MediaSource.MediaPeriodId UNSET_PERIOD = new MediaSource.MediaPeriodId(new Object());

  public final Timeline timeline;
  public final Object manifest;
  public final MediaSource.MediaPeriodId periodId;
  public final long startPositionUs;
  public final long contentPositionUs;
  public final int playbackState;
  public final boolean isLoading;
  public final TrackGroupArray trackGroups;
  public final TrackSelectionResult trackSelectorResult;
  public final MediaSource.MediaPeriodId loadingPeriodId;

  /**
   * Not final and volatile, so these positions can be updated on an existing object and other
   * threads see the new values without locking.
   */
  public volatile long bufferedPositionUs;
  public volatile long totalBufferedDurationUs;
  public volatile long positionUs;

  public PlaybackInfo(
          Timeline timeline,
          Object manifest,
          MediaSource.MediaPeriodId periodId,
          long startPositionUs,
          long contentPositionUs,
          int playbackState,
          boolean isLoading,
          TrackGroupArray trackGroups,
          TrackSelectionResult trackSelectorResult,
          MediaSource.MediaPeriodId loadingPeriodId,
          long bufferedPositionUs,
          long totalBufferedDurationUs,
          long positionUs) {
    this.timeline = timeline;
    this.manifest = manifest;
    this.periodId = periodId;
    this.startPositionUs = startPositionUs;
    this.contentPositionUs = contentPositionUs;
    this.playbackState = playbackState;
    this.isLoading = isLoading;
    this.trackGroups = trackGroups;
    this.trackSelectorResult = trackSelectorResult;
    this.loadingPeriodId = loadingPeriodId;
    this.bufferedPositionUs = bufferedPositionUs;
    this.totalBufferedDurationUs = totalBufferedDurationUs;
    this.positionUs = positionUs;
  }

  /**
   * Example: a startPositionUs of 5000 gives start, buffered and current positions of 5000, zero
   * total buffered duration, an empty timeline and empty track groups, no manifest and the idle
   * state.
   */
  public static PlaybackInfo createDummy(long startPositionUs, TrackSelectionResult emptyTrackSelectorResult) {
    return new PlaybackInfo(
            Timeline.EMPTY,
            null,
        UNSET_PERIOD,
        startPositionUs,
        /* contentPositionUs= */ C.TIME_UNSET,
        /* playbackState= */ Player.STATE_IDLE,
        /* isLoading= */ false,
        TrackGroupArray.EMPTY,
        emptyTrackSelectorResult,
        UNSET_PERIOD,
        startPositionUs,
        /* totalBufferedDurationUs= */ 0,
        startPositionUs);
  }

  /** Copies playback info with new playing position. */
  public PlaybackInfo copyWithNewPosition(
          MediaSource.MediaPeriodId periodId,
          long positionUs,
          long contentPositionUs,
          long totalBufferedDurationUs) {
    // Both the start and current positions become positionUs. contentPositionUs is kept only when
    // the new period is an ad and is otherwise C.TIME_UNSET, while bufferedPositionUs is carried
    // over unchanged.
    return new PlaybackInfo(
        timeline,
        manifest,
        periodId,
        positionUs,
        periodId.isAd() ? contentPositionUs : C.TIME_UNSET,
        playbackState,
        isLoading,
        trackGroups,
        trackSelectorResult,
        loadingPeriodId,
        bufferedPositionUs,
        totalBufferedDurationUs,
        positionUs);
  }

  /** Copies playback info with modified track information. */
  public PlaybackInfo copyWithTrackInfo(
      TrackGroupArray trackGroups, TrackSelectionResult trackSelectorResult) {
    return new PlaybackInfo(
        timeline,
        manifest,
        periodId,
        startPositionUs,
        contentPositionUs,
        playbackState,
        isLoading,
        trackGroups,
        trackSelectorResult,
        loadingPeriodId,
        bufferedPositionUs,
        totalBufferedDurationUs,
        positionUs);
  }

  /**
   * Returns the id of the first period of the first window, or {@link #UNSET_PERIOD} if the
   * timeline is empty.
   */
  public MediaSource.MediaPeriodId getCurrentPeriodId(boolean shuffleModeEnabled, Timeline.Window window) {
    // An empty timeline has no window to read, so the shared unset id is returned.
    if (timeline.isEmpty()) {
      return UNSET_PERIOD;
    }
    // Shuffle mode decides which window counts as first. The caller's window object is passed to
    // getWindow, and that window's first period index selects the period whose uid builds a new
    // id.
    int periodIndex = timeline.getWindow(timeline.getFirstWindowIndex(shuffleModeEnabled), window).firstPeriodIndex;
    return new MediaSource.MediaPeriodId(timeline.getUidOfPeriod(periodIndex));
  }
}
