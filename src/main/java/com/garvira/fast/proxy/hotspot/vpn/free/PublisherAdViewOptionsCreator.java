/*
 * Rebuilds PublisherAdViewOptions from a safe-parcel encoded Parcel. The object header gives the
 * end position, and then each field header is read and dispatched on its field id until that
 * position is reached.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.ads.formats.PublisherAdViewOptions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Creates PublisherAdViewOptions objects from parcels.
 */
public final class PublisherAdViewOptionsCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel parcel) {
        IBinder delayedBannerAdListenerBinder = null;
        int end = SafeParcelReader.validateObjectHeader(parcel);
        boolean manualImpressionsEnabled = false;
        IBinder appEventListenerBinder = null;
        // Reads headers until the parcel position reaches end.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of a header hold the field id, so a header of 0x00040002 selects
            // field 2. Fields absent from the parcel keep false or null.
            switch (65535 & header) {
                case 1:
                    manualImpressionsEnabled = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 2:
                    appEventListenerBinder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 3:
                    delayedBannerAdListenerBinder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped, so a parcel with extra fields still reads.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks that reading stopped exactly at the end position given by the object header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new PublisherAdViewOptions(manualImpressionsEnabled, appEventListenerBinder, delayedBannerAdListenerBinder);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PublisherAdViewOptions[size];
    }
}
