/*
 * Handles clicks for a cloud password dialog and passes each one to its view interface: the
 * forget-password item clears the input, cancel dismisses the dialog, and confirm calls showError.
 * Clicks that UIUtility reports as rapid are ignored, and unknown view ids do nothing.
 */
package com.mm.android.phone.cloud;

import android.view.View;

import com.mm.android.base.mvp.constract.CloudPwdDialogViewInterface;
import com.mm.android.base.utils.UIUtility;
import com.mm.logic.R;

public class CloudPwdDialogControl implements View.OnClickListener {

    private CloudPwdDialogViewInterface viewInterface;

    public CloudPwdDialogControl(CloudPwdDialogViewInterface viewInterface) {
        this.viewInterface = viewInterface;
    }

    @Override
    public void onClick(View v) {
        if (UIUtility.isRapidClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.cloud_pwd_forget:
                viewInterface.clearInput();
                break;
            case R.id.pwd_cancel_btn:
                viewInterface.dismiss();
                break;
            case R.id.pwd_confirm_btn:
                viewInterface.showError();
                break;
            default:
        }
    }

}
