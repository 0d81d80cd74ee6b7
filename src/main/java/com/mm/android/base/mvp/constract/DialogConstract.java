/*
 * MVP contract for a dialog flow. The presenter takes Intents, tests flag values against keys,
 * checks package and activity names, and saves, reads and updates values by key. The view opens
 * intents and shows or hides progress.
 */
package com.mm.android.base.mvp.constract;

import android.content.Intent;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DialogConstract {

    interface View extends IBaseView {

        void openIntent(Intent intent);

        void showProgress();

        void dismissProgress();
    }

    interface Presenter extends IBasePresenter {

        void handleIntent(Intent intent);

        boolean checkFlag(int flags, String key);

        void init();

        boolean isAllowed(String packagename);

        boolean isValid(String activityName);

        /**
         * Stores an int value with a duration under a key; updateValue takes a package name in
         * place of the key.
         */
        void saveValue(String key, int value, int duration);

        String resolveText(String key);

        void updateValue(String pckName, int dialogFlags, int duration);

        boolean isEmpty(String key);

        void saveString(String key, String value);

        /**
         * Counterpart to init in the presenter's lifecycle methods.
         */
        void release();
    }
}
