package com.mm.android.messagemodule.provider;

import android.content.Intent;

import com.mm.android.messagemodule.ui.activity.SystemPushDialogActivity;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.utils.PreferencesHelper;

import java.util.List;

/**
 * Opens SystemPushDialogActivity for the first system message in the result, unless its id equals
 * the id stored as last shown.
 */
class SystemMessageDialogHandler extends LCBusinessHandler {
    MessageProvider provider;

    @Override
    public void handleBusiness(android.os.Message msg) {
        if (msg.what == 1) {
            List<UniSystemMessageInfo> result = (List) msg.obj;
            if (result != null && result.size() > 0) {
                UniSystemMessageInfo messageInfo = result.get(0);
                if (messageInfo.getId() != PreferencesHelper.getInstance(this.provider.mContext).getLong("message_module_last_show_system_dialog_message_id")) {
                    Intent intent = new Intent(this.provider.mContext, SystemPushDialogActivity.class);
                    intent.putExtra(SystemPushDialogActivity.messageInfoKey, messageInfo);
                    // NEW_TASK is needed to start an activity from a non-Activity context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    this.provider.mContext.startActivity(intent);
                }
            }
        }
    }
}
