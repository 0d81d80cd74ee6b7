/*
 * Shows one personal or system push message. dispatchBundleData acts only when the
 * "personal_message_detail" or "personal_message_push" flag is true. It then sets the system title
 * and takes the id from the serialized UniUserPushMessageInfo, and loadDetail asks the message
 * provider for that message. Intent data is ignored.
 */
package com.mm.android.messagemodulebase.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.activity.PersonalMessageContentFragment;
import com.mm.android.messagemodulebase.mvp.constract.DetailUserMessageConstract;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * 个人消息详细内容
 */
public class DetailUserMessagePresenter<T extends DetailUserMessageConstract.View> extends BasePresenter<T>
        implements DetailUserMessageConstract.Presenter {

    protected UniUserPushMessageInfo pushMessageInfo;


    /**
     * Passes null as the view to BasePresenter.
     */
    protected DetailUserMessagePresenter(){
        super(null);
    }

    @Override
    public void dispatchBundleData(Bundle data) {
        if (null == data) {
            return;
        }
        // -1 means there is nothing to load. It stays -1 when neither flag is set, and an info
        // whose id is -1 is skipped as well.
        long id = -1;
        if (data.getBoolean("personal_message_detail",false) || data.getBoolean("personal_message_push",false)) {
            this.mView.get().showMessageTitle(this.mView.get().getContextInfo().getString(R.string.message_module_system));
            UniUserPushMessageInfo tmp = (UniUserPushMessageInfo) data.getSerializable(PersonalMessageContentFragment.USER_PUSH_MESSAGE_INFO_KEY);
            if (null == tmp) {
                return;
            }
            id = tmp.getId();
        }
        if (id != -1) {
            loadDetail(id);
        }
    }

    @Override
    public void dispatchIntentData(Intent data) {

    }

    public void loadDetail(long id) {
        // The read-state indicator turns on before the request, and the handler turns it off on
        // every reply, whatever the result.
        this.mView.get().showReadState(true);
        DHBaseHandler handler = new DHBaseHandler(this.mView) {
            @Override
            protected void handleBussiness(Message message) {
                DetailUserMessagePresenter.this.mView.get().showReadState(false);
                // Only a reply with what 1 and arg1 0 is stored in pushMessageInfo and shown; any
                // other reply leaves the view as it was.
                if(message.what == 1 && message.arg1 == 0) {
                    UniUserPushMessageInfo tmp = (UniUserPushMessageInfo) message.obj;
                    pushMessageInfo = tmp;
                    DetailUserMessagePresenter.this.mView.get().showMessageInfo(tmp);
                }

            }
        };
        ProviderManager.getMessageProvider().requestMessageStatus(id, handler);

    }


}
