/*
 * Keeps one shared copy of a device's video encode settings and lets a settings screen edit it
 * stream by stream, passing device requests to EncodeConfigModule and its replies back to a single
 * EncodeCallback. Two copies are held: encodeInfo, the last state handed to the UI, and
 * editedInfo, the working copy. Compression, resolution and frame rate changes touch only
 * editedInfo and then ask the device for capabilities that fit it. Bit rate, rate control, quality
 * and enable flags are written into both copies at once. A sysType 0 reply must arrive before any
 * setter is called, because that is what fills both copies and videoStandard.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEOENC_OPT;
import com.company.NetSDK.CFG_VIDEO_FORMAT;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;
import com.mm.android.mobilecommon.utils.CloneUtils;
import com.mm.buss.cctv.encode.EncodeConfigModule;
import com.mm.buss.cctv.encode.LocalConfigCapUtil;
import com.mm.buss.cctv.encode.ResolutionTransform;

import java.util.ArrayList;

/**
 * Singleton that receives EncodeConfigModule replies and forwards them to whichever EncodeCallback
 * is currently set.
 */
public class EncodeManager implements EncodeConfigModule.EncodeCallback {

    private static EncodeManager instance;

    private CFG_ENCODE_INFO encodeInfo;     // 设备源编码配置
    private CFG_ENCODE_INFO editedInfo;     // 编辑后的配置
    private EncodeCapabilities capabilities;

    private VideoStandar videoStandard;

    private EncodeCallback callback;

    /**
     * Registering here means the one instance receives every EncodeConfigModule reply for the life
     * of the process; reset does not undo this registration.
     */
    private EncodeManager() {
        EncodeConfigModule.getInstance().setCallback(this);
    }

    public synchronized static EncodeManager getInstance() {
        if (instance == null) {
            instance = new EncodeManager();
        }
        return instance;
    }

    /**
     * Clears all state, including the callback, so any reply that arrives afterwards is dropped
     * until a new callback is set.
     */
    public void reset() {
        encodeInfo = null;
        editedInfo = null;
        capabilities = null;
        videoStandard = null;
        callback = null;
    }

    public void setCallback(EncodeCallback callback) {
        this.callback = callback;
    }

    public CFG_ENCODE_INFO getEncodeInfo() {
        return encodeInfo;
    }

    public EncodeCapabilities getCapabilities() {
        return capabilities;
    }

    public void loadEncodeConfig(Device device, int sysType) {
        EncodeConfigModule.getInstance().getEncodeInfo(device, sysType);
    }

    /**
     * Only calls getEncodeInfoEX; it writes nothing to the device itself.
     */
    public void saveEncodeConfig(Device device, int sysType) {
        EncodeConfigModule.getInstance().getEncodeInfoEX(device, sysType);
    }

    public void setEncodeInfo(Device device, int sysType, String saveCmd, CFG_ENCODE_INFO info) {
        EncodeConfigModule.getInstance().setEncodeInfoWithName(device, sysType, info, saveCmd);
    }

    /**
     * Compression is matched by display name. A name found in codecNames at index i stores i. A
     * name found in h264ProfileNames at index i stores 7, turns on the profile and stores i + 1;
     * for example, index 1 gives emProfile 2. A name found in neither list leaves the format as it
     * was, but capabilities are still queried.
     */
    public void setCompression(Device device, int sysType, boolean isMain, String compression) {
        CFG_VIDEO_FORMAT videoFormat = getVideoFormat(isMain, editedInfo);
        for (int i = 0; i < LocalConfigCapUtil.codecNames.length; i++) {
            if (LocalConfigCapUtil.codecNames[i].equals(compression)) {
                videoFormat.emCompression = i;
                break;
            }
        }
        for (int i = 0; i < LocalConfigCapUtil.h264ProfileNames.length; i++) {
            if (LocalConfigCapUtil.h264ProfileNames[i].equals(compression)) {
                videoFormat.emCompression = 7;
                videoFormat.abProfile = true;
                videoFormat.emProfile = i + 1;
                break;
            }
        }
        EncodeConfigModule.getInstance().getEncodeCaps(device, sysType, editedInfo);
        // query ability/resolution acquisition range
    }

    public void setResolution(Device device, int sysType, boolean isMain, String resolution) {
        CFG_VIDEO_FORMAT videoFormat = getVideoFormat(isMain, editedInfo);
        // videoStandard comes from the sysType 0 reply, so this throws if that reply has not been
        // handled yet; dimension[0] is the width and dimension[1] the height.
        int[] dimension = ResolutionTransform.getResolutionSize(resolution, videoStandard.videoStandar);
        videoFormat.nWidth = dimension[0];
        videoFormat.nHeight = dimension[1];
        EncodeConfigModule.getInstance().getEncodeCaps(device, sysType, editedInfo);
    }


    public void setFrameRate(Device device, int sysType, boolean isMain, int frameRate) {
        CFG_VIDEO_FORMAT videoFormat = getVideoFormat(isMain, editedInfo);
        videoFormat.nFrameRate = frameRate;
        EncodeConfigModule.getInstance().getEncodeCaps(device, sysType, editedInfo);
    }

