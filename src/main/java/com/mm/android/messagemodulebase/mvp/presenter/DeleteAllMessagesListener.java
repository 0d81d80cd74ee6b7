/*
 * Deletes from the push-message store every message the view lists once the confirm dialog is
 * clicked, then updates the presenter's list and redraws the view. It reads and writes the
 * presenter's package-visible messageList and swipeAdapter, so the presenter field must be set
 * before the dialog can be clicked.
 */
package com.mm.android.messagemodulebase.mvp.presenter;

import com.mm.android.messagemodulebase.mvp.constract.MessageLocalChannelConstract;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.db.PushMsgHolder;
import com.mm.db.PushMsgManager;

import java.util.ArrayList;

class DeleteAllMessagesListener implements CommonAlertDialog.OnClickListener {

    MessageLocalChannelPresenter presenter;

    @Override
    public void onClick(CommonAlertDialog previewerDialog, int index) {
        previewerDialog.dismiss();

        for (int i = 0; i < ((MessageLocalChannelConstract.View) presenter.mView.get()).getMessageList().size(); i++) {
            PushMsgHolder pushMsgHolder = ((MessageLocalChannelConstract.View) presenter.mView.get()).getMessageList().get(i);
            PushMsgManager.instance().deleteMessage(pushMsgHolder.getmMessageID());
        }

        // In edit mode the whole presenter list is emptied. Otherwise only the holders the view
        // returned are removed from the adapter's data, and that data list becomes the presenter's
        // messageList.
        if (((MessageLocalChannelConstract.View) presenter.mView.get()).isEditMode()) {
            presenter.messageList.clear();
        } else {
            ArrayList<PushMsgHolder> holders = ((MessageLocalChannelConstract.View) presenter.mView.get()).getMessageList();
            presenter.swipeAdapter.getData().removeAll(holders);
            presenter.messageList = presenter.swipeAdapter.getData();
        }
        ((MessageLocalChannelConstract.View) presenter.mView.get()).showMessages(presenter.messageList);
    }
}
