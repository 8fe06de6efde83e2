/*
 * Writes an executable shell script at the path VpnCommand runs as the OpenVPN binary, so tests
 * launch the OpenVpnStandIn Java program instead. write() sets a native library directory when
 * Robolectric leaves it null and exports each given variable. The script then execs the test JVM's
 * java on that source file and passes every argument through.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Tests' helper: writes the OpenVPN stand-in's sh launcher where VpnCommand looks for the executable. */
public final class OpenVpnLauncher {
    private OpenVpnLauncher() {
    }

    /** Writes {@code <nativeLibraryDir>/libovpnexec.so} (a directory of its own when Robolectric gives none), exporting each "NAME=value". */
    public static File write(Context context, String... environment) throws IOException {
        ApplicationInfo info = context.getApplicationInfo();
        if (info.nativeLibraryDir == null) {
            // Uses a lib directory beside the cache directory's parent and stores it back on
            // ApplicationInfo, so later lookups of nativeLibraryDir find the script.
            info.nativeLibraryDir = new File(context.getCacheDir().getParentFile(), "lib").getPath();
        }
        File launcher = new File(info.nativeLibraryDir, "libovpnexec.so");
        launcher.getParentFile().mkdirs();
        StringBuilder script = new StringBuilder("#!/bin/sh\n");
        for (String variable : environment) {
            // Only the first = is replaced, so NAME=a=b exports NAME as 'a=b'. Values are
            // single-quoted, so they must not contain a single quote themselves.
            script.append("export ").append(variable.replaceFirst("=", "='")).append("'\n");
        }
        script.append("exec '").append(System.getProperty("java.home")).append("/bin/java' '")
                .append(new File("stubs/openvpn/OpenVpnStandIn.java").getAbsolutePath()).append("' \"$@\"\n");
        Files.write(launcher.toPath(), script.toString().getBytes(StandardCharsets.UTF_8));
        // The file must be executable because it is started as a program, not passed to sh.
        launcher.setExecutable(true);
        return launcher;
    }
}
