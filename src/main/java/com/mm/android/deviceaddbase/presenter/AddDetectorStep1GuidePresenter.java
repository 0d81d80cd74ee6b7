/*
 * Drives the first step of adding a wireless detector to a gateway. It reads the gate device,
 * detector type and detector model from the shared AddDeviceModel info, shows a matching prompt
 * and picture, and enables the next button only when the local device store holds at least one ARC
 * device. On next step it fetches the gate's area list on a worker thread and refuses to pair
 * while any enabled area is in mode p1 or T; otherwise it asks the gate to start pairing.
 * dispatchBundleData must run first, because the later calls use the fields it fills.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.deviceaddbase.constract.AddDetectorStep1GuideConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Each network call is paired with a handler that feeds the result back into the view. The
 * background task itself only ever posts what 1 with its payload, and any other value reaching a
 * handler is treated as a failure.
 */
public class AddDetectorStep1GuidePresenter<T extends AddDetectorStep1GuideConstract.View> extends BasePresenter<T>
        implements AddDetectorStep1GuideConstract.Presenter {
    /**
     * Used to resolve the prompt strings, to build the pairing handler and to turn a
     * BusinessException into tip text.
     */
    private Context context;
    /**
     * Gate the detector will be paired to, copied from the shared info in dispatchBundleData and
     * null until then; hasDetector reports whether it is set. Its SN, user name and real password
     * are the credentials for every gate call below.
     */
    private DeviceEntity device;
    /**
     * Detector type from the shared info, passed straight to showDetectorInfo.
     */
    private String deviceType;
    /**
     * Detector model from the shared info. Only its substrings are tested, against the
     * AddDeviceModel model constants.
     */
    private String sensorModel;

    public AddDetectorStep1GuidePresenter(T mView, Context context) {
        super(mView);
        this.context = context;
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        // Base handling runs first, then the shared info is read; none of the fields is taken from
        // the bundle itself.
        super.dispatchBundleData(bundle);

        device = AddDeviceModel.getSharedDeviceInfo().getAboutGateDevice();
        deviceType = AddDeviceModel.getSharedDeviceInfo().getDeviceType();
        sensorModel = AddDeviceModel.getSharedDeviceInfo().getDeviceModel();

        // These defaults hold when the model matches no constant: the gate-control tip and control
        // image, which is also what the ara24Model branch picks.
        String infoTip = context.getString(R.string.add_detector_find_gatecontrol);
        int imageId = R.drawable.devicemanager_adddevice_detector_control_n;
        // The first matching branch wins, so the order decides the result when a model string
        // contains more than one constant. For example, a model containing ard1233Model but not
        // ard323Model gets the PIR tip and image. sensorModel must be non-null here.
        if (sensorModel.contains(AddDeviceModel.ard323Model)) {
            infoTip = context.getString(R.string.add_detector_find_gatemagnetism);
            imageId = R.drawable.devicemanager_adddevice_detector_gatemagnetism_n;
        } else if (sensorModel.contains(AddDeviceModel.ard1233Model)) {
            infoTip = context.getString(R.string.add_detector_find_gatepir);
            imageId = R.drawable.devicemanager_adddevice_detector_pir_n;
        } else if (sensorModel.contains(AddDeviceModel.ara12Model)) {
            infoTip = context.getString(R.string.add_detector_find_gatewaring);
            imageId = R.drawable.devicemanager_adddevice_detector_warning_n;
        } else if (sensorModel.contains(AddDeviceModel.ara24Model)) {
            infoTip = context.getString(R.string.add_detector_find_gatecontrol);
            imageId = R.drawable.devicemanager_adddevice_detector_control_n;
        } else if (sensorModel.contains(AddDeviceModel.ara13Model)) {
            infoTip = context.getString(R.string.add_detector_find_gateoutwarning);
            imageId = R.drawable.devicemanager_adddevice_detector_piroutdoor_n;
        } else if (sensorModel.contains(AddDeviceModel.ara43Model)) {
            infoTip = context.getString(R.string.add_detector_find_gaterepeter);
            imageId = R.drawable.devicemanager_adddevice_detector_reprater_n;
        } else if (sensorModel.contains(AddDeviceModel.arm310Model)) {
            infoTip = context.getString(R.string.add_detector_find_single_channel);
            imageId = R.drawable.devicemanager_adddevice_detector_inputmodule_n;
        }
        // The view gets the chosen tip, the raw deviceType and the drawable id picked above.
        mView.get().showDetectorInfo(infoTip, deviceType, imageId);

        //检查arc设备
        List<DeviceEntity> gates = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3)).getARCDeviceList();
        // The list is read synchronously on the calling thread for the current account. One or
        // more ARC devices enables next; an empty list disables it.
        mView.get().setButtonEnabled(gates.size() > 0);
    }

    @Override
    public boolean hasDetector() {
        // True once dispatchBundleData found a gate in the shared info.
        if (device != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onNextStep() {
        // The dialog stays up until the handler receives a message, and it is hidden first in
        // every branch.
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                // what 1 carries the area list from doTask. Any other value, or a null or empty
                // list, ends in the get-config-failed toast.
                if (1 == msg.what) {
                    List<AreaRoomBean> areas = (List<AreaRoomBean>) msg.obj;
                    if (areas != null && areas.size() > 0) {
                        List<AreaRoomBean> disarms = new ArrayList<>();
                        for (AreaRoomBean area : areas) {
                            // An area counts only when it is enabled and its mode is p1 or T,
                            // ignoring case, and one such area is enough to block pairing.
                            // Example: three areas with one enabled in mode t give one entry and
                            // the toast.
                            if (area.isEnable() && ("p1".equalsIgnoreCase(area.getMode()) || "T".equalsIgnoreCase(area.getMode()))) {
                                disarms.add(area);
                            }
                        }
                        if (disarms.size() > 0) {
                            mView.get().showToastInfo(R.string.defence_is_setting_please_dis, Toast.LENGTH_SHORT);
                        } else {
                            // Pairing starts only when no returned area matched the check above.
                            pairDetector();
                        }
                    } else {
                        mView.get().showToastInfo(R.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
                    }
                } else {
                    mView.get().showToastInfo(R.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // This runs off the main thread and needs device to be set. The area list is
                // fetched with the gate's stored credentials and then posted back with what 1.
                String sn = device.getSN();
                String userName = device.getUserName();
                String password = device.getRealPwd();
                ArrayList<AreaRoomBean> channelsOfArea = ProviderManager.getArcProvider().getAreaRoomList(sn, userName, password, 30000);
                handler.obtainMessage(1, channelsOfArea).sendToTarget();
            }
        };
        (new RxThread()).createThread(task);
    }

    /**
     * Asks the gate to enter pairing mode for this detector model. On true it stores the gate back
     * in the shared info and moves the view to the guide, and on false it shows the
     * start-pair-failed toast. Any other message has its BusinessException turned into tip text.
     */
    public void pairDetector() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (1 == msg.what) {
                    boolean startPairResult = (boolean) msg.obj;
                    if (startPairResult) {
                        AddDeviceModel.getSharedDeviceInfo().setAboutGateDevice(device);
                        mView.get().showGuide();
                    } else {
                        mView.get().showToastInfo(R.string.start_pair_failed, Toast.LENGTH_SHORT);
                    }
                } else {
                    // Any what other than 1 is expected to carry a BusinessException in obj, and
                    // the cast depends on that.
                    BusinessException businessException = (BusinessException) msg.obj;
                    String netTip = UniBusinessErrorTip.getErrorTip(businessException, context);
                    mView.get().showToastInfo(netTip, Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String sn = device.getSN();
                String userName = device.getUserName();
                String password = device.getRealPwd();
                // operate is the detector type, read again from the shared info rather than from
                // the deviceType field.
                String operate = AddDeviceModel.getSharedDeviceInfo().getDeviceType();
                // The defaults are the ARD1233-W2 passive infrared values, used when the model
                // matches no constant. The branches below map each model constant to a function, a
                // sensor type and the full model name sent to the gate.
                String func = "Defence";
                String type = "PassiveInfrared";
                String model = "ARD1233-W2";
                String detectorTypeModel = AddDeviceModel.getSharedDeviceInfo().getDeviceModel();
                // The branch order matches dispatchBundleData, so the prompt shown and the model
                // paired agree. ara12Model and ara13Model both send AlarmBell as function and type
                // and differ only in model.
                if (detectorTypeModel.contains(AddDeviceModel.ard323Model)) {
                    func = "Magnetomer";
                    type = "DoorMagnetism";
                    model = "ARD323-W2";
                } else if (detectorTypeModel.contains(AddDeviceModel.ard1233Model)) {
                    func = "Defence";
                    type = "PassiveInfrared";
                    model = "ARD1233-W2";
                } else if (detectorTypeModel.contains(AddDeviceModel.ara12Model)) {
                    func = "AlarmBell";
                    type = "AlarmBell";
                    model = "ARA12-W2";
                } else if (detectorTypeModel.contains(AddDeviceModel.ara24Model)) {
                    func = "RemoteControl";
                    type = "RemoteControl";
                    model = "ARA24-W2";
                } else if (detectorTypeModel.contains(AddDeviceModel.ara13Model)) {
                    func = "AlarmBell";
                    type = "AlarmBell";
                    model = "ARA13-W2";
                } else if (detectorTypeModel.contains(AddDeviceModel.ara43Model)) {
                    func = "ProRepeater";
                    type = "ProRepeater";
                    model = "ARA43-W2";
                } else if (detectorTypeModel.contains(AddDeviceModel.arm310Model)) {
                    func = "SingleChannel";
                    type = "SingleChannel";
                    model = "ARM310-W2";
                }
                // The result is boxed as Boolean so the handler can unbox it from obj.
                boolean startPairResult = ProviderManager.getArcProvider().startPairDetector(sn, userName, password, operate, func, type, model, 15000);
                handler.obtainMessage(1, Boolean.valueOf(startPairResult)).sendToTarget();
            }
        };
        (new RxThread()).createThread(task);
    }
}
