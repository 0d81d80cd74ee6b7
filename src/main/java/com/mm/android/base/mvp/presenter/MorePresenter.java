/*
 * A presenter stub for a "more" screen whose only member is a protected constructor that passes a
 * null view to BasePresenter.
 */
package com.mm.android.base.mvp.presenter;

import com.mm.android.base.mvp.constract.MoreConstract;
import com.mm.android.base.mvp.model.IMoreModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class MorePresenter<T extends MoreConstract.View, F extends IMoreModel> extends BasePresenter<T> implements MoreConstract.Presenter {
    /**
     * Protected, so it can be created only from a subclass or the same package.
     */
    protected MorePresenter() {
        super(null);
    }
}
