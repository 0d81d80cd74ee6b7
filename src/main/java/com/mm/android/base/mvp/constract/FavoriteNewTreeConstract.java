/*
 * MVP contract whose view shows a ListElement tree and whose presenter adds nothing to
 * IBasePresenter.
 */
package com.mm.android.base.mvp.constract;

import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface FavoriteNewTreeConstract {

    interface View extends IBaseView {
        void showTree(List<ListElement> group);
    }

    interface Presenter extends IBasePresenter {
    }
}
