/*
 * Groups a presenter that adds no calls to IBasePresenter with a view that is handed the channels
 * to show. The presenter only pushes data, and the view has nothing to ask back.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public class ChannelListConstract {
    public interface Presenter extends IBasePresenter {
    }

    public interface View extends IBaseView {
        void showChannels(List<Channel> channels);
    }
}
