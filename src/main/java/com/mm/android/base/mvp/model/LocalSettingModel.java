/*
 * Keeps a Context and implements ILocalSettingModel, which has no methods.
 */
package com.mm.android.base.mvp.model;

import android.content.Context;

public class LocalSettingModel implements ILocalSettingModel {
    private Context context;

    public LocalSettingModel(Context context) {
        this.context = context;
    }
}
