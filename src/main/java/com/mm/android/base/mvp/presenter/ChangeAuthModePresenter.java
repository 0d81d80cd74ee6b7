/*
 * Holds the auth mode for a change-auth-mode screen. The value comes from the launching intent and
 * is cached in authMode. Each change made through setAuthMode is both cached and passed to the
 * model.
 */
package com.mm.android.base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.base.mvp.constract.ChangeAuthModeConstract;
import com.mm.android.base.mvp.model.ChangeAuthModeModel;
import com.mm.android.base.mvp.model.IChangeAuthModeModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class ChangeAuthModePresenter<T extends ChangeAuthModeConstract.View, F extends IChangeAuthModeModel>
        extends BasePresenter<T>
        implements ChangeAuthModeConstract.Presenter {
    protected F model;
    private int authMode;
    public ChangeAuthModePresenter(T view) {
        super(view);
        createModel();
    }

    protected void createModel() {
        // Runs from the constructor, so the view must already be set and able to supply a context.
        // Subclasses can override this method, but the override runs before their own field
        // initializers.
        model = (F) new ChangeAuthModeModel(mView.get().getContextInfo());
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        // Defaults to 0 when the extra is absent, but the intent itself must be non-null.
        authMode = intent.getIntExtra("auth_mode", 0);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {

    }

    @Override
    public int getAuthMode() {
        // Returns the cached value, not a value read back from the model.
        return authMode;
    }

    @Override
    public void setAuthMode(int mode) {
        authMode = mode;
        model.setAuthMode(mode);
    }
}
