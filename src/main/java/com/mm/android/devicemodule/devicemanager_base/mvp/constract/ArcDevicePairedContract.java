/*
 * Declares a paired-parts page whose presenter does not extend IBasePresenter. It loads parts,
 * moves a part to an area and renames, and each call carries sn, userName and realPwd.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface ArcDevicePairedContract {
    interface View extends IBaseView{
        void showPairedParts (List<ArcPartInfo> arcPartInfoList);
        void showPairedName (String name);
        void showPairError (String name);
    }

    interface Presenter {
        void loadPairedParts(String sn, String userName, String realPwd);

        void modifyPartArea(String sn, String userName, String realPwd, String partSn, int area);

        void renamePart(String sn, String userName, String realPwd, String name);
    }
}
