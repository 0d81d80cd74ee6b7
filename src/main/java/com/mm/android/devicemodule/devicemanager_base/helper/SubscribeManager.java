package com.mm.android.devicemodule.devicemanager_base.helper;

import android.content.Context;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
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
     * volatile lets the double-checked lazy creation in getInstance hand other threads a fully
     * built instance.
     */
    private static volatile SubscribeManager instance;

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
     * At most one bean per alarm id is expected. The updates below act on every bean with the id,
     * or on the first one found.
     */
    private List<SubscribeBean> subscribeBeans = new ArrayList<>();

    private FaceDBCloudInfo faceDBCloudInfo;

    private Map<Integer, List<String>> faceDbGroups = new HashMap<>();

    /**
     * Channel the per-channel updates act on, so call setPushState before
     * updateChannelSubscription. A -1 in a bean's nums means all channels.
     */
    private int channelNum = -1;

    private DeviceEntity deviceEntity;

    private boolean pushOn = false;

    /**
     * Only the beans and the push flag are reset. channelNum, the device and the face database
     * data are kept.
     */
    public void reset() {
        subscribeBeans.clear();
        pushOn = false;
    }

    /**
     * Replaces nums on every bean with this alarm id. A new bean is added only when none has the
     * id.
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

    public void updateChannelSubscription(int alarmId, boolean isSelect) {
        if (isSelect) {
            boolean isExist = false;
            for (SubscribeBean subscribeBean : subscribeBeans) {
                if (subscribeBean.getAlarmId() == alarmId) {
                    isExist = true;
                    // A null or empty list is replaced by a new list holding only the current
                    // channel. Otherwise the channel is appended once, so repeated selects add no
                    // duplicate.
                    if (subscribeBean.getNums() != null && subscribeBean.getNums().size() > 0) {
                        boolean isChannelExist = false;
                        for (Integer num : subscribeBean.getNums()) {
                            // Integer unboxes here, so values are compared, not references.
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
                setAlarmNums(alarmId, nums);
            }
        } else {
            for (SubscribeBean subscribeBean : subscribeBeans) {
                if (subscribeBean.getAlarmId() == alarmId) {
                    // Integer.valueOf makes this remove by value. remove(int) would remove the
                    // element at that position instead.
                    subscribeBean.getNums().remove(Integer.valueOf(channelNum));
                }
            }
        }
    }

    /**
     * -1 表示订阅全部通道
     */
    public void updateAllChannelSubscription(int alarmId, boolean isSelect) {
        // Deselecting clears every channel number, not just the -1 marker, and only on the first
        // bean with this id.
        if (!isSelect) {
            for (SubscribeBean subscribeBean : subscribeBeans) {
                if (subscribeBean.getAlarmId() == alarmId) {
                    subscribeBean.setNums(new ArrayList<Integer>());
                    break;
                }
            }
        } else {
            boolean isExist = false;
            for (SubscribeBean subscribeBean : subscribeBeans) {
                if (subscribeBean.getAlarmId() == alarmId) {
                    isExist = true;
                    // Selecting adds the -1 marker once and keeps any channel numbers already
                    // listed.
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
     * Returns the bean's own list, so changing it changes the stored subscription. With no bean, a
     * new empty list is returned and not stored.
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

    public void setFaceDBCloudInfo(FaceDBCloudInfo faceDBCloudInfo, Context context) {
        // The Stranger group is appended to the passed object itself, so passing the same object
        // twice adds it twice. Null stores an empty FaceDBCloudInfo.
        if (faceDBCloudInfo != null) {
            if (faceDBCloudInfo.isSupportPushByGroup()) {
                FaceDBInfo faceDBInfo = new FaceDBInfo();
                faceDBInfo.setGroupId("Stranger");
                faceDBInfo.setGroupName(context.getString(R.string.common_stranger));
                faceDBCloudInfo.getFaceDBInfos().add(faceDBInfo);
            }
            this.faceDBCloudInfo = faceDBCloudInfo;
        } else {
            this.faceDBCloudInfo = new FaceDBCloudInfo();
        }

        SubscribeBean subscribeBean = null;
        for (SubscribeBean sb : SubscribeManager.getInstance().getSubscribeBeans()) {
            // Alarm id 6 is the face alarm, as in getAlarmTypeName. The last matching bean wins,
            // and if it has no face groups the previous map is kept.
            if (sb.getAlarmId() == 6) {
                subscribeBean = sb;
            }
        }
        if (subscribeBean != null && subscribeBean.getFaceDBs() != null) {
            this.faceDbGroups = subscribeBean.getFaceDBs();
        }
    }

    public List<SubscribeBean> getSubscribeBeans() {
        return subscribeBeans;
    }

    /**
     * Stores the given list itself, so later clear and reset calls also empty the caller's list.
     */
    public void setSubscribeBeans(List<SubscribeBean> subscribeBeans) {
        this.subscribeBeans = subscribeBeans;
    }

    public void clearSubscribeBeans() {
        subscribeBeans.clear();
    }

    public void initDefaultSubscribes() {
        List<SubscribeBean> curSubBeans = new ArrayList<>();
        List<Integer> nums = new ArrayList<>();

        String accountName = ProviderManager.getAccountCustomProvider().getUsername(3);
        // Needs setDeviceEntity to have run first, since the serial number is read from it.
        List<ChannelEntity> channelEntityList = ChannelDao.getInstance(ProviderManager.getAppProvider().getContext(), accountName)
                .getChannelListBySN(SubscribeManager.getInstance().getDeviceEntity().getSN());
        for (ChannelEntity channelEntity : channelEntityList) {
            nums.add(channelEntity.getNum());
        }
        // Ids 0..33 match getAlarmTypeName. Ids 1, 7, 8, 22 and 25 get no default bean. The
        // storage alarms 14, 15 and 16 are skipped here and added below for all channels (-1). The
        // result is 26 beans listing the device's channels plus 3, so 29 in all.
        for (int i = 0; i < 34; i++) {
            if (i == 7 || i == 8 || i == 14 || i == 15 || i == 16 || i == 1 || i == 22 || i == 25) {
                continue;
            }
            SubscribeBean subscribeBean = new SubscribeBean();
            subscribeBean.setAlarmId(i);
            subscribeBean.setNums(new ArrayList<>(nums));
            curSubBeans.add(subscribeBean);
        }

        List<Integer> everyNums = new ArrayList<>();
        everyNums.add(-1);
        SubscribeBean subscribeBean1 = new SubscribeBean();
        subscribeBean1.setAlarmId(14);
        subscribeBean1.setNums(everyNums);
        curSubBeans.add(subscribeBean1);
        SubscribeBean subscribeBean2 = new SubscribeBean();
        subscribeBean2.setAlarmId(15);
        subscribeBean2.setNums(new ArrayList<>(everyNums));
        curSubBeans.add(subscribeBean2);
        SubscribeBean subscribeBean3 = new SubscribeBean();
        subscribeBean3.setAlarmId(16);
        subscribeBean3.setNums(new ArrayList<>(everyNums));
        curSubBeans.add(subscribeBean3);

        // Replaces any existing subscriptions rather than merging with them.
        setSubscribeBeans(curSubBeans);
    }

    public int getChannelNum() {
        return channelNum;
    }

    public boolean isPushOn() {
        return pushOn;
    }

    public void setPushState(boolean pushOn, int channelNum) {
        this.pushOn = pushOn;
        this.channelNum = channelNum;
    }

    /**
     * Reads the object stored by setFaceDBCloudInfo, which is null until that method runs.
     */
    public boolean isGroupPushSupported() {
        return faceDBCloudInfo.isSupportPushByGroup();
    }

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
     * Keys outside 0..33 return an empty string.
     */
    public String getAlarmTypeName(Context context, int key) {
        String typeName = "";
        switch (key) {
            case 0:
                typeName = context.getString(R.string.push_type_vedio_motion);
                break;
            case 1:
                typeName = context.getString(R.string.smart_detection);
                break;
            case 2:
                typeName = context.getString(R.string.push_type_crossregion_detection);
                break;
            case 3:
                typeName = context.getString(R.string.push_type_crossLine_detection);
                break;
            case 4:
                typeName = context.getString(R.string.push_type_scenechange);
                break;
            case 5:
                typeName = context.getString(R.string.VideoBlind);
                break;
            case 6:
                typeName = context.getString(R.string.push_type_face_alarm);
                break;
            case 7:
                typeName = context.getString(R.string.push_type_disk_alarm);
                break;
            case 8:
                typeName = context.getString(R.string.other_alarm);
                break;
            case 9:
                typeName = context.getString(R.string.push_type_unfocus_detection);
                break;
            case 10:
                typeName = context.getString(R.string.vehicle_license_recognition);
                break;
            case 11:
                typeName = context.getString(R.string.push_type_pic_outline);
                break;
            case 12:
                typeName = context.getString(R.string.push_type_left_detection);
                break;
            case 13:
                typeName = context.getString(R.string.push_type_takenaway_detection);
                break;
            case 14:
                typeName = context.getString(R.string.StorageNotExist);
                break;
            case 15:
                typeName = context.getString(R.string.StorageLowSpace);
                break;
            case 16:
                typeName = context.getString(R.string.StorageFailure);
                break;
            case 17:
                typeName = context.getString(R.string.push_type_smartmotionhuman);
                break;
            case 18:
                typeName = context.getString(R.string.push_type_smartmotionvehicle);
                break;
            case 19:
                typeName = context.getString(R.string.push_type_pic_outside);
                break;
            case 20:
                typeName = context.getString(R.string.push_type_anatomytemp_detect);
                break;
            case 21:
                typeName = context.getString(R.string.push_type_quick_move);
                break;
            case 22:
                typeName = context.getString(R.string.push_type_net_alarm);
                break;
            case 23:
                typeName = context.getString(R.string.up_down_check);
                break;
            case 24:
                typeName = context.getString(R.string.sba_stay);
                break;
            case 25:
                typeName = context.getString(R.string.message_msgtype_alarmlocal);
                break;
            case 26:
                typeName = context.getString(R.string.push_type_firewaring);
                break;
            case 27:
                typeName = context.getString(R.string.Smoking_alarm);
                break;
            case 28:
                typeName = context.getString(R.string.Phonecall_alarm);
                break;
            case 29:
                typeName = context.getString(R.string.hum_num_limit_alarm);
                break;
            case 30:
                typeName = context.getString(R.string.hum_density_alarm);
                break;
            case 31:
                typeName = context.getString(R.string.Solar_alarm);
                break;
            case 32:
                typeName = context.getString(R.string.push_type_alarmbox_wireLessDevLowPower);
                break;
            case 33:
                typeName = context.getString(R.string.hum_alarm);
                break;
            default:
                break;
        }
        return typeName;
    }

    /**
     * Keys 1, 7, 8 and 32, and anything outside 0..33, return an empty string.
     */
    public String getAlarmTransferName(int key){
        String typeName = "";
        switch (key) {
            case 0:
                typeName = "videoMotion";
                break;
            case 2:
                typeName = "crossRegionDetection";
                break;
            case 3:
                typeName = "crossLineDetection";
                break;
            case 4:
                typeName = "transfer_SceneChange";
                break;
            case 5:
                typeName = "videoBlind";
                break;
            case 6:
                typeName = "transfer_FaceDetection";
                break;
            case 9:
                typeName = "transfer_VideoUnFocus";
                break;
            case 10:
                typeName = "transfer_TrafficJunction";
                break;
            case 11:
                typeName = "transfer_NetMonitorAbort";
                break;
            case 12:
                typeName = "transfer_LeftDetection";
                break;
            case 13:
                typeName = "transfer_TakenAwayDetection";
                break;
            case 14:
                typeName = "transfer_StorageNotExist";
                break;
            case 15:
                typeName = "transfer_StorageLowSpace";
                break;
            case 16:
                typeName = "transfer_StorageFailure";
                break;
            case 17:
                typeName = "smdHuman";
                break;
            case 18:
                typeName = "smdVehicle";
                break;
            case 19:
                typeName = "transfer_AlarmIPC";
                break;
            case 20:
                typeName = "transfer_AnatomyTempDetect";
                break;
            case 21:
                typeName = "transfer_MoveDetection";
                break;
            case 22:
                typeName = "transfer_AlarmNet";
                break;
            case 23:
                typeName = "transfer_WanderDetection";
                break;
            case 24:
                typeName = "hoveringAlarm";
                break;
            case 25:
                typeName = "alarmLocal";
                break;
            case 26:
                typeName = "fireAlarm";
                break;
            case 27:
                typeName = "smokingDetect";
                break;
            case 28:
                typeName = "phoneCallDetect";
                break;
            case 29:
                typeName = "transfer_CrowdDetection_Limit";
                break;
            case 30:
                typeName = "transfer_CrowdDetection_Density";
                break;
            case 31:
                typeName = "transfer_SCADADevAlarm";
                break;
            case 33:
                typeName = "transfer_CrowdDetection";
                break;
            default:
                break;
        }
        return typeName;
    }

    /**
     * Together with isStorageAlarm and isOtherAlarm this groups the alarm keys. Keys 1, 6, 7, 8,
     * 22, 25 and 33 belong to none of the three groups.
     */
    public boolean isVideoAnalysisAlarm(int key) {
        return key == 0 || key == 2 || key == 3 || key == 4 || key == 5 || key == 20;
    }

    public boolean isStorageAlarm(int key){
        return key == 14 || key == 15 || key == 16;
    }

    public boolean isOtherAlarm(int key){
        return key == 9 || key == 10 || key == 12 || key == 13 || key == 11 || key == 17 || key == 18 || key == 19 || key == 21 || key == 23 || key == 24
                || key == 26 || key == 27 || key == 28 || key == 31 || key == 32 || key == 29 || key == 30;
    }
}
