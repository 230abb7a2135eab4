/*
 * Gives proxies a binder and an interface descriptor. r() starts a request parcel stamped with the
 * descriptor, and x() or y() send it as a blocking call: x() returns the reply and y() discards
 * it.
 */
package com.google.android.gms.internal.base;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base class for IInterface implementations in Proxy objects
 */
public class a_2 implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected a_2(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    protected final Parcel r() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    protected final Parcel x(int method, Parcel parcel) throws RemoteException {
        Parcel result = Parcel.obtain();
        try {
            binder.transact(method, parcel, result, 0);
            // readException rethrows an exception that the remote side recorded in the reply. On
            // success the caller owns the returned reply and must recycle it.
            result.readException();
            return result;
        } catch (RuntimeException e) {
            result.recycle();
            throw e;
        } finally {
            // The request parcel is recycled here on every path, so a caller must not reuse it
            // after the call.
            parcel.recycle();
        }
    }

    protected final void y(int method, Parcel parcel) throws RemoteException {
        Parcel result = Parcel.obtain();
        try {
            binder.transact(method, parcel, result, 0);
            result.readException();
        } finally {
            parcel.recycle();
            result.recycle();
        }
    }
}
