package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * Contract for choosing, renaming and loading device ring files.
 */
public interface CustomRingConstract {
    interface Presenter extends IBasePresenter {
        boolean isCustomRing();
        boolean isRingEnabled();
        void loadRingConfig();
        /**
         * Addresses the ring by index, not by name, so the index must match the loaded config.
         */
        void renameRing(int idx, String name);
        void selectRing(int idx);
    }

    interface View extends IBaseView {
        void dismissLoading();
        void showRingConfig(RingstoneConfig ringstoneConfig);
        /**
         * canReName lets the view enable or disable renaming for the shown file.
         */
        void showRingFile(String name, boolean canReName);
    }
}
