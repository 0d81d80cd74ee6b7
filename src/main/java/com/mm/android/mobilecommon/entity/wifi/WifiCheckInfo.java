/*
 * Carries the measurements of one Wi-Fi check, each with a plain getter and setter and no checks.
 */
package com.mm.android.mobilecommon.entity.wifi;

import java.io.Serializable;

/** Result of a Wi-Fi check: connection delay (ms) and upload/download rates (bytes per second). */
public class WifiCheckInfo implements Serializable {
    /**
     * A long of milliseconds; 0 until set, which reads the same as a zero delay.
     */
    private long connSpeed;
    /**
     * Rates are doubles, so fractional bytes per second are kept; no unit conversion happens in
     * this class.
     */
    private double upLoadSpeed;
    private double downLoadSpeed;

    public long getConnSpeed() {
        return connSpeed;
    }

    public void setConnSpeed(long connSpeed) {
        this.connSpeed = connSpeed;
    }

    public double getUpLoadSpeed() {
        return upLoadSpeed;
    }

    public void setUpLoadSpeed(double upLoadSpeed) {
        this.upLoadSpeed = upLoadSpeed;
    }

    public double getDownLoadSpeed() {
        return downLoadSpeed;
    }

    public void setDownLoadSpeed(double downLoadSpeed) {
        this.downLoadSpeed = downLoadSpeed;
    }
}
