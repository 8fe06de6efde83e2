package com.garvira.fast.proxy.hotspot.vpn.free;

/**
 * A {@link Renderer} that holds a {@link TrackRenderer}.
 */
public interface TrackRendererHolder extends Renderer {
  /** Returns the {@link TrackRenderer}. */
  TrackRenderer getTrackRenderer();
}
