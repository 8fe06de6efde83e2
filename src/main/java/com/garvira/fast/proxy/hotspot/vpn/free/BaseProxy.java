/*
 * Holds the remote binder and the descriptor for subclasses to send calls with. asBinder hands
 * back the remote binder, never the proxy itself, so passing the proxy on passes the remote
 * object.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import android.os.IBinder;
import android.os.IInterface;

/** The calling side of a binder interface: calls go to the remote binder under the descriptor. */
public abstract class BaseProxy implements IInterface {
    protected final IBinder remote;
    protected final String descriptor;

    protected BaseProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
