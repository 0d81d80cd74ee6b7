package com.mm.android.eventcollectionmodule.JJEvent.thead;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the event pool's threads "JJEvent-N" and makes them daemons, so they never keep the
 * process alive.
 */
public class DefaultThreadFactory implements ThreadFactory {

    private final AtomicInteger count = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, "JJEvent-" + count.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    }
}
