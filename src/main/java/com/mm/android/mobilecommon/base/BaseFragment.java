/*
 * Gives each fragment built on it EventBus registration, an optional broadcast receiver, toasts, a
 * progress dialog and helpers for starting screens. onCreate registers with EventBus and, when a
 * subclass returns a filter from createBroadCast, also registers a receiver that forwards each
 * broadcast to onReceive. onDestroy unregisters both and closes the dialog. Every show and toast
 * path first calls isFragmentGone, so nothing is displayed once the fragment has lost its
 * activity.
 */
package com.mm.android.mobilecommon.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mm.android.mobilecommon.base.dialog.ProgressDialogFragment;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's fragments: toasts, a progress dialog, starting screens, and EventBus events delivered to
 * onMessageEvent while the fragment exists.
 */
public class BaseFragment extends Fragment {

    /**
     * Shared by both showProgressDialog overloads and by dismissProgressDialog; the kind of dialog
     * it holds depends on which overload ran last.
     */
    private Dialog mProgressDialog;
    /** The activity the fragment is attached to. */
    protected Activity mActivity;
    /** The activity the fragment is attached to. */
    public Context mContext;
    /** True from onDestroyView until the view is made again. */
    protected boolean isDestoryView;
    private ProgressDialogFragment mProgressDialogFragment;
    private BroadcastReceiver mReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guards against double registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        IntentFilter filter = createBroadCast();
        if (filter != null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    BaseFragment.this.onReceive(context, intent);
                }
            };
            // From Android 13, a receiver registered at runtime must state whether other apps may
            // reach it; RECEIVER_NOT_EXPORTED limits it to the app's own broadcasts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requireContext().registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                requireContext().registerReceiver(mReceiver, filter);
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

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    @Override
    public void onDestroyView() {
        isDestoryView = true;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mReceiver != null) {
            // Unregistered here, while the fragment still has a context, through the same context
            // it was registered on.
            requireContext().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        EventBus.getDefault().unregister(this);
        dismissProgressDialog();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
    }

    /** Lets the fragment handle the back key first; true when it did. */
    public boolean onBackPressed() {
        return false;
    }

    /** True once the fragment has no live activity to show anything in. */
    protected boolean isFragmentGone() {
        Activity activity = getActivity();
        // Example: a fragment removed from its activity has a null getActivity or a false isAdded,
        // so it counts as gone.
        return activity == null || activity.isFinishing() || !isAdded() || isDetached();
    }

    protected void toast(int resId) {
        toast(resId, Toast.LENGTH_SHORT);
    }

    protected void toast(int resId, int duration) {
        // Checked before getString, which needs the fragment to be attached.
        if (!isFragmentGone()) {
            toast(getString(resId), duration);
        }
    }

    protected void toast(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    protected void toast(String msg, int duration) {
        if (isFragmentGone() || msg == null || msg.length() == 0) {
            return;
        }
        // Durations other than LENGTH_LONG fall back to LENGTH_SHORT.
        Toast.makeText(getActivity(), msg, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog(int layoutId) {
        if (isFragmentGone()) {
            return;
        }
        // Built once, with its layout and settings that stop it from being cancelled. Later calls
        // reuse any existing dialog and ignore layoutId, even if the string overload made that
        // dialog.
        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(getActivity());
            mProgressDialog.setContentView(layoutId);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void showProgressDialog(String message, boolean canDismiss) {
        if (isFragmentGone()) {
            return;
        }
        // Unlike the layout overload, this always closes the current dialog and builds a new one,
        // so the message and cancel setting are fresh each time.
        dismissProgressDialog();
        android.app.ProgressDialog dialog = new android.app.ProgressDialog(getActivity());
        dialog.setMessage(message);
        dialog.setCancelable(canDismiss);
        dialog.setCanceledOnTouchOutside(false);
        mProgressDialog = dialog;
        dialog.show();
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void cancleProgressDialog() {
        dismissProgressDialog();
    }

    public void showProgressDialogFragment(Context context, String message) {
        FragmentActivity activity = getActivity();
        if (isFragmentGone() || activity == null) {
            return;
        }
        // Only one fragment dialog is tracked; an earlier one is dismissed before the new one is
        // shown.
        hideProgressDialogFragment();
        mProgressDialogFragment = ProgressDialogFragment.newInstance(message);
        mProgressDialogFragment.show(activity.getSupportFragmentManager(), ProgressDialogFragment.class.getName());
    }

    public void hideProgressDialogFragment() {
        if (mProgressDialogFragment != null) {
            mProgressDialogFragment.dismissAllowingStateLoss();
            mProgressDialogFragment = null;
        }
    }

    public void goToActivity(Intent intent) {
        startActivity(intent);
    }

    public void goToActivity(Class<?> cls) { goToActivity(cls, null); }

    public void goToActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            // Passes the bundle only as plain extras, not also under AppConstant.BUNDLE_KEY as
            // BaseActivity does. BaseActivity.getBundle still finds it through its extras
            // fallback.
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void goToActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }
}
