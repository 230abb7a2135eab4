/*
 * Turns each of twelve callbacks into an outgoing parcel. Every method gets a parcel from r(),
 * writes its arguments in a fixed order and passes it to y() with its own code, using each code
 * from 1 to 12 exactly once. The receiving side reads the code and the argument order, so neither
 * can change on one side alone.
 */
package com.google.android.gms.internal.ads;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.dynamic.ObjectWrapper;

public final class ll extends qe0 implements
    il {

    ll(IBinder binder) {
        // The descriptor string is handed to the superclass together with the binder.
        super(binder, "com.google.android.gms.ads.internal.reward.mediation.client.IMediationRewardedVideoAdListener");
    }

    @Override
    public final void I0(ObjectWrapper context, int errorCode) {
        Parcel parcel = r();
        // The wrapper is always written first through se0.c, and any int follows it.
        se0.c(parcel, context);
        parcel.writeInt(errorCode);
        y(2, parcel);
    }

    @Override
    public final void N1(ObjectWrapper context, int amount) {
        Parcel parcel = r();
        se0.c(parcel, context);
        parcel.writeInt(amount);
        y(9, parcel);
    }

    @Override
    public final void N2(ObjectWrapper context) {
        Parcel parcel = r();
        se0.c(parcel, context);
        y(4, parcel);
    }

    @Override
    public final void O3(ObjectWrapper context) {
        Parcel parcel = r();
        se0.c(parcel, context);
        y(3, parcel);
    }

    @Override
    public final void R0(ObjectWrapper context) {
        Parcel parcel = r();
        se0.c(parcel, context);
        y(6, parcel);
    }

    @Override
    public final void X3(ObjectWrapper context, zzawd info) {
        Parcel parcel = r();
        se0.c(parcel, context);
        // Unlike the context, the info object is written through se0.d, the same helper zzc uses
        // for its Bundle.
        se0.d(parcel, info);
        y(7, parcel);
    }

    @Override
    public final void c3(ObjectWrapper context) {
        Parcel parcel = r();
        se0.c(parcel, context);
        y(10, parcel);
    }

    @Override
    public final void f2(ObjectWrapper context) {
        Parcel parcel = r();
        se0.c(parcel, context);
        y(5, parcel);
    }

    @Override
    public final void i4(ObjectWrapper context) {
        Parcel parcel = r();
        se0.c(parcel, context);
        y(8, parcel);
    }

    @Override
    public final void t3(ObjectWrapper context) {
        Parcel parcel = r();
        se0.c(parcel, context);
        y(11, parcel);
    }

    @Override
    public final void y0(ObjectWrapper context) {
        Parcel parcel = r();
        se0.c(parcel, context);
        y(1, parcel);
    }

    @Override
    public final void zzc(Bundle bundle) {
        Parcel parcel = r();
        // This is the only method that writes no ObjectWrapper, so the parcel carries just the
        // bundle.
        se0.d(parcel, bundle);
        y(12, parcel);
    }
}
