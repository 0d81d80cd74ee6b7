package com.mm.android.mobilecommon.behavior;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Routed service that shows one app-wide wait dialog over the resumed screen.
 */
public interface ProgressDialogBehavior extends IProvider {

    void showProgressDialog();

    void hindProgressDialog();
}
