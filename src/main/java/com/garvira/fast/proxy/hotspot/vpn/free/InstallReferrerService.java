/*
 * Defines a binder interface with one call that sends a Bundle to another process and gets a
 * Bundle back. Stub.asInterface turns an IBinder into this interface, and Proxy packs the request
 * into a Parcel, runs the transaction and unpacks the reply.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface InstallReferrerService extends IInterface {

    abstract class Stub extends BaseStub implements InstallReferrerService {

        /**
         * A null binder gives null; if the binder already holds a local object of this interface
         * it is used directly, otherwise calls go through a new Proxy.
         */
        public static InstallReferrerService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            return localInterface instanceof InstallReferrerService ? (InstallReferrerService) localInterface : new Proxy(binder);
        }

        public static class Proxy extends BaseProxy implements InstallReferrerService {

            @Override
            public final Bundle getInstallReferrer(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(descriptor);
                ParcelCodec.writeParcelable(data, bundle);
                Parcel reply = Parcel.obtain();
                try {
                    // Code 1 with flags 0 waits for the reply; readException rethrows any
                    // exception the remote side wrote into it.
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                } catch (RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
                Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
                // The reply begins with an int marker: 0 means a null result, anything else means
                // a Bundle follows.
                Bundle result = reply.readInt() == 0 ? null : creator.createFromParcel(reply);
                reply.recycle();
                return result;
            }

            public Proxy(IBinder remote) {
                super(remote, "com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            }
        }
    }

    Bundle getInstallReferrer(Bundle bundle) throws RemoteException;
}
