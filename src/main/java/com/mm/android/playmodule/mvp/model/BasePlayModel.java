/*
 * Gives the play screens one place to read and write device and channel records, memory-preview
 * data and view settings. Cloud records come from per-account DAOs opened with the account name
 * from ProviderManager.getAccountCustomProvider().getUsername(3). Local records come from the
 * DeviceManager and ChannelManager singletons. View settings live in the "dss_config"
 * SharedPreferences file. Saving a memory channel and logging in to a device run as
 * BaseRxOnSubscribe tasks on rxThread, and the login result comes back as a Handler message; every
 * other method runs on the caller's thread.
 */
package com.mm.android.playmodule.mvp.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginModeCache;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.cloud.db.dao.MemoryDoorPreviewDao;
import com.mm.android.mobilecommon.cloud.db.dao.MemoryPreviewDao;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryDoorPreviewEntity;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryPreviewEntity;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.Aes256Utiles;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.MemoryChannel;
import com.mm.db.MemoryChannelManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.List;

public class BasePlayModel implements IBasePlayModel {
    /**
     * Fetched once, when the model is built, from the app provider. It is package-private, so
     * SaveMemoryPreviewTask reads it directly to open its DAO.
     */
    Context context = ProviderManager.getAppProvider().getAppContext();
    /**
     * One per model instance, and shared by saveMemoryChannel and loginDevice.
     */
    RxThread rxThread = new RxThread();

    /** The snapshot mode of the local settings (0 one picture, 1 three, 2 five): how many a capture takes. */
    @Override
    public int getMaxLocalChannelCount() {
        return com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils.getInstance(context).getCaptureMode();
    }

    /** The PTZ step of the local settings (1..8): the speed of each PTZ command. */
    @Override
    public int getMaxCloudChannelCount() {
        return com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils.getInstance(context).getPTZConfig();
    }

    @Override
    public List<ChannelEntity> getChannelListBySN2(String sn) {
        // Checks that a cloud device row for sn exists before querying its channels. If there is
        // none, the result is null, not an empty list, so callers must null-check.
        DeviceEntity deviceEntity = getDeviceBySN2(sn);
        if (deviceEntity == null) {
            return null;
        }
        return ChannelDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelListBySN(sn);
    }

    @Override
    public ChannelEntity getChannelBySNAndNum2(String sn, int channelNum) {
        // Same device-exists guard as getChannelListBySN2: with no device row for sn, the result
        // is null.
        DeviceEntity deviceEntity = getDeviceBySN2(sn);
        if (deviceEntity == null) {
            return null;
        }
        return ChannelDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(sn, channelNum);
    }

    @Override
    public ChannelEntity getCloudChannelById(int channelId) {
        return ChannelDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelEntityById(channelId);
    }

    @Override
    public DeviceEntity getDeviceBySN2(String sn) {
        return DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(sn);
    }

    @Override
    public DeviceEntity getCloudDeviceById(int deviceId) {
        return DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceById(deviceId);
    }

    @Override
    public DoorDevice getDoorDevice(int channelId) {
        // The argument is passed straight to DeviceManager.getDeviceByID. A null result casts to
        // null, and a Device that is not a DoorDevice throws ClassCastException.
        return (DoorDevice) getDeviceById2(channelId);
    }

    @Override
    public List<MemoryPreviewEntity> getMemoryPreviewList2() {
        return MemoryPreviewDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getMemoryPreviewList();
    }

    @Override
    public MemoryChannel getMemoryChannel(boolean isDoorChannel) {
        return MemoryChannelManager.getInstance().loadChannel(isDoorChannel);
    }

