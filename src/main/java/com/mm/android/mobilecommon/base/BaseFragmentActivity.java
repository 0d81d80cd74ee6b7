package com.mm.android.mobilecommon.base;

import android.app.Dialog;
import android.os.Bundle;

/**
 * Base of the fragment-hosting screens: adds toast(..) and a progress dialog drawn from a given layout.
 */
public class BaseFragmentActivity extends BaseActivity {

    private Dialog mLayoutProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void toast(int resId) {
        showToast(resId);
    }

    public void toast(int resId, int duration) {
        showToast(resId, duration);
    }

    public void toast(String msg) {
        showToast(msg);
    }

    public void toast(String msg, int duration) {
        showToast(msg, duration);
    }

    public void showProgressDialog(int layoutId) {
        if (isActivityDestroyed()) {
            return;
        }
        if (mLayoutProgressDialog == null) {
            mLayoutProgressDialog = new Dialog(this);
            mLayoutProgressDialog.setContentView(layoutId);
            mLayoutProgressDialog.setCancelable(false);
            mLayoutProgressDialog.setCanceledOnTouchOutside(false);
        }
        if (!mLayoutProgressDialog.isShowing()) {
            mLayoutProgressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (mLayoutProgressDialog != null && mLayoutProgressDialog.isShowing()) {
            mLayoutProgressDialog.dismiss();
        }
        hindProgressDialog();
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }
}
