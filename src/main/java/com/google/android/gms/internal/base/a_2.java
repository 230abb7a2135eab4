package com.google.android.gms.internal.base;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base class for IInterface implementations in Proxy objects
 */
public class a_2 implements IInterface {
    private final IBinder a;
    private final String b_4;

    protected a_2(IBinder binder, String descriptor) {
        this.a = binder;
        this.b_4 = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return a;
    }

    protected final Parcel r() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(b_4);
        return parcel;
    }

    protected final Parcel x(int method, Parcel parcel) throws RemoteException {
        Parcel result = Parcel.obtain();
        try {
            a.transact(method, parcel, result, 0);
            result.readException();
            return result;
        } catch (RuntimeException e) {
            result.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }

    protected final void y(int method, Parcel parcel) throws RemoteException {
        Parcel result = Parcel.obtain();
        try {
            a.transact(method, parcel, result, 0);
            result.readException();
        } finally {
            parcel.recycle();
            result.recycle();
        }
    }
}
