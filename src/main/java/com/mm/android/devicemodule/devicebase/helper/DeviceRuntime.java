/*
 * Process-wide singleton that holds one running flag for callers to set and read.
 */
package com.mm.android.devicemodule.devicebase.helper;

public class DeviceRuntime {

    private volatile static DeviceRuntime instance;

    /**
     * Uses double-checked locking: the volatile field lets the unlocked check see a fully built
     * object, and the lock makes sure only one thread creates it.
     */
    public static DeviceRuntime getInstance() {
        if (instance == null) {
            synchronized (DeviceRuntime.class) {
                if (instance == null) {
                    instance = new DeviceRuntime();
                }
            }
        }
        return instance;
    }

    private DeviceRuntime() {

    }

    private boolean running;

    public boolean getRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }
}
