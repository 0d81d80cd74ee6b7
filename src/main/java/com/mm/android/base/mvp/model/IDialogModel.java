/*
 * Reads and writes text by key, validates content, email addresses and addresses, and shows
 * dialogs and toasts.
 */
package com.mm.android.base.mvp.model;

public interface IDialogModel {
	String getText(String key);

	void setText(String key, String value);

    boolean isEmpty(String key);

    boolean validate(int checkType, String content);

    boolean isValidEmail(String email);

    boolean isValidAddress(String address);

    void showDialog(String message, int positiveResID, int negativeResID);

    void showToast(String message, int gravity, int yOffset);

}
