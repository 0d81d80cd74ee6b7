/*
 * Presenter for the screen that edits one part attached to an alarm-hub device. It keeps three
 * pieces of shared state: the hub (`device`), the part (`alarmPart`) and the part's detailed
 * settings (`partInfo`). These are filled from an Intent or Bundle, and `dispatchIntentData` or
 * `dispatchBundleData` has to run before any other call. Each remote change reads the hub's SN and
 * credentials, shows a wait dialog, and hands the model a `DHBaseHandler`. That handler re-enables
 * the view, hides the dialog, and on success mostly posts a `DeviceManagerCommonEvent` on EventBus
 * and calls a view callback; otherwise it shows a toast. The plain setters only change `partInfo`
 * locally and refresh the view.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcPartEditConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ArcPartModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IArcPartModel;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.arc.ArcPartUpgrade;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Generic over the view and model types; `T` is what `mView.get()` returns, so every view callback
 * below belongs to `ArcPartEditConstract.View`.
 */
public class ArcPartEditPresenter<T extends ArcPartEditConstract.View,M extends IArcPartModel> extends BasePresenter<T> implements ArcPartEditConstract.Presenter {




    /**
     * Used only to turn a `BusinessException` into toast text through
     * `UniBusinessErrorTip.getErrorTip`.
     */
    private Context context;
    /**
     * Hub that owns the part; it supplies the SN, user name and password for every request. While
     * it is null, each modify, fetch and delete method returns without doing anything.
     */
    private DeviceEntity device;
    /**
     * Part being edited; its SN names the target of every request. It is read without a null check
     * whenever `device` is set, so it must be loaded together with `device`.
     */
    private AlarmPartEntity alarmPart;
    /**
     * Local copy of the part's settings. The setters below and a successful 24-hour defence change
     * write into it, so `showArcPartInfo` shows the edited values rather than a fresh server copy.
     */
    private ArcPartInfo partInfo;
    /**
     * Always an `ArcPartModel`, cast unchecked to `M`. Each model call gets the hub credentials,
     * the part SN, the flag and a handler that receives the result message.
     */
    protected M model = ((M) new ArcPartModel());
    /**
     * Stores only the context; the device and part arrive later through `dispatchIntentData` or
     * `dispatchBundleData`.
     */
    public ArcPartEditPresenter(T view,Context context) {
        super(view);
        this.context = context;
    }



    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if(intent != null){
            device = (DeviceEntity) intent.getSerializableExtra("device");
            alarmPart = ((AlarmPartEntity) intent.getSerializableExtra("device_part"));
            LogUtil.d("ArcPartEditPresenter", "mPartSn:" + alarmPart + "--mDevice:" + device);
            partInfo = (ArcPartInfo) intent.getSerializableExtra("ArcPartInfo");
        }
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if(bundle != null){
            device = (DeviceEntity) bundle.getSerializable("device");
            alarmPart = (AlarmPartEntity) bundle.getSerializable("device_part");
            partInfo = (ArcPartInfo) bundle.getSerializable("ArcPartInfo");
            // `device` is dereferenced here without a check, so a non-null bundle must contain the
            // `"device"` entry. The caps field is a JSON string parsed into `DeviceCaps` with the
            // shared Gson instance.
            final DeviceCaps deviceCaps = Gsoner.getInstance().fromJson(device.getCaps(), DeviceCaps.class);
            mView.get().showDeviceCaps(deviceCaps);
        }
    }

    /**
     * Returns the empty string, not null, when no part is loaded, so callers can use the result
     * directly in text or comparisons.
     */
    public String getPartSn(){
        if (alarmPart != null) {
            return alarmPart.getSn();
        }
        return "";
    }


    /**
     * Packs the current state under the keys read by `dispatchBundleData`, so another screen or a
     * recreated one can restore the same device, part and settings. Null fields are stored as null
     * entries.
     */
    public Bundle buildBundle(){
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putSerializable("device_part", alarmPart);
        bundle.putSerializable("ArcPartInfo", partInfo);
        // `"alarmPartType"` is added only when a part exists; readers must allow for that key to
        // be absent.
        if (alarmPart != null) {
            bundle.putString("alarmPartType", alarmPart.getType());
        }
        return bundle;
    }

    /**
     * Queries upgrade information for the part off the calling thread: `RxThread` runs the
     * `BaseRxOnSubscribe` task, and the task posts its result to the handler. Only message code 1
     * is acted on. Any other code falls through the switch with no change to the view, and the
     * view gets no progress dialog for this query.
     */
    public void fetchUpgrade(){
        if (device != null){
            DHBaseHandler handler = new DHBaseHandler(mView){

                @Override
                protected void handleBussiness(Message msg) {
                    switch (msg.what){
                        case 1:{
                            // `msg.obj` is the object passed to `obtainMessage` in `doTask`, so it
                            // is the provider's result as returned.
                            ArcPartUpgrade upgrade = ((ArcPartUpgrade) msg.obj);
                            mView.get().showPartUpgrade(upgrade);
                            break;
                        }
                    }
                }
            };
            BaseRxOnSubscribe runnable = new BaseRxOnSubscribe(handler) {
                @Override
                public void doTask() throws BusinessException {
                    // query with a 30 s timeout
                    ArcPartUpgrade upgrade = ProviderManager.getArcProvider().getArcPartUpgrade(device.getSN(), alarmPart.getSn(), 30*1000);
                    // Tags the result with `what` = 1, matching the single case the handler
                    // switches on above.
                    handler.obtainMessage(1,upgrade).sendToTarget();
                }
            };
            // Starts the background task. `fetchUpgrade` returns at once; the view is updated
            // later through `showPartUpgrade`.
            new RxThread().createThread(runnable);
        }
    }


    /**
     * Sets the part's SOS alarm flag through `enableArcPart`. Unlike the other toggles, it treats
     * a message with code 1 as success without reading `msg.obj` as a `Boolean`.
     */
    public void modifySosAlarm(final boolean enabled) {
        if (device != null) {
            final String sn = device.getSN();
            String userName = device.getUserName();
            String password = device.getRealPwd();
            LogUtil.d("ArcPartEditPresenter", "mPartSn:" + alarmPart + "--sn:" + sn + "--userName:" + userName);
            // The wait dialog stays up until the handler runs, and every branch of the handler
            // hides it.
            mView.get().showProgressDialog(R.string.common_msg_wait, false);
            
            DHBaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBussiness(Message msg) {
                    // Runs before the result branch, so the view's controls are unlocked and the
                    // dialog is closed whether the request succeeded or failed.
                    mView.get().setOperationEnabled(true);
                    mView.get().hideProgressDialog();
                    
                    if (msg.what == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("bool_param", enabled);
                        // The event carries the new flag under `"bool_param"`, so other screens
                        // subscribed on EventBus can update their copy of this setting.
                        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_sosalarm", bundle));
                        mView.get().onSosAlarmModified();
                    } else {
                        // Any code other than 1 is taken to carry a `BusinessException` in
                        // `msg.obj`. Its message is turned into text with the stored context and
                        // shown as a short toast.
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(((BusinessException) msg.obj),context), Toast.LENGTH_SHORT);
                    }
                }
            };
            model.enableArcPart(sn, userName, password, alarmPart.getSn(), enabled, handler);

        }
    }

    /**
     * Toggles the part's LED indication through `model.modifyArcPart`. Code 1 carries a `Boolean`:
     * true posts the change and notifies the view, and false shows the generic control-failed
     * toast.
     */
    public void modifyLedIndication(final boolean enabled) {
        if (device != null) {
            final String sn = device.getSN();
            String userName = device.getUserName();
            String password = device.getRealPwd();
            LogUtil.d("ArcPartEditPresenter", "mPartSn:" + alarmPart + "--sn:" + sn + "--userName:" + userName);
            mView.get().showProgressDialog(R.string.common_msg_wait, false);
            DHBaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBussiness(Message msg) {
                    mView.get().setOperationEnabled(true);
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        // Unboxing `msg.obj` here means the model must send a non-null `Boolean`
                        // along with code 1.
                        boolean success = ((Boolean) msg.obj);
                        if (success) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("bool_param", enabled);
                            EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_ledindication", bundle));
                            mView.get().onLedIndicationModified();
                        } else {
                            mView.get().showToastInfo(R.string.device_function_control_failed);
                        }
                    } else {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(((BusinessException) msg.obj),context), Toast.LENGTH_SHORT);

                    }
                }
            };
            model.modifyArcPart(sn, userName, password, alarmPart.getSn(), enabled, handler);
        }

    }

    /**
     * Toggles the part's notify setting through `setArcPartNotify`. On success it only calls
     * `onPartSwitchModified`; it posts no EventBus event and leaves `partInfo` unchanged.
     */
    public void modifyPartSwitch(final boolean enabled) {
        if (device != null) {
            final String sn = device.getSN();
            String userName = device.getUserName();
            String password = device.getRealPwd();
            LogUtil.d("ArcPartEditPresenter", "mPartSn:" + alarmPart + "--sn:" + sn + "--userName:" + userName);
            mView.get().showProgressDialog(R.string.common_msg_wait, false);
            DHBaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBussiness(Message msg) {
                    mView.get().setOperationEnabled(true);
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        boolean success = ((Boolean) msg.obj);
                        if (success) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("bool_param", enabled);
                            mView.get().onPartSwitchModified();

                        } else {
                            mView.get().showToastInfo(R.string.device_function_control_failed);
                        }
                    } else {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(((BusinessException) msg.obj),context), Toast.LENGTH_SHORT);
                    }
                }
            };
            model.setArcPartNotify(sn, userName, password, alarmPart.getSn(), enabled, handler);

        }
    }

    /**
     * Toggles the part's record setting through `setArcPartRecord`. It posts no event; success and
     * failure are reported only to this view.
     */
    public void modifyPartEnable(final boolean enabled) {
        if (device != null) {
            final String sn = this.device.getSN();
            final String userName = device.getUserName();
            final String password = device.getRealPwd();
            LogUtil.d("ArcPartEditPresenter", "mPartSn:" + alarmPart + "--sn:" + sn + "--userName:" + userName);
            mView.get().showProgressDialog(R.string.common_msg_wait, false);
            DHBaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBussiness(Message msg) {
                    mView.get().setOperationEnabled(true);
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        boolean success = (Boolean) msg.obj;
                        if (success) {
                            mView.get().onPartEnableModified();
                        } else {
                            mView.get().showToastInfo(R.string.device_function_control_failed);
                        }
                    } else {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(((BusinessException) msg.obj),context), Toast.LENGTH_SHORT);
                    }
                }
            };
            model.setArcPartRecord(sn, userName, password, alarmPart.getSn(), enabled, handler);

        }
    }

    /**
     * Toggles the part's voice setting through `setArcPartVoice`. It follows the same flow as
     * `modifyPartEnable` and does not post an event.
     */
    public void modifyPartOption(final boolean enabled) {
        if (device != null) {
            final String sn = this.device.getSN();
            String userName = device.getUserName();
            String password = device.getRealPwd();
            LogUtil.d("ArcPartEditPresenter", "mPartSn:" + alarmPart + "--sn:" + sn + "--userName:" + userName);
            mView.get().showProgressDialog(R.string.common_msg_wait, false);
            DHBaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBussiness(Message msg) {
                    mView.get().setOperationEnabled(true);
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        boolean success = (Boolean) msg.obj;
                        if (success) {
                            mView.get().onPartOptionModified();
                        } else {
                            mView.get().showToastInfo(R.string.device_function_control_failed);
                        }
                    } else {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(((BusinessException) msg.obj),context), Toast.LENGTH_SHORT);
                    }
                }
            };
            model.setArcPartVoice(sn, userName, password, alarmPart.getSn(), enabled, handler);
        }
    }

    /**
     * Toggles 24-hour defence for the part through `setArcPartFullDayAlarm`. On success it
     * broadcasts the change, records it in `partInfo` and notifies the view.
     */
    public void modifyDefenceSwitch24h(final boolean enabled) {
        if (device != null) {
            final String sn = device.getSN();
            String userName = device.getUserName();
            String password = device.getRealPwd();
            LogUtil.d("ArcPartEditPresenter", "mPartSn:" + alarmPart + "--sn:" + sn + "--userName:" + userName);
            mView.get().showProgressDialog(R.string.common_msg_wait, false);
            DHBaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBussiness(Message msg) {
                    mView.get().setOperationEnabled(true);
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        boolean success = (Boolean) msg.obj;
                        if (success) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("bool_param", enabled);
                            // Unlike the other events, this one also names the part, so listeners
                            // that hold several parts can tell which one changed.
                            bundle.putString("alarmPartSN", alarmPart.getSn());
                            EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_defenceswitch24h", bundle));
                            // Keeps the local settings in step with the device, so a later
                            // `showArcPartInfo` or `buildBundle` carries the new full-day value.
                            // The update is skipped when no settings were loaded.
                            if (partInfo != null) {
                                partInfo.setFullDayAlarm(enabled);
                            }
                            mView.get().onDefenceSwitch24hModified();
                        } else {
                            mView.get().showToastInfo(R.string.device_function_control_failed);
                        }
                    } else {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(((BusinessException) msg.obj),context), Toast.LENGTH_SHORT);
                    }
                }
            };
            model.setArcPartFullDayAlarm(sn, userName, password, alarmPart.getSn(), enabled, handler);
        }
    }

    /**
     * Toggles the part's home-mode setting through `setArcPartHomeMode`. On a true result it posts
     * `"device_arc_part_modify_homemodeswitch"` carrying the flag.
     */
    public void modifyHomeModeSwitch(final boolean enabled) {
        if (device != null) {
            final String sn = device.getSN();
            String userName = device.getUserName();
            String password = device.getRealPwd();
            LogUtil.d("ArcPartEditPresenter", "mPartSn:" + alarmPart + "--sn:" + sn + "--userName:" + userName);
            mView.get().showProgressDialog(R.string.common_msg_wait, false);
            DHBaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBussiness(Message msg) {
                    mView.get().setOperationEnabled(true);
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        boolean success = (Boolean) msg.obj;
                        if (success) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("bool_param", enabled);
                            EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_homemodeswitch", bundle));
                            mView.get().onHomeModeSwitchModified();
                        } else {
                            mView.get().showToastInfo(R.string.device_function_control_failed);
                        }
                    } else {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(((BusinessException) msg.obj),context), Toast.LENGTH_SHORT);
                    }
                }
            };
            model.setArcPartHomeMode(sn, userName, password, alarmPart.getSn(), enabled, handler);
        }
    }

    /**
     * Toggles the part's home-mode start setting through `setArcPartHomeModeStart`. Its event name
     * is separate from the one used by `modifyHomeModeSwitch`.
     */
    public void modifyHomeModeStartSwitch(final boolean enabled) {
        if (device != null) {
            final String sn = device.getSN();
            String userName = device.getUserName();
            String password = device.getRealPwd();
            LogUtil.d("ArcPartEditPresenter", "mPartSn:" + alarmPart + "--sn:" + sn + "--userName:" + userName);
            mView.get().showProgressDialog(R.string.common_msg_wait, false);
            DHBaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBussiness(Message msg) {
                    mView.get().setOperationEnabled(true);
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        boolean success = (Boolean) msg.obj;
                        if (success) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("bool_param", enabled);
                            EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_homemodestartswitch", bundle));
                            mView.get().onHomeModeStartSwitchModified();
                        } else {
                            mView.get().showToastInfo(R.string.device_function_control_failed);
                        }
                    } else {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(((BusinessException) msg.obj),context), Toast.LENGTH_SHORT);
                    }
                }
            };
            model.setArcPartHomeModeStart(sn, userName, password, alarmPart.getSn(), enabled, handler);
        }
    }

    /**
     * Does nothing when no settings were passed in, so the view keeps whatever it already shows.
     */
    public void showArcPartInfo() {
        if (partInfo != null){
            mView.get().showArcPartInfo(partInfo);
        }
    }

    /**
     * Writes only to the local settings and the view; nothing is sent to the device. `partInfo` is
     * dereferenced without a check here, so it must have been loaded first.
     */
    public void setDuration(int duration) {
        partInfo.setDuration(duration);
        mView.get().showDuration(duration);
    }


    /**
     * Updates both values together in the local settings with no view refresh. Like `setDuration`,
     * it needs a non-null `partInfo`.
     */
    public void setVolumeAndBeep(int volume,boolean beep) {
        partInfo.setVolume(volume);
        partInfo.setBeepIndication(beep);
    }

    /**
     * Stores the signal strength locally and shows it; there is no remote call and no null check.
     */
    public void setRssi(int rssi) {
        partInfo.setRssi(rssi);
        mView.get().showRssi(rssi);
    }

    /**
     * The argument order is disable delay first, then enable delay. For example, `setDelays(10,
     * 30)` stores 10 as the disable delay and 30 as the enable delay.
     */
    public void setDelays(int disable, int enable) {
        partInfo.setDisableDelay(disable);
        partInfo.setEnableDelay(enable);
    }

    /**
     * Local-only update; it needs a loaded `partInfo`.
     */
    public void setSensitivity(int sensitivity) {
        partInfo.setSensitivity(sensitivity);
    }

    /**
     * Replaces any existing subsystem list with a list holding one element. For example,
     * `setSubSystem(2)` leaves the list as [2], whatever it held before. Skipped when no settings
     * are loaded.
     */
    public void setSubSystem(int subSystem) {
        if (partInfo != null){
            List<Integer> subSystems = new ArrayList<>();
            subSystems.add(subSystem);
            partInfo.setSubSystems(subSystems);
        }
    }

    /**
     * Toggles single alarm linkage. The request goes to `setArcPartDelay`, and on a true result
     * the `"device_arc_part_modify_alarmlinkagesingle"` event is posted.
     */
    public void modifyAlarmLinkageSingle(final boolean enabled) {
        if (device != null) {
            final String sn = device.getSN();
            String userName = device.getUserName();
            String password = device.getRealPwd();
            LogUtil.d("ArcPartEditPresenter", "mPartSn:" + alarmPart + "--sn:" + sn + "--userName:" + userName);
            mView.get().showProgressDialog(R.string.common_msg_wait, false);
            DHBaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBussiness(Message msg) {
                    mView.get().setOperationEnabled(true);
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        boolean success = (Boolean) msg.obj;
                        if (success) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("bool_param", enabled);
                            EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_alarmlinkagesingle", bundle));
                            mView.get().onAlarmLinkageSingleModified();
                        } else {
                            mView.get().showToastInfo(R.string.device_function_control_failed);
                        }
                    } else {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(((BusinessException) msg.obj),context), Toast.LENGTH_SHORT);
                    }
                }
            };
            model.setArcPartDelay(sn, userName, password, alarmPart.getSn(), enabled, handler);
        }
    }

    /**
     * Toggles video alarm linkage. The request goes to `setArcPartSilent`, and on a true result
     * the `"device_arc_part_modify_alarmlinkagevideo"` event is posted.
     */
    public void modifyAlarmLinkageVideo(final boolean enabled) {
        if (device != null) {
            final String sn = device.getSN();
            String userName = device.getUserName();
            String password = device.getRealPwd();
            LogUtil.d("ArcPartEditPresenter", "mPartSn:" + alarmPart + "--sn:" + sn + "--userName:" + userName);
            mView.get().showProgressDialog(R.string.common_msg_wait, false);
            DHBaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBussiness(Message msg) {
                    mView.get().setOperationEnabled(true);
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        boolean success = (Boolean) msg.obj;
                        if (success) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("bool_param", enabled);
                            EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_alarmlinkagevideo", bundle));
                            mView.get().onAlarmLinkageVideoModified();
                        } else {
                            mView.get().showToastInfo(R.string.device_function_control_failed);
                        }
                    } else {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(((BusinessException) msg.obj),context), Toast.LENGTH_SHORT);
                    }
                }
            };
            model.setArcPartSilent(sn, userName, password, alarmPart.getSn(), enabled, handler);
        }
    }

    /**
     * Toggles external detector access. The request goes to `setArcPartTamper`, and on a true
     * result the `"device_arc_part_modify_externaldetectoraccess"` event is posted.
     */
    public void modifyExternalDetectorAccess(final boolean enabled) {

        if (device != null) {
            final String sn = device.getSN();
            String userName = device.getUserName();
            String password = device.getRealPwd();
            LogUtil.d("ArcPartEditPresenter", "mPartSn:" + alarmPart + "--sn:" + sn + "--userName:" + userName);
            mView.get().showProgressDialog(R.string.common_msg_wait, false);
            DHBaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBussiness(Message msg) {
                    mView.get().setOperationEnabled(true);
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        boolean success = (Boolean) msg.obj;
                        if (success) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("bool_param", enabled);
                            EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_externaldetectoraccess", bundle));
                            mView.get().onExternalDetectorAccessModified();
                        } else {
                            mView.get().showToastInfo(R.string.device_function_control_failed);
                        }
                    } else {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(((BusinessException) msg.obj),context), Toast.LENGTH_SHORT);
                    }
                }
            };
            model.setArcPartTamper(sn, userName, password, alarmPart.getSn(), enabled, handler);
        }

    }

    /**
     * Removes the part from the hub through `model.deleteArcPart`, which takes no flag. It posts
     * no EventBus event; on success the view gets the hub as a `Device` so it can move on from the
     * deleted part.
     */
    public void deleteArcPart() {
        if (device != null) {
            String sn = device.getSN();
            String userName = device.getUserName();
            String password = device.getRealPwd();
            mView.get().showProgressDialog(R.string.common_msg_wait, false);
            DHBaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBussiness(Message msg) {
                    mView.get().setOperationEnabled(true);
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        boolean success = (Boolean) msg.obj;
                        // Logs the raw result before it is checked.
                        LogUtil.d("ArcPartEditPresenter", "deleteArcPart result:" + msg.obj);
                        // `device` is checked again because the handler runs later than the
                        // request. A true result with no hub loaded still ends in the
                        // delete-failed toast.
                        if (success && device != null) {
                            mView.get().onArcPartDeleted(device.toDevice());
                        } else {
                            mView.get().showToastInfo(R.string.play_module_delete_failed);
                        }
                    } else {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(((BusinessException) msg.obj),context), Toast.LENGTH_SHORT);
                    }
                }
            };
            model.deleteArcPart(sn, userName, password, alarmPart.getSn(), handler);

        }
    }

    /**
     * Passes the part's type and model strings to the view. Nothing is shown when no part is
     * loaded.
     */
    public void showPartTypeModel() {
        if (alarmPart != null){
            mView.get().showPartTypeModel(alarmPart.getType(), alarmPart.getModel());
        }
    }

    /**
     * Renames only the local copies in `alarmPart` and `partInfo`; nothing is sent to the device
     * here. Either copy may be absent, and the view is updated with the name even when both are
     * null.
     */
    public void setPartName(String name) {
        if (alarmPart!=null){
            alarmPart.setName(name);
        }
        if (partInfo != null){
            partInfo.setName(name);
        }

        mView.get().showPartName(name);
    }




}
