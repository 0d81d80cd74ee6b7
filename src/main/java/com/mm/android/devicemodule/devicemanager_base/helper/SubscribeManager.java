/*
 * Holds in-memory push subscription state for one device as a list of SubscribeBean entries, each
 * tying an alarm id to its subscribed channel numbers. initDefaultSubscribes or setSubscribeBeans
 * fills the list, and setAlarmNums and the two update methods then edit it, reusing the bean whose
 * id matches. setDeviceEntity must come before initDefaultSubscribes, and setPushState before
 * updateChannelSubscription, since those read the stored device and channel. setFaceDBCloudInfo
 * should follow loading the beans, as it takes the face-event groups from them. The rest maps
 * alarm ids to display names, transfer identifiers and categories.
 */
package com.mm.android.devicemodule.devicemanager_base.helper;

import android.content.Context;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.SubscribeBean;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mm.db.FaceDBCloudInfo;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息订阅管理类
 */
public class SubscribeManager {
    /**
     * Volatile so that, with the double check in getInstance, another thread never sees a partly
     * built instance.
     */
    private static volatile SubscribeManager instance;

    /**
     * Only calls made while the field is still null take the lock; the second null check inside
     * stops two threads that both passed the first from each creating an instance.
     */
    public static SubscribeManager getInstance() {
        if (instance == null) {
            synchronized (SubscribeManager.class) {
                if (instance == null) {
                    instance = new SubscribeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Meant to hold one bean per alarm id: the edit methods update a bean whose id matches instead
     * of adding another.
     */
    private List<SubscribeBean> subscribeBeans = new ArrayList<>();

    /**
     * Null until setFaceDBCloudInfo runs; after that it is never null, since a null argument is
     * replaced by a new object.
     */
    private FaceDBCloudInfo faceDBCloudInfo;

    /**
     * Starts empty and is replaced only by setFaceDBCloudInfo, with the face-event bean's map when
     * that map is not null.
     */
    private Map<Integer, List<String>> faceDbGroups = new HashMap<>();

    /**
     * -1 until setPushState runs; it is the channel that updateChannelSubscription adds or
     * removes.
     */
    private int channelNum = -1;

    /**
     * Must be set before initDefaultSubscribes, which reads its SN.
     */
    private DeviceEntity deviceEntity;

    private boolean pushOn = false;

    /**
     * Only the bean list and push flag are cleared; channel number, device, face database info and
     * groups keep their values.
     */
    public void reset() {
        subscribeBeans.clear();
        pushOn = false;
    }

    /**
     * The loop does not stop at the first match, so every bean with this id gets the list; with
     * none, a new bean is appended. Beans for ids 1 and 3 plus setAlarmNums(2, [0]) give three
     * beans.
     */
    public void setAlarmNums(int alarmId, List<Integer> nums) {
        boolean isExist = false;
        for (SubscribeBean subscribeBean : subscribeBeans) {
            if (subscribeBean.getAlarmId() == alarmId) {
                isExist = true;
                subscribeBean.setNums(nums);
            }
        }

        if (!isExist) {
            SubscribeBean subscribeBean = new SubscribeBean();
            subscribeBean.setAlarmId(alarmId);
            subscribeBean.setNums(nums);
            subscribeBeans.add(subscribeBean);
        }
    }

    /**
     * Selecting adds the stored channelNum to this alarm's numbers at most once, creating the list
     * or the bean when absent; deselecting removes it. With channelNum 2, [0, 5] becomes [0, 5,
     * 2], and deselecting returns it to [0, 5].
     */
    public void updateChannelSubscription(int alarmId, boolean isSelect) {
        if (isSelect) {
            boolean isExist = false;
            for (SubscribeBean subscribeBean : subscribeBeans) {
                if (subscribeBean.getAlarmId() == alarmId) {
                    isExist = true;
                    // An empty or null list is replaced by a new list holding just channelNum.
                    if (subscribeBean.getNums() != null && subscribeBean.getNums().size() > 0) {
                        boolean isChannelExist = false;
                        for (Integer num : subscribeBean.getNums()) {
                            // Comparing an Integer with an int unboxes it, so values are compared
                            // rather than references.
                            if (num == channelNum) {
                                isChannelExist = true;
                            }
                        }
                        if (!isChannelExist) {
                            subscribeBean.getNums().add(channelNum);
                        }
                    } else {
                        List<Integer> nums = new ArrayList<>();
                        nums.add(channelNum);
                        subscribeBean.setNums(nums);
                    }
                }
            }
            if (!isExist) {
                List<Integer> nums = new ArrayList<>();
                nums.add(channelNum);
                // No bean matched above, so setAlarmNums takes its append branch.
                setAlarmNums(alarmId, nums);
            }
        } else {
            for (SubscribeBean subscribeBean : subscribeBeans) {
                if (subscribeBean.getAlarmId() == alarmId) {
                    // Integer.valueOf selects List.remove(Object), removing the value; a plain int
                    // would call remove(int) and drop the element at that position instead.
                    subscribeBean.getNums().remove(Integer.valueOf(channelNum));
                }
            }
        }
    }

    /**
     * -1 表示订阅全部通道
     */
    public void updateAllChannelSubscription(int alarmId, boolean isSelect) {
        // Deselecting empties the whole list, so specific channel numbers go too, not only -1;
        // because of the break, only the first matching bean changes.
        if (!isSelect) {
            for (SubscribeBean subscribeBean : subscribeBeans) {
                if (subscribeBean.getAlarmId() == alarmId) {
                    subscribeBean.setNums(new ArrayList<Integer>());
                    break;
                }
            }
        } else {
            // Selecting appends -1 next to any numbers already present without removing them: [0,
            // 3] becomes [0, 3, -1], and a second call leaves it unchanged.
            boolean isExist = false;
            for (SubscribeBean subscribeBean : subscribeBeans) {
                if (subscribeBean.getAlarmId() == alarmId) {
                    isExist = true;
                    if (subscribeBean.getNums() != null && subscribeBean.getNums().size() > 0) {
                        boolean isChannelExist = false;
                        for (Integer num : subscribeBean.getNums()) {
                            if (num == -1) {
                                isChannelExist = true;
                            }
                        }
                        if (!isChannelExist) {
                            subscribeBean.getNums().add(-1);
                        }
                    } else {
                        List<Integer> nums = new ArrayList<>();
                        nums.add(-1);
                        subscribeBean.setNums(nums);
                    }
                }
            }
            if (!isExist) {
                List<Integer> nums = new ArrayList<>();
                nums.add(-1);
                setAlarmNums(alarmId, nums);
            }
        }
    }

    /**
     * For an unknown alarm id a new empty list is returned, so adding to it stores nothing in the
     * manager.
     */
    public List<Integer> getAlarmNums(int alarmId) {
        for (SubscribeBean subscribeBean : subscribeBeans) {
            if (subscribeBean.getAlarmId() == alarmId) {
                return subscribeBean.getNums();
            }
        }
        return new ArrayList<>();
    }

    public FaceDBCloudInfo getFaceDBCloudInfo() {
        return faceDBCloudInfo;
    }

    /**
     * With group push supported, a Stranger group is appended to the passed object's list; nothing
     * checks for an existing one, so passing the same object twice adds it twice.
     */
    public void setFaceDBCloudInfo(FaceDBCloudInfo faceDBCloudInfo, Context context) {
        if (faceDBCloudInfo != null) {
            if (faceDBCloudInfo.isSupportPushByGroup()) {
                FaceDBInfo faceDBInfo = new FaceDBInfo();
                faceDBInfo.setGroupId("Stranger");
                // The group name comes from the string resource and follows the app's locale,
                // while the group id stays "Stranger".
                faceDBInfo.setGroupName(context.getString(R.string.common_stranger));
                faceDBCloudInfo.getFaceDBInfos().add(faceDBInfo);
            }
            this.faceDBCloudInfo = faceDBCloudInfo;
        } else {
            this.faceDBCloudInfo = new FaceDBCloudInfo();
        }

        SubscribeBean subscribeBean = null;
        // Beans are read through getInstance rather than this object's field; the loop has no
        // break, so the last face-event bean wins.
        for (SubscribeBean sb : SubscribeManager.getInstance().getSubscribeBeans()) {
            if (sb.getAlarmId() == AppDefine.AlarmId.FACE_EVENT_ID) {
                subscribeBean = sb;
            }
        }
        // With no face-event bean or a null map, faceDbGroups keeps its previous value.
        if (subscribeBean != null && subscribeBean.getFaceDBs() != null) {
            this.faceDbGroups = subscribeBean.getFaceDBs();
        }
    }

    /**
     * Returns the live list, so changes made by callers alter the manager's state.
     */
    public List<SubscribeBean> getSubscribeBeans() {
        return subscribeBeans;
    }

    /**
     * Keeps the caller's list itself, so later edits through this manager also change that list.
     */
    public void setSubscribeBeans(List<SubscribeBean> subscribeBeans) {
        this.subscribeBeans = subscribeBeans;
    }

    /**
     * Empties in place, which also empties a list handed in through setSubscribeBeans.
     */
    public void clearSubscribeBeans() {
        subscribeBeans.clear();
    }

    /**
     * Replaces all beans with defaults built from the current device's channels: a copy of the
     * channel numbers for each visited alarm id, then [-1] for the three disk alarms. Channels 0
     * and 1 give [0, 1] to each included id. Needs setDeviceEntity first.
     */
    public void initDefaultSubscribes() {
        List<SubscribeBean> curSubBeans = new ArrayList<>();
        List<Integer> nums = new ArrayList<>();

        String accountName = ProviderManager.getAccountCustomProvider().getUsername(3);
        // Channels come from the local store for this account and device; if none are stored, nums
        // is empty and every looped alarm id gets an empty list.
        List<ChannelEntity> channelEntityList = ChannelDao.getInstance(ProviderManager.getAppProvider().getContext(), accountName)
                .getChannelListBySN(SubscribeManager.getInstance().getDeviceEntity().getSN());
        for (ChannelEntity channelEntity : channelEntityList) {
            nums.add(channelEntity.getNum());
        }
        // Ids 0 through 33 are visited.
        for (int i = 0; i < 34; i++) {
            // The three disk ids are skipped here because they receive [-1] below; the other five
            // skipped ids get no default bean at all.
            if (i == AppDefine.AlarmId.STORAGE_ID || i == AppDefine.AlarmId.OTHER_ALARM_ID || i == AppDefine.AlarmId.NO_DISK_ID || i == AppDefine.AlarmId.DISK_FULL_ID || i == AppDefine.AlarmId.DISK_FAILURE_ID || i == AppDefine.AlarmId.SMART_MOTION_ID || i == AppDefine.AlarmId.ALARM_NET_ID || i == AppDefine.AlarmId.ALARM_LOCAL_ID) {
                continue;
            }
            SubscribeBean subscribeBean = new SubscribeBean();
            subscribeBean.setAlarmId(i);
            // A copy per bean, so editing one alarm's channels leaves the others unchanged.
            subscribeBean.setNums(new ArrayList<>(nums));
            curSubBeans.add(subscribeBean);
        }

        List<Integer> everyNums = new ArrayList<>();
        everyNums.add(-1);
        SubscribeBean subscribeBean1 = new SubscribeBean();
        subscribeBean1.setAlarmId(AppDefine.AlarmId.NO_DISK_ID);
        // The first bean takes everyNums itself and the next two take copies, so none of the three
        // shares a list.
        subscribeBean1.setNums(everyNums);
        curSubBeans.add(subscribeBean1);
        SubscribeBean subscribeBean2 = new SubscribeBean();
        subscribeBean2.setAlarmId(AppDefine.AlarmId.DISK_FULL_ID);
        subscribeBean2.setNums(new ArrayList<>(everyNums));
        curSubBeans.add(subscribeBean2);
        SubscribeBean subscribeBean3 = new SubscribeBean();
        subscribeBean3.setAlarmId(AppDefine.AlarmId.DISK_FAILURE_ID);
        subscribeBean3.setNums(new ArrayList<>(everyNums));
        curSubBeans.add(subscribeBean3);

        // pushOn and channelNum are left as they were.
        setSubscribeBeans(curSubBeans);
    }

    public int getChannelNum() {
        return channelNum;
    }

    public boolean isPushOn() {
        return pushOn;
    }

    /**
     * Stores both together; channelNum then steers every later updateChannelSubscription call.
     */
    public void setPushState(boolean pushOn, int channelNum) {
        this.pushOn = pushOn;
        this.channelNum = channelNum;
    }

    /**
     * faceDBCloudInfo stays null until setFaceDBCloudInfo runs, so that call must come first.
     */
    public boolean isGroupPushSupported() {
        return faceDBCloudInfo.isSupportPushByGroup();
    }

    /**
     * An empty HashMap until setFaceDBCloudInfo finds a face-event bean with groups.
     */
    public Map<Integer, List<String>> getFaceDbGroups() {
        return faceDbGroups;
    }

    public DeviceEntity getDeviceEntity() {
        return deviceEntity;
    }

    public void setDeviceEntity(DeviceEntity deviceEntity) {
        this.deviceEntity = deviceEntity;
    }

    /**
     * Returns the localized label for an alarm id, or an empty string for an id not listed. The
     * case labels also force the AlarmId constants used here to be distinct compile-time
     * constants.
     */
    public String getAlarmTypeName(Context context, int key) {
        String typeName = "";
        switch (key) {
            case AppDefine.AlarmId.VIDEO_MOTION_ID:
                typeName = context.getString(R.string.push_type_vedio_motion);
                break;
            case AppDefine.AlarmId.SMART_MOTION_ID:
                typeName = context.getString(R.string.smart_detection);
                break;
            case AppDefine.AlarmId.CROSS_REGION_ID:
                typeName = context.getString(R.string.push_type_crossregion_detection);
                break;
            case AppDefine.AlarmId.CROSS_LINE_ID:
                typeName = context.getString(R.string.push_type_crossLine_detection);
                break;
            case AppDefine.AlarmId.SCENE_CHANGE_ID:
                typeName = context.getString(R.string.push_type_scenechange);
                break;
            case AppDefine.AlarmId.VIDEO_BLIND_ID:
                typeName = context.getString(R.string.VideoBlind);
                break;
            case AppDefine.AlarmId.FACE_EVENT_ID:
                typeName = context.getString(R.string.push_type_face_alarm);
                break;
            case AppDefine.AlarmId.STORAGE_ID:
                typeName = context.getString(R.string.push_type_disk_alarm);
                break;
            case AppDefine.AlarmId.OTHER_ALARM_ID:
                typeName = context.getString(R.string.other_alarm);
                break;
            case AppDefine.AlarmId.UN_FOCUS_ID:
                typeName = context.getString(R.string.push_type_unfocus_detection);
                break;
            case AppDefine.AlarmId.TRAFFIC_JUNCTION_ID:
                typeName = context.getString(R.string.vehicle_license_recognition);
                break;
            case AppDefine.AlarmId.CHANNEL_OFFLINE_ID:
                typeName = context.getString(R.string.push_type_pic_outline);
                break;
            case AppDefine.AlarmId.THING_LEFT_ID:
                typeName = context.getString(R.string.push_type_left_detection);
                break;
            case AppDefine.AlarmId.THING_MISS_ID:
                typeName = context.getString(R.string.push_type_takenaway_detection);
                break;
            case AppDefine.AlarmId.NO_DISK_ID:
                typeName = context.getString(R.string.StorageNotExist);
                break;
            case AppDefine.AlarmId.DISK_FULL_ID:
                typeName = context.getString(R.string.StorageLowSpace);
                break;
            case AppDefine.AlarmId.DISK_FAILURE_ID:
                typeName = context.getString(R.string.StorageFailure);
                break;
            case AppDefine.AlarmId.SMART_HUMAN_ID:
                typeName = context.getString(R.string.push_type_smartmotionhuman);
                break;
            case AppDefine.AlarmId.SMART_VEHICLE_ID:
                typeName = context.getString(R.string.push_type_smartmotionvehicle);
                break;
            case AppDefine.AlarmId.IPC_OUT_ALARM_ID:
                typeName = context.getString(R.string.push_type_pic_outside);
                break;
            case AppDefine.AlarmId.TEMP_EXCEPTION_ID:
                typeName = context.getString(R.string.push_type_anatomytemp_detect);
                break;
            case AppDefine.AlarmId.FAST_MOVE_ID:
                typeName = context.getString(R.string.push_type_quick_move);
                break;
            case AppDefine.AlarmId.ALARM_NET_ID:
                typeName = context.getString(R.string.push_type_net_alarm);
                break;
            case AppDefine.AlarmId.WANDER_DETECTION_ID:
                typeName = context.getString(R.string.up_down_check);
                break;
            case AppDefine.AlarmId.HOVER_ALARM_ID:
                typeName = context.getString(R.string.sba_stay);
                break;
            case AppDefine.AlarmId.ALARM_LOCAL_ID:
                typeName = context.getString(R.string.message_msgtype_alarmlocal);
                break;
            case AppDefine.AlarmId.FIRE_ALARM_ID:
                typeName = context.getString(R.string.push_type_firewaring);
                break;
            case AppDefine.AlarmId.SMOKING_DETECT_ID:
                typeName = context.getString(R.string.Smoking_alarm);
                break;
            case AppDefine.AlarmId.PHONE_CALL_DETECT_ID:
                typeName = context.getString(R.string.Phonecall_alarm);
                break;
            case AppDefine.AlarmId.HUMAN_NUM_LIMIT_ID:
                typeName = context.getString(R.string.hum_num_limit_alarm);
                break;
            case AppDefine.AlarmId.HUMAN_DENSITY_ID:
                typeName = context.getString(R.string.hum_density_alarm);
                break;
            case AppDefine.AlarmId.SOLAR_ALARM_ID:
                typeName = context.getString(R.string.Solar_alarm);
                break;
            case AppDefine.AlarmId.LOW_POWER_ID:
                typeName = context.getString(R.string.push_type_alarmbox_wireLessDevLowPower);
                break;
            case AppDefine.AlarmId.HUMAN_LIMIT_DENSITY_ID:
                typeName = context.getString(R.string.hum_alarm);
                break;
            default:
                break;
        }
        return typeName;
    }

    /**
     * Returns fixed, non-localized identifiers; SMART_MOTION_ID, STORAGE_ID, OTHER_ALARM_ID and
     * LOW_POWER_ID have display names above but get an empty string here, as do unknown ids.
     */
    public String getAlarmTransferName(int key){
        String typeName = "";
        switch (key) {
            case AppDefine.AlarmId.VIDEO_MOTION_ID:
                typeName = "videoMotion";
                break;
            case AppDefine.AlarmId.CROSS_REGION_ID:
                typeName = "crossRegionDetection";
                break;
            case AppDefine.AlarmId.CROSS_LINE_ID:
                typeName = "crossLineDetection";
                break;
            case AppDefine.AlarmId.SCENE_CHANGE_ID:
                typeName = "transfer_SceneChange";
                break;
            case AppDefine.AlarmId.VIDEO_BLIND_ID:
                typeName = "videoBlind";
                break;
            case AppDefine.AlarmId.FACE_EVENT_ID:
                typeName = "transfer_FaceDetection";
                break;
            case AppDefine.AlarmId.UN_FOCUS_ID:
                typeName = "transfer_VideoUnFocus";
                break;
            case AppDefine.AlarmId.TRAFFIC_JUNCTION_ID:
                typeName = "transfer_TrafficJunction";
                break;
            case AppDefine.AlarmId.CHANNEL_OFFLINE_ID:
                typeName = "transfer_NetMonitorAbort";
                break;
            case AppDefine.AlarmId.THING_LEFT_ID:
                typeName = "transfer_LeftDetection";
                break;
            case AppDefine.AlarmId.THING_MISS_ID:
                typeName = "transfer_TakenAwayDetection";
                break;
            case AppDefine.AlarmId.NO_DISK_ID:
                typeName = "transfer_StorageNotExist";
                break;
            case AppDefine.AlarmId.DISK_FULL_ID:
                typeName = "transfer_StorageLowSpace";
                break;
            case AppDefine.AlarmId.DISK_FAILURE_ID:
                typeName = "transfer_StorageFailure";
                break;
            case AppDefine.AlarmId.SMART_HUMAN_ID:
                typeName = "smdHuman";
                break;
            case AppDefine.AlarmId.SMART_VEHICLE_ID:
                typeName = "smdVehicle";
                break;
            case AppDefine.AlarmId.IPC_OUT_ALARM_ID:
                typeName = "transfer_AlarmIPC";
                break;
            case AppDefine.AlarmId.TEMP_EXCEPTION_ID:
                typeName = "transfer_AnatomyTempDetect";
                break;
            case AppDefine.AlarmId.FAST_MOVE_ID:
                typeName = "transfer_MoveDetection";
                break;
            case AppDefine.AlarmId.ALARM_NET_ID:
                typeName = "transfer_AlarmNet";
                break;
            case AppDefine.AlarmId.WANDER_DETECTION_ID:
                typeName = "transfer_WanderDetection";
                break;
            case AppDefine.AlarmId.HOVER_ALARM_ID:
                typeName = "hoveringAlarm";
                break;
            case AppDefine.AlarmId.ALARM_LOCAL_ID:
                typeName = "alarmLocal";
                break;
            case AppDefine.AlarmId.FIRE_ALARM_ID:
                typeName = "fireAlarm";
                break;
            case AppDefine.AlarmId.SMOKING_DETECT_ID:
                typeName = "smokingDetect";
                break;
            case AppDefine.AlarmId.PHONE_CALL_DETECT_ID:
                typeName = "phoneCallDetect";
                break;
            case AppDefine.AlarmId.HUMAN_NUM_LIMIT_ID:
                typeName = "transfer_CrowdDetection_Limit";
                break;
            case AppDefine.AlarmId.HUMAN_DENSITY_ID:
                typeName = "transfer_CrowdDetection_Density";
                break;
            case AppDefine.AlarmId.SOLAR_ALARM_ID:
                typeName = "transfer_SCADADevAlarm";
                break;
            case AppDefine.AlarmId.HUMAN_LIMIT_DENSITY_ID:
                typeName = "transfer_CrowdDetection";
                break;
            default:
                break;
        }
        return typeName;
    }

    /**
     * True for six ids: the motion, region, line, scene-change and blind alarms plus
     * TEMP_EXCEPTION_ID.
     */
    public boolean isVideoAnalysisAlarm(int key) {
        return key == AppDefine.AlarmId.VIDEO_MOTION_ID || key == AppDefine.AlarmId.CROSS_REGION_ID || key == AppDefine.AlarmId.CROSS_LINE_ID || key == AppDefine.AlarmId.SCENE_CHANGE_ID || key == AppDefine.AlarmId.VIDEO_BLIND_ID || key == AppDefine.AlarmId.TEMP_EXCEPTION_ID;
    }

    /**
     * The same three disk ids that initDefaultSubscribes gives the -1 entry.
     */
    public boolean isStorageAlarm(int key){
        return key == AppDefine.AlarmId.NO_DISK_ID || key == AppDefine.AlarmId.DISK_FULL_ID || key == AppDefine.AlarmId.DISK_FAILURE_ID;
    }

    /**
     * True for 18 ids, none shared with the video-analysis or storage sets; FACE_EVENT_ID,
     * SMART_MOTION_ID, STORAGE_ID, OTHER_ALARM_ID, ALARM_NET_ID, ALARM_LOCAL_ID and
     * HUMAN_LIMIT_DENSITY_ID fall in none of the three.
     */
    public boolean isOtherAlarm(int key){
        return key == AppDefine.AlarmId.UN_FOCUS_ID || key == AppDefine.AlarmId.TRAFFIC_JUNCTION_ID || key == AppDefine.AlarmId.THING_LEFT_ID || key == AppDefine.AlarmId.THING_MISS_ID || key == AppDefine.AlarmId.CHANNEL_OFFLINE_ID || key == AppDefine.AlarmId.SMART_HUMAN_ID || key == AppDefine.AlarmId.SMART_VEHICLE_ID || key == AppDefine.AlarmId.IPC_OUT_ALARM_ID || key == AppDefine.AlarmId.FAST_MOVE_ID || key == AppDefine.AlarmId.WANDER_DETECTION_ID || key == AppDefine.AlarmId.HOVER_ALARM_ID
                || key == AppDefine.AlarmId.FIRE_ALARM_ID || key == AppDefine.AlarmId.SMOKING_DETECT_ID || key == AppDefine.AlarmId.PHONE_CALL_DETECT_ID || key == AppDefine.AlarmId.SOLAR_ALARM_ID || key == AppDefine.AlarmId.LOW_POWER_ID || key == AppDefine.AlarmId.HUMAN_NUM_LIMIT_ID || key == AppDefine.AlarmId.HUMAN_DENSITY_ID;
    }
}
