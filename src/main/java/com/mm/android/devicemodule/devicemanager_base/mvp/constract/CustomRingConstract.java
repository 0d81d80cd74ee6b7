/*
 * Connects a ringtone page with its presenter. The presenter's own calls are abstract. Default
 * methods on both sides give the page a second set of names, and each forwards to exactly one
 * abstract call. An implementation therefore supplies only the abstract calls, and both names
 * behave the same.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface CustomRingConstract {
    interface Presenter extends IBasePresenter {
        boolean isCustomRing();
        boolean isRingEnabled();
        void loadRingConfig();
        void renameRing(int idx, String name);
        void selectRing(int idx);

        void deleteRingtone(int position);

        // The page's calls, handed on to the presenter's own.
        default void loadRingtoneConfig() {
            loadRingConfig();
        }

        default boolean isRingSelectable() {
            return isRingEnabled();
        }

        /**
         * A ringtone can be deleted exactly when the presenter reports a custom ring.
         */
        default boolean isRingDeletable() {
            return isCustomRing();
        }

        default void setRingtone(int index, String name) {
            renameRing(index, name);
        }
    }

    interface View extends IBaseView {
        void showRingtoneConfig(RingstoneConfig config);

        void onRingtoneSaved(String ringToneName, boolean isDelayFinish);

        void closeView();

        /**
         * Forwards to closeView, so an implementation receives a close request where the page
         * asked to dismiss loading.
         */
        default void dismissLoading() {
            closeView();
        }
        default void showRingConfig(RingstoneConfig ringstoneConfig) {
            showRingtoneConfig(ringstoneConfig);
        }
        /**
         * canReName is passed into onRingtoneSaved as its isDelayFinish argument.
         */
        default void showRingFile(String name, boolean canReName) {
            onRingtoneSaved(name, canReName);
        }
    }
}
