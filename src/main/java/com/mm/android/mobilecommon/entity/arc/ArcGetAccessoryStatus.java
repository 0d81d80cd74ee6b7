/*
 * Public-field record of one accessory's reported state, held mostly as strings. Fields are read
 * and written directly, and only intensity also has a getter.
 */
package com.mm.android.mobilecommon.entity.arc;

import java.io.Serializable;

public class ArcGetAccessoryStatus implements Serializable {
    public String ambientTemperature;
    public String sn;
    public String tamper;
    public String doorState;
    public String online;
    public int name;
    public String model;
    public String lockStatus;
    public String batteryPercent;
    public int intensity;

    public int getIntensity() {
        return intensity;
    }
}
