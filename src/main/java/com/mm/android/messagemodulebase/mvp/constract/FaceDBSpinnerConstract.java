/*
 * The view shows a FaceDBInfo list, and the presenter reports the chosen position in that list
 * through getSelectedIndex.
 */
package com.mm.android.messagemodulebase.mvp.constract;

import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface FaceDBSpinnerConstract {
    public interface View extends IBaseView {
        void showFaceDBList(List<FaceDBInfo> data);
    }

    public interface Presenter extends IBasePresenter {
        int getSelectedIndex();
    }
}
