/* Stand-in for an internal type of Google Play services that the gms files use and the app never reaches. */
package com.google.android.gms.ads.internal.gmsg;

import java.util.Map;

public interface zzu<T> {
    void zza(T object, Map<String, String> paramMap);
}
