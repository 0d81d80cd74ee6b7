/*
 * Handler that hides the presenter's wait dialog on every reply and, when what is not 20000, also
 * shows the save-failure toast.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.AboutDoorBellConfigConstrat;

class AboutDoorBellSaveFailureHandler extends Handler{
    /**
     * Must be assigned before a message arrives, because handleMessage reaches the view through
     * it.
     */
    AboutDoorBellConfigPresenter presenter;

    @Override
    public void handleMessage(Message msg) {
        ((AboutDoorBellConfigConstrat.View) presenter.mView.get()).hideProgressDialog();
        if(msg.what !=20000){
            ((AboutDoorBellConfigConstrat.View) presenter.mView.get()).showToastInfo(R.string.common_msg_save_cfg_failed,Toast.LENGTH_SHORT);
        }
    }
}
