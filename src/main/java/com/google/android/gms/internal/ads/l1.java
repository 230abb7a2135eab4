/*
 * Acts on an incoming string map only when its name entry is non-empty and equals the value given
 * at construction. The eventName entry then picks which method of the h1 sink gets called.
 */
package com.google.android.gms.internal.ads;

import android.text.TextUtils;

import com.google.android.gms.ads.internal.gmsg.zzu;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class l1 implements zzu<Object> {

    /** Target that receives the event callbacks. */
    private final WeakReference<h1> adEventSinkRef;
    /** Expected value of the {@code paramMap['']} passed to this listener.*/
    private final String expectedValue;

    public l1(h1 adEventSink, String expectedValue) {
        // The sink is held weakly, so this listener does not keep it alive; once it is collected,
        // matching messages do nothing.
        adEventSinkRef = new WeakReference<>(adEventSink);
        this.expectedValue = expectedValue;
    }

    @Override
    public final void zza(Object object, Map<String, String> paramMap) {
        final String nameKey = "";
        final String eventNameKey = "eventName";

        final String name = paramMap.get(nameKey);
        final String eventName = paramMap.get(eventNameKey);

        // A missing or empty name returns before the equality check is reached.
        if (TextUtils.isEmpty(name) || !expectedValue.equals(name)) {
            return;
        }

        if ("".equals(eventName)) {

            final h1 adEventSink = adEventSinkRef.get();
            if (adEventSink != null) {
                adEventSink.zzim();
            }

        } else if ("".equals(eventName)) {

            final h1 adEventSink = adEventSinkRef.get();
            if (adEventSink != null) {
                adEventSink.zzin();
            }
        }
    }
}
