/*
 * Reads a device id from the intent and shows that device's channels from ChannelListModel, or an
 * empty list when the id is missing (-1).
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ChannelListConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ChannelListModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IChannelListModel;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class ChannelListPresenter<T extends ChannelListConstract.View, M extends IChannelListModel> extends BasePresenter<T> implements ChannelListConstract.Presenter{

    protected M channelListModel;
    /**
     * Package-private. It is -1 when the intent has no "deviceId" extra.
     */
    int deviceId;
    public ChannelListPresenter(T view) {
        super(view);
        this.channelListModel = (M) new ChannelListModel();
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if (data != null) {
            this.deviceId = data.getIntExtra("deviceId", -1);
            loadChannels();
        }
    }

    public void loadChannels() {
        List<Channel> list=new ArrayList<>();
        // With -1, the model is not queried and the view receives an empty list.
        if(this.deviceId!=-1){
            list=channelListModel.getChannelList(this.deviceId);
        }
        mView.get().showChannels(list);
    }
}
