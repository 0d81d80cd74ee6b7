/*
 * Cancels detector pairing on the gate stored in the shared AddDeviceModel info, which an earlier
 * successful pairing step saved. The call runs on an RxThread worker with the gate's SN, user name
 * and real password plus the detector type. Its result comes back through an LCBusinessHandler
 * that updates the view.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.deviceaddbase.constract.AddDetectorStep3UnPairConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

public class AddDetectorStep3UnPairPresenter<T extends AddDetectorStep3UnPairConstract.View> extends BasePresenter<T>
        implements AddDetectorStep3UnPairConstract.Presenter {

    private Context context;

    public AddDetectorStep3UnPairPresenter(T mView, Context context) {
        super(mView);
        this.context = context;
    }

    @Override
    public void unpair() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        // Every outcome ends in showUnpairTip. Success shows nothing else, false adds the
        // cancel-pair-failed toast, and any other what adds tip text from the BusinessException in
        // obj.
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    boolean cancelPairResult = (boolean) msg.obj;
                    if (!cancelPairResult) {
                        mView.get().showToastInfo(R.string.cancel_pair_failed, Toast.LENGTH_SHORT);
                    }
                } else {
                    BusinessException businessException = (BusinessException) msg.obj;
                    String netTip = UniBusinessErrorTip.getErrorTip(businessException, context);
                    mView.get().showToastInfo(netTip, Toast.LENGTH_SHORT);
                }
                mView.get().showUnpairTip();
            }
        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The gate is read from the shared info three times and must be set there, so
                // unpair depends on an earlier successful pairDetector having stored it.
                String sn = AddDeviceModel.getSharedDeviceInfo().getAboutGateDevice().getSN();
                String userName = AddDeviceModel.getSharedDeviceInfo().getAboutGateDevice().getUserName();
                String password = AddDeviceModel.getSharedDeviceInfo().getAboutGateDevice().getRealPwd();
                String operate = AddDeviceModel.getSharedDeviceInfo().getDeviceType();
                boolean cancelPairResult = ProviderManager.getArcProvider().cancelPairDetector(sn, userName, password, operate, 15000);
                handler.obtainMessage(1, Boolean.valueOf(cancelPairResult)).sendToTarget();
            }
        };
        (new RxThread()).createThread(task);
    }
}
