/*
 * Contract for an unbind message detail. The presenter unbinds the device or reloads its info. The
 * view shows the device name, time, a typed title, content, an int status, a result code with
 * message, and a success state.
 */
package com.mm.android.messagemodulebase.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface UnBindDeviceMessageDetailConstract {
    public interface View extends IBaseView {
        void showUnbindSuccess();
        void showDeviceName(String msg);
        void showUnbindStatus(int status);
        void showUnbindResult(int result, String msg);
        void showMessageTime(String msg);
        void showMessageTitle(int type, String msg);
        void showMessageContent(String msg);
    }

    public interface Presenter extends IBasePresenter {
        void unbindDevice();
        void reloadDeviceInfo();
    }
}
