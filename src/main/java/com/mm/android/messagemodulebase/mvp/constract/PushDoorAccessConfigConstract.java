/*
 * The presenter loads and saves a list of PushDoorAccessInfo entries, and the view displays that
 * list and short text messages.
 */
package com.mm.android.messagemodulebase.mvp.constract;

import com.mm.android.mobilecommon.mm.db.PushDoorAccessInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface PushDoorAccessConfigConstract {
    public interface View extends IBaseView {
        void showMessage(String msg);
        void showDoorAccessConfig(List<PushDoorAccessInfo> data);
    }

    public interface Presenter extends IBasePresenter {
        void loadDoorAccessConfig();
        void saveDoorAccessConfig(List<PushDoorAccessInfo> infoList);
    }
}
