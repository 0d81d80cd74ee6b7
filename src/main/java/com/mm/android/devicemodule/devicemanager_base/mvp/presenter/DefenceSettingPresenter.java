/*
 * Drives a defence (human or head detection) setting screen: it reads the device and channel from
 * the view, turns the detection switch on or off and loads that switch's current state back into
 * the view. Both network paths return through an LCBusinessHandler built for each call, so its
 * callbacks run with the view reference held by BasePresenter. saveDefence checks the view's
 * selected index and device type, then calls isDefenceEnabled and getAbilitySwitchName to choose
 * which single ability name loadAbilityStatus asks for. setAbilityChecked turns the returned
 * "on"/"off" strings into view state.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DefenceSettingConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DefenceSettingModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IDefenceSettingModel;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DefenceSettingPresenter<T extends DefenceSettingConstract.View,F extends IDefenceSettingModel>
        extends BasePresenter<T> implements  DefenceSettingConstract.Presenter {
    /**
     * The unchecked cast always yields a DefenceSettingModel whatever F is declared as, so only
     * methods reachable through IDefenceSettingModel are used.
     */
    private F model = (F) new DefenceSettingModel();
    /**
     * Kept as a field because doTask below posts its result through this field, reading it when
     * the background task runs rather than capturing a local.
     */
    LCBusinessHandler saveHandler;
    LCBusinessHandler abilityHandler;
    /**
     * Needed for UniBusinessErrorTip text and to construct the LCBusinessHandler used when loading
     * status.
     */
    private Context context;
    public DefenceSettingPresenter(T t,Context context) {
        super(t);
        this.context = context;
    }

    /**
     * Acts only when the view's selected index is 1 and the device type is neither 14 nor 13;
     * otherwise it just hides the level view.
     */
    @Override
    public void saveDefence(){
        mView.get().showDefenceLevel(View.GONE);
        if(mView.get().getSelectedIndex() == 1 && mView.get().getDevice().getDeviceType()!=14 && mView.get().getDevice().getDeviceType() !=13){
            List<String> ability = new ArrayList<>();
            // isDefenceEnabled also guarantees a non-null channel, which getAbilitySwitchName
            // dereferences without a check.
            if (isDefenceEnabled()) {
                mView.get().setSelectedIndex(0);
                mView.get().showDefenceTime(View.VISIBLE);
                mView.get().showDefenceTip(View.GONE);
                ability.add(getAbilitySwitchName(mView.get().getChannel(),mView.get().getDevice()));
            } else {
                // With no detection ability the list stays empty, so no status request is made.
                mView.get().setSelectedIndex(8);
            }
            if (ability.size() > 0) {
                loadAbilityStatus(ability);
            }

        }
    }

    @Override
    public void switchDefence(final boolean enabled) {
        // The dialog stays up until saveHandler runs, and that handler hides it in every branch.
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        final String abilityName = getAbilitySwitchName(mView.get().getChannel(),mView.get().getDevice());
        saveHandler = new LCBusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // what 1 is posted by doTask below; obj is the boolean returned by
                // setAbilityStatus, and only true updates the view.
                if (msg.what == 1) {
                    if ((boolean) msg.obj) {
                        mView.get().setEnabled(enabled);
                    } else {
                        mView.get().showToastInfo(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
                    }
                } else {
                    // Any other what is treated as failure, and its obj must be a
                    // BusinessException or the cast throws.
                    mView.get().showToastInfo(com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(saveHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Builds a one-entry device map, for example {"aiHuman": "on"}, so only the chosen
                // switch is written.
                HashMap<String, String> abilityMap = new HashMap<>();
                abilityMap.put(abilityName, enabled ? "on" : "off");
                AbilityStatusInfo info = new AbilityStatusInfo();
                info.setDeviceMap(abilityMap);
                boolean res = ProviderManager.getSaasService().setAbilityStatus(mView.get().getDevice().getSN(), "",  info, 15000);
                // The result goes back through the handler so the view is touched on the handler's
                // thread, not the Rx worker.
                saveHandler.obtainMessage(1, res).sendToTarget();
            }
        };
        // Registering the subscription with the base presenter lets it manage the running task.
        addRxSubscription(new RxThread().createThread(rxOnSubscribe));
    }
    /**
     * Returns false when the view has no channel; otherwise true if any of the three detection
     * abilities is present on the channel or on the device.
     */
    @Override
    public boolean isDefenceEnabled() {
        ChannelEntity channel = mView.get().getChannel();
        if (channel == null) {
            return false;
        }
        DeviceEntity device = mView.get().getDevice();
        return channel.hasAbility("HeaderDetect") || channel.hasAbility("HumanDetect") || channel.hasAbility("AiHuman")
                || device.hasAbility("HeaderDetect") || device.hasAbility("HumanDetect")|| device.hasAbility("AiHuman");
    }

    /**
     * Later checks override earlier ones, so the precedence is aiHuman, then humanDetect, then the
     * headerDetect default; a channel with HumanDetect on a device with AiHuman gives aiHuman.
     * Both arguments must be non-null.
     */
    private String getAbilitySwitchName(ChannelEntity mChannel,DeviceEntity device){
        String name = DeviceEntity.AbilitysSwitch.headerDetect.name();
        if(mChannel.hasAbility("HumanDetect") ||
                device.hasAbility("HumanDetect")){
            name = DeviceEntity.AbilitysSwitch.humanDetect.name();
        }

        if(mChannel.hasAbility("AiHuman")||
                device.hasAbility("AiHuman")){
            name = DeviceEntity.AbilitysSwitch.aiHuman.name();
        }
        return name;
    }


    /**
     * Asks the model for the current status of the given switch names for this device and channel,
     * then shows the tip and applies each returned value through setAbilityChecked.
     */
    private void loadAbilityStatus(List<String> abilities) {
        abilityHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                // The time view is hidden on both success and failure.
                mView.get().showDefenceTime(View.GONE);
                if (msg.what == 1) {
                    mView.get().showDefenceTip(View.VISIBLE);
                    mView.get().showDefenceLevel(View.GONE);
                    AbilityStatusInfo ability = (AbilityStatusInfo) msg.obj;
                    if (ability != null) {
                        SparseArray<HashMap<String, String>> value = ability.getChannelArray();
                        if (value != null && value.size() > 0) {
                            HashMap<String, String> valueMap;
                            for (int i = 0; i < value.size(); i++) {
                                // Only the entry whose key equals the current channel number is
                                // applied; other channels in the array are ignored.
                                if (value.keyAt(i) == mView.get().getChannel().getNum()) {
                                    valueMap = value.valueAt(i);
                                    for (String key : valueMap.keySet()) {
                                        setAbilityChecked(key, "on".equalsIgnoreCase(valueMap.get(key)));
                                    }
                                    break;
                                }
                            }
                        }

                        // Device-level values are applied after the channel's, so for the same
                        // switch the device value wins: channel aiHuman "on" then device aiHuman
                        // "off" leaves the view disabled.
                        HashMap<String, String> map = ability.getDeviceMap();
                        if (map != null && !map.isEmpty()) {
                            for (String key : map.keySet()) {
                                setAbilityChecked(key, "on".equalsIgnoreCase(map.get(key)));
                            }
                        }
                    }
                }else{
                    mView.get().showDefenceTip(View.GONE);
                    mView.get().showDefenceLevel(View.VISIBLE);
                    mView.get().showToastInfo(R.string.common_msg_get_cfg_failed,Toast.LENGTH_SHORT);
                }
            }
        };
        // The channel number is sent as a string, for example channel 3 becomes "3".
        model.setDefenceSetting(mView.get().getDevice().getSN(), String.valueOf(mView.get().getChannel().getNum()), abilities, abilityHandler);
    }
    /**
     * Keys other than the three detection switch names are ignored, and the comparison of "on"
     * above ignores case, so "ON" also enables.
     */
    private void setAbilityChecked(String key, boolean value) {
        if(DeviceEntity.AbilitysSwitch.headerDetect.name().equals(key) ||
                DeviceEntity.AbilitysSwitch.humanDetect.name().equals(key) ||
                DeviceEntity.AbilitysSwitch.aiHuman.name().equals(key)){
            mView.get().setEnabled(value);
        }
    }
}
