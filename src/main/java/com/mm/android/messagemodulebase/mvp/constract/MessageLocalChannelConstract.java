/*
 * A class wrapping nested View and Presenter interfaces. The view hands PushMsgHolder items back
 * by position or as a full ArrayList, shows them or an error text, and reports whether edit mode
 * is on.
 */
package com.mm.android.messagemodulebase.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.db.PushMsgHolder;

import java.util.ArrayList;
import java.util.List;

public class MessageLocalChannelConstract {

    public interface View extends IBaseView {
        PushMsgHolder getMessageAt(int pos);
        ArrayList<PushMsgHolder> getMessageList();
        void showError(String msg);
        void showMessages(List<PushMsgHolder> data);
        boolean isEditMode();
    }

    public interface Presenter extends IBasePresenter {
    }
}
