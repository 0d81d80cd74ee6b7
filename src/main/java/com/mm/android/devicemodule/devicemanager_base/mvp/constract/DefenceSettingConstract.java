/*
 * Joins a defence-setting page and its presenter in both directions. The view exposes the selected
 * index and the ChannelEntity and DeviceEntity it shows. The presenter saves or switches defence
 * and pushes the level, time, tip and enabled state back to the view.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DefenceSettingConstract {
    interface View extends IBaseView {
        void setSelectedIndex(int idx);

        void setEnabled(boolean status);

        void showDefenceTip(int level);

        void showDefenceLevel(int idx);

        void showDefenceTime(int idx);

        int getSelectedIndex();

        ChannelEntity getChannel();

        DeviceEntity getDevice();
    }

    interface Presenter extends IBasePresenter {
        boolean isDefenceEnabled();

        void saveDefence();

        void switchDefence(boolean status);
    }
}
