/* Stand-in for an internal type of Google Play services that the gms files use and the app never reaches. */
package com.google.android.gms.common.util.concurrent;

import android.os.Process;

/** Runs a task at the given thread priority. */
public class zza implements Runnable {
    private final Runnable runnable;
    private final int priority;

    public zza(Runnable runnable, int priority) {
        this.runnable = runnable;
        this.priority = priority;
    }

    @Override
    public void run() {
        Process.setThreadPriority(priority);
        runnable.run();
    }
}
