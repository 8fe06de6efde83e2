/*
 * Its private constructor keeps this holder from being instantiated. Its FontInfo carries one
 * provider font's uri and style fields exactly as passed, unchecked.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import android.net.Uri;

public final class FontsContract {
    private FontsContract() {
    }

    /** One font file that a font provider returned. */
    public static class FontInfo {
        public final Uri uri;
        public final int ttcIndex;
        public final int weight;
        public final boolean italic;

        public FontInfo(Uri uri, int ttcIndex, int weight, boolean italic) {
            this.uri = uri;
            this.ttcIndex = ttcIndex;
            this.weight = weight;
            this.italic = italic;
        }
    }
}
