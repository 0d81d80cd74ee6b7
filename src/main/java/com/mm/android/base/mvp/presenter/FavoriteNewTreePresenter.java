/*
 * Shows the model's default favorite tree as soon as intent data is dispatched. It uses a context
 * passed in by the caller rather than one taken from the view.
 */
package com.mm.android.base.mvp.presenter;

import android.content.Context;
import android.content.Intent;

import com.mm.android.base.mvp.constract.FavoriteNewTreeConstract;
import com.mm.android.base.mvp.model.FavoriteTreeModel;
import com.mm.android.base.mvp.model.IFavoriteTreeModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class FavoriteNewTreePresenter<T extends FavoriteNewTreeConstract.View, F extends IFavoriteTreeModel>
        extends BasePresenter<T>
        implements FavoriteNewTreeConstract.Presenter {
    protected F model;

    public FavoriteNewTreePresenter(T view, Context context) {
        super(view);
        createModel(context);
    }

    protected void createModel(Context context) {
        // The context comes from the constructor argument, so this presenter does not need the
        // view to supply one.
        model = (F) new FavoriteTreeModel(context);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        // The intent's contents are not read; its arrival alone triggers showing the default tree.
        mView.get().showTree(model.loadDefaultTree());
    }
}
