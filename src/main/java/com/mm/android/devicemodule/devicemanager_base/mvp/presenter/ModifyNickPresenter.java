/*
 * Renames the current user's nickname through the user provider and reports the outcome to the
 * view that BasePresenter holds. modifyNick shows a blocking wait dialog and sends the alias. The
 * handler callback then hides the dialog before it branches on the message code.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ModifyNickConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

public class ModifyNickPresenter<T extends ModifyNickConstract.View> extends BasePresenter<T> implements ModifyNickConstract.Presenter {

    private Context context;

    public ModifyNickPresenter(T view, Context context) {
        super(view);
        this.context = context;

    }


    @Override
    public void modifyNick(final String alias) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        ProviderManager.getUserProvider().modifyNickName(alias, new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // A what of 1 means success. The view is told first, then a
                // DeviceManagerCommonEvent named device_modify_nick_name_success is posted so
                // other listeners can react.
                if(msg.what == 1){
                    mView.get().onNickModified();
                    new DeviceManagerCommonEvent("device_modify_nick_name_success").notifyEvent();

                }else {
                    // Any other what is treated as failure, and msg.obj must then be a
                    // BusinessException. UniBusinessErrorTip turns it into message text using the
                    // stored context.
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        });
    }
}
