/*
 * Connects an area page of an alarm hub with its presenter. The presenter loads and sets area
 * modes, and it loads and deletes alarm parts. It reports through the view's list, mode,
 * empty-state, loading and refresh calls. Two default methods give the page other names for
 * presenter calls.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.arc.ArcDeleteAlarmPartReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceAreaModeReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.AreaAlarmPartListReq;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.arc.mode.ArcSetModeBean;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface DeviceArcAreaConstract {
    interface Presenter extends IBasePresenter {
        void loadAreaMode(ArcDeviceReq arcDeviceReq);

        void setAreaMode(ArcDeviceAreaModeReq areaModeBean);

        void loadAlarmParts(AreaAlarmPartListReq partListReq);

        /**
         * The area number travels beside the delete request rather than inside it.
         */
        void deleteAlarmPart(ArcDeleteAlarmPartReq deletePartBean, int areaNo);

        void saveAreaMode(ArcDeviceAreaModeReq areaModeBean);

        // The page's calls, handed on to the presenter's own.
        default void getAreaRooms(ArcDeviceReq req) {
            loadAreaMode(req);
        }

        /**
         * Although it is named as a query, this hands the request to saveAreaMode, not
         * setAreaMode, so a query from the page goes down the save path.
         */
        default void queryAreaMode(ArcDeviceAreaModeReq req) {
            saveAreaMode(req);
        }
    }

    interface View extends IBaseView {
        void showAreaMode(int area);

        void showAreaRooms(List<AreaRoomBean> list);

        void showAlarmParts(List<AlarmPartEntity> list);

        void showEmpty();

        /**
         * Carries an int result together with the request it answers.
         */
        void showModeResult(int result, ArcDeviceAreaModeReq deviceAreaMode);

        /**
         * Receives the same two arguments as showSetModeResult, so both the success path and the
         * failure path see the request and the ArcSetModeBean.
         */
        void showModeError(ArcDeviceAreaModeReq modeReq, ArcSetModeBean setModeBean);

        void showModeDetail(ArcDeviceAreaModeReq areaModeReq);

        void showSetModeResult(ArcDeviceAreaModeReq modeReq, ArcSetModeBean setModeBean);

        void showLoading();

        void dismissDialog();

        void refreshPage();

        void hideLoading();
    }
}
