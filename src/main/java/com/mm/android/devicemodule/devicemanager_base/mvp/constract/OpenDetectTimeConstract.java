/*
 * Declares the detect time contract. loadDetectTime and saveDetectTime each take the Device, and
 * saving also takes the section and the enabled flag together. The view receives the NetSDK
 * NET_CFG_DISABLE_LINKAGE_TIME_SECTION, the enabled state, an error or a saved notice.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE_TIME_SECTION;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface OpenDetectTimeConstract {

    interface View extends IBaseView {

        void showDetectTimeSection(NET_CFG_DISABLE_LINKAGE_TIME_SECTION netCfgDisableLinkageTimeSection);

        void setDetectTimeEnabled(boolean enabled);

        void showDetectTimeError();

        void onDetectTimeSaved();
    }

    interface Presenter extends IBasePresenter {

        void loadDetectTime(Device mDevice);

        void saveDetectTime(NET_CFG_DISABLE_LINKAGE_TIME_SECTION timeSection, Device mDevice, boolean enabled);
    }
}
