/*
 * Holds an app version's update text; there is no setter for it.
 */
package com.mm.android.mobilecommon.entity.user;

import java.io.Serializable;

public class AppVersionInfo implements Serializable {
    private String updateInfo;

    public String getUpdateInfo() {
        return updateInfo;
    }
}
