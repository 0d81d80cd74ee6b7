/*
 * Declares a phone list page. The presenter loads the list, renames or deletes an entry, and
 * exposes a code and the current beans. The view shows or hides the list, or shows an empty state.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.arc.ArcPhoneBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;
import java.util.List;

public interface ArcPhoneManageConstract {
    interface View extends IBaseView{
        void showPhoneList(List<ArcPhoneBean> arcPhoneBeanList);
        void hidePhoneList();
        void showPhoneEmpty();
    }
    interface Presenter extends IBasePresenter{
        void loadPhoneList();
        void updatePhoneName (ArcPhoneBean arcPhoneBean, String username);
        void deletePhone (ArcPhoneBean arcPhoneBean);

        String getPhoneCode();
        ArrayList<ArcPhoneBean> getPhoneBeans();
    }
}
