/*
 * Declares a page for adding phone numbers. The presenter saves one number together with a list of
 * enabled flags and a list of numbers. The view shows errors, the save switch, three flags or an
 * empty state.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface ArcPhoneManageAddConstract {
    interface View extends IBaseView{
        void showPhoneError (String err);
        void setSaveEnabled(boolean isEnabled);
        void setPhoneFlags(boolean first, boolean second, boolean third);
        void showAddPhoneEmpty();
    }
    interface Presenter extends IBasePresenter{
        void savePhoneNumbers (String number, List<String> isEnabledArr, List<String> numberArr);
    }
}
