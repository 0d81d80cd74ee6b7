/*
 * Declares the nickname change contract: modifyNick takes the new nick, and the view has a single
 * success callback, onNickModified.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ModifyNickConstract {

    interface View extends IBaseView {

        void onNickModified();

    }

    interface Presenter extends IBasePresenter {

        void modifyNick(String newNick);
    }

}
