/*
 * Stores and reads password settings by forwarding every call to the
 * DssPasswordPreferencesProvider obtained from the held context. It keeps no values of its own, so
 * each getter returns whatever the provider currently holds.
 */
package com.mm.android.base.mvp.model;

import android.content.Context;

import com.mm.android.base.provider.DssPasswordPreferencesProvider;

public class PasswordSettingModel implements IPasswordSettingModel {
    private Context context;

    public PasswordSettingModel(Context context) {
        this.context = context;
    }

    @Override
    public String getPassword() {
        // The provider is fetched through getInstance(context) on each call rather than kept in a
        // field.
        return DssPasswordPreferencesProvider.getInstance(context).getPassword();
    }

    @Override
    public void setPassword(String password) {
        DssPasswordPreferencesProvider.getInstance(context).setPassword(password);
    }

    @Override
    public int getStrength() {
        // Reads the provider's isOpen value, and setPasswordLength writes that same value, so the
        // two methods form one getter/setter pair.
        return DssPasswordPreferencesProvider.getInstance(context).getIsOpen();
    }

    @Override
    public void setPasswordLength(int length) {
        DssPasswordPreferencesProvider.getInstance(context).setIsOpen(length);
    }

    @Override
    public boolean isEnabled() {
        // isEnabled and setEnabled both map onto the provider's aes flag.
        return DssPasswordPreferencesProvider.getInstance(context).isAes();
    }

    @Override
    public void setEnabled(boolean enabled) {
        DssPasswordPreferencesProvider.getInstance(context).setAes(enabled);
    }

    @Override
    public int getMaxLength() {
        // Returns the provider's auth mode value as the maximum length.
        return DssPasswordPreferencesProvider.getInstance(context).getAuthMode();
    }
}
