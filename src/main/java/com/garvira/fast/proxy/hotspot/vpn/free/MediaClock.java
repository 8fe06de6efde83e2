/*
 * Declares a clock with a position in microseconds and playback parameters that can be set and
 * read back.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

/** Tracks media time, at a speed given by its playback parameters. */
public interface MediaClock {
    long getPositionUs();

    void setPlaybackParameters(PlaybackParameters playbackParameters);

    PlaybackParameters getPlaybackParameters();
}
