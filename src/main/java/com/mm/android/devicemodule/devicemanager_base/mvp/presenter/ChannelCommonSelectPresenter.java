/*
 * Shows the channels of a device passed in the intent, optionally filtered. dispatchIntentData
 * reads the device and a show mode, then loads the channels right away. When the show mode equals
 * filterShowMode (0), only channels whose entity reports the "CCR" ability are shown; otherwise
 * every channel of the device is shown.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ChannelCommonSelectConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ChannelListModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IChannelListModel;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class ChannelCommonSelectPresenter<T extends ChannelCommonSelectConstract.View,F extends IChannelListModel> extends BasePresenter<T> implements ChannelCommonSelectConstract.Presenter{

    private  F channelListModel;

    private Device device;

    private int showMode;

    /**
     * Static and shared by every instance. Since showMode defaults to -1 when the extra is
     * missing, that case is unfiltered.
     */
    private static int filterShowMode = 0;

    public ChannelCommonSelectPresenter(T view){
        super(view);
        this.channelListModel = (F) new ChannelListModel();
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);

        if (data != null) {
            this.device = (Device) data.getSerializableExtra("device");
            this.showMode = data.getIntExtra("showMode", -1);
            loadChannels();
        }
    }

    @Override
    public Device getDevice() {
        return this.device;
    }

    public void loadChannels() {
        List<Channel> list=new ArrayList<>();
        // An id of -1 skips the lookup and leaves an empty list.
        if(device.getId() != -1){
            list=channelListModel.getChannelList(device.getId());
        }

        // For example, showMode 0 filters the list, while 1 or -1 shows all channels.
        if (showMode == filterShowMode) {
            List<Channel> list_filter = new ArrayList<>();
            for (Channel c : list) {
                if (c.getChannelEntity().hasAbility("CCR")) {
                    list_filter.add(c);
                }
            }
            mView.get().showChannels(list_filter);

        } else {
            mView.get().showChannels(list);
        }

    }
}
