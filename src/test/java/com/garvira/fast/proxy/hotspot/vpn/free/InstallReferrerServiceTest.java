/*
 * Checks the binder proxy of the install-referrer interface against a local Binder that answers
 * like the store: a request bundle goes out and a reply bundle comes back.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerServiceTest {
    private static final String DESCRIPTOR = "com.google.android.finsky.externalreferrer.IGetInstallReferrerService";

    /** The store's side: answers call 1 with the referrer and the package asked for. */
    private static final class StoreBinder extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Reads the interface token, then a presence int before the bundle, which is the same
            // layout the proxy has to write.
            data.enforceInterface(DESCRIPTOR);
            Bundle request = data.readInt() == 0 ? null : Bundle.CREATOR.createFromParcel(data);
            Bundle answer = new Bundle();
            answer.putString("install_referrer", "utm_source=x");
            answer.putString("package_name", request == null ? null : request.getString("package_name"));
            // The proxy reads the exception header before the result, so it is written first. Code
            // 1 gets a present bundle and any other code a null one.
            reply.writeNoException();
            if (code == 1) {
                reply.writeInt(1);
                answer.writeToParcel(reply, 0);
            } else {
                reply.writeInt(0);
            }
            return true;
        }
    }

    @Test
    public void proxyCarriesRequestAndReferrerAcrossBinder() throws Exception {
        assertNull(InstallReferrerService.Stub.asInterface(null));
        // StoreBinder attaches no local interface, so asInterface wraps it in the proxy, and every
        // call passes through onTransact as parcels.
        InstallReferrerService service = InstallReferrerService.Stub.asInterface(new StoreBinder());
        Bundle request = new Bundle();
        request.putString("package_name", "app");
        Bundle referrer = service.getInstallReferrer(request);
        assertEquals("utm_source=x", referrer.getString("install_referrer"));
        assertEquals("app", referrer.getString("package_name"));
        // A null request reaches the binder as absent, so no package name is echoed back.
        assertNull(service.getInstallReferrer(null).getString("package_name"));
    }
}
