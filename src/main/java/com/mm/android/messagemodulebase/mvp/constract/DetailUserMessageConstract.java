/*
 * A class holding the nested View and Presenter interfaces. Because nested interfaces are
 * implicitly static, they are referenced as DetailUserMessageConstract.View without an instance.
 */
package com.mm.android.messagemodulebase.mvp.constract;

import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public class DetailUserMessageConstract {

    public interface View extends IBaseView {
        void showMessageInfo(UniUserPushMessageInfo info);
        void showMessageTitle(String title);
        void showReadState(boolean isRead);
    }

    public interface Presenter extends IBasePresenter {
    }
}
