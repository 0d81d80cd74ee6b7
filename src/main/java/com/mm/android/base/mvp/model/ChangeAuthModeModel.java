/*
 * Persists the chosen authentication mode by forwarding it to the DssPasswordPreferencesProvider
 * instance obtained with the stored context.
 */
package com.mm.android.base.mvp.model;

import android.content.Context;

import com.mm.android.base.provider.DssPasswordPreferencesProvider;

/**
 * 切换认证模式
 */
public class ChangeAuthModeModel implements IChangeAuthModeModel {
    private Context context;
    public ChangeAuthModeModel(Context context){
        this.context = context;
    }
    @Override
    public void setAuthMode(int mode) {
        DssPasswordPreferencesProvider.getInstance(context).setAuthMode(mode);
    }
}
