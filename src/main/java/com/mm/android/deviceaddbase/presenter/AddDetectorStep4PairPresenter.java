/*
 * Drives the detector pairing screen: it picks an illustration from the shared device type, polls
 * the gateway for its alarm parts, and can ask the gateway to cancel a pairing. Polling runs on a
 * Handler: pollTask ticks once a second, and every sixth tick starts a background query whose part
 * list goes to queryHandler, which calls showPairResult for each part whose serial matches the
 * shared device serial, ignoring case. stopPairing resets the counter and starts the loop, and
 * onPairingFinished removes the pending tick. onPairingProgress sends a cancel-pair request and,
 * once it answers, shows the timeout or failure view chosen by its source code.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.deviceaddbase.constract.AddDetectorStep4PairingConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceInfo;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class AddDetectorStep4PairPresenter<T extends AddDetectorStep4PairingConstract.View> extends BasePresenter<T> implements AddDetectorStep4PairingConstract.Presenter {

    private Handler handler;
    /**
     * Tick counter shared by pollTask and stopPairing; it decides both when a query is started and
     * when the loop stops repeating.
     */
    private int pollCount = 0;
    private Context context;
    /**
     * Receives the part lists posted by the poll queries as what 1.
     */
    LCBusinessHandler queryHandler = new LCBusinessHandler(this.context) {
        @Override
        public void handleBusiness(Message msg) {
            // Any other what value is ignored, so no error is shown for that poll.
            if (1 == msg.what) {
                LogHelper.d("blue", "current sn = " + AddDeviceModel.getSharedDeviceInfo().getSn(), null);
                List<ArcDeviceInfo> devices = (List<ArcDeviceInfo>) msg.obj;
                if (devices != null && devices.size() > 0) {
                    for (int i = 0; i < devices.size(); i++) {
                        if (devices.get(i).getSystemInfoList() != null && devices.get(i).getSystemInfoList().size() > 0) {
                            List<AlarmPartEntity> alarmPartEntityList = devices.get(i).getSystemInfoList();
                            for (int j = 0; j < alarmPartEntityList.size(); j++) {
                                LogHelper.d("blue", "part sn =" + alarmPartEntityList.get(j).getSn(), null);
                                // A null shared serial matches nothing. The loop does not stop on
                                // a match, so showPairResult is called for every matching part and
                                // again on each later poll that still lists it.
                                if (AddDeviceModel.getSharedDeviceInfo().getSn() != null && AddDeviceModel.getSharedDeviceInfo().getSn().equalsIgnoreCase(alarmPartEntityList.get(j).getSn())) {
                                    mView.get().showPairResult(alarmPartEntityList.get(j));
                                }
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * Trace from stopPairing: runs at pollCount 0..60, about 61 runs over roughly 60 seconds. A
     * query starts when the count is a multiple of 6, so at 0, 6, …, 60, which is 11 queries.
     */
    Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (pollCount % 6 == 0) {
                {
                    BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(queryHandler) {
                        @Override
                        public void doTask() throws BusinessException {
                            // Gateway serial, user name and password come from the shared model's
                            // gateway device. The query timeout is 60 000 ms, so one query can
                            // still be running when the next starts six ticks later.
                            DeviceEntity deviceEntity = AddDeviceModel.getSharedDeviceInfo().getAboutGateDevice();
                            String password = deviceEntity.getRealPwd();
                            ArcDeviceReq arcDeviceReq = new ArcDeviceReq(deviceEntity.getSN(), deviceEntity.getUserName(), password);
                            List<ArcDeviceReq> reqs = new ArrayList<>();
                            reqs.add(arcDeviceReq);
                            List<ArcDeviceInfo> devices = ProviderManager.getSaasService().queryArcDeviceInfos(reqs, 60 * 1000);
                            queryHandler.obtainMessage(1, devices).sendToTarget();
                        }
                    };
                    RxThread thread = new RxThread();
                    thread.createThread(baseRxOnSubscribe);
                }
            }
            // At pollCount 60 the run still queries but does not repost, which ends the loop
            // unless stopPairing posts it again.
            if (pollCount != 60) {
                pollCount = pollCount + 1;
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * The no-argument Handler binds to the calling thread's Looper, so the presenter must be built
     * on a thread that has one, normally the main thread.
     */
    public AddDetectorStep4PairPresenter(T view, Context context) {
        super(view);
        this.context = context;
        handler = new Handler();
    }


    @Override
    public void startPairing() {
        // The default image is used when no model name matches. The checks use contains and run in
        // order, so the first model found in the type string wins. A null device type would throw
        // here.
        int resId = R.drawable.devicemanager_adddevice_detector_control;
        String devType = AddDeviceModel.getSharedDeviceInfo().getDeviceType();
        if (devType.contains(AddDeviceModel.ard323Model)) {
            //门磁
            resId = R.drawable.devicemanager_adddevice_detector_gatemagnetism;
        } else if (devType.contains(AddDeviceModel.ard1233Model)) {
            //人体
            resId = R.drawable.devicemanager_adddevice_detector_pir;
        } else if (devType.contains(AddDeviceModel.ara12Model)) {
            resId = R.drawable.devicemanager_adddevice_detector_warning;
        } else if (devType.contains(AddDeviceModel.ara24Model)) {
            resId = R.drawable.devicemanager_adddevice_detector_control;
        } else if (devType.contains(AddDeviceModel.ara13Model)) {
            resId = R.drawable.devicemanager_adddevice_detector_piroutdoor;
        } else if (devType.contains(AddDeviceModel.ara43Model)) {
            resId = R.drawable.devicemanager_adddevice_detector_reprater;
        } else if (devType.contains(AddDeviceModel.arm310Model)) {
            resId = R.drawable.devicemanager_adddevice_detector_inputmodule;
        }
        mView.get().showPairingProgress(resId);
    }

    @Override
    public void stopPairing() {
        // The counter is reset first so the new loop gets its full 60-tick run. post starts the
        // first tick, and its query, at once.
        pollCount = 0;
        handler.post(pollTask);
    }


    /**
     * source 1 ends in showPairTimeout and source 2 in showPairFailed, whatever the cancel result
     * was. Any other value only shows the toasts.
     */
    @Override
    public void onPairingProgress(final int source) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler businessHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    boolean success = (boolean) msg.obj;
                    if (!success) {
                        mView.get().showToastInfo(R.string.cancel_pair_failed, Toast.LENGTH_SHORT);
                    }
                } else {
                    // Any message other than what 1 is cast to BusinessException and turned into
                    // an error tip.
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                }
                if (source == 1) {
                    mView.get().showPairTimeout();
                } else if (source == 2) {
                    mView.get().showPairFailed();
                }
            }
        };

        BaseRxOnSubscribe task = new BaseRxOnSubscribe(businessHandler) {
            @Override
            public void doTask() throws BusinessException {
                String displaySn = AddDeviceModel.getSharedDeviceInfo().getAboutGateDevice().getSN();
                String deviceName = AddDeviceModel.getSharedDeviceInfo().getAboutGateDevice().getUserName();
                String password = AddDeviceModel.getSharedDeviceInfo().getAboutGateDevice().getRealPwd();
                String sn = AddDeviceModel.getSharedDeviceInfo().getSn();
                // Authenticates with the gateway's credentials and names the detector by the
                // shared serial, with a 15 000 ms timeout.
                boolean isSuccess = ProviderManager.getSaasService().cancelPairAlarmPart(displaySn, deviceName, password, sn, 15000);
                businessHandler.obtainMessage(1, isSuccess).sendToTarget();
            }
        };

        RxThread rxThread = new RxThread();
        rxThread.createThread(task);
    }

    @Override
    public void onPairingFinished() {
        mView.get().showPairing();
        // Only the pending tick is removed. A query already running can still deliver to
        // queryHandler.
        handler.removeCallbacks(pollTask);
    }
}
