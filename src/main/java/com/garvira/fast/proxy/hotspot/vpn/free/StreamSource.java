package com.garvira.fast.proxy.hotspot.vpn.free;

import java.io.IOException;

/** A source of a media stream. */
public interface StreamSource {
    /** Thrown when the stream fails. */
    class StreamException extends IOException {
    }
}
