/*
 * The presenter takes an int state through setStarState, while the view's showStarState receives
 * no value and must redraw from elsewhere.
 */
package com.mm.android.messagemodulebase.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface BreakMsgStarConstract {
    public interface View extends IBaseView {
        void showStarState();
    }

    public interface Presenter extends IBasePresenter {
        void setStarState(int state);
    }
}
