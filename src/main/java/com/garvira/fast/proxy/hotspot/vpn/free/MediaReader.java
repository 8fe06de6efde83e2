/*
 * Declares a reader whose only operation is release.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

/** Reads media data into sample buffers. */
public interface MediaReader {
    void release();
}
