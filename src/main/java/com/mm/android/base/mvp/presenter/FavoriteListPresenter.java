/*
 * Ties a favorite list view to FavoriteListModel, which is built from the view's context at
 * construction; the class does no other work.
 */
package com.mm.android.base.mvp.presenter;

import android.content.Intent;

import com.mm.android.base.mvp.constract.FavoriteListConstract;
import com.mm.android.base.mvp.model.FavoriteListModel;
import com.mm.android.base.mvp.model.IFavoriteListModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class FavoriteListPresenter<T extends FavoriteListConstract.View, F extends IFavoriteListModel>
        extends BasePresenter<T>
        implements FavoriteListConstract.Presenter {
    protected F model;

    public FavoriteListPresenter(T view) {
        super(view);
        createModel();
    }

    protected void createModel() {
        model = (F) new FavoriteListModel(mView.get().getContextInfo());
    }

    /**
     * The override has an empty body and does not call super, so the base class's intent handling
     * is skipped.
     */
    @Override
    public void dispatchIntentData(Intent intent) {

    }
}
