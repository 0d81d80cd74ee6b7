/*
 * Paged history list contract. The view shows, appends, refreshes or searches List<Object> rows,
 * toggles load-more, ends refreshing and reports its current page back through getCurrentPage. The
 * presenter adds no calls.
 */
package com.mm.android.messagemodulebase.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface HistoryMessageConstract {

    public interface View extends IBaseView {
        void showLoadingView();
        void showHistoryList(List<Object> data);
        void setLoadMoreEnabled(boolean enabled);
        void hideRefresh();
        void appendHistoryList(List<Object> data);
        int getCurrentPage();
        void refreshHistoryList(List<Object> data);
        void showEmptyPage();
        void showSearchResult(List<Object> data);
        void finishRefreshing();
    }

    public interface Presenter extends IBasePresenter {
    }
}
