/*
 * An immutable speed with an integer rate derived from it.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

/** The playback speed; scaledUsPerMs is the media time in microseconds per millisecond played. */
public final class PlaybackParameters {
    public static final PlaybackParameters DEFAULT = new PlaybackParameters(1f);

    public final float speed;
    public final int scaledUsPerMs;

    public PlaybackParameters(float speed) {
        this.speed = speed;
        // Rounded to the nearest integer: speed 1.5 gives 1500, and DEFAULT's speed 1 gives 1000.
        this.scaledUsPerMs = Math.round(speed * 1000f);
    }
}
