/*
 * Manages the encode settings of one device channel at a time. It sends load, refresh, save and
 * capability requests to the encode-config module and relays that module's replies to one
 * registered listener. It holds two clones of each successful reply: encodeInfo, which goes to the
 * listener, and originalEncodeInfo, which every setter writes into. Compression, resolution and
 * frame-rate setters edit only originalEncodeInfo and then send it with a capability request. The
 * other setters write into both copies. Every setter reads the stored copies, so none can run
 * before a successful load.
 */
package com.mm.android.base.remoteconfig;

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
 * Builds itself as the module's callback. Replies to requests made by any caller therefore arrive
 * here and go to whichever listener is set when they come in.
 */
public class EncodeManager implements EncodeConfigModule.EncodeCallback {
    private static EncodeManager instance;
    /**
     * Working copy that all setters edit and that capability requests carry. On a failed reply it
     * is cloned back over encodeInfo, so its edits survive the failure.
     */
    private CFG_ENCODE_INFO originalEncodeInfo;
    /**
     * Copy returned by getEncodeInfo and passed to the listener. It is replaced by a fresh clone
     * on each info reply that arrives while a listener is set.
     */
    private CFG_ENCODE_INFO encodeInfo;
    private EncodeCapabilities capabilities;
    private VideoStandar videoStandard;
    private EncodeCallback callback;

    private EncodeManager() {
        // Only one registration is ever made, because the constructor runs once per singleton
        // instance.
        EncodeConfigModule.getInstance().setCallback(this);
    }

    /**
     * Synchronized so that two threads asking at the same time cannot build two instances and
     * register two module callbacks.
     */
    public static synchronized EncodeManager getInstance() {
        if (instance == null) {
            instance = new EncodeManager();
        }
        return instance;
    }

