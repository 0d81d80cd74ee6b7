/*
 * Implements IBaseView for a dialog fragment with its own android.app.ProgressDialog and plain
 * Toasts instead of the host screen's helpers. Each call that would show something first checks
 * isViewActive. That check needs the fragment added and its activity present and not finishing, so
 * presenter callbacks after the dialog closes do nothing. Only one progress dialog is kept at a
 * time, and it is dismissed in onDestroy before the presenter is released.
 */
package com.mm.android.mobilecommon.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.BaseDialogFragment;

/**
 * MVP dialog fragment: once its view exists it runs initView(view), initPresenter, then initData.
 */
public abstract class BaseMvpDialogFragment<T extends IBasePresenter> extends BaseDialogFragment implements IBaseView {

    protected T mPresenter;
    private android.app.ProgressDialog mProgressDialog;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mPresenter != null) {
            // A presenter already set means setup has run, or the subclass made it earlier, so a
            // recreated view is not set up again.
            return;
        }
        initView(view);
        initPresenter();
        initData();
    }

    protected abstract void initView(View view);

    protected abstract void initPresenter();

    protected abstract void initData();

    /** Lets go of the views found in initView; runs when the dialog's view goes away. */
    protected void unInitView() {
    }

    @Override
    public void onDestroyView() {
        unInitView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        hideProgressDialog();
        if (mPresenter != null) {
            mPresenter.unInit();
        }
        super.onDestroy();
    }

    @Override
    public void showProgressDialog(int resId, boolean canDismiss) {
        if (isViewActive()) {
            // The check also guards getString, which needs the fragment attached to an activity.
            showProgressDialog(getString(resId), canDismiss);
        }
    }

    @Override
    public void showProgressDialog(String message, boolean canDismiss) {
        if (!isViewActive()) {
            return;
        }
        // Any dialog already shown is dismissed first, so repeated calls replace it instead of
        // stacking.
        hideProgressDialog();
        mProgressDialog = new android.app.ProgressDialog(getActivity());
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(canDismiss);
        mProgressDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so a later hide does nothing.
        mProgressDialog = null;
    }

    @Override
    public void cancelProgressDialog() {
        hideProgressDialog();
    }

    @Override
    public void showToastInfo(int resId) {
        showToastInfo(resId, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToastInfo(int resId, int toastType) {
        if (isViewActive()) {
            showToastInfo(getString(resId), toastType);
        }
    }

    @Override
    public void showToastInfo(String msg) {
        showToastInfo(msg, Toast.LENGTH_SHORT);
    }

    @Override
    public void showToastInfo(String msg, int toastType) {
        if (isViewActive() && msg != null && msg.length() > 0) {
            // Any duration other than LENGTH_LONG falls back to LENGTH_SHORT, and null or empty
            // messages are dropped.
            Toast.makeText(getActivity(), msg, toastType == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showSoftKeyBoard() {
        if (getActivity() != null) {
            MvpActivityHelper.showSoftKeyBoard(getActivity());
        }
    }

    @Override
    public void hideSoftKeyBoard() {
        MvpActivityHelper.hideSoftKeyBoard(getActivity());
    }

    @Override
    public Context getContextInfo() {
        return getActivity();
    }

    @Override
    public boolean isViewActive() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }
}
