/*
 * Shows and hides one shared wait dialog on the activity MyApplication reports as resumed. The
 * fragment is built when first needed and shown only if it is not added, visible or being removed;
 * hiding dismisses it and drops the reference, so the next show builds a new one.
 */
package com.mm.android.phone.provider;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.base.dialog.ProgressDialogFragment;
import com.mm.android.mobilecommon.behavior.ProgressDialogBehavior;
import com.mm.logic.R;

@Route(path = "/MainModule/provider/ProgressDialogProvider")
public class ProgressDialogProvider implements ProgressDialogBehavior {

    private ProgressDialogFragment progressDialog;

    @Override
    public void init(Context context) {

    }

    @Override
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialogFragment();
            if (!TextUtils.isEmpty(MyApplication.getInstance().getString(R.string.common_msg_wait))) {
                progressDialog.setProgressTip(MyApplication.getInstance().getString(R.string.common_msg_wait));
            }
        }
        if (!progressDialog.isAdded() && !progressDialog.isVisible()&& !progressDialog.isRemoving()){
            // The resumed activity must be a FragmentActivity; the dialog is added to its support
            // fragment manager with an empty tag.
            progressDialog.show(((FragmentActivity) MyApplication.getInstance().getResumedActivity()).getSupportFragmentManager(), "");
        }
    }

    @Override
    public void hindProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
            progressDialog =null;
        }

    }
}
