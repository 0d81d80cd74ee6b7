/*
 * Declares a cloud-access screen whose presenter handles the click, the agreement and two boolean
 * access options, while the view shows or hides the agreement.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface CloudAccessConstract {

    interface Presenter extends IBasePresenter {

        void onCloudAccessClick();

        void agree();

        void setAccessOptions(boolean question, boolean user);
    }

    interface View extends IBaseView {

        void showAgreement();

        void hideAgreement();
    }
}
