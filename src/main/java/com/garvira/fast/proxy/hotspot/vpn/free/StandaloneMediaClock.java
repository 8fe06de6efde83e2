package com.garvira.fast.proxy.hotspot.vpn.free;

import android.os.SystemClock;

import androidx.media2.exoplayer.external.C;

/**
 * A standalone {@link MediaClock}. The clock can be started and its position can be set.
 */
public final class StandaloneMediaClock implements MediaClock {

    public final Clock clock;

    public boolean running;
    /**
     * baseUs holds a position in microseconds, since resetTo stores timeUs there.
     */
    public long baseUs;
    public long startRealtime;
    public PlaybackParameters playbackParameters;

    public StandaloneMediaClock(Clock clock) {
        this.clock = clock;
        playbackParameters = PlaybackParameters.DEFAULT;
    }

    /**
     * Starts the clock. Does nothing if the clock is already started.
     */
    public void start() {
        // Calling start again leaves startRealtime alone, so time already elapsed is kept.
        if (!running) {
            startRealtime = SystemClock.elapsedRealtime();
            running = true;
        }
    }

    /**
     * Resets the position to the specified value.
     *
     * @param timeUs The position to set (in microseconds).
     */
    public void resetTo(long timeUs) {
        this.baseUs = timeUs;
        if (running) {
            // Restarts the elapsed-time origin so the new position counts from now.
            startRealtime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Example at speed 1: base 1000000 us plus 250 ms elapsed gives 1250000 us; other speeds
     * multiply elapsed ms by scaledUsPerMs.
     */
    @Override
    public long getPositionUs() {
        long positionUs = baseUs;
        if (running) {
            long elapsedSinceStartMs = SystemClock.elapsedRealtime() - startRealtime;
            if (playbackParameters.speed == 1f) {
                positionUs += C.msToUs(elapsedSinceStartMs);
            } else {
                positionUs += elapsedSinceStartMs * playbackParameters.scaledUsPerMs;
            }
        }
        return positionUs;
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        if (running) {
            // Store the current position as the new base, in case the playback speed has changed.
            resetTo(getPositionUs());
        }
        this.playbackParameters = playbackParameters;
    }

    @Override
    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }
}
