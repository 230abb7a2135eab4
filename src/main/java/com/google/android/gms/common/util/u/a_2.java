package com.google.android.gms.common.util.u;

import com.google.android.gms.common.internal.p;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A ThreadFactory that names new threads.
 */
public class a_2 implements ThreadFactory {
    private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
    private final String threadName;

    public a_2(String threadName) {
        this(threadName, 0);
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = defaultFactory.newThread(new b_2(r, 0));
        thread.setName(threadName);
        return thread;
    }

    private a_2(String threadName, int unused) {
        p.l(threadName, "Name must not be null");
        this.threadName = threadName;
    }
}
