/*
 * MVP contract for a ListElement tree. The presenter loads it, stores it, returns the children at
 * a position and exposes a Group. The view shows the tree and moves to a selected index.
 */
package com.mm.android.base.mvp.constract;

import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface FavoriteTreeContract {

    interface View extends IBaseView {

        void showTree(List<ListElement> group);

        void showSelection(int selection);
    }

    interface Presenter extends IBasePresenter {

        void setTreeData(List<ListElement> group);

        /**
         * Reads the children of the element at the given position within the passed list.
         */
        List<ListElement> getChildren(List<ListElement> group, int position);

        List<ListElement> loadTree();

        Group getGroup();
    }
}
