/*
 * A presenter stub for a help list screen whose only member is a protected constructor that passes
 * a null view to BasePresenter.
 */
package com.mm.android.base.mvp.presenter;

import com.mm.android.base.mvp.constract.HelpListConstract;
import com.mm.android.base.mvp.model.IHelpListModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class HelpListPresenter<T extends HelpListConstract.View, F extends IHelpListModel> extends BasePresenter<T> implements HelpListConstract.Presenter {
    /**
     * Protected, so only subclasses or code in the same package can create one.
     */
    protected HelpListPresenter() {
        super(null);
    }
}
