/*
 * Builds the argument array that launches the OpenVPN executable: the executable path, then
 * --config and the android.conf path in the cache directory. On Android P and later, the
 * executable is the libovpnexec.so in the app's native library directory. On older versions, a PIE
 * binary for each ABI is copied from assets into the cache directory and marked executable. The
 * first ABI that yields a usable file is chosen.
 */
package com.garvira.fast.proxy.hotspot.vpn.free

import android.content.Context
import android.os.Build
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Vector
import life.enerjoy.vpn.openvpn.core.NativeUtils

object VpnCommand {
    @JvmStatic
    fun buildCommand(context: Context): Array<String> {
        val vector = Vector<String>()
        val ovpnAbi = NativeUtils.getNativeAPI()
        var fileName: String
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val applibs: String = context.applicationInfo.nativeLibraryDir
            fileName = File(applibs, "libovpnexec.so").path
        } else {
            var abis = Build.SUPPORTED_ABIS
            // If the native library's ABI differs from the device's primary ABI, only that ABI is
            // tried, so the binary matches the loaded native code.
            if (ovpnAbi != abis[0]) {
                abis = arrayOf(ovpnAbi)
            }
            val buf = ByteArray(4096)
            var pieFilePath: String? = null
            for (abi in abis) {
                val pieFile = File(
                    context.cacheDir,
                    "c_pie_openvpn.${abi}"
                )
                // An existing executable copy is reused without copying again, while a missing
                // asset or a failed copy moves on to the next ABI.
                if (!pieFile.exists() || !pieFile.canExecute()) {
                    var copyFailed = false

                    try {
                        context.assets.open("pie_openvpn.${abi}").use { input ->
                            try {
                                FileOutputStream(pieFile).use { output ->
                                    while (true) {
                                        val numRead = input.read(buf)
                                        if (numRead <= 0) {
                                            break
                                        }
                                        output.write(buf, 0, numRead)
                                    }
                                }
                                if (!pieFile.setExecutable(true)) {
                                    copyFailed = true
                                }
                            } catch (e: IOException) {
                                copyFailed = true
                            }
                        }
                    } catch (e: IOException) {
                        continue
                    }
                    if (copyFailed) {
                        continue
                    }
                }
                pieFilePath = pieFile.path
                break
            }
            // This throws when no ABI produced an executable file.
            fileName = pieFilePath
                ?: throw RuntimeException("Cannot find any execulte for this device's ABIs $abis")
        }
        vector.add(fileName)
        vector.add("--config")
        vector.add(getConfigPath(context))

        return vector.toTypedArray<String>()
    }

    @JvmStatic
    fun getConfigPath(context: Context): String {
        return context.cacheDir.absolutePath + "/android.conf"
    }
}
