package com.mm.android.mobilecommon.mvp;

import android.content.Context;

/**
 * What every presenter may ask of its view: progress, toasts, the soft keyboard and whether it is still shown.
 */
public interface IBaseView {

    void showProgressDialog(int resId, boolean canDismiss);

    void showProgressDialog(String message, boolean canDismiss);

    void hideProgressDialog();

    void cancelProgressDialog();

    void showToastInfo(int resId);

    void showToastInfo(int resId, int toastType);

    void showToastInfo(String msg);

    void showToastInfo(String msg, int toastType);

    void showSoftKeyBoard();

    void hideSoftKeyBoard();

    Context getContextInfo();

    boolean isViewActive();
}
