/*
 * Provides one shared thread pool, created on first use. It has two core threads, a maximum of the
 * processor count plus one, a 30-second keep-alive that also applies to core threads, and an
 * unbounded queue. Rejected tasks are logged and dropped.
 */
package com.mm.android.eventcollectionmodule.JJEvent.thead;

import com.mm.android.eventcollectionmodule.JJEvent.ELogger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class JJPoolExecutor extends ThreadPoolExecutor {

    private static final int maxPoolSize = Runtime.getRuntime().availableProcessors() + 1;
    /**
     * Declared after maxPoolSize, so that value is already set when this static initializer builds
     * the pool.
     */
    private static volatile JJPoolExecutor instance = getInstance();

    public static JJPoolExecutor getInstance() {
        if (instance == null) {
            synchronized (JJPoolExecutor.class) {
                if (instance == null) {
                    instance = new JJPoolExecutor(2, maxPoolSize, 30, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), new DefaultThreadFactory());
                    instance.allowCoreThreadTimeOut(true);
                }
            }
        }
        return instance;
    }

    private JJPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                           BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                // With an unbounded queue, rejection comes after shutdown rather than under load.
                ELogger.error("JJEvent-->", "Task rejected, too many task!");
            }
        });
    }
}
