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

        void showLeaveWordInfos(ArrayList<LeaveWordInfo> leaveWordInfos, long leaveTime);

        void showLoadMoreResult(ArrayList<LeaveWordInfo> leaveWordInfos, long leaveTime);

        void showLoadFailed(int errorCode);

        /** A further page (the presenter regroups the whole list). */
        default void showLeaveWords(ArrayList<LeaveWordInfo> leaveWords, long unReadCount) {
            showLoadMoreResult(leaveWords, unReadCount);
        }

        /** The first page; the number is the find handle kept for further pages. */
        default void appendLeaveWords(ArrayList<LeaveWordInfo> leaveWords, long unReadCount) {
            showLeaveWordInfos(leaveWords, unReadCount);
        }

        /**
         * Takes an int, while show and append take a long count. Passing that value here needs a
         * narrowing cast, which truncates anything above Integer.MAX_VALUE.
         */
        /** Loading failed (or found nothing), with this code. */
        default void setUnreadCount(int unreadCount) {
            showLoadFailed(unreadCount);
        }
    }

    interface Presenter extends IBasePresenter {

        Bundle buildQueryBundle();

        void loadLeaveWordsBefore(long firstSerialId);

        List<LeaveWordInfo> getLeaveWords();

        void deleteLeaveWord(long leaveWordId);

        void setAutoRefresh(boolean autoRefresh);
    }

}