    public void setBitRate(boolean isMain, int bitRate) {
        // 比特率和此系列时间的配置都无需向服务器获取查询能力
        CFG_VIDEO_FORMAT encodeFormat = getVideoFormat(isMain, encodeInfo);
        CFG_VIDEO_FORMAT editedFormat = getVideoFormat(isMain, editedInfo);
        encodeFormat.nBitRate = bitRate;
        editedFormat.nBitRate = bitRate;
    }

    public void setVideoEnable(boolean isMain, boolean videoEnable) {
        CFG_VIDEOENC_OPT encodeVideoOpt = getVideoEncOpt(isMain, encodeInfo);
        CFG_VIDEOENC_OPT editedVideoOpt = getVideoEncOpt(isMain, editedInfo);
        encodeVideoOpt.bVideoEnable = videoEnable;
        editedVideoOpt.bVideoEnable = videoEnable;
        // Turning video off also turns audio off in both copies; turning video back on leaves
        // audio off until it is set again.
        if (videoEnable == false) {
            encodeVideoOpt.bAudioEnable = false;
            editedVideoOpt.bAudioEnable = false;
        }
    }

    public void setAudioEnable(boolean isMain, boolean audioEnable) {
        CFG_VIDEOENC_OPT encodeVideoOpt = getVideoEncOpt(isMain, encodeInfo);
        CFG_VIDEOENC_OPT editedVideoOpt = getVideoEncOpt(isMain, editedInfo);
        encodeVideoOpt.bAudioEnable = audioEnable;
        editedVideoOpt.bAudioEnable = audioEnable;
    }

    public void setBitRateControl(boolean isMain, int rateControl) {
        CFG_VIDEO_FORMAT encodeFormat = getVideoFormat(isMain, encodeInfo);
        CFG_VIDEO_FORMAT editedFormat = getVideoFormat(isMain, editedInfo);
        encodeFormat.emBitRateControl = rateControl;
        editedFormat.emBitRateControl = rateControl;
    }

    public void setImageQuality(boolean isMain, int imageQuality) {
        CFG_VIDEO_FORMAT encodeFormat = getVideoFormat(isMain, encodeInfo);
        CFG_VIDEO_FORMAT editedFormat = getVideoFormat(isMain, editedInfo);
        // Stores the index plus one, so a picker index of 2 is saved as 3.
        encodeFormat.emImageQuality = imageQuality + 1;
        editedFormat.emImageQuality = imageQuality + 1;
    }

    /**
     * Only the first element of each stream array is ever read or edited.
     */
    private CFG_VIDEO_FORMAT getVideoFormat(boolean isMain,CFG_ENCODE_INFO encodeInfo) {
        if (isMain) {
            return encodeInfo.stuMainStream[0].stuVideoFormat;
        } else {
            return encodeInfo.stuExtraStream[0].stuVideoFormat;
        }
    }

    private CFG_VIDEOENC_OPT getVideoEncOpt(boolean isMain, CFG_ENCODE_INFO encodeInfo) {
        if (isMain) {
            return encodeInfo.stuMainStream[0];
        } else {
            return encodeInfo.stuExtraStream[0];
        }
    }

    @Override
    public void onEncodeInfoReceived(int sysType, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandar) {
        if (callback != null) {
            if (sysType == 0) {
                this.encodeInfo = CloneUtils.clone(encodeInfo);
                editedInfo = CloneUtils.clone(encodeInfo);
                // 第一次取主码流保存能力集
                this.capabilities = capabilities;
                this.videoStandard = videoStandar;
            } else {
                // 保存最近的配置
                this.encodeInfo = CloneUtils.clone(editedInfo);
            }
            callback.onConfigReceived(sysType, this.encodeInfo, this.capabilities, this.videoStandard);
        } else {
            return;
        }
    }

    @Override
    public void onError(int userModulType) {
        if (callback != null) {
            callback.onConfigError(userModulType);
        } else {
            return;
        }
    }

    @Override
    public void onResult(int result) {
        if (callback != null) {
            callback.onConfigSaved(result);
        } else {
            return;
        }
    }

    /**
     * Same copy rules as onEncodeInfoReceived, but the stream names are passed straight through to
     * the callback without being stored.
     */
    @Override
    public void onEncodeInfoExReceived(int sysType, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities,
                                       VideoStandar videoStandar, ArrayList<String> streamNames) {
        if (callback != null) {
            if (sysType == 0) {
                this.encodeInfo = CloneUtils.clone(encodeInfo);
                editedInfo = CloneUtils.clone(encodeInfo);
                // 第一次取主码流保存能力集
                this.capabilities = capabilities;
                this.videoStandard = videoStandar;
            } else {
                // 保存最近的配置
                this.encodeInfo = CloneUtils.clone(editedInfo);
            }
            callback.onConfigReceivedWithList(sysType, this.encodeInfo, this.capabilities, this.videoStandard, streamNames);
        } else {
            return;
        }
    }

    public interface EncodeCallback {
        void onConfigReceived(int sysType, CFG_ENCODE_INFO info, EncodeCapabilities caps, VideoStandar videoStandar);

        void onConfigReceivedWithList(int sysType, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities caps,
                                             VideoStandar videoStandar, ArrayList<String> streamNames);

        void onConfigSaved(int result);

        void onConfigError(int error);
    }
}
