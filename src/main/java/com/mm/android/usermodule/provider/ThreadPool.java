/*
 * Creates one shared fixed-size pool on first submit, sized to twice the available processor
 * count. Every pool thread wraps its work in FactoryRunnable, which lowers the thread's priority
 * to the Android background level before running it.
 */
package com.mm.android.usermodule.provider;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public class ThreadPool {
    private volatile static ExecutorService executor;

    public static Future<?> submit(Runnable runnable) {
        if (executor == null) {
            // The second null check inside the lock keeps two racing first calls from creating two
            // pools.
            synchronized (ExecutorService.class) {
                if (executor == null) {
                    executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2, new DefaultFactory());
                }
            }
        }

        return executor.submit(runnable);
    }

    static class FactoryRunnable implements Runnable {
        Runnable task;

        public FactoryRunnable(Runnable task) {
            this.task = task;
        }

        public void run() {
            // Priority 10 is Android's background thread priority, so pool work yields to the UI
            // thread.
            android.os.Process.setThreadPriority(10);
            task.run();
        }
    }

    static class DefaultFactory implements ThreadFactory {
        public Thread newThread(Runnable r) {
            return new Thread(new FactoryRunnable(r));
        }
    }
}
