/*
 * Resolves the device of a play window, looks up its login handle, and either passes a successful
 * login to the subclass or reports the failure to a UI handler, all inside an RxJava subscription.
 * Failures go out as handler messages with what = 2. The handler is held only weakly, so the
 * subscription never keeps its owner alive.
 */
package com.mm.android.playmodule.base;

import android.os.Handler;
import android.os.Message;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;

import java.lang.ref.WeakReference;

import rx.Observable;

public abstract class BaseRxOnSubscribeWithLogin implements Observable.OnSubscribe {
    /**
     * Weak so a pending subscription does not pin the handler and its owner; getHandler returns
     * null once the handler is collected.
     */
    private WeakReference<Handler> handlerRef;
    WindowInfo windowInfo;

    public BaseRxOnSubscribeWithLogin(Handler handler, WindowInfo windowInfo) {
        handlerRef = new WeakReference(handler);
        this.windowInfo = windowInfo;
    }

    public Handler getHandler() {
        return handlerRef.get();
    }

    public void call(Object o) {
        try {
            int errorCode = 0;
            long loginHandle = 0;
            Device device = PlayHelper.getWindowDevice(windowInfo);
            if (device == null) {
                // With no device for the window, 5001 is reported and no login is tried.
                errorCode = 5001;
            } else {
                LoginHandle dmssLoginInfo = LoginModule.instance().getLoginHandle(device);
                loginHandle = dmssLoginInfo.handle;
                // A zero handle means the login module failed, so its own error code is passed on.
                if (loginHandle == 0) {
                    errorCode = dmssLoginInfo.errorCode;
                } else {
                    errorCode = 5002;
                }
            }
            // 5002 means the device is logged in; anything else is reported as an error
            if (errorCode != 5002) {
                Handler handler = getHandler();
                if (handler != null) {
                    // Here the error code travels boxed in msg.obj, while the catch blocks below
                    // put codes in arg1 and arg2, so receivers must read both shapes.
                    Message msg = handler.obtainMessage(2, errorCode);
                    msg.sendToTarget();
                    return;
                }
            }
            // Reached on success, or with an error code when the handler has already been
            // collected.
            handleLoginResult(errorCode, loginHandle);
        } catch (BusinessException e) {
            Handler handler = getHandler();
            if (handler != null) {
                // Catches a BusinessException thrown anywhere in the try, including from
                // handleLoginResult, and passes both of its codes and the exception itself.
                handler.obtainMessage(2, e.errorCode, e.expandCode, e).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Handler handler = getHandler();
            if (handler != null) {
                // Any other exception becomes arg1 = arg2 = 1 with a fresh BusinessException in
                // obj.
                handler.obtainMessage(2, 1, 1, new BusinessException()).sendToTarget();
            }
        }
    }

    /**
     * On success it receives 5002 and the nonzero login handle; a BusinessException thrown here is
     * caught by call() and sent to the handler.
     */
    public abstract void handleLoginResult(int errorCode, long userId) throws BusinessException;
}
