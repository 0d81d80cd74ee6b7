/*
 * Declares a bell sound page whose view adds nothing to IBaseView and whose presenter plays a
 * sound preview.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface BellConfigSoundConstract {
    interface View extends IBaseView{

    }
    interface Presenter extends IBasePresenter{
        void playSoundPreview ();
    }
}
