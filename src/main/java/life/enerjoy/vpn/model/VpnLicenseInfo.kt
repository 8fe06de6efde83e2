/*
 * Carries a LicenseType through a Parcel as the constant's name only.
 */
package life.enerjoy.vpn.model

import android.os.Parcel
import android.os.Parcelable
import com.garvira.fast.proxy.hotspot.vpn.free.LicenseType

/** The account's plan. */
data class VpnLicenseInfo(@JvmField val userType: LicenseType) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(userType.name)

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VpnLicenseInfo> {
            // valueOf throws for a name this build lacks, and !! throws on a null string, so the
            // parcel must come from writeToParcel.
            override fun createFromParcel(parcel: Parcel) = VpnLicenseInfo(LicenseType.valueOf(parcel.readString()!!))

            override fun newArray(size: Int) = arrayOfNulls<VpnLicenseInfo>(size)
        }
    }
}
