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
        IBinder iBinder = null;
        int s1 = SafeParcelReader.validateObjectHeader(parcel);
        boolean z = false;
        IBinder iBinder2 = null;
        // Reads headers until the parcel position reaches s1.
        while (parcel.dataPosition() < s1) {
            int readInt = parcel.readInt();
            // The low 16 bits select the field, e.g. header 0x00080002 selects id 2. Ids 1 to 3
            // fill the boolean and the two binders; any other id goes to the default branch.
            switch (65535 & readInt) {
                case 1:
                    z = SafeParcelReader.readBoolean(parcel, readInt);
                    break;
                case 2:
                    iBinder2 = SafeParcelReader.readIBinder(parcel, readInt);
                    break;
                case 3:
                    iBinder = SafeParcelReader.readIBinder(parcel, readInt);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readInt);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, s1);
        // An id absent from the parcel keeps its initial false or null.
        return new PublisherAdViewOptions(z, (IBinder) iBinder2, iBinder);
    }

    @Override
    public final Object[] newArray(int i) {
        // Typed as PublisherAdViewOptions[] so the array can be cast to that type.
        return new PublisherAdViewOptions[i];
    }
}
