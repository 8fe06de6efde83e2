/*
 * Runs the app's VPN session on top of OpenVpnService and exposes it in two ways. Binds whose
 * action is SERVICE_INTERFACE get the superclass's binder; every other bind gets statusBinder,
 * through which clients call registerStatusCallback to join mStatusListeners and receive the last
 * status replayed from VpnStatus. onStartCommand records each command's action under mStateLock,
 * handles cancel itself and passes everything else to the superclass. buildNotification reads
 * mConnectionStatus at build time, so a notification built before that field changes keeps showing
 * the old state.
 */
package life.enerjoy.faster_vpn.vpn

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Parcel
import android.os.RemoteCallbackList
import androidx.core.app.NotificationCompat
import com.garvira.fast.proxy.hotspot.vpn.free.Analytics
import com.garvira.fast.proxy.hotspot.vpn.free.OpenVpnService
import com.garvira.fast.proxy.hotspot.vpn.free.R
import com.garvira.fast.proxy.hotspot.vpn.free.VpnStatus
import com.garvira.fast.proxy.hotspot.vpn.free.VpnStatusCallbacks
import life.enerjoy.vpn.openvpn.core.ConnectionStatus

/** The app's VPN service: the session of OpenVpnService, with its notification, connect time-out and status binder. */
class FasterVpnService : OpenVpnService() {
    /** Peak bytes per second of the session, down ([peakDownRate]) and up ([peakUpRate]). */
    var peakDownRate: Long = 0
    var peakUpRate: Long = 0
    /**
     * Handler(Looper, Callback) makes this service the callback, so messages posted here run on
     * the main thread in the service's own handleMessage.
     */
    var mainHandler: Handler? = Handler(Looper.getMainLooper(), this)
    var mConnectionStatus: ConnectionStatus = ConnectionStatus.UNKNOWN_LEVEL
    var mForegroundStarted: Boolean = false
    /**
     * RemoteCallbackList holds callbacks from other processes and drops one when its process dies;
     * registration and the status replay both run while holding this list's monitor.
     */
    val mStatusListeners = RemoteCallbackList<VpnStatusCallbacks>()
    val mStateLock = Any()

    /** The action of the last start command, until its result is seen. */
    var commandAction: String? = null

    /** True while a reconnect is shown. */
    var notificationVisible: Boolean = false

    /** A session neither connected nor failed 30 s after its start is stopped: a connect time-out. */
    val connectCheckTask = Runnable { stopVpn() }

    /** VpnManager's way in: it sends its VpnStatusCallbacks, which get the last status at once. */
    private val statusBinder = object : Binder() {
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            // Only FIRST_CALL_TRANSACTION is handled here; any other code goes to Binder's default
            // handling.
            if (code != REGISTER_STATUS_CALLBACK) return super.onTransact(code, data, reply, flags)
            // The parcel must hold exactly one strong binder, as registerStatusCallback writes it;
            // a null binder yields no interface, and the call returns false.
            val callback = VpnStatusCallbacks.Stub.asInterface(data.readStrongBinder()) ?: return false
            synchronized(mStatusListeners) {
                mStatusListeners.register(callback)
                // Nothing is replayed until VpnStatus has a lastTag, so a client that registers
                // before any status was set waits for the next change.
                VpnStatus.lastTag?.let { callback.onStatusChanged(VpnStatus.lastLevel, it, VpnStatus.lastMessage) }
            }
            return true
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        synchronized(mStateLock) {
            // Recorded before the cancel check, so a cancel command, and a null intent stored as
            // null, also overwrite the previous action.
            commandAction = intent?.action
        }
        if (intent?.action == "ACTION_CANCEL_VPN") {
            stopVpn()
            return START_NOT_STICKY
        }
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent): IBinder? =
        if (intent.action == SERVICE_INTERFACE) super.onBind(intent) else statusBinder

    fun buildNotification(): Notification {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            )
        }
        val connected = mConnectionStatus == ConnectionStatus.LEVEL_CONNECTED
        val text = when {
            connected -> R.string.status_securely_connected
            // Ordinals 0 to 3 (START up to WAITING_FOR_USER_INPUT) read as connecting, and 5 to 8
            // fall to disconnected, including the initial UNKNOWN_LEVEL; reordering
            // ConnectionStatus changes this mapping.
            mConnectionStatus.ordinal <= ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT.ordinal -> R.string.notification_connecting
            else -> R.string.status_disconnected
        }
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(if (connected) R.drawable.ic_status_connected else R.drawable.ic_status_disconnected)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(getString(text))
            .setOngoing(true)
            .build()
    }

    fun reportConnectFailed() = Analytics.logEvent("VpnServiceConnect", mapOf("Result" to "Failed"))

    fun reportConnectSucceeded() = Analytics.logEvent("VpnServiceConnect", mapOf("Result" to "Success"))

    companion object {
        private const val CHANNEL_ID = "vpn_status"
        private const val REGISTER_STATUS_CALLBACK = IBinder.FIRST_CALL_TRANSACTION

        /** Registers [callback] through [service], the binder that onBind gave (none: nothing to register with). */
        @JvmStatic
        fun registerStatusCallback(service: IBinder?, callback: VpnStatusCallbacks) {
            val data = Parcel.obtain()
            try {
                data.writeStrongBinder(callback.asBinder())
                // FLAG_ONEWAY returns at once with no reply, so the caller never learns whether
                // onTransact accepted the callback.
                service?.transact(REGISTER_STATUS_CALLBACK, data, null, IBinder.FLAG_ONEWAY)
            } finally {
                // Recycled in finally, so the parcel is released even when transact throws for a
                // dead service binder.
                data.recycle()
            }
        }
    }
}
