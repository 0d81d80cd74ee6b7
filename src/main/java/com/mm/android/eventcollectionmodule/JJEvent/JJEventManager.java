/*
 * Holds the one-time set-up of event collection. A Builder starts from the current EConstant
 * values, and build() writes its settings back into EConstant, keeps the application context and
 * only then raises both initialised flags. getContext returns null until build() has run.
 */
package com.mm.android.eventcollectionmodule.JJEvent;

import android.app.Application;
import android.content.Context;

/**
 * Set-up of the event collection: the Builder stores the settings in EConstant and the
 * application context, and marks the manager initialised. Events reported before build() are
 * dropped by EventTask.
 */
public final class JJEventManager {

    /**
     * Volatile so that a value set by build() on one thread is seen by the threads that report
     * events.
     */
    public static volatile boolean initialized = false;
    private static Context context;

    private JJEventManager() {
    }

    public static Context getContext() {
        return context;
    }

    public static class Builder {
        private final Application application;
        private boolean logEnabled;
        /**
         * Defaults are read from EConstant when the Builder is made, so a setting left unchanged
         * is written back as it was.
         */
        private int batchSize = EConstant.batchSize;
        private long retryDelay = EConstant.retryDelay;
        private int debugValidityPeriod = EConstant.debugValidityPeriod;
        private boolean debugMode;

        public Builder(Application application) {
            this.application = application;
        }

        public Builder logEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public Builder batchSize(int batchSize) {
            this.batchSize = batchSize;
            return this;
        }

        public Builder limit(long retryDelay) {
            this.retryDelay = retryDelay;
            return this;
        }

        public Builder debugValidityPeriod(int debugValidityPeriod) {
            this.debugValidityPeriod = debugValidityPeriod;
            return this;
        }

        public Builder debugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public void build() {
            context = application.getApplicationContext();
            EConstant.debugLogEnabled = logEnabled;
            EConstant.batchSize = batchSize;
            EConstant.retryDelay = retryDelay;
            EConstant.debugValidityPeriod = debugValidityPeriod;
            // The debug start time is set only by the first build with debugMode on. A later build
            // keeps the earlier start, and debugMode false does not clear it.
            if (debugMode && EConstant.debugModeStartTime == 0) {
                EConstant.debugModeStartTime = System.currentTimeMillis();
            }
            // Both flags are set after every setting, so the settings are stored before either
            // flag reads true.
            EConstant.initialized = true;
            initialized = true;
        }
    }
}