    /**
     * The flag chooses which table is emptied: door previews or ordinary previews. Only rows under
     * the current account's DAO are removed.
     */
    public void clearMemoryPreview(boolean isDoorChannel) {
        if (isDoorChannel) {
            MemoryDoorPreviewDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).deleteAllMemoryPreview();
        } else {
            MemoryPreviewDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).deleteAllMemoryPreview();
        }
    }

    /**
     * Writes only to the ordinary preview table; door previews go through addMemoryDoorPreview.
     */
    public void addMemoryPreview(MemoryPreviewEntity memoryPreviewEntity) {
        MemoryPreviewDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).add(memoryPreviewEntity);
    }

    /**
     * save or update memory channel
     */
    public void saveMemoryChannel(final MemoryChannel memoryChannel, final boolean isDoorChannel) {
        // The base task gets a null handler, so the caller hears nothing back. The write happens
        // later on rxThread, so calling getMemoryChannel right after this may still return the old
        // record.
        BaseRxOnSubscribe runnable = new BaseRxOnSubscribe(null) {
            @Override
            public void doTask() {
                MemoryChannel memoryChannel2 = MemoryChannelManager.getInstance().loadChannel(isDoorChannel);
                // The choice between insert and update rests on what is stored. With no stored
                // record, or one with 0 channel IDs, saveChannel inserts the new one. With a
                // record holding, say, 3 IDs, updateChannel replaces it.
                if (memoryChannel2 == null || memoryChannel2.getChannelIds().size() <= 0) {
                    MemoryChannelManager.getInstance().saveChannel(memoryChannel, isDoorChannel);
                } else {
                    MemoryChannelManager.getInstance().updateChannel(memoryChannel, isDoorChannel);
                }
            }
        };
        rxThread.createThread(runnable);
    }

    public List<MemoryDoorPreviewEntity> getMemoryDoorPreviewList() {
        return MemoryDoorPreviewDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getMemoryPreviewList();
    }

    public void addMemoryDoorPreview(MemoryDoorPreviewEntity memoryDoorPreviewEntity) {
        MemoryDoorPreviewDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).add(memoryDoorPreviewEntity);
    }

    @Override
    public Channel getChannelByDidAndNum(int did, int channelNum) {
        return ChannelManager.instance().getChannelByDIDAndNum(did, channelNum);
    }

    @Override
    public Channel getChannelById(int channelId) {
        return ChannelManager.instance().getChannelByID(channelId);
    }

    @Override
    public Device getDeviceById2(int deviceId) {
        return DeviceManager.instance().getDeviceByID(deviceId);
    }

    @Override
    public Device getDeviceByChannelId(int channelId) {
        return DeviceManager.instance().getDeviceByChannelID(channelId);
    }

    /**
     * Checks the cloud device's ability first and returns true on a match. The channel is
     * consulted only when the device is missing, has no ability value, or lacks the ability.
     */
    public boolean hasAbility(int deviceId, int channelId, String ability) {
        DeviceEntity deviceEntity = getCloudDeviceById(deviceId);
        if (deviceEntity != null && deviceEntity.getAbility() != null) {
            if (deviceEntity.getAbility().contains(ability)) {
                return true;
            }
        }

        // Both IDs go to the cloud DAOs as given, with no base subtracted. The result is false
        // when the channel is missing or has no ability value.
        ChannelEntity channelEntity = getCloudChannelById(channelId);
        return channelEntity != null && channelEntity.getAbility() != null && channelEntity.getAbility().contains(ability);
    }

    @Override
    public void setDevicePassword(int deviceId, String psd) {
        // cloud device IDs are offset by 1000000
        if (deviceId >= DeviceEntity.CLOUD_DEVICE_BASE) {
            // A cloud ID has the base subtracted to reach the DAO row, so CLOUD_DEVICE_BASE + 5
            // updates row 5. IDs below the base take the local branch.
            DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
            DeviceEntity deviceEntity = deviceDao.getDeviceById(deviceId - DeviceEntity.CLOUD_DEVICE_BASE);
            if (deviceEntity != null) {
                // The password is stored AES-256 encrypted with the key from the encrypt provider.
                // If no row matches, nothing is written and the caller is not told.
                deviceEntity.setPassWord(Easy4IpComponentApi.instance().AesEncrypt256(ProviderManager.getEncryptProvider().getEncryptKey(), psd));
                deviceDao.updateDevice(deviceEntity);
            }

        } else {
            try {
                // DeviceManager encrypts a local device's password as it stores it. Any failure
                // here is only printed, and the caller gets no signal.
                DeviceManager.instance().updateDevicePwd(psd, deviceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setPreviewSplitCount(int splitCount) {
        // All view settings share the "dss_config" file. apply() writes to disk in the background,
        // but the value is visible at once to the getters below in the same process.
        SharedPreferences shared = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putInt("preSplit", splitCount);
        editor.apply();
    }

    @Override
    public int getPreviewSplitCount() {
        SharedPreferences shared = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        // Returns 4 when no split count has ever been saved.
        return shared.getInt("preSplit", 4);
    }

    @Override
    public boolean isMemorySwitchOn() {
        SharedPreferences shared = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        return shared.getBoolean("memorySwitchState", false);
    }

    @Override
    public void setMemorySwitchState(boolean isOn) {
        SharedPreferences shared = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("memorySwitchState", isOn);
        editor.apply();
    }

    @Override
    public void setPreviewMaxWindow(boolean isMaxWindow, int channelSN) {
        SharedPreferences shared = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        // The key strings must match the getters exactly; isPreviewMaxWindow and both channel
        // getters read these same spellings.
        editor.putBoolean("privewMaxWindow", isMaxWindow);
        editor.putInt("privewMaxwindowchannel", channelSN);
        editor.apply();
    }

    @Override
    public boolean isPreviewMaxWindow() {
        SharedPreferences shared = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        return shared.getBoolean("privewMaxWindow", false);
    }

    @Override
    public int getPreviewMaxWindowChannel() {
        SharedPreferences shared = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        // Returns -1000 when unset, while getSavedPreviewWindowChannel reads this same key with a
        // default of 0. The two callers can therefore tell "never saved" apart differently.
        return shared.getInt("privewMaxwindowchannel", -1000);
    }

    @Override
    public void setPlaybackMaxWindow(boolean isMaxWindow, int channelSN) {
        SharedPreferences shared = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean("playbackMaxWindow", isMaxWindow);
        editor.putInt("playbackmaxwindowIndex", channelSN);
        editor.apply();
    }

    @Override
    public boolean isPlaybackMaxWindow() {
        SharedPreferences shared = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        return shared.getBoolean("playbackMaxWindow", false);
    }

    @Override
    public int getSavedPreviewWindowChannel() {
        SharedPreferences shared = context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        // Same stored value as getPreviewMaxWindowChannel, but falls back to 0 instead of -1000.
        return shared.getInt("privewMaxwindowchannel", 0);
    }

    protected long getLoginHandle4(Device device) {
        // Returns only the handle field of the login record from LoginModule. LoginHandleTask
        // calls it on a worker thread and posts the long.
        return LoginModule.instance().getLoginHandle(device).handle;
    }

    @Override
    public void loginDevice(final String deviceSn, final String userName, final String passWord, final Handler handler) {
        // The caller's handler is also handed to the base task. On success doTask posts message
        // what 1 whose obj is the boxed boolean result. If loginDevice throws BusinessException,
        // that message is not sent from here.
        BaseRxOnSubscribe runnable = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The last argument is 15 * 1000, which is 15000.
                boolean code = ProviderManager.getDeviceProvider().loginDevice(deviceSn, userName, passWord, 15 * 1000);
                handler.obtainMessage(1, code).sendToTarget();
            }
        };
        rxThread.createThread(runnable);
    }

    @Override
    public void updateCloudChannelStreamType(int channelId, int streamType) {
        LogHelper.d("blue", "cloud: channelId = " + channelId + ", streamType = " + streamType, null);
        // Example: with channelId = CLOUD_CHANNEL_BASE + 7 and streamType 1, the DAO updates row 7
        // and stores stream type 3.
        ChannelDao channelDao = ChannelDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
        // cloud channel IDs are offset by 1000000, cloud stream types by 2
        channelDao.updateChannelStreamType(channelId - ChannelEntity.CLOUD_CHANNEL_BASE, streamType + 2);
    }

    @Override
    public void updateLocalChannelStreamType(int channelId, int streamType) {
        LogHelper.d("blue", "local: channelId = " + channelId + ", streamType = " + streamType, null);
        // Local channel IDs and stream types pass through unchanged, with no offsets as in the
        // cloud variant.
        ChannelManager.instance().updateChannelStreamType(channelId, streamType);
    }

    @Override
    public void updateDeviceLoginMode(int deviceId, int loginMode) {
        DeviceManager instance = DeviceManager.instance();
        // The ID is widened to long for both stores. The database is updated first, then
        // DeviceLoginModeCache. loginMode reaches only DeviceManager, while the cache is always
        // given LOGIN_COMMON_TYPE.
        long did = (long) deviceId;
        int commonType = LoginModule.LOGIN_COMMON_TYPE;
        instance.updateDeviceLoginMode(did, loginMode, commonType);
        DeviceLoginModeCache.newInstance().change(did, commonType);
    }
}
