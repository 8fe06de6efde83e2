/*
 * Describes one server and moves it between components as a Parcel, with fields written and read
 * in the same twelve-step order. latency is a constructor property, so equals and hashCode change
 * whenever it is measured again.
 */
package life.enerjoy.vpn.model

import android.os.Parcel
import android.os.Parcelable
import com.garvira.fast.proxy.hotspot.vpn.free.LicenseType
import com.garvira.fast.proxy.hotspot.vpn.free.VpnType

/** A VPN server; [latency] is the last measured round trip in ms (0 before any, [UNREACHABLE] when it did not answer). */
data class VpnServerNode(
    val region: String,
    val group: String,
    val ip: String,
    val port: String,
    val tcpPort: Int,
    val userType: LicenseType,
    val vpnType: VpnType,
    val city: String,
    val latitude: Float,
    val longitude: Float,
    val streamTypes: List<String>,
    @Volatile var latency: Int = 0,
) : Parcelable {
    /**
     * The order here must match createFromParcel exactly: port goes as a string, tcpPort as an
     * int, the enums by name and latency last, so a measured value survives the trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(region)
        parcel.writeString(group)
        parcel.writeString(ip)
        parcel.writeString(port)
        parcel.writeInt(tcpPort)
        parcel.writeString(userType.name)
        parcel.writeString(vpnType.name)
        parcel.writeString(city)
        parcel.writeFloat(latitude)
        parcel.writeFloat(longitude)
        parcel.writeStringList(streamTypes)
        parcel.writeInt(latency)
    }

    override fun describeContents(): Int = 0

    companion object {
        /**
         * As Int.MAX_VALUE it exceeds every measured round trip, so an ascending latency sort puts
         * unreachable nodes last.
         */
        const val UNREACHABLE = Int.MAX_VALUE

        @JvmField
        val CREATOR = object : Parcelable.Creator<VpnServerNode> {
            override fun createFromParcel(parcel: Parcel) = VpnServerNode(
                parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
                parcel.readInt(), LicenseType.valueOf(parcel.readString()!!), VpnType.valueOf(parcel.readString()!!),
                parcel.readString()!!, parcel.readFloat(), parcel.readFloat(), parcel.createStringArrayList()!!,
                parcel.readInt(),
            )

            override fun newArray(size: Int) = arrayOfNulls<VpnServerNode>(size)
        }
    }
}
