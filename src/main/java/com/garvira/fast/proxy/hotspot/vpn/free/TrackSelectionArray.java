/*
 * Wraps the per-renderer selections in a single array.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

/** The track selections of a selection run, one per renderer (null where none). */
public final class TrackSelectionArray {
    public final TrackGroupInfo[] trackSelections;

    public TrackSelectionArray(TrackGroupInfo... trackSelections) {
        // An array passed in is stored as is, not copied.
        this.trackSelections = trackSelections;
    }
}
