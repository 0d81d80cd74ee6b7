/*
 * The presenter shares a device, given a name, content and an Android Context. The view receives
 * the result with a from code, user and url, or a state code, or an error tagged with the same
 * from code.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DeviceAddShareConstract {
    interface View extends IBaseView {
        void showShareResult(int from,String user,String url);

        void showShareState(int state);

        void showShareError(int from);
    }

    interface Presenter extends IBasePresenter {
        void shareDevice(String name,String content, Context context);
    }
}
