/*
 * A static helper that writes a nullable Parcelable after a presence flag, so the reader can tell
 * null from a value.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import android.os.Parcel;
import android.os.Parcelable;

/** Writes binder call arguments. */
public final class ParcelCodec {
    private ParcelCodec() {
    }

    /** Writes 0 for null, otherwise 1 followed by the value. */
    public static void writeParcelable(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            // Flags 0 writes the value plainly, not as a return value.
            value.writeToParcel(parcel, 0);
        }
    }
}
