/*
 * Declares the channel rename contract: saveChannelName takes no argument, so the presenter reads
 * the text through getInputChannelName and can answer with showNameEmptyError.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ModifyChannelNameConstract {

    interface View extends IBaseView {
        String getInputChannelName();

        void showNameEmptyError();

        void setChannelName(String channelName);

    }

    interface Presenter extends IBasePresenter {
        void saveChannelName();
    }

}
