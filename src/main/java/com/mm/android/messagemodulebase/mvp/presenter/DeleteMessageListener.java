/*
 * Deletes one message once the confirm dialog is clicked, removing it from the presenter's list
 * and from the store, then redrawing the view.
 */
package com.mm.android.messagemodulebase.mvp.presenter;

import com.mm.android.messagemodulebase.mvp.constract.MessageLocalChannelConstract;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.db.PushMsgHolder;
import com.mm.db.PushMsgManager;

class DeleteMessageListener implements CommonAlertDialog.OnClickListener {

    int position;
    MessageLocalChannelPresenter presenter;

    @Override
    public void onClick(CommonAlertDialog previewerDialog, int index) {
        previewerDialog.dismiss();
        // position is one more than the list index, so position 1 reads and removes index 0. The
        // holder is read before removal so its ID is still available.
        PushMsgHolder holder = ((MessageLocalChannelConstract.View) presenter.mView.get()).getMessageAt(position - 1);
        presenter.messageList.remove(position - 1);
        PushMsgManager.instance().deleteMessage(holder.getmMessageID());
        ((MessageLocalChannelConstract.View) presenter.mView.get()).showMessages(presenter.messageList);
    }

}
