/*
 * Event object wrapping one NET_CFG_DISABLE_LINKAGE_TIME_SECTION from the NetSDK. The instance
 * passed to the constructor is stored and returned as it is, without copying.
 */
package com.mm.android.devicemodule.devicemanager_phone.eventbus;

import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE_TIME_SECTION;

public class UpdateDetectTimeEvent {

    public NET_CFG_DISABLE_LINKAGE_TIME_SECTION getDetectTimeSection() {
        return detectTimeSection;
    }

    private NET_CFG_DISABLE_LINKAGE_TIME_SECTION detectTimeSection;

    public UpdateDetectTimeEvent(NET_CFG_DISABLE_LINKAGE_TIME_SECTION detectTimeSection) {
        this.detectTimeSection = detectTimeSection;
    }
}
