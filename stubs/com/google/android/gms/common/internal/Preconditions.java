/* Stand-in for an internal type of Google Play services that the gms files use and the app never reaches. */
package com.google.android.gms.common.internal;

public class Preconditions {
    private Preconditions() {
    }

    /** Returns the value, or throws NullPointerException with the message when it is null. */
    public static <T> T checkNotNull(T value, Object message) {
        if (value == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return value;
    }
}
