/*
 * Reports the device's most preferred ABI, the first entry of Build.SUPPORTED_ABIS.
 */
package life.enerjoy.vpn.openvpn.core

import android.os.Build

/** The ABI of the app's native libraries (the OpenVPN executable ships for it). */
object NativeUtils {
    @JvmStatic
    fun getNativeAPI(): String = Build.SUPPORTED_ABIS[0]
}
