/*
 * Base for binder stubs: it registers itself as the local interface for the descriptor and checks
 * each call before A handles it.
 */
package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base class for IInterface implementations in Stub objects
 */
public class b_2 extends Binder implements IInterface {
    protected b_2(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public boolean onTransact(int method, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        boolean intercepted = false;
        // Codes above 0xFFFFFF lie past the user call range and go to Binder's own handling. Lower
        // codes must carry this interface's token, or enforceInterface throws.
        if (method > 0xFFFFFF) {
            intercepted = super.onTransact(method, data, reply, flags);
        } else {
            data.enforceInterface(getInterfaceDescriptor());
        }
        if (intercepted) {
            return true;
        }
        return A(method, data, reply, flags);
    }

    protected boolean A(int method, Parcel data, Parcel reply, int flags) {
        // The base version throws a NullPointerException, so a stub that receives calls needs its
        // own A.
        throw null;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
