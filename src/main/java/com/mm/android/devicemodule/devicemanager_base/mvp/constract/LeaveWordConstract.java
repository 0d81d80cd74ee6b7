package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import android.os.Bundle;

import com.mm.android.devicemodule.devicemanager_base.entity.LeaveWordInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * View and presenter pair for the leave word list, loaded in pages before a given serial id.
 */
public interface LeaveWordConstract {

    interface View extends IBaseView {

        void showLeaveWords(ArrayList<LeaveWordInfo> leaveWords, long unReadCount);

        void appendLeaveWords(ArrayList<LeaveWordInfo> leaveWords, long unReadCount);

        /**
         * Takes an int, while show and append take a long count. Passing that value here needs a
         * narrowing cast, which truncates anything above Integer.MAX_VALUE.
         */
        void setUnreadCount(int unreadCount);
    }

    interface Presenter extends IBasePresenter {

        Bundle buildQueryBundle();

        void loadLeaveWordsBefore(long firstSerialId);

        List<LeaveWordInfo> getLeaveWords();

        void deleteLeaveWord(long leaveWordId);

        void setAutoRefresh(boolean autoRefresh);
    }

}
