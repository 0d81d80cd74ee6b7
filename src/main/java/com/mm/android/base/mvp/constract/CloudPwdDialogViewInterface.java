/*
 * View callbacks to show an error, clear the input, or dismiss.
 */
package com.mm.android.base.mvp.constract;

public interface CloudPwdDialogViewInterface {

    void showError();

    void clearInput();

    void dismiss();
}
