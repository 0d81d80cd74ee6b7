/*
 * Declares the face database selection contract: the view receives an ArrayList of FaceDBInfo
 * through showFaceDbList, and selectFaceDbs takes the chosen entries as any List.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;
import java.util.List;

public interface SubscribeFaceSelectConstract {

    interface View extends IBaseView {
        void showFaceDbList(ArrayList<FaceDBInfo> faceDbs);
    }

    interface Presenter extends IBasePresenter {
        void loadFaceDbList();
        void selectFaceDbs(List<FaceDBInfo> faceDbs);
    }

}
