/*
 * Declares the access-control page and its presenter. The presenter sets the door lock, sets
 * remote unlock and opens a door, each for a given Device. The view reflects device info, control
 * and lock state, the alarm switch, open results, progress and open records.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.devicemodule.devicemanager_base.entity.AccessControlOpenRecord;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public class AccessControlConstract {
    public interface View extends IBaseView {
        void showDeviceInfo(Device device);

        void showErrorCode(int code);

        /** Loading the open records failed with this code. */
        default void showOpenRecordsError(int code) {
            showErrorCode(code);
        }
        void setControlsEnabled(boolean enabled);
        void setOpenButtonVisible(boolean visible);
        void setLockState(boolean locked);
        void setAlarmEnabled(boolean enabled);
        /**
         * Carries the device together with result and code values, so the page can tell which
         * device an openDoor outcome belongs to.
         */
        void showOpenResult(Device device, int result, int code);
        void showProgressPercent(int percent);
        void showOpenRecords(List<AccessControlOpenRecord> records);
        void showEmptyState();

    }
    public interface Presenter extends IBasePresenter {
        /**
         * The interval and the can flag travel with the device in a single call, so both are set
         * together.
         */
        void setDoorLock(Device device, int interval, boolean can);
        void setRemoteUnlock(Device device, boolean enable);
        void openDoor(Device device);
    }
}
