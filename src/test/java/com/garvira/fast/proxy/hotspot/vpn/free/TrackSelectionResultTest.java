/*
 * Checks TrackSelectionResult, which pairs a renderer with a track selection at each index: length
 * follows the arrays, a slot is enabled when its renderer is non-null, and equivalence is judged
 * one index at a time.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackSelectionResultTest {
    @Test
    public void comparesRenderersAndSelectionsPerIndex() {
        RendererBase renderer = new RendererBase();
        TrackGroupInfo selection = new TrackGroupInfo() {};
        TrackSelectionResult result = new TrackSelectionResult(new RendererBase[] {renderer, null}, new TrackGroupInfo[] {selection, null}, null);
        TrackSelectionResult same = new TrackSelectionResult(new RendererBase[] {renderer, null}, new TrackGroupInfo[] {selection, null}, null);
        TrackSelectionResult other = new TrackSelectionResult(new RendererBase[] {renderer, null}, new TrackGroupInfo[] {new TrackGroupInfo() {}, null}, null);
        assertEquals(2, result.length);
        assertTrue(result.isRendererEnabled(0));
        assertFalse(result.isRendererEnabled(1));
        assertTrue(result.isEquivalentAt(same, 0));
        // Index 1 is null in both results, and that counts as equivalent.
        assertTrue(result.isEquivalentAt(same, 1));
        // A different anonymous TrackGroupInfo at index 0 breaks equivalence even though the
        // renderer is shared.
        assertFalse(result.isEquivalentAt(other, 0));
        // A null other result gives false.
        assertFalse(result.isEquivalentAt(null, 0));
    }
}
