/*
 * MVP contract: the presenter searches by a word and a question, and the view shows
 * HelperSearchResultWrap results or an empty result.
 */
package com.mm.android.base.mvp.constract;

import com.mm.android.mobilecommon.entity.HelperSearchResultWrap;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface NewHelperSearchConstract {
    interface  View extends IBaseView{
        void showSearchResults(List<HelperSearchResultWrap> results);
        void showEmptyResult();
    }

    interface Presenter extends IBasePresenter{
        void search(String word,String question);
    }
}
