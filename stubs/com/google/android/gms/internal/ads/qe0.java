/*
 * Stand-in for an internal type of Google Play services: the binder proxy base that ll extends. It is
 * com.google.android.gms.internal.base.a_2 under another name, so it delegates to one; ll's methods declare
 * no RemoteException, so y() wraps it.
 */
package com.google.android.gms.internal.ads;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.base.a_2;

public class qe0 implements IInterface {
    private final Proxy proxy;

    protected qe0(IBinder binder, String descriptor) {
        proxy = new Proxy(binder, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return proxy.asBinder();
    }

    protected final Parcel r() {
        return proxy.obtain();
    }

    protected final void y(int method, Parcel parcel) {
        try {
            proxy.call(method, parcel);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    private static final class Proxy extends a_2 {
        Proxy(IBinder binder, String descriptor) {
            super(binder, descriptor);
        }

        Parcel obtain() {
            return r();
        }

        void call(int method, Parcel parcel) throws RemoteException {
            y(method, parcel);
        }
    }
}
