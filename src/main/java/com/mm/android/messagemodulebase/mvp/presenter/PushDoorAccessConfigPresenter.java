/*
 * Manages door-access push alarms for one device: it lists seven fixed alarm types, checked
 * according to the PushItems stored for the device, and turns the user's choices into a
 * subscription. saveDoorAccessConfig builds alarmChannels with buildAlarmChannelMap and passes it
 * to SubscribeAsyncDispatcher. loadDoorAccessConfig then replaces the stored PushItems with one
 * per key of alarmChannels. alarmChannels is assigned only in buildAlarmChannelMap, so
 * loadDoorAccessConfig depends on a save having run first.
 */
package com.mm.android.messagemodulebase.mvp.presenter;

import android.content.Context;
import android.content.Intent;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodulebase.dispatcher.SubscribeAsyncDispatcher;
import com.mm.android.messagemodulebase.mvp.constract.PushDoorAccessConfigConstract;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.PushDoorAccessInfo;
import com.mm.android.mobilecommon.mm.db.PushItem;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushDoorAccessConfigPresenter<T extends PushDoorAccessConfigConstract.View> extends BasePresenter<T>
    implements PushDoorAccessConfigConstract.Presenter {

    private int deviceId;
    private Context context;
    /**
     * Maps each checked alarm type to the list of channel indices it is subscribed on; rebuilt on
     * every save.
     */
    private HashMap<String, ArrayList<Integer>> alarmChannels;

    public PushDoorAccessConfigPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);

        if (intent != null) {
            deviceId = intent.getIntExtra("deviceId", -1);
            Device mmDevice = DeviceManager.instance().getDeviceByID(deviceId);
            // A device missing from DeviceManager shows an empty name instead of failing.
            mView.get().showMessage(mmDevice != null ? mmDevice.getDeviceName() : "");
            mView.get().showDoorAccessConfig(buildAlarmInfoList());
        }
    }

    @Override
    public void saveDoorAccessConfig(List<PushDoorAccessInfo> accessInfoList) {
        //step 1: 订阅告警信息
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        SubscribeAsyncDispatcher dispatcher = new SubscribeAsyncDispatcher();
        dispatcher.subscribeDoorAccessAsync(deviceId, buildAlarmChannelMap(deviceId, accessInfoList));
    }

    @Override
    public void loadDoorAccessConfig() {
        //step 2: 保存告警信息结果
        PushManager.instance().delPushByDeviceId(deviceId);
        for (Map.Entry<String, ArrayList<Integer>> entry : alarmChannels.entrySet()) {
            PushItem item = new PushItem();
            item.setDeviceId(deviceId);
            item.setType(entry.getKey());
            PushManager.instance().insertPushItem(item);
        }
    }

    /**
     * Every checked type is subscribed on all channels 0..count-1. For example, a count of 4 gives
     * [0,1,2,3], and every key shares that same list instance. A device with zero channels yields
     * an empty map even when types are checked. The field is replaced, not merged, on each call.
     */
    public HashMap<String, ArrayList<Integer>> buildAlarmChannelMap(int deviceId, List<PushDoorAccessInfo> infoList) {
        //key为具体的告警类型,value为这些告警所对应的通道号码
        int size = ChannelManager.instance().getChannelCountByDid(deviceId);
        LogHelper.d("blue", "subscribeDoorAccessAsync channelCount =" + size, null);
        alarmChannels = new HashMap<>();
        ArrayList<Integer> channelList = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            channelList.add(i);
        }

        if (channelList.size() > 0) {
            for (PushDoorAccessInfo alarmInfo : infoList) {
                if (alarmInfo.isChecked()) {
                    LogHelper.d("blue", "select alarm type =" + alarmInfo.getAlarmType(), null);
                    alarmChannels.put(alarmInfo.getAlarmType(), channelList);
                }
            }
        }

        return alarmChannels;
    }

    /**
     * The order of the seven blocks sets the display order. Each type starts unchecked and becomes
     * checked if any stored PushItem has that type, compared case-insensitively.
     */
    private List<PushDoorAccessInfo> buildAlarmInfoList() {
        List<PushDoorAccessInfo> infoList = new ArrayList<PushDoorAccessInfo>();
        List<PushItem> items = PushManager.instance().getPushItemsByDid(deviceId);

        //体温报警
        PushDoorAccessInfo alarmInfo1 = new PushDoorAccessInfo();
        alarmInfo1.setAlarmName(context.getString(R.string.push_type_anatomytemp_detect));
        alarmInfo1.setAlarmType("AnatomyTempDetectToPhone");
        alarmInfo1.setChecked(false);

        // Stops at the first match; duplicate stored items of one type make no difference.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType().equalsIgnoreCase(alarmInfo1.getAlarmType())) {
                alarmInfo1.setChecked(true);
                break;
            }
        }
        infoList.add(alarmInfo1);

        //门禁超时报警
        PushDoorAccessInfo alarmInfo2 = new PushDoorAccessInfo();
        alarmInfo2.setAlarmName(context.getString(R.string.door_time_out));
        alarmInfo2.setAlarmType("DoorNotClosed");
        alarmInfo2.setChecked(false);

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType().equalsIgnoreCase(alarmInfo2.getAlarmType())) {
                alarmInfo2.setChecked(true);
                break;
            }
        }
        infoList.add(alarmInfo2);

        //撬门报警
        PushDoorAccessInfo alarmInfo3 = new PushDoorAccessInfo();
        alarmInfo3.setAlarmName(context.getString(R.string.someone_broke_in));
        alarmInfo3.setAlarmType("BreakIn");
        alarmInfo3.setChecked(false);

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType().equalsIgnoreCase(alarmInfo3.getAlarmType())) {
                alarmInfo3.setChecked(true);
                break;
            }
        }
        infoList.add(alarmInfo3);

        //传感器异常报警
        PushDoorAccessInfo alarmInfo4 = new PushDoorAccessInfo();
        alarmInfo4.setAlarmName(context.getString(R.string.message_msgtype_sensorabnormal));
        alarmInfo4.setAlarmType("ChassisIntruded");
        alarmInfo4.setChecked(false);

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType().equalsIgnoreCase(alarmInfo4.getAlarmType())) {
                alarmInfo4.setChecked(true);
                break;
            }
        }
        infoList.add(alarmInfo4);

        //黑名单
        PushDoorAccessInfo alarmInfo5 = new PushDoorAccessInfo();
        alarmInfo5.setAlarmName(context.getString(R.string.blacklist_alarm));
        alarmInfo5.setAlarmType("AccessControlBlacklist");
        alarmInfo5.setChecked(false);

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType().equalsIgnoreCase(alarmInfo5.getAlarmType())) {
                alarmInfo5.setChecked(true);
                break;
            }
        }
        infoList.add(alarmInfo5);

        //恶意报警
        PushDoorAccessInfo alarmInfo6 = new PushDoorAccessInfo();
        alarmInfo6.setAlarmName(context.getString(R.string.malicious_alarm));
        alarmInfo6.setAlarmType("MaliciousAccessControl");
        alarmInfo6.setChecked(false);

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType().equalsIgnoreCase(alarmInfo6.getAlarmType())) {
                alarmInfo6.setChecked(true);
                break;
            }
        }
        infoList.add(alarmInfo6);

        //胁迫报警
        PushDoorAccessInfo alarmInfo7 = new PushDoorAccessInfo();
        alarmInfo7.setAlarmName(context.getString(R.string.stress_alarm));
        alarmInfo7.setAlarmType("Duress");
        alarmInfo7.setChecked(false);

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType().equalsIgnoreCase(alarmInfo7.getAlarmType())) {
                alarmInfo7.setChecked(true);
                break;
            }
        }
        infoList.add(alarmInfo7);

        return infoList;
    }

}
