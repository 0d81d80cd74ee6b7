/*
 * Extends the preview contracts for an access screen: the presenter adds nothing, and the view
 * adds access state, device, message and loading display plus enable, visibility and
 * area-selection hooks.
 */
package com.mm.android.playmodule.mvp.constract;

import com.mm.android.mobilecommon.entity.db.Device;

public class AccessPreviewConstract {

    public interface Presenter extends BasePreviewConstract.Presenter {
    }

    public interface View extends BasePreviewConstract.View {
        void showAccessState(int status);

        void showAccessDevice(Device device, int channelIndex, int channelType);

        void showAccessMessage(String message);

        void setAccessEnabled(boolean enabled);

        void setAccessVisible(boolean visible);

        void setAccessLoading(boolean show);

        void onAreaSelected(int area);
    }
}
