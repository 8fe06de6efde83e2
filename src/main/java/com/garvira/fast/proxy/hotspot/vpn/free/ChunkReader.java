package com.garvira.fast.proxy.hotspot.vpn.free;

import java.io.IOException;

/** Reads the chunks of a media stream. */
public interface ChunkReader {
    /** Thrown when a chunk cannot be read. */
    class ReadException extends IOException {
    }
}
