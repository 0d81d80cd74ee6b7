/*
 * Couples a view that lists channels to pick from with a presenter that returns the Device those
 * channels belong to, so the view can read the owning device back while it builds the page.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface ChannelCommonSelectConstract {
    interface View extends IBaseView {
        /**
         * Takes the whole set to display as one list.
         */
        void showChannels(List<Channel> dataSet);
    }

    interface Presenter extends IBasePresenter {
        Device getDevice();
    }
}
