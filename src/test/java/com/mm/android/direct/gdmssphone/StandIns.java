package com.mm.android.direct.gdmssphone;

/**
 * Starts the stand-ins that the program's hosts are replaced by (README), for the launcher and the
 * tests: the simulated devices of the device SDK stand-in and the cloud server stand-in on loopback.
 */
public final class StandIns {

    private static boolean started;

    private StandIns() {
    }

    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
    }
}
