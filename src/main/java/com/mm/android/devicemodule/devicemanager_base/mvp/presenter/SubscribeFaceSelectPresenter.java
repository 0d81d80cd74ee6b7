/*
 * Lets the user pick face-database groups for one channel, reading and writing the group map kept
 * by SubscribeManager. loadFaceDbList copies the cached face DB entries into fresh, unselected
 * objects and marks those whose group id is mapped to the effective channel. selectFaceDbs writes
 * the chosen ids back under that same channel key. The effective channel is SubscribeManager's
 * channel when push is on, otherwise currentChannel from the intent.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;

import com.mm.android.devicemodule.devicemanager_base.helper.SubscribeManager;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.SubscribeFaceSelectConstract;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SubscribeFaceSelectPresenter<T extends SubscribeFaceSelectConstract.View> extends BasePresenter<T> implements SubscribeFaceSelectConstract.Presenter {

    private Context context;
    /**
     * Channel from the intent, -1 when absent; it is used only while push is off.
     */
    private int currentChannel;

    public SubscribeFaceSelectPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            currentChannel = intent.getIntExtra("currentChannel", -1);
        }
    }

    @Override
    public void loadFaceDbList() {
        List<FaceDBInfo> cacheInfos = SubscribeManager.getInstance().getFaceDBCloudInfo().getFaceDBInfos();
        ArrayList<FaceDBInfo> faceDbInfos = new ArrayList<>();
        // Copies group id, name and channel into new objects, so selection changes in the view do
        // not touch the cached entries.
        for (FaceDBInfo dbInfo : cacheInfos) {
            FaceDBInfo info = new FaceDBInfo();
            info.setGroupId(dbInfo.getGroupId());
            info.setGroupName(dbInfo.getGroupName());
            info.setChannelNum(dbInfo.getChannelNum());
            info.setSelected(false);
            faceDbInfos.add(info);
        }
        int channel = SubscribeManager.getInstance().isPushOn() ? SubscribeManager.getInstance().getChannelNum() : currentChannel;
        // Null when the channel has no entry, which leaves every group unselected.
        List<String> groups = SubscribeManager.getInstance().getFaceDbGroups().get(channel);
        if (groups != null) {
            for (FaceDBInfo dbInfo : faceDbInfos) {
                for (String groupId : groups) {
                    // Group ids are compared ignoring case.
                    if (dbInfo.getGroupId().equalsIgnoreCase(groupId)) {
                        dbInfo.setSelected(true);
                    }
                }
            }
        }

        mView.get().showFaceDbList(faceDbInfos);
    }

    @Override
    public void selectFaceDbs(List<FaceDBInfo> faceDBInfos) {
        // Changes are made to the map returned by getFaceDbGroups; the collected ids replace any
        // earlier list for the channel.
        Map<Integer, List<String>> groups = SubscribeManager.getInstance().getFaceDbGroups();
        List<String> groupIds = new ArrayList<>();
        for (FaceDBInfo dbInfo : faceDBInfos) {
            if (dbInfo.isSelected()) {
                groupIds.add(dbInfo.getGroupId());
            }
        }
        int channel = SubscribeManager.getInstance().isPushOn() ? SubscribeManager.getInstance().getChannelNum() : currentChannel;
        // An empty selection removes the channel key rather than storing an empty list; for
        // example, with no group ticked on channel 3, key 3 is dropped.
        if (groupIds.size() > 0) {
            groups.put(channel, groupIds);
        } else {
            groups.remove(channel);
        }
    }
}
