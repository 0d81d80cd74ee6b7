/*
 * The presenter loads and saves the junction config. The view shows an int state and count, info
 * and detail strings keyed by tag, and switch and enable results, each with a flag and a message.
 */
package com.mm.android.messagemodulebase.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface TrafficJunctionConstract {
    public interface View extends IBaseView {
        void showJunctionState(int state);
        void showJunctionInfo(String tag, String status);
        void showSwitchResult(boolean needRefresh, String msg);
        void showJunctionCount(int count);
        void showJunctionDetail(String tag, String extra);
        void showEnableResult(boolean notify, String msg);
    }

    public interface Presenter extends IBasePresenter {
        void loadJunctionConfig();
        void saveJunctionConfig();
    }
}
