/*
 * Carries status changes across a binder with one one-way call. Proxy writes the status ordinal,
 * tag and message into a Parcel, and Stub.onTransact reads them back in that order and calls
 * onStatusChanged. asInterface returns the Stub itself for an in-process binder and a Proxy
 * otherwise.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import life.enerjoy.vpn.openvpn.core.ConnectionStatus

/** The VPN service's status callback to the app (a binder interface, as AIDL makes it). */
interface VpnStatusCallbacks : IInterface {
    fun onStatusChanged(status: ConnectionStatus, tag: String?, message: String?)

    abstract class Stub : Binder(), VpnStatusCallbacks {
        init {
            // Registering this object under the descriptor is what lets queryLocalInterface find
            // it in-process.
            attachInterface(this, DESCRIPTOR)
        }

        override fun asBinder(): IBinder = this

        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            if (code != TRANSACTION_STATUS) return super.onTransact(code, data, reply, flags)
            data.enforceInterface(DESCRIPTOR)
            // Both sides must share ConnectionStatus's constant order, because only the ordinal
            // travels.
            onStatusChanged(ConnectionStatus.values()[data.readInt()], data.readString(), data.readString())
            return true
        }

        private class Proxy(private val remote: IBinder) : VpnStatusCallbacks {
            override fun asBinder(): IBinder = remote

            override fun onStatusChanged(status: ConnectionStatus, tag: String?, message: String?) {
                val data = Parcel.obtain()
                try {
                    data.writeInterfaceToken(DESCRIPTOR)
                    data.writeInt(status.ordinal)
                    data.writeString(tag)
                    data.writeString(message)
                    // FLAG_ONEWAY returns without waiting and needs no reply parcel. The finally
                    // recycles data even if transact throws.
                    remote.transact(TRANSACTION_STATUS, data, null, IBinder.FLAG_ONEWAY)
                } finally {
                    data.recycle()
                }
            }
        }

        companion object {
            private const val DESCRIPTOR = "com.garvira.fast.proxy.hotspot.vpn.free.VpnStatusCallbacks"
            private const val TRANSACTION_STATUS = IBinder.FIRST_CALL_TRANSACTION

            @JvmStatic
            fun asInterface(binder: IBinder?): VpnStatusCallbacks? = binder?.let {
                it.queryLocalInterface(DESCRIPTOR) as? VpnStatusCallbacks ?: Proxy(it)
            }
        }
    }
}
