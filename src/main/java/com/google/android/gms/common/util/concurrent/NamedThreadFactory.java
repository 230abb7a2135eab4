/*
 * Makes threads through the platform default factory, wrapping each Runnable in zza first, and
 * gives every thread the same fixed name.
 */
package com.google.android.gms.common.util.concurrent;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A ThreadFactory that names new threads.
 */
public class NamedThreadFactory implements ThreadFactory {
    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    private final String threadName;

    public NamedThreadFactory(String threadName) {
        this(threadName, 0);
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = defaultFactory.newThread(new zza(r, 0));
        // All threads from one factory share this name, so the name alone does not tell them
        // apart.
        thread.setName(threadName);
        return thread;
    }

    private NamedThreadFactory(String threadName, int unused) {
        // A null name fails here, at construction, not later in newThread.
        Preconditions.checkNotNull(threadName, "Name must not be null");
        this.threadName = threadName;
    }
}