    /**
     * Clears the stored copies and the listener, but the module still calls back into this
     * instance. Replies that arrive after reset are dropped until setCallback is called again.
     */
    public void reset() {
        originalEncodeInfo = null;
        encodeInfo = null;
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

    public void loadEncodeConfig(Device device, int channelID) {
        EncodeConfigModule.getInstance().getEncodeInfo(device, channelID);
    }

    public void refreshEncodeConfig(Device device, int channelID) {
        EncodeConfigModule.getInstance().getEncodeInfoEX(device, channelID);
    }

    public void setEncodeConfig(Device device, int channelID, String eventName, CFG_ENCODE_INFO info){
        EncodeConfigModule.getInstance().setEncodeInfoWithName(device, channelID, info, eventName);
    }

    /**
     * The name is matched first against codecNames, whose index becomes emCompression. It is then
     * matched against h264ProfileNames, and a match there overrides with compression 7, turns the
     * profile on and stores the index plus one, so the first profile name gives emProfile 1. A
     * name found in neither list changes nothing, but the capability request is still sent.
     */
    public void setCompression(Device device, int channelID, boolean isMainStream, String compression) {
        CFG_VIDEO_FORMAT videoFormat = getVideoFormat(isMainStream, originalEncodeInfo);
        for (int i = 0; i < LocalConfigCapUtil.codecNames.length; i++) {
            if (LocalConfigCapUtil.codecNames[i].equals(compression)) {
                videoFormat.emCompression = i;
                break;
            }
        }
        for (int  i = 0; i < LocalConfigCapUtil.h264ProfileNames.length; i++) {
            if (LocalConfigCapUtil.h264ProfileNames[i].equals(compression)) {
                videoFormat.emCompression = 7;
                videoFormat.abProfile = true;
                videoFormat.emProfile = i + 1;
                break;
            }
        }
        // Capabilities are requested for the edited originalEncodeInfo, not for encodeInfo.
        EncodeConfigModule.getInstance().getEncodeCaps(device, channelID, originalEncodeInfo);
    }

    public void setResolution(Device device, int channelID, boolean isMainStream, String resolution) {
        CFG_VIDEO_FORMAT videoFormat = getVideoFormat(isMainStream, originalEncodeInfo);
        // The resolution name is converted to width and height for the stored video standard.
        // videoStandard is set only by a successful reply.
        int[] size = ResolutionTransform.getResolutionSize(resolution, videoStandard.videoStandar);
        videoFormat.nWidth = size[0];
        videoFormat.nHeight = size[1];
        EncodeConfigModule.getInstance().getEncodeCaps(device, channelID, originalEncodeInfo);
    }

    public void setFrameRate(Device device, int channelID, boolean isMainStream, int frameRate) {
        CFG_VIDEO_FORMAT videoFormat = getVideoFormat(isMainStream, originalEncodeInfo);
        videoFormat.nFrameRate = frameRate;
        EncodeConfigModule.getInstance().getEncodeCaps(device, channelID, originalEncodeInfo);
    }

    /**
     * The bit rate is written to both copies, so the value survives even when a later failed reply
     * rebuilds encodeInfo from originalEncodeInfo.
     */
    public void setBitRate(boolean isMainStream, int bitRate) {
        CFG_VIDEO_FORMAT videoFormat = getVideoFormat(isMainStream, encodeInfo);
        CFG_VIDEO_FORMAT originalVideoFormat = getVideoFormat(isMainStream, originalEncodeInfo);
        videoFormat.nBitRate = bitRate;
        originalVideoFormat.nBitRate = bitRate;
    }

    public void setVideoEnable(boolean isMainStream, boolean isEnable) {
        CFG_VIDEOENC_OPT streamOpt = getStreamOpt(isMainStream, encodeInfo);
        CFG_VIDEOENC_OPT originalStreamOpt = getStreamOpt(isMainStream, originalEncodeInfo);
        streamOpt.bVideoEnable = isEnable;
        originalStreamOpt.bVideoEnable = isEnable;
        // Turning video off also turns audio off in both copies. Turning video on leaves audio as
        // it was.
        if (!isEnable) {
            streamOpt.bAudioEnable = false;
            originalStreamOpt.bAudioEnable = false;
        }
    }

    public void setAudioEnable(boolean isMainStream, boolean isEnable) {
        CFG_VIDEOENC_OPT streamOpt = getStreamOpt(isMainStream, encodeInfo);
        CFG_VIDEOENC_OPT originalStreamOpt = getStreamOpt(isMainStream, originalEncodeInfo);
        streamOpt.bAudioEnable = isEnable;
        originalStreamOpt.bAudioEnable = isEnable;
    }

    public void setBitRateControl(boolean isMainStream, int flag) {
        CFG_VIDEO_FORMAT videoFormat = getVideoFormat(isMainStream, encodeInfo);
        CFG_VIDEO_FORMAT originalVideoFormat = getVideoFormat(isMainStream, originalEncodeInfo);
        videoFormat.emBitRateControl = flag;
        originalVideoFormat.emBitRateControl = flag;
    }

    public void setImageQuality(boolean isMainStream, int qualityLevel) {
        CFG_VIDEO_FORMAT videoFormat = getVideoFormat(isMainStream, encodeInfo);
        CFG_VIDEO_FORMAT originalVideoFormat = getVideoFormat(isMainStream, originalEncodeInfo);
        // The level is stored one higher than passed in. For example, level 0 is written as 1.
        videoFormat.emImageQuality = qualityLevel + 1;
        originalVideoFormat.emImageQuality = qualityLevel + 1;
    }

    private CFG_VIDEO_FORMAT getVideoFormat(boolean isMainStream, CFG_ENCODE_INFO info) {
        // Only the first entry of each stream array is read or edited.
        return isMainStream ? info.stuMainStream[0].stuVideoFormat : info.stuExtraStream[0].stuVideoFormat;
    }

    private CFG_VIDEOENC_OPT getStreamOpt(boolean isMainStream, CFG_ENCODE_INFO info) {
        return isMainStream ? info.stuMainStream[0] : info.stuExtraStream[0];
    }

    @Override
    public void onEncodeInfoReceived(int errorCode, CFG_ENCODE_INFO info, EncodeCapabilities capabilities, VideoStandar standar) {
        // While no listener is set, the reply is dropped and the stored copies and capabilities
        // stay unchanged.
        if (callback == null) {
            return;
        }
        if (errorCode == 0) {
            // Two separate clones are stored, so edits made to one copy do not show up in the
            // other.
            encodeInfo = CloneUtils.clone(info);
            originalEncodeInfo = CloneUtils.clone(info);
            this.capabilities = capabilities;
            videoStandard = standar;
        } else {
            // On failure, the working copy is rebuilt from originalEncodeInfo with its pending
            // edits, and the earlier capabilities and standard are reported again.
            encodeInfo = CloneUtils.clone(originalEncodeInfo);
        }
        callback.onEncodeInfoLoaded(errorCode, encodeInfo, this.capabilities, videoStandard);
    }

    @Override
    public void onError(int error) {
       if (callback == null) {
           return;
       }
       callback.onError(error);
    }

    @Override
    public void onResult(int error) {
        if (callback == null) {
            return;
        }
        // The module's onResult is reported to the listener as the save result.
        callback.onSaveResult(error);
    }

    @Override
    public void onEncodeInfoExReceived(int errorCode, CFG_ENCODE_INFO info, EncodeCapabilities capabilities, VideoStandar standar, ArrayList<String> channelList) {
        if (callback == null) {
            return;
        }
        if (errorCode == 0) {
            encodeInfo = CloneUtils.clone(info);
            originalEncodeInfo = CloneUtils.clone(info);
            this.capabilities = capabilities;
            videoStandard = standar;
        } else {
            encodeInfo = CloneUtils.clone(originalEncodeInfo);
        }
        // The channel list from the module is passed through as received.
        callback.onEncodeInfoWithChannels(errorCode, encodeInfo, this.capabilities, videoStandard, channelList);
    }

    /**
     * Listener for this manager. Load replies carry encodeInfo, onSaveResult carries the module's
     * result code, and onError forwards module errors.
     */
    public interface EncodeCallback {
        void onSaveResult(int errorCode);
        void onError(int error);
        void onEncodeInfoLoaded(int errorCode, CFG_ENCODE_INFO info, EncodeCapabilities capabilities, VideoStandar videoStandar);
        void onEncodeInfoWithChannels(int errorCode, CFG_ENCODE_INFO info, EncodeCapabilities capabilities, VideoStandar videoStandar, ArrayList<String> channels);
    }
}
