/*
 * Contract for a BreakMsgBean detail screen. The presenter exposes the bean and can share, delete
 * or star it. The view fills device, title, time with detail, content, date and image path, and
 * shows deleted, no-data and loading states.
 */
package com.mm.android.messagemodulebase.mvp.constract;

import com.mm.android.mobilecommon.entity.message.BreakMsgBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface BreakMsgDetailConstract {
    public interface View extends IBaseView {
        void showDevice(String msg);
        void showTitle(String title);
        void showTimeAndContent(String info, String detail);
        void showContent(String content);
        void showDate(String date);
        void showImage(String path);
        void showDeleted();
        void showNoData();
        void showLoading();
    }

    public interface Presenter extends IBasePresenter {
        BreakMsgBean getBreakMsg();
        void shareMsg();
        void deleteMsg();
        void starMsg();
    }
}
