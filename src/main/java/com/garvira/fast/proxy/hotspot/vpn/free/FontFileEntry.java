/*
 * Carries one file's resource id and style fields as given. Nothing is checked, so weight and
 * ttcIndex take any int and variationSettings may be null.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

/** One font file of a font-family resource. */
public final class FontFileEntry {
    public final int resourceId;
    public final int weight;
    public final boolean italic;
    public final int ttcIndex;
    public final String variationSettings;

    public FontFileEntry(int resourceId, int weight, boolean italic, int ttcIndex, String variationSettings) {
        this.resourceId = resourceId;
        this.weight = weight;
        this.italic = italic;
        this.ttcIndex = ttcIndex;
        this.variationSettings = variationSettings;
    }
}
