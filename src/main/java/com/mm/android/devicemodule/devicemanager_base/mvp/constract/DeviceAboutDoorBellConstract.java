/*
 * The presenter loads door-bell information and hands it to the view as a list of display strings.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;

public interface DeviceAboutDoorBellConstract {
    interface View extends IBaseView {
        void showDoorBellInfo(ArrayList<String> doorBellInfo);
    }

    interface Presenter extends IBasePresenter {
        void loadDoorBellInfo();
    }
}
