package com.garvira.fast.proxy.hotspot.vpn.free;

/** Controls the video of an ad view. */
public final class VideoController {
}
