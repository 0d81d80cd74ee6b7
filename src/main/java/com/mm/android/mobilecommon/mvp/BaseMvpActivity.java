/*
 * Adapts BaseActivity's dialog and toast helpers to the IBaseView calls presenters make, and
 * tracks whether the screen is alive. mActive is true from onCreate until onDestroy begins.
 * isViewActive also turns false once finishing is under way, so presenters can skip view updates
 * during teardown. The presenter stored in mPresenter is the one released with unInit, so
 * subclasses assign it in initPresenter.
 */
package com.mm.android.mobilecommon.mvp;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;

/**
 * MVP screen: onCreate runs initLayout, initView, bindEvent, initPresenter, then initData; the presenter is released
 * in onDestroy.
 */
public abstract class BaseMvpActivity<T extends IBasePresenter> extends BaseActivity implements IBaseView {

    public T mPresenter;
    private boolean mActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the init hooks, so a presenter made in initPresenter and used in initData
        // already sees the view as active.
        mActive = true;
        initLayout();
        initView();
        bindEvent();
        initPresenter();
        initData();
    }

    protected abstract void initLayout();

    protected abstract void initView();

    /** Hooks the views' listeners up; runs right after initView. */
    protected void bindEvent() {
    }

    protected abstract void initPresenter();

    protected abstract void initData();

    @Override
    protected void onDestroy() {
        // Cleared before unInit, so callbacks running during the release already see the view as
        // inactive.
        mActive = false;
        if (mPresenter != null) {
            mPresenter.unInit();
        }
        super.onDestroy();
    }

    @Override
    public void showProgressDialog(int resId, boolean canDismiss) {
        super.showProgressDialog(resId, canDismiss);
    }

    @Override
    public void showProgressDialog(String message, boolean canDismiss) {
        super.showProgressDialog(message, canDismiss);
    }

    @Override
    public void hideProgressDialog() {
        // Hiding and cancelling both go to BaseActivity's hindProgressDialog, so the two calls
        // behave the same here.
        hindProgressDialog();
    }

    @Override
    public void cancelProgressDialog() {
        hindProgressDialog();
    }

    @Override
    public void showToastInfo(int resId) {
        showToast(resId);
    }

    @Override
    public void showToastInfo(int resId, int toastType) {
        showToast(resId, toastType);
    }

    @Override
    public void showToastInfo(String msg) {
        showToast(msg);
    }

    @Override
    public void showToastInfo(String msg, int toastType) {
        showToast(msg, toastType);
    }

    @Override
    public void showSoftKeyBoard() {
        MvpActivityHelper.showSoftKeyBoard(this);
    }

    @Override
    public void hideSoftKeyBoard() {
        MvpActivityHelper.hideSoftKeyBoard(this);
    }

    @Override
    public Context getContextInfo() {
        return this;
    }

    @Override
    public boolean isViewActive() {
        return mActive && !isFinishing();
    }

    protected void showAlertDialog(int messageResId, int ensureResId) {
        new CommonAlertDialog.Builder(this)
                .setMessage(messageResId)
                .setPositiveButton(ensureResId, null)
                .show();
    }
}
