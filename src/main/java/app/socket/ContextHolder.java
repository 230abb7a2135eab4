package app.socket;

import android.content.Context;

public class ContextHolder {
    // The context is accepted but not stored.
    public ContextHolder(Context ctx) {
    }
}
