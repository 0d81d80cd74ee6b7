/*
 * Manages a favorite tree screen backed by FavoriteTreeModel. On the intent path, the tree built
 * from the intent is loaded and shown. On the bundle path, the model is only asked to load the
 * tree for the group id. Later calls read all elements, toggle a node's expansion, save chosen
 * items as favorites and return the current group, all through the model.
 */
package com.mm.android.base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.base.mvp.constract.FavoriteTreeContract;
import com.mm.android.base.mvp.model.FavoriteTreeModel;
import com.mm.android.base.mvp.model.IFavoriteTreeModel;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.List;

public class FavoriteTreePresenter<T extends FavoriteTreeContract.View, F extends IFavoriteTreeModel>
        extends BasePresenter<T>
        implements FavoriteTreeContract.Presenter {
    protected F model;
    /**
     * The group name from the launch data; it is null when the extra or key is absent.
     */
    private String groupName;

    public FavoriteTreePresenter(T view) {
        super(view);
        createModel();
    }

    protected void createModel() {
        model = (F) new FavoriteTreeModel(mView.get().getContextInfo());
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            // getStringExtra() yields null when the intent carries no extras.
            groupName = intent.getStringExtra("groupName");
            // The whole intent is passed to loadTree, and the result is shown directly.
            mView.get().showTree(model.loadTree(intent));
        }
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            groupName = bundle.getString("groupName");
            int groupId = bundle.getInt("groupId", 1);
            // Loads the tree for the group, with 1 as the default id; unlike the intent path,
            // nothing is pushed to the view here.
            model.loadGroupTree(groupId);
        }
    }

    @Override
    public List<ListElement> loadTree() {
        return model.getAllElements();
    }

    @Override
    public void setTreeData(List<ListElement> items) {
        // A null or empty selection saves nothing and reports 0, while a non-empty one is saved
        // and reports -1. For example, [] gives showSelection(0), and a single item gives
        // saveFavorites followed by showSelection(-1).
        if (items == null || items.isEmpty()) {
            mView.get().showSelection(0);
        } else {
            model.saveFavorites(items);
            mView.get().showSelection(-1);
        }
    }

    @Override
    public List<ListElement> getChildren(List<ListElement> items, int parent) {
        // Delegates to model.toggleExpand with the list and the parent index, and returns the
        // model's resulting list.
        return model.toggleExpand(items, parent);
    }

    @Override
    public Group getGroup() {
        return model.getGroup();
    }
}
