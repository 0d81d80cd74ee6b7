/*
 * Gets and sets a password, its enabled flag and its length, and reports its strength and maximum
 * length.
 */
package com.mm.android.base.mvp.model;

public interface IPasswordSettingModel {

	String getPassword();

	void setPassword(String password);

	int getStrength();

	boolean isEnabled();

	void setEnabled(boolean isNeedPass);

	int getMaxLength();

	void setPasswordLength(int length);
}
