/*
 * Robolectric shadow for VpnService.Builder, used by tests that list it, whose establish() opens a
 * new pipe and returns its read end, index 0 of createPipe().
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;

/** Tests' host part: Robolectric's VpnService.Builder establishes no tun (null); this one gives a descriptor, as Android does once the VPN is allowed. */
@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {
    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        return ParcelFileDescriptor.createPipe()[0];
    }
}
