/*
 * Extends the preview contracts for a door station: the view adds device display with a success
 * flag, messages, unlock, light, auto-open and hang-up controls, level display, an icon and a tip;
 * the presenter adds nothing, and the calling contracts build on these.
 */
package com.mm.android.playmodule.mvp.constract;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

public class DoorPreviewConstract {

    public interface Presenter extends BasePreviewConstract.Presenter {
    }

    public interface View extends BasePreviewConstract.View {
        void onDoorPreviewReady();

        void showDoorDevice(DeviceEntity device, boolean success);

        void showDoorMessage(String level, boolean show);

        void setDoorUnlockEnabled(boolean enabled);

        void onAreaSelected(int area);

        void hideDoorUi();

        void setDoorLightEnabled(boolean enabled);

        void setDoorAutoOpen(boolean enabled);

        void showDoorLevel(int level);

        void setDoorHangupEnabled(boolean enabled);

        void setDoorIcon(int resId);

        void setDoorTip(int length);
    }
}
