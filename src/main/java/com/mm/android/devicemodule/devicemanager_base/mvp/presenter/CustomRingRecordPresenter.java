/*
 * Backs a screen that records a custom ring or reply tone and saves it. dispatchIntentData reads
 * the device, the channel and the current RingstoneConfig from the intent and picks relateType,
 * which getRecordCount turns into the matching tip string. saveRecord uploads the recorded bytes
 * through the app's upload provider. It then hands the returned download URL, together with the
 * config from the intent, to the view. playRecord and deleteRecord only forward to
 * CustonRingRecordModel.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.CustomRingRecordConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.CustonRingRecordModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ICustomRingRecordModel;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.UploadSuccessInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

public class CustomRingRecordPresenter<T extends CustomRingRecordConstract.View,F extends ICustomRingRecordModel> extends BasePresenter<T> implements CustomRingRecordConstract.Presenter{
    protected F model;
    protected String deviceSN;
    /**
     * Kept as a String here, unlike the int channel number in the other ring presenters.
     */
    protected String channelNum;
    protected Device.RelateType relateType ;
    protected RingstoneConfig config;

    public CustomRingRecordPresenter(T view) {
        super(view);
        model = (F) new CustonRingRecordModel();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        // Returns before touching any field when the intent has no extras, which leaves the
        // earlier values in place.
        if (intent.getExtras() == null) return;
        Bundle bundle = intent.getExtras();
        deviceSN = intent.getStringExtra("deviceSN");
        channelNum = intent.getStringExtra("channelNum");
        config  = (RingstoneConfig) intent.getSerializableExtra("config");
        relateType = Device.RelateType.device;
        // relateType defaults to device and switches to reply only when the RelateType extra
        // equals "reply" ignoring case, so "Reply" also matches.
        if (bundle != null && bundle.containsKey("RelateType") && "reply".equalsIgnoreCase(bundle.getString("RelateType"))) {
            relateType = Device.RelateType.reply;
        }
    }

    /**
     * Returns a string resource id: the reply tip when relateType is reply, otherwise the ring
     * tip.
     */
    @Override
    public int getRecordCount() {
        int resId = R.string.device_manager_record_ring_tip1;
        if(relateType == Device.RelateType.reply){
            resId = R.string.device_manager_record_reply_tip1;
        }
        return resId;
    }

    @Override
    public void playRecord(byte[] data) {
        // The handler body is empty and no progress dialog is shown, so the upload result never
        // reaches the view.
        DHBaseHandler handler = new DHBaseHandler(mView){
        @Override
        protected void handleBussiness(Message msg) {

        }
    };
        model.uploadRingData(data,handler);
    }

    @Override
    public void deleteRecord() {
        model.clearRingRecords();
    }

    @Override
    public void saveRecord(byte[] data) {
        DHBaseHandler handler = new DHBaseHandler(mView){
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // A success whose obj is not a String hides the dialog and shows nothing else.
                    if(msg.obj instanceof String) {
                        String result=(String)msg.obj;
                        // The success payload is a JSON string parsed into UploadSuccessInfo. A
                        // null result or missing data falls through to the same save-failed toast
                        // as a failed upload.
                        UploadSuccessInfo info = Gsoner.getInstance().fromJson(result,UploadSuccessInfo.class);
                        if(info!=null&&info.getData()!=null){
                            mView.get().showRecordRing(info.getData().getDownloadUrl(),config);
                        }else {
                            mView.get().showToastInfo(mView.get().getContextInfo().getString(R.string.mobile_common_bec_account_save_icon_fail));
                        }
                    }
                } else {
                    mView.get().showToastInfo(mView.get().getContextInfo().getString(R.string.mobile_common_bec_account_save_icon_fail));
                }
            }
        };
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        ProviderManager.getUploadProvider().upload(UploadInfo.UploadType.customRingtone,data,handler);
    }
}
