/*
 * Contracts for a list of recorded files, built directly on the base MVP interfaces rather than on
 * the play contracts. The presenter loads records and queries them by date and PBRecordType, moves
 * between pages, reports loading, paging and empty state, and exposes the device, channel and raw
 * NetSDK file list. The view shows counts, single items and RecordFileInfo lists.
 */
package com.mm.android.playmodule.mvp.constract;

import android.os.Bundle;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.mobilecommon.entity.RecordFileInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.playmodule.base.PBExtandInfo;
import com.mm.android.playmodule.base.PBRecordType;

import java.util.Date;
import java.util.List;

public class PlayBackRecordInfoConstract {

    public interface Presenter extends IBasePresenter {
        void loadRecordFiles();

        void queryRecords(Date date, PBRecordType recordType);

        void nextRecordPage();

        void previousRecordPage();

        Bundle getRecordArguments();

        PBExtandInfo getExtendInfo();

        boolean isRecordLoading();

        boolean hasNextPage();

        boolean hasPreviousPage();

        boolean isRecordListEmpty();

        Device getRecordDevice();

        int getRecordChannel();

        /**
         * Returns the NetSDK record structures, while the view is given RecordFileInfo entries
         * instead.
         */
        List<NET_RECORDFILE_INFO> getRecordFileList();
    }

    public interface View extends IBaseView {
        void showRecordCount(int recordFileCount);

        void showRecordItem(String fileNo, String date, int time);

        void showRecordFiles(List<RecordFileInfo> recordFileInfoList);

        void setRecordLoading(boolean loading);

        void setRecordEmpty(boolean empty);
    }
}
