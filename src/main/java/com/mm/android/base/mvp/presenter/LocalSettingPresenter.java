/*
 * A presenter stub for a local settings screen whose only member is a protected constructor that
 * passes a null view to BasePresenter.
 */
package com.mm.android.base.mvp.presenter;

import com.mm.android.base.mvp.constract.LocalSettingConstract;
import com.mm.android.base.mvp.model.ILocalSettingModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class LocalSettingPresenter<A extends LocalSettingConstract.View, B extends ILocalSettingModel> extends BasePresenter<A> implements LocalSettingConstract.Presenter {
    /**
     * Protected, so only subclasses or code in the same package can create one.
     */
    protected LocalSettingPresenter() {
        super(null);
    }
}
