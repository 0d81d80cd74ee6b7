/*
 * Backs a screen that names a freshly recorded ring and registers it with the device. The device,
 * the channel, relateType, the uploaded file's url and the current RingstoneConfig arrive through
 * dispatchBundleData or dispatchIntentData. renameRecord then wraps the name and the url in an
 * UploadRingRequest of type aac and sends it through CustonRingRecordModel. isValidName checks a
 * name against the existing ring names in that config.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.CustomRingRecordRenameConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.CustonRingRecordModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ICustomRingRecordModel;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.UploadRingRequest;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class CustomRingRecordRenamePresenter<T extends CustomRingRecordRenameConstract.View,F extends ICustomRingRecordModel> extends BasePresenter<T> implements CustomRingRecordRenameConstract.Presenter {
    protected String deviceSN;
    protected int channelNum;
    protected Device.RelateType relateType;
    protected RingstoneConfig config;
    /**
     * Set only by dispatchBundleData; renameRecord sends whatever value it holds, which is null if
     * the bundle lacked it.
     */
    private String url;
    private ICustomRingRecordModel model = new CustonRingRecordModel();

    public CustomRingRecordRenamePresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if(bundle == null){
            return;
        }
        deviceSN = bundle.getString("deviceSN");
        channelNum = bundle.getInt("channelNum",-1);
        // Reply only when the RelateType value equals "reply" ignoring case; any other value, or a
        // missing key, means device.
        if (bundle.containsKey("RelateType") && "reply".equalsIgnoreCase(bundle.getString("RelateType"))) {
            relateType = Device.RelateType.reply;
        }else {
            relateType = Device.RelateType.device;
        }
        url = bundle.getString("url");
        config = (RingstoneConfig) bundle.getSerializable("config");
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        // Unlike dispatchBundleData, this path never sets relateType to reply and leaves url as it
        // was.
        if (intent.getExtras() == null) return;
        intent.getExtras();
        deviceSN = intent.getStringExtra("deviceSN");
        channelNum = intent.getIntExtra("channelNum",-1);
        relateType = Device.RelateType.device;
        config = (RingstoneConfig) intent.getSerializableExtra("config");
    }

    @Override
    public void renameRecord(String name) {
        UploadRingRequest request = new UploadRingRequest();
        request.setName(name);
        request.setType(UploadRingRequest.RingType.aac);
        request.setUrl(url);
        request.setRelateType(relateType);

        DHBaseHandler handler = new DHBaseHandler(mView){
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    mView.get().showRenameSuccess();
                }else if(msg.arg1 == 3061){
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTipInt(msg.arg1));
                }  else {
                    mView.get().showToastInfo(R.string.mobile_common_bec_account_save_icon_fail);
                }
            }
        };
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        model.uploadRingRecord(deviceSN,channelNum,request,handler);
    }

    /**
     * Returns true when the name duplicates an existing ring, after calling showRenameError on the
     * view. It returns false when there is no clash or no config. For example, with rings "A" and
     * "B", the name "B" returns true and "C" returns false. A null bean is skipped, but the
     * comparison calls equals on each remaining bean's name.
     */
    @Override
    public boolean isValidName(String name) {
        if(config != null ){
            for(RingstoneConfig.RingBean bean:config.getList()){
                if(bean!=null&&bean.getName().equals(name)){
                    mView.get().showRenameError();
                    return true;
                }
            }
        }

        return false;
    }

}
