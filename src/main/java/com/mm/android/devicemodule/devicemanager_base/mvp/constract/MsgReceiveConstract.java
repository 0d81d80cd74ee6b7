/*
 * Declares the message-receive switch contract: switchMsgReceive takes the toggled state, and
 * setMsgReceiveSwitch sets the switch the view shows.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface MsgReceiveConstract {

    interface View extends IBaseView {

        void setMsgReceiveSwitch(boolean open);

    }

    interface Presenter extends IBasePresenter {

        void switchMsgReceive(boolean isChecked);
    }

}
