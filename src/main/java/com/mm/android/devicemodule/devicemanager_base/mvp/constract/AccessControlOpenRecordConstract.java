/*
 * Declares a paged list of open records. The view shows a total, then either replaces the list
 * with a page or appends a later one, each passed with a start time. The presenter queries records
 * with full filters or loads them from a start time.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.devicemodule.devicemanager_base.entity.AccessControlOpenRecord;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public class AccessControlOpenRecordConstract {
    public interface View extends IBaseView {
        void showTotalCount(int total);

        void showRecordPage(List<AccessControlOpenRecord> records, long startTime);

        /**
         * Adds to the records already shown, unlike showRecordPage, which takes the same
         * arguments.
         */
        void appendRecordPage(List<AccessControlOpenRecord> records, long startTime);
    }
    public interface Presenter extends IBasePresenter {
        void queryOpenRecords(Device device, long begTime, int fileType, int channelId, int page, int method, int errorCode, int id, int snsType);

        void loadOpenRecords(long startTime);
    }
}
