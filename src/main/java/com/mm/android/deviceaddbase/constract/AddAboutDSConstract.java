/*
 * Declares a stepwise screen whose presenter offers item strings, takes item and step choices by
 * position, and receives forwarded activity results. The view shows a title, messages and a setup
 * tip, and turns its next action on or off.
 */
package com.mm.android.deviceaddbase.constract;

import android.content.Intent;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;

public interface AddAboutDSConstract {
    interface Presenter extends IBasePresenter {
        void start();

        void next();

        ArrayList<String> getAboutItems();

        void selectItem(int position);

        /**
         * Has the same three parameters as Activity.onActivityResult, so the host can pass its
         * results straight through.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onStepSelected(int position);
        DeviceEntity getDevice();
    }

    interface View extends IBaseView {
        void showSetupTip();

        void showMessage(String msg);

        void showTitle(String title);

        void setNextEnabled(boolean enabled);
    }
}
