/*
 * Exposes the password settings to a view by delegating each call to PasswordSettingModel, and
 * adds AES encryption of a password string through Aes256Utiles.
 */
package com.mm.android.base.mvp.presenter;

import com.mm.android.base.mvp.constract.PasswordSettingConstract;
import com.mm.android.base.mvp.model.IPasswordSettingModel;
import com.mm.android.base.mvp.model.PasswordSettingModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.Aes256Utiles;

public class PasswordSettingPresenter<T extends PasswordSettingConstract.View, F extends IPasswordSettingModel>
        extends BasePresenter<T>
        implements PasswordSettingConstract.Presenter {
    protected F model;

    public PasswordSettingPresenter(T view) {
        super(view);
        createModel();
    }

    protected void createModel() {
        // Reads the context from the view, so the view must be present when the constructor runs.
        model = (F) new PasswordSettingModel(mView.get().getContextInfo());
    }

    @Override
    public String getPassword() {
        return model.getPassword();
    }

    @Override
    public void setPassword(String password) {
        model.setPassword(password);
    }

    @Override
    public int getMinLength() {
        // Returns model.getStrength, which the model reads from the provider's isOpen value.
        return model.getStrength();
    }

    @Override
    public void setPasswordLevel(int passwordLevel) {
        model.setPasswordLength(passwordLevel);
    }

    @Override
    public boolean isPasswordValid() {
        // Returns model.isEnabled, which is the provider's aes flag.
        return model.isEnabled();
    }

    @Override
    public void setPasswordEnabled(boolean enabled) {
        model.setEnabled(enabled);
    }

    @Override
    public String encryptPassword(String password) {
        String encryptPassword = null;
        try {
            // Encrypts with a fixed key string; any exception is printed, and the method then
            // returns null instead of throwing.
            encryptPassword = Aes256Utiles.encrypt("AES_KEY_PLACEHOLDER", password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptPassword;
    }

    @Override
    public int getMaxLength() {
        // Comes from model.getMaxLength, which is backed by the provider's auth mode value.
        return model.getMaxLength();
    }
}
