/*
 * Drives the gate-selection step of adding a detector. It lists ARC devices from the local store,
 * checks that the chosen gate can take the detector model, enforces a per-gate detector limit,
 * then fetches the gate's areas and asks it to start pairing. The compatibility check parses the
 * gate's caps JSON into DeviceCaps, adds four fixed model names to its supported sensor types, and
 * reduces the detector model to the first AddDeviceModel constant it contains before searching the
 * list by substring. Network calls run on RxThread workers and report back through handlers; a
 * successful pairing stores the gate in the shared info and shows the loading view.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.mm.android.deviceaddbase.constract.AddDetectorStep2GateSelectConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class AddDetectorStep2GateSelectPresenter<T extends AddDetectorStep2GateSelectConstract.View> extends BasePresenter<T>
        implements AddDetectorStep2GateSelectConstract.Presenter {

    /**
     * Used for the incompatibility toast, the pairing handler and the error tip text.
     */
    private Context context;

    public AddDetectorStep2GateSelectPresenter(T mView, Context context) {
        super(mView);
        this.context = context;
    }

    @Override
    public void loadGateList() {
        // Read synchronously for the current account. The list goes to the view as returned,
        // whether empty or not.
        List<DeviceEntity> gates = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3)).getARCDeviceList();
        mView.get().showGateList(gates);
    }

    @Override
    public void selectGate(DeviceEntity device) {
        if (device != null) {
            // caps is a JSON string that Gsoner maps to DeviceCaps; a null result falls into the
            // else branch, which uses only the fixed names.
            String caps = device.getCaps();
            DeviceCaps deviceCaps = Gsoner.getInstance().fromJson(caps, DeviceCaps.class);
            if (deviceCaps != null) {
                List<String> supSensorTypes = deviceCaps.getSupSensorType();
                boolean partMatch = false;
                // A missing supported list starts empty, so only the four fixed names below apply.
                if (supSensorTypes == null) {
                    supSensorTypes = new ArrayList<>();
                }
                // These four names are appended even when caps already lists them. Duplicates do
                // not change the outcome, since the loop stops at the first hit.
                supSensorTypes.add("ARD323-W2");
                supSensorTypes.add("ARD1233-W2");
                supSensorTypes.add("ARA12-W2");
                supSensorTypes.add("ARA24-W2");

                // The model is reduced to the first constant it contains, in the same order used
                // for pairing. If none match, the full model string is searched for as it is.
                String detectorModel = AddDeviceModel.getSharedDeviceInfo().getDeviceModel();
                if (detectorModel.contains(AddDeviceModel.ard323Model)) {
                    detectorModel = AddDeviceModel.ard323Model;
                } else if (detectorModel.contains(AddDeviceModel.ard1233Model)) {
                    detectorModel = AddDeviceModel.ard1233Model;
                } else if (detectorModel.contains(AddDeviceModel.ara12Model)) {
                    detectorModel = AddDeviceModel.ara12Model;
                } else if (detectorModel.contains(AddDeviceModel.ara24Model)) {
                    detectorModel = AddDeviceModel.ara24Model;
                } else if (detectorModel.contains(AddDeviceModel.ara13Model)) {
                    detectorModel = AddDeviceModel.ara13Model;
                } else if (detectorModel.contains(AddDeviceModel.ara43Model)) {
                    detectorModel = AddDeviceModel.ara43Model;
                } else if (detectorModel.contains(AddDeviceModel.arm310Model)) {
                    detectorModel = AddDeviceModel.arm310Model;
                }

                // Matching is by substring: an entry passes when it contains detectorModel.
                // Example: with caps listing nothing, a model reduced to ara43Model passes only if
                // one of the four fixed names contains that constant.
                for (String item: supSensorTypes) {
                    if (!TextUtils.isEmpty(detectorModel) && item.contains(detectorModel)) {
                        partMatch = true;
                        break;
                    }
                }

                // An unsupported model shows a toast built from context and stops before the limit
                // check and any network call.
                if (!partMatch) {
                    // the detector model is not supported by the gate
                    Toast.makeText(context, R.string.device_add_part_type_error, Toast.LENGTH_SHORT).show();
                    return;
                }

            } else {
                // when caps is null, use default support sensor types
                boolean partMatch = false;
                // Without parsed caps the gate is judged against the four fixed names alone. The
                // steps below repeat the caps branch with that list.
                List<String> supSensorTypes = new ArrayList<>();
                supSensorTypes.add("ARD323-W2");
                supSensorTypes.add("ARD1233-W2");
                supSensorTypes.add("ARA12-W2");
                supSensorTypes.add("ARA24-W2");

                String detectorModel = AddDeviceModel.getSharedDeviceInfo().getDeviceModel();
                if (detectorModel.contains(AddDeviceModel.ard323Model)) {
                    detectorModel = AddDeviceModel.ard323Model;
                } else if (detectorModel.contains(AddDeviceModel.ard1233Model)) {
                    detectorModel = AddDeviceModel.ard1233Model;
                } else if (detectorModel.contains(AddDeviceModel.ara12Model)) {
                    detectorModel = AddDeviceModel.ara12Model;
                } else if (detectorModel.contains(AddDeviceModel.ara24Model)) {
                    detectorModel = AddDeviceModel.ara24Model;
                } else if (detectorModel.contains(AddDeviceModel.ara13Model)) {
                    detectorModel = AddDeviceModel.ara13Model;
                } else if (detectorModel.contains(AddDeviceModel.ara43Model)) {
                    detectorModel = AddDeviceModel.ara43Model;
                } else if (detectorModel.contains(AddDeviceModel.arm310Model)) {
                    detectorModel = AddDeviceModel.arm310Model;
                }

                for (String item: supSensorTypes) {
                    if (!TextUtils.isEmpty(detectorModel) && item.contains(detectorModel)) {
                        partMatch = true;
                        break;
                    }
                }

                if (!partMatch) {
                    // the detector model is not supported by the gate
                    Toast.makeText(context, R.string.device_add_part_type_error, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }

        // The limit check is keyed by the gate SN on a fresh AddDeviceModel; when it reports true,
        // the detector-max toast ends the call.
        AddDeviceModel addDeviceModel = new AddDeviceModel();
        if (addDeviceModel.isAlarmPartLimitReached(device.getSN())) {
            mView.get().showToastInfo(R.string.detector_max_limit, Toast.LENGTH_SHORT);
            return;
        }

        // From here the flow matches the guide step: a blocking dialog, an area fetch on a worker
        // thread, then pairing.
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                // what 1 carries the area list. A null or empty list, or any other what, gives the
                // get-config-failed toast.
                if (1 == msg.what) {
                    List<AreaRoomBean> areas = (List<AreaRoomBean>) msg.obj;
                    if (areas != null && areas.size() > 0) {
                        List<AreaRoomBean> disarms = new ArrayList<>();
                        for (AreaRoomBean area : areas) {
                            // Any enabled area in mode p1 or T, ignoring case, blocks pairing.
                            // Example: areas in modes P1 (enabled) and T (disabled) give one entry
                            // and the toast.
                            if (area.isEnable() && ("p1".equalsIgnoreCase(area.getMode()) || "T".equalsIgnoreCase(area.getMode()))) {
                                disarms.add(area);
                            }
                        }
                        if (disarms.size() > 0) {
                            mView.get().showToastInfo(R.string.defence_is_setting_please_dis, Toast.LENGTH_SHORT);
                        } else {
                            // The gate chosen in selectGate is passed on, since this presenter
                            // keeps no gate field.
                            pairDetector(device);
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
                // The credentials come from the selected gate, and the list is posted back with
                // what 1.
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
     * Starts pairing on the given gate for the current detector model. On success it stores this
     * gate in the shared info and calls showLoading, where the guide step calls showGuide instead.
     * False gives the start-pair-failed toast, and any other what is read as a BusinessException
     * and turned into tip text.
     */
    public void pairDetector(DeviceEntity device) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (1 == msg.what) {
                    boolean startPairResult = (boolean) msg.obj;
                    if (startPairResult) {
                        // Later steps read the gate from the shared info, so it is stored only
                        // after the gate agreed to pair.
                        AddDeviceModel.getSharedDeviceInfo().setAboutGateDevice(device);
                        mView.get().showLoading();
                    } else {
                        mView.get().showToastInfo(R.string.start_pair_failed, Toast.LENGTH_SHORT);
                    }
                } else {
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
                // operate is the detector type. func, type and model start at the ARD1233-W2
                // passive infrared defaults, which apply to unmatched models.
                String operate = AddDeviceModel.getSharedDeviceInfo().getDeviceType();
                String func = "Defence";
                String type = "PassiveInfrared";
                String model = "ARD1233-W2";
                String detectorTypeModel = AddDeviceModel.getSharedDeviceInfo().getDeviceModel();
                // Maps each model constant to the function, sensor type and full model name the
                // gate expects; the order and values match the guide step.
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
                // The result is boxed so the handler can unbox it from obj.
                boolean startPairResult = ProviderManager.getArcProvider().startPairDetector(sn, userName, password, operate, func, type, model, 15000);
                handler.obtainMessage(1, Boolean.valueOf(startPairResult)).sendToTarget();
            }
        };
        (new RxThread()).createThread(task);
    }
}
