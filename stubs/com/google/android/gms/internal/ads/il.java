/* Stand-in for an internal type of Google Play services that the gms files use and the app never reaches. */
package com.google.android.gms.internal.ads;

import android.os.Bundle;

import com.google.android.gms.dynamic.ObjectWrapper;

public interface il {
    void I0(ObjectWrapper context, int errorCode);

    void N1(ObjectWrapper context, int amount);

    void N2(ObjectWrapper context);

    void O3(ObjectWrapper context);

    void R0(ObjectWrapper context);

    void X3(ObjectWrapper context, zzawd info);

    void c3(ObjectWrapper context);

    void f2(ObjectWrapper context);

    void i4(ObjectWrapper context);

    void t3(ObjectWrapper context);

    void y0(ObjectWrapper context);

    void zzc(Bundle bundle);
}
