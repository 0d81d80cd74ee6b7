/*
 * Converts a cloud ChannelEntity into a UniChannelInfo by combining it with the owning
 * DeviceEntity, looked up by serial number in the current user's device database. Share state,
 * online state, thumbnail path, display name and abilities all depend on that device. When the
 * device is missing, the channel is treated as unshared and online, gets an empty name, and keeps
 * only its own ability text. Cloud storage state and a fixed list of share functions are set last.
 */
package com.mm.android.base.utils;

import android.text.TextUtils;

import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.RestApiUtil;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * @Description 转换工具
 */
public class EnitiyChangeUtil {
    public static UniChannelInfo toUniChannelInfo(ChannelEntity channelEntity) {
        // Null input yields null.
        if (channelEntity == null) {
            return null;
        }
        UniChannelInfo channelInfo = new UniChannelInfo();
        final DeviceEntity deviceInfo = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(channelEntity.getDeviceSN());
        // 1 means the device is shared with this user and 4 means it is not. The value is also
        // embedded in the uuid.
        int shareState = (deviceInfo != null && deviceInfo.getIsShared() == 1) ? 1 : 4;
        channelInfo.setShare(shareState == 1);
        channelInfo.setShareState(shareState);
        String onlineState = "online";
        if (deviceInfo != null) {
            // A device on platform 0 always counts as online; other platforms start from the
            // device's own online value.
            if (deviceInfo.getDevPlatform() == 0) {
                onlineState = "online";
            } else {
                onlineState =  deviceInfo.getIsOnline();
            }
        }
        if(deviceInfo != null) {
            // For hub devices, and for multi-channel devices on platform 2 or above, the channel's
            // status overrides the device's. A hub is offline on 0 and online otherwise. The
            // others map 0 to offline, 1 to online and 4 to sleep, and any other value keeps the
            // device state.
            if(deviceInfo.getDeviceType() == AppConstant.HUB_TYPE){
                if(channelEntity.getOnlineStatus() ==0){
                    onlineState = "offline";
                }else{
                    onlineState = "online";
                }
            }else if(deviceInfo.getDevPlatform() >= 2){
                if(deviceInfo.getChannelCount() > 1) {
                    if (channelEntity.getOnlineStatus() == 0) {
                        onlineState = "offline";
                    } else if (channelEntity.getOnlineStatus() == 1) {
                        onlineState = "online";
                    } else if (channelEntity.getOnlineStatus() == 4) {
                        onlineState = "sleep";
                    }
                }
            }

        }
        // For example, serial "ABC", unshared, channel 2 gives "ABC$4$2".
        String uuid = channelEntity.getDeviceSN() + "$" + shareState + "$" + channelEntity.getNum();
        /**
         * 设备序列号$1$num{设备共享},设备序列号$4$num{没有共享}
         */
        channelInfo.setUuid(uuid);
        channelInfo.setState(onlineState);

        String backgroudImgURL = ImageDownloader.Scheme.FILE.wrap(SDCardUtil.getThumbPath() + channelEntity.getDeviceSN() + "_" + channelEntity.getNum() + ".jpg");
        // A single-channel device with cover mode 1 uses the device-level "<SN>.jpg" for channel 0
        // instead of "<SN>_<num>.jpg".
        if (deviceInfo != null && deviceInfo.getDevCoverMode() == 1 && channelEntity.getNum() == 0 && deviceInfo.getChannelCount() == 1) {//预览图存放位置
            backgroudImgURL = ImageDownloader.Scheme.FILE.wrap(SDCardUtil.getThumbPath() + deviceInfo.getSN() + ".jpg");
        }
        channelInfo.setBackgroudImgURL(backgroudImgURL);
        channelInfo.setDeviceSnCode(channelEntity.getDeviceSN());
        channelInfo.setIndex(channelEntity.getNum());
        String name = "";
        // A multi-channel device gives "DeviceName-ChannelName"; otherwise only the device name is
        // used.
        if (deviceInfo != null && deviceInfo.getChannelCount() > 1) {
            name = deviceInfo.getDeviceName() + "-" + channelEntity.getName();
        } else {
            name = (deviceInfo != null ? deviceInfo.getDeviceName() : "");
        }

        channelInfo.setName(name);
        channelInfo.setDeviceUuid(channelEntity.getDeviceSN());
        String ability = channelEntity.getAbility();
        if (deviceInfo != null) {
            // Joins without a separator, so channel "A" plus device "B" becomes
            // "AB,UnsupportLiveShare".
            ability = ability + deviceInfo.getAbility();
            if (!TextUtils.isEmpty(ability)) {
                ability = ability + "," + "UnsupportLiveShare";//不支持手机MV直播间
            } else {
                ability = ability + "UnsupportLiveShare";
            }
        }
        channelInfo.setAbility(ability);
        // This is a substring test, so any ability text containing "HSEncrypt" marks the channel
        // as encrypted.
        if (ability.contains("HSEncrypt")) {//加密
            channelInfo.setEncrypt(1);
        } else {
            channelInfo.setEncrypt(0);
        }
        switch (channelEntity.getCloudState()) {
            case 1:
                channelInfo.setCloudStorageState(UniChannelInfo.CloudStorageState.NoneOpen);
                break;
            case 2:
                channelInfo.setCloudStorageState(UniChannelInfo.CloudStorageState.Useing);
                break;
            case 3:
                channelInfo.setCloudStorageState(UniChannelInfo.CloudStorageState.Fail);
                break;
            // Values other than 1 to 3 leave the cloud storage state unset.
            default:
                break;
        }
        channelInfo.setExtandAttributeValue(UniDeviceInfo.Share.ShareFunctions.name(), RestApiUtil.StringToFunction("videoMonitor,configure,alarmMsg,videoRecord,realtime,localVideoRecord,seniorConfigure"));//设备共享中所含有的权限
        return channelInfo;
    }
}
