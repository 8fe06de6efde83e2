/*
 * Holds one snapshot of VPN usage (free and total traffic and duration counters) as a Parcelable
 * value, so it can cross Android process or component boundaries. The Parcel constructor and
 * writeToParcel must use the same six-field order, or values arrive in the wrong fields. A limit
 * of -1 disables its check in getRemainingFreeFlow and isExhausted. equals and hashCode compare
 * all six fields.
 */
package life.enerjoy.vpn.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvira.fast.proxy.hotspot.vpn.free.Intrinsics;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class VpnUsageInfo implements Parcelable {

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel;
     * the constructor argument is unused.
     */
    public static final VpnUsageInfoCreator CREATOR = new VpnUsageInfoCreator(null);
    public long freeDurationLimit;
    public long freeDurationUsed;
    public long freeFlowLimit;
    public long freeFlowUsed;
    public long totalDurationUsed;
    public long totalFlowUsed;

    /**
     * Reads six longs in exactly the order writeToParcel writes them, so a field added or moved
     * must be changed in both places together.
     */
    public VpnUsageInfo(Parcel parcel) {
        freeFlowLimit = parcel.readLong();
        freeFlowUsed = parcel.readLong();
        totalFlowUsed = parcel.readLong();
        freeDurationLimit = parcel.readLong();
        freeDurationUsed = parcel.readLong();
        totalDurationUsed = parcel.readLong();
    }
    /**
     * Writes the flow counters first, then the duration counters; a null parcel is rejected
     * through Intrinsics instead of being written.
     */
    public void writeToParcel(Parcel parcel, int flags)
    {
        if(parcel != null)
        {
            parcel.writeLong(freeFlowLimit);
            parcel.writeLong(freeFlowUsed);
            parcel.writeLong(totalFlowUsed);
            parcel.writeLong(freeDurationLimit);
            parcel.writeLong(freeDurationUsed);
            parcel.writeLong(totalDurationUsed);
            return;
        } else
        {
            Intrinsics.throwParameterIsNullException("parcel");
            throw null;
        }
    }

    public VpnUsageInfo(long freeFlowLimit, long freeFlowUsed, long totalFlowUsed, long freeDurationLimit, long freeDurationUsed, long totalDurationUsed)
    {
        this.freeFlowLimit = freeFlowLimit;
        this.freeFlowUsed = freeFlowUsed;
        this.totalFlowUsed = totalFlowUsed;
        this.freeDurationLimit = freeDurationLimit;
        this.freeDurationUsed = freeDurationUsed;
        this.totalDurationUsed = totalDurationUsed;
    }

    /**
     * Returns 0 because no file descriptors or other special objects are written.
     */
    public final int describeContents()
    {
        return 0;
    }

    /**
     * Two instances are equal only when all six counters match; identity short-circuits to true.
     */
    public final boolean equals(Object obj)
    {
        if(this != obj)
        {
            if(obj instanceof VpnUsageInfo)
            {
                VpnUsageInfo other = (VpnUsageInfo) obj;
                if(freeFlowLimit != other.freeFlowLimit || freeFlowUsed != other.freeFlowUsed || totalFlowUsed != other.totalFlowUsed || freeDurationLimit != other.freeDurationLimit || freeDurationUsed != other.freeDurationUsed || totalDurationUsed != other.totalDurationUsed)
                {
                    return false;
                }
            } else
            {
                return false;
            }
        }
        return true;
    }
    // A limit of -1 means unlimited.
    public final long getRemainingFreeFlow()
    {
        if(freeFlowLimit == -1L)
        {
            return Long.MAX_VALUE;
        } else
        {
            // Used can exceed the limit, so the result is clamped: limit 100 and used 130 give 0,
            // not -30.
            return Math.max(freeFlowLimit - freeFlowUsed, 0L);
        }
    }

    public final int hashCode()
    {
        // Combines the same six fields that equals compares, with the usual 31 multiplier, so
        // equal objects hash equally.
        return ((((((Long.hashCode(freeFlowLimit) * 31 + Long.hashCode(freeFlowUsed)) * 31 + Long.hashCode(totalFlowUsed)) * 31 + Long.hashCode(freeDurationLimit)) * 31 + Long.hashCode(freeDurationUsed)) * 31) + Long.hashCode(totalDurationUsed));
    }
    public final String toString()
    {
        StringBuilder stringBuilder = new StringBuilder("VpnUsageInfo(freeFlowLimit=");
        stringBuilder.append(freeFlowLimit);
        stringBuilder.append(", freeFlowUsed=");
        stringBuilder.append(freeFlowUsed);
        stringBuilder.append(", totalFlowUsed=");
        stringBuilder.append(totalFlowUsed);
        stringBuilder.append(", freeDurationLimit=");
        stringBuilder.append(freeDurationLimit);
        stringBuilder.append(", freeDurationUsed=");
        stringBuilder.append(freeDurationUsed);
        stringBuilder.append(", totalDurationUsed=");
        stringBuilder.append(totalDurationUsed);
        stringBuilder.append(')');
        return stringBuilder.toString();
    }

    // True once either the free flow or the free duration limit has been reached.
    public final boolean isExhausted() {
        // Uses >= so reaching the limit exactly counts: freeDurationLimit 3600 with
        // freeDurationUsed 3600 is exhausted even if flow is unlimited (-1). A limit of 0 is
        // exhausted from the start.
        if ((this.freeFlowLimit != -1 && this.freeFlowUsed >= this.freeFlowLimit) || (this.freeDurationLimit != -1 && this.freeDurationUsed >= this.freeDurationLimit)) {
            return true;
        }
        return false;
    }



    public static final class VpnUsageInfoCreator implements android.os.Parcelable.Creator {

        public VpnUsageInfoCreator(DefaultConstructorMarker constructorMarker) {
        }

        /**
         * Delegates to the Parcel constructor; a null parcel is rejected rather than producing an
         * empty object.
         */
        public final Object createFromParcel(Parcel parcel) {
            if (parcel != null) {
                return new VpnUsageInfo(parcel);
            }
            Intrinsics.throwParameterIsNullException("parcel");
            throw null;
        }
        public final Object[] newArray(int size) {
            // The returned array is typed VpnUsageInfo but all its slots start as null.
            return new VpnUsageInfo[size];
        }

    }

}
