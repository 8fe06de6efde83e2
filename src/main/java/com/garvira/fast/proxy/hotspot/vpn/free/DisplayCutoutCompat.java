/*
 * Lets cutouts be compared and hashed through the wrapper. Two wrappers of null are equal and hash
 * to 0.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import android.view.DisplayCutout;

import java.util.Objects;

/**
 * Wraps a platform DisplayCutout; equal when the wrapped cutouts are equal.
 */
public final class DisplayCutoutCompat {
    public final DisplayCutout cutout;

    public DisplayCutoutCompat(DisplayCutout cutout) {
        this.cutout = cutout;
    }

    @Override
    public boolean equals(Object o) {
        // Anything that is not a wrapper, a raw DisplayCutout included, is unequal.
        return o instanceof DisplayCutoutCompat && Objects.equals(cutout, ((DisplayCutoutCompat) o).cutout);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(cutout);
    }
}
