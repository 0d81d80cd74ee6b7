/*
 * Pairs a disk-state page with its presenter. The presenter queries a disk's state for a Device
 * from an index and a NET_DEV_DISKSTATE, formats a disk by a String id, and renames a disk by an
 * int id. The view shows state, index, loading, rights and error ids.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.company.NetSDK.NET_DEV_DISKSTATE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.params.OUT_QueryRights;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DiskStateConstract {
    interface Presenter extends IBasePresenter {
        void queryDiskState(int idx, Device device, NET_DEV_DISKSTATE state);

        void formatDisk(Device device, String diskId, String name);

        /**
         * The disk id is an int here but a String in formatDisk, so callers convert between the
         * two.
         */
        void setDiskName(String newName, int diskId);

    }

    interface View extends IBaseView {
        void showDiskState(String state);

        void showDiskIndex(int idx);

        void showDiskLoading();

        void hideDiskLoading();

        void showRights(OUT_QueryRights rights);

        void showDiskError(int errorId);
    }
}
