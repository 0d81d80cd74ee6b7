/*
 * Adds to BaseActivity an optional broadcast receiver, toast aliases for showToast, and a second
 * progress dialog built from a layout. createBroadCast and onReceive work as in BaseFragment: a
 * filter returned during onCreate gets a receiver that lasts until onDestroy.
 */
package com.mm.android.mobilecommon.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

/**
 * Base of the fragment-hosting screens: adds toast(..) and a progress dialog drawn from a given layout.
 */
public class BaseFragmentActivity extends BaseActivity {

    /**
     * Separate from the inherited mProgressDialog; dismissProgressDialog closes both.
     */
    private Dialog mLayoutProgressDialog;

    private BroadcastReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = createBroadCast();
        if (filter != null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    BaseFragmentActivity.this.onReceive(context, intent);
                }
            };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On Android 13 and later the receiver is registered as not exported, so only the
                // app's own broadcasts reach it.
                registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mReceiver, filter);
            }
        }
    }

    /** The app broadcasts this screen listens to while it exists (none by default). */
    protected IntentFilter createBroadCast() {
        return null;
    }

    /** One of the broadcasts named by createBroadCast arrived. */
    protected void onReceive(Context context, Intent intent) {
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
        // Built once with the first layoutId and never cancellable; later calls reuse it whatever
        // layoutId they pass.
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
        // Also closes the message dialog from showProgressDialog(String, boolean), so one call
        // clears either kind.
        hindProgressDialog();
    }

    @Override
    protected void onDestroy() {
        if (mReceiver != null) {
            // The receiver is released and both dialogs are closed before BaseActivity.onDestroy
            // marks the screen destroyed and unregisters it from EventBus.
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        dismissProgressDialog();
        super.onDestroy();
    }
}
