package com.mm.android.mobilecommon.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.mm.android.mobilecommon.base.BaseFragment;

/**
 * MVP fragment: once its view exists it runs initPresenter, initView(view), bindEvent, then initData, unless the
 * subclass already set itself up in onCreateView. A view made again later gets initView, bindEvent and initData
 * (the presenter is kept); the presenter is released with the fragment.
 */
public abstract class BaseMvpFragment<T extends IBasePresenter> extends BaseFragment implements IBaseView {

    public T mPresenter;
    private View mInitedView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view == mInitedView) {
            return;
        }
        boolean first = mPresenter == null;
        if (!first && mInitedView == null) {
            // the subclass set itself up in onCreateView
            mInitedView = view;
            return;
        }
        mInitedView = view;
        // The presenter comes first: views set up in initView may read it already.
        if (first) {
            initPresenter();
        }
        initView(view);
        bindEvent();
        initData();
    }

    protected abstract void initView(View view);

    /** Hooks the views' listeners up; runs right after initView. */
    protected void bindEvent() {
    }

    /** Sets the title bar up; subclasses that have one call it from initView. */
    protected void initTitle() {
    }

    /** Lets go of the views; subclasses call it when their view goes away. */
    protected void unInitView() {
    }

    protected abstract void initPresenter();

    protected abstract void initData();

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.unInit();
        }
        super.onDestroy();
    }

    @Override
    public void showProgressDialog(int resId, boolean canDismiss) {
        if (!isFragmentGone()) {
            showProgressDialog(resId > 0 ? getString(resId) : "", canDismiss);
        }
    }

    @Override
    public void hideProgressDialog() {
        dismissProgressDialog();
    }

    @Override
    public void cancelProgressDialog() {
        dismissProgressDialog();
    }

    @Override
    public void showToastInfo(int resId) {
        toast(resId);
    }

    @Override
    public void showToastInfo(int resId, int toastType) {
        toast(resId, toastType);
    }

    @Override
    public void showToastInfo(String msg) {
        toast(msg);
    }

    @Override
    public void showToastInfo(String msg, int toastType) {
        toast(msg, toastType);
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
        return !isFragmentGone() && getView() != null;
    }

    public void setDialogAttribute(android.app.Dialog dialog) {
        MvpActivityHelper.setDialogAttribute(dialog);
    }

    /** Focuses the field and opens the soft keyboard for it once it is laid out. */
    public void showSoftKeyBoardWidthViewFocus(final android.widget.EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.post(new Runnable() {
            @Override
            public void run() {
                android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                        editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }
}
