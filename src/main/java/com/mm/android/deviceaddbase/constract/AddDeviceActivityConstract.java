/*
 * Declares the host contract, whose presenter initialises, reads an Intent and checks a permission
 * for a Context, while the view switches fragments by an int type and sets a title.
 */
package com.mm.android.deviceaddbase.constract;

import android.content.Context;
import android.content.Intent;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface AddDeviceActivityConstract {

    interface Presenter extends IBasePresenter {

        void init();

        void handleIntent(Intent intent);

        boolean checkPermission(Context context);
    }

    interface View extends IBaseView {

        void showFragment(int type);

        void setTitleRes(int resId);
    }
}
