/*
 * Presents a device channel's ringtone settings, covering the ring list and the selected ring, and
 * deletes, selects and renames rings. Each of these is a CustonRingModel call with a DHBaseHandler
 * callback. dispatchIntentData must run first, because it fills deviceSN, channelNum and
 * relateType, which every model call uses. loadRingConfig is the hub: it caches the returned
 * RingstoneConfig in lastConfig, which deleteRingtone needs to turn a list position into a ring
 * index. Both deleteRingtone and selectRing call loadRingConfig again on success, so the view
 * shows fresh data.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.CustomRingConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.CustonRingModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ICustomRingModel;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class CustomRingPresenter<T extends CustomRingConstract.View,F extends ICustomRingModel> extends BasePresenter<T> implements CustomRingConstract.Presenter {
    protected F model;
    private Context context;

    public CustomRingPresenter(T view, Context context) {
        super(view);
        this.context = context;
        this.model = (F) new CustonRingModel();

    }

    private String deviceSN;
    private int channelNum;
    /**
     * Always set to device by dispatchIntentData; passed to the query, select and rename calls.
     */
    private Device.RelateType relateType ;

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent == null) return;
        deviceSN = intent.getStringExtra("deviceSN");
        // Becomes -1 when the extra is absent; the value goes to the model without a check.
        channelNum = intent.getIntExtra("channelNum", -1);
        relateType = Device.RelateType.device;
    }

    /** The config shown last; deleteRingtone finds the ring at a list position in it. */
    private RingstoneConfig lastConfig;

    /** Deletes the custom ring at the given list position, then shows the config again. */
    @Override
    public void deleteRingtone(int position) {
        // Returns with no feedback when no config has been loaded yet or the position falls
        // outside the cached list. For example, position 3 with a list of size 3 returns here.
        if (lastConfig == null || lastConfig.getList() == null || position < 0 || position >= lastConfig.getList().size()) {
            return;
        }
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    loadRingConfig();
                } else {
                    mView.get().showToastInfo(R.string.mobile_common_bec_operate_fail);
                }
            }
        };
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        // Sends the ring's own index field, not the list position, to the model.
        model.deleteRing(deviceSN, channelNum, lastConfig.getList().get(position).getIndex(), handler);
    }

    @Override
    public void loadRingConfig() {
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // A success whose obj is not a RingstoneConfig leaves lastConfig and the view
                    // unchanged, though the dialog is still hidden.
                    if (msg.obj instanceof RingstoneConfig) {
                        RingstoneConfig config = (RingstoneConfig) msg.obj;
                        lastConfig = config;
                        mView.get().showRingConfig(config);
                        mView.get().showRingFile(getRingName(config),false);
                    }
                } else mView.get().showToastInfo(R.string.mobile_common_bec_operate_fail);
            }
        };
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        model.queryRingRelation(deviceSN, channelNum, relateType, handler);
    }

    @Override
    public void selectRing(final int index) {
        DHBaseHandler handler= new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    loadRingConfig();
                }else if(msg.arg1 == 3060){
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTipInt(msg.arg1));
                } else {
                    mView.get().showToastInfo(R.string.mobile_common_bec_operate_fail);
                }
            }
        };
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
       model.setRingRelation(relateType, deviceSN, channelNum, index,handler);
    }

    @Override
    public void renameRing(final int index, final String name) {
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    mView.get().showToastInfo(R.string.motion_area_save_succeed);
                    // On success the view gets the new name directly rather than through a reload,
                    // so lastConfig keeps the old name until the next loadRingConfig.
                    mView.get().showRingFile(name,true);
                } else {
                    mView.get().showToastInfo(R.string.motion_area_save_failed);
                    mView.get().dismissLoading();
                }
            }
        };
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        model.setRingRelationWithType(deviceSN,channelNum, index, relateType, handler);
    }

    /**
     * Scans the list for the ring whose index equals the config's ringIndex, whatever its list
     * position. For example, ringIndex 2 matches the bean whose getIndex() is 2. Returns an empty
     * string when no bean matches.
     */
    private String getRingName(RingstoneConfig config){
        for(RingstoneConfig.RingBean ring:config.getList()) {
            if(ring.getIndex() == config.getRingIndex()){
                return ring.getName();
            }
        }
        return "";
    }


    /**
     * Both flags are the constant true in this presenter.
     */
    @Override
    public boolean isRingEnabled() {
        return true;
    }

    @Override
    public boolean isCustomRing() {
        return true;
    }
}
