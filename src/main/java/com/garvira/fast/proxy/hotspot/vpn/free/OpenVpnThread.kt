/*
 * Starts the OpenVPN binary as a child process, copies its combined output to the log on a daemon
 * thread, and waits for it to exit. Unless stopRequested is set, it then logs a not-connected
 * status and stops the service.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import java.io.IOException
import kotlin.concurrent.thread
import life.enerjoy.vpn.openvpn.core.ConnectionStatus

/** Runs the OpenVPN executable and logs its output; when it exits, unless a new session replaced it, the session ends (not connected). */
class OpenVpnThread(
    private val service: OpenVpnService,
    private val argv: Array<String>,
    private val nativeLibraryDir: String,
) : Runnable {
    /**
     * Volatile because another thread sets it while run blocks. Set it before interrupting, so the
     * finally block skips stopping the service.
     */
    @Volatile
    var stopRequested: Boolean = false

    override fun run() {
        try {
            val builder = ProcessBuilder(*argv).redirectErrorStream(true)
            // The executable finds its shared libraries in the app's native library directory.
            builder.environment()["LD_LIBRARY_PATH"] = nativeLibraryDir
            val process = builder.start()
            // Daemon, so the reader thread never keeps the process alive; it ends when the process
            // output closes.
            thread(isDaemon = true, name = "OpenVPNOutput") {
                process.inputStream.bufferedReader().forEachLine { Logger.info(TAG, it) }
            }
            try {
                Logger.info(TAG, "OpenVPN exited with ${process.waitFor()}")
            } catch (e: InterruptedException) {
                // The service stops a session it replaces by interrupting this thread.
                process.destroy()
            }
        } catch (e: IOException) {
            Logger.error(TAG, "Cannot run ${argv.joinToString(" ")}: $e")
        } finally {
            if (!stopRequested) {
                VpnStatus.logStatus("NOPROCESS", "No process running.", ConnectionStatus.LEVEL_NOT_CONNECTED)
                service.stopVpn()
            }
        }
    }

    companion object {
        private const val TAG = "OpenVpnThread"
    }
}
