/*
 * Holds one string setting, startDefaultViewSetting, with a setter and getter; it is null until
 * set.
 */
package com.mm.android.mobilecommon.entity.config;

import java.io.Serializable;

public class UpdatePhoneConfig implements Serializable {
    private String startDefaultViewSetting;

    public void setStartDefaultViewSetting(String startDefaultViewSetting) { this.startDefaultViewSetting = startDefaultViewSetting; }

    public String getStartDefaultViewSetting() {
        return startDefaultViewSetting;
    }
}
