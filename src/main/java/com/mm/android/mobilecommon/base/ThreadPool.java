/*
 * Hands background jobs to one process-wide thread pool and returns each job's Future.
 */
package com.mm.android.mobilecommon.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The app's shared pool for short background jobs.
 */
public final class ThreadPool {

    /**
     * A cached pool reuses idle threads and makes new ones on demand, with no upper bound.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private ThreadPool() {
    }

    public static Future<?> submit(Runnable runnable) {
        return POOL.submit(runnable);
    }
}
