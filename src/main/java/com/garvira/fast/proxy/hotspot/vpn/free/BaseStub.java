/*
 * A stub is a Binder itself and returns itself from asBinder, so the local object is what gets
 * handed across binder calls.
 */
package com.garvira.fast.proxy.hotspot.vpn.free;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** The local side of a binder interface: the binder is the interface object itself. */
public abstract class BaseStub extends Binder implements IInterface {
    @Override
    public IBinder asBinder() {
        return this;
    }
}
