/*
 * Gives each screen built on it shared helpers: toasts that can be requested from any thread, a
 * reusable progress dialog, a ProgressDialogFragment, soft keyboard control, and starting other
 * screens with a bundle. onCreate registers the screen with AppManager and EventBus, and onDestroy
 * undoes both and closes the progress dialog. mDestroyed is set at the start of onDestroy, so the
 * show methods refuse to display anything on a screen that is going away.
 */
package com.mm.android.mobilecommon.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mm.android.mobilecommon.AppManager;
import com.mm.android.mobilecommon.base.dialog.ProgressDialogFragment;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.MvpActivityHelper;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.StatusBarUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the plain screens: toasts, one progress dialog, the soft keyboard, starting other screens, and the
 * app's EventBus events delivered to onMessageEvent while the screen exists.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Created on the first showProgressDialog call and reused after that; it always holds a
     * ProgressDialog, which showProgressDialog casts to.
     */
    protected Dialog mProgressDialog;
    protected Context mContext;
    private ProgressDialogFragment mProgressDialogFragment;
    private boolean mDestroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it is non-null for the rest of creation.
        mContext = this;
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        if (initImmerse()) {
            StatusBarUtils.setActivityTranslucent(this);
        }
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Set first, so any show calls made during teardown are already refused by
        // isActivityDestroyed.
        mDestroyed = true;
        AppManager.getAppManager().removeActivity(this);
        EventBus.getDefault().unregister(this);
        // Closing the dialog before super.onDestroy keeps it from outliving its window.
        hindProgressDialog();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
    }

    /** Whether the screen lays out under a transparent status bar; a full-screen screen returns false. */
    protected boolean initImmerse() {
        return true;
    }

    /** Lays the dialog out full width at the bottom of the screen. */
    public void setDialogAttribute(Dialog dialog) {
        MvpActivityHelper.setDialogAttribute(dialog);
    }

    public boolean isActivityDestroyed() {
        // True once onDestroy has begun or finish has been called, whichever comes first.
        return mDestroyed || isFinishing();
    }

    /** The screen's data: the bundle a caller packed under AppConstant.BUNDLE_KEY, else the plain extras. */
    public Bundle getBundle() {
        Bundle bundle = getIntent().getBundleExtra(AppConstant.BUNDLE_KEY);
        if (bundle == null) {
            bundle = getIntent().getExtras();
        }
        // Never returns null: when neither bundle is present, an empty Bundle is returned.
        return bundle != null ? bundle : new Bundle();
    }

    public void showToast(int resId) {
        showToast(getString(resId), Toast.LENGTH_SHORT);
    }

    public void showToast(int resId, int duration) {
        showToast(getString(resId), duration);
    }

    public void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public void showToast(final String msg, final int duration) {
        // Null or empty text, or a screen that is going away, gives no toast.
        if (msg == null || msg.length() == 0 || isActivityDestroyed()) {
            return;
        }
        // pages also call this from their worker threads (device logins, saves)
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any duration other than LENGTH_LONG, such as 3000, is shown as LENGTH_SHORT.
                Toast.makeText(BaseActivity.this, msg, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showProgressDialog(int resId, boolean canDismiss) {
        // A resId of 0 or below gives an empty message instead of a resource lookup.
        showProgressDialog(resId > 0 ? getString(resId) : "", canDismiss);
    }

    public void showProgressDialog(String message, boolean canDismiss) {
        if (isActivityDestroyed()) {
            return;
        }
        // There is one dialog per screen: a repeat call only updates the message and whether it
        // can be cancelled, and show runs only if the dialog is hidden.
        if (mProgressDialog == null) {
            mProgressDialog = new android.app.ProgressDialog(this);
        }
        ((android.app.ProgressDialog) mProgressDialog).setMessage(message);
        mProgressDialog.setCancelable(canDismiss);
        // Touches outside the dialog never cancel it; only the back key can, and only when
        // canDismiss is true.
        mProgressDialog.setCanceledOnTouchOutside(false);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void hindProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public boolean isProgressDialogShowing() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    public void showProgressDialogFragment(Context context, String message) {
        if (isActivityDestroyed()) {
            return;
        }
        // Any earlier fragment dialog is dismissed first, so at most one is tracked at a time.
        hideProgressDialogFragment();
        mProgressDialogFragment = ProgressDialogFragment.newInstance(message);
        mProgressDialogFragment.show(getSupportFragmentManager(), ProgressDialogFragment.class.getName());
    }

    public void hideProgressDialogFragment() {
        if (mProgressDialogFragment != null) {
            // Allowing state loss lets this run after onSaveInstanceState without an exception.
            mProgressDialogFragment.dismissAllowingStateLoss();
            mProgressDialogFragment = null;
        }
    }

    public void goToActivity(Intent intent) {
        startActivity(intent);
    }

    public void goToActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /** Passes the bundle both as plain extras and packed under AppConstant.BUNDLE_KEY, the two forms screens read. */
    public void goToActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
            intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
        }
        startActivity(intent);
    }

    public void goToActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    public void goToActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        // Packs the bundle in both forms, like goToActivity(Class, Bundle), so the started
        // screen's getBundle finds it either way.
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
            intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    public void showSoftInputFromWindow(EditText editText) {
        // The field is made focusable first because requestFocus does nothing on a view that
        // cannot take focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Opens the soft keyboard for the focused view. */
    public void showInputMethod() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && focus != null) {
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hindSoftKeyboard() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && focus != null) {
            // Hiding needs the focused view's window token; with nothing focused, the keyboard is
            // left as it is.
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
