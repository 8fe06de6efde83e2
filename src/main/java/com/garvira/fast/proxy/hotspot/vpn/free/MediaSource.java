package com.garvira.fast.proxy.hotspot.vpn.free;

/** The media library's media source; its nested MediaPeriodId names a period of a timeline. */
public interface MediaSource extends androidx.media2.exoplayer.external.source.MediaSource {
}
