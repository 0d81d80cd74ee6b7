/*
 * Singleton bridge between EncodeConfigModule's callbacks and one UI listener for reading and
 * editing a channel's encode settings. requestEncodeInfo asks the module for the config. A
 * successful reply is cloned into an original and a current copy, and the capabilities and video
 * standard are kept; a failed reply rebuilds current from the original. Resolution and frame-rate
 * edits change the original copy and then send it with a capability query, while bit-rate edits
 * change both copies. Replies are ignored while no listener is set.
 */
package com.mm.android.playmodule.manager.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEO_FORMAT;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;
import com.mm.android.mobilecommon.utils.CloneUtils;
import com.mm.buss.cctv.encode.EncodeConfigModule;
import com.mm.buss.cctv.encode.ResolutionTransform;

import java.util.ArrayList;

public class EncodeManager implements EncodeConfigModule.EncodeCallback {

    private static EncodeManager instance;
    private EncodeCallback callback;
    /**
     * Snapshot from the last successful reply; resolution, frame-rate and bit-rate edits are
     * written here, and failed replies rebuild currentEncodeInfo from it.
     */
    private CFG_ENCODE_INFO originalEncodeInfo;
    /**
     * Copy handed to the listener, replaced on every reply so listener edits do not reach
     * originalEncodeInfo.
     */
    private CFG_ENCODE_INFO currentEncodeInfo;
    private EncodeCapabilities encodeCapabilities;
    private VideoStandar videoStandard;

    /**
     * Registering here means module replies reach this manager as soon as getInstance has first
     * run.
     */
    private EncodeManager() {
        EncodeConfigModule.getInstance().setCallback(this);
    }

    /**
     * synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized EncodeManager getInstance() {
        if (instance == null) {
            instance = new EncodeManager();
        }
        return instance;
    }

    /**
     * Dropping the listener as well means later module replies are ignored until setCallback is
     * called again.
     */
    public void clear() {
        currentEncodeInfo = null;
        originalEncodeInfo = null;
        encodeCapabilities = null;
        videoStandard = null;
        callback = null;
    }

    public void setCallback(EncodeCallback callback) {
        this.callback = callback;
    }

    public void requestEncodeInfo(Device device, int channel) {
        EncodeConfigModule.getInstance().getEncodeInfo(device, channel);
    }

    public void saveEncodeInfo(Device device, int channel, CFG_ENCODE_INFO encodeInfo) {
        EncodeConfigModule.getInstance().setEncodeInfo(device, channel, encodeInfo);
    }

    /**
     * Needs a prior successful reply, since originalEncodeInfo and videoStandard come from it; the
     * returned size has width at index 0 and height at index 1.
     */
    public void setResolution(Device device, int channel, boolean isMainStream, String resolutionName) {
        CFG_VIDEO_FORMAT videoFormat = getVideoFormat(isMainStream, originalEncodeInfo);
        int[] resolutionSize = ResolutionTransform.getResolutionSize(resolutionName, videoStandard.videoStandar);
        videoFormat.nWidth = resolutionSize[0];
        videoFormat.nHeight = resolutionSize[1];
        // Nothing is returned here; the edited original config is sent along with the capability
        // query.
        EncodeConfigModule.getInstance().getEncodeCaps(device, channel, originalEncodeInfo);
    }

    /**
     * Like setResolution, this edits only the original copy before querying capabilities with it.
     */
    public void setFrameRate(Device device, int channel, boolean isMainStream, int frameRate) {
        CFG_VIDEO_FORMAT videoFormat = getVideoFormat(isMainStream, originalEncodeInfo);
        videoFormat.nFrameRate = frameRate;
        EncodeConfigModule.getInstance().getEncodeCaps(device, channel, originalEncodeInfo);
    }

    /**
     * No device call is made; the value sits in both copies until a config is passed to
     * saveEncodeInfo.
     */
    public void setBitRate(boolean isMainStream, int bitRate) {
        CFG_VIDEO_FORMAT videoFormat = getVideoFormat(isMainStream, currentEncodeInfo);
        CFG_VIDEO_FORMAT originalFormat = getVideoFormat(isMainStream, originalEncodeInfo);
        videoFormat.nBitRate = bitRate;
        originalFormat.nBitRate = bitRate;
    }

    /**
     * Only the first entry of the main or extra stream array is used.
     */
    private CFG_VIDEO_FORMAT getVideoFormat(boolean isMainStream, CFG_ENCODE_INFO encodeInfo) {
        if (isMainStream) {
            return encodeInfo.stuMainStream[0].stuVideoFormat;
        }
        return encodeInfo.stuExtraStream[0].stuVideoFormat;
    }

    @Override
    public void onEncodeInfoReceived(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities,
            VideoStandar videoStandar) {
        if (callback == null) {
            return;
        }

        // A result of 0 counts as success; the two copies are separate clones, so editing one
        // leaves the other unchanged.
        if (result == 0) {
            currentEncodeInfo = CloneUtils.clone(encodeInfo);
            originalEncodeInfo = CloneUtils.clone(encodeInfo);
            encodeCapabilities = capabilities;
            videoStandard = videoStandar;
        } else {
            // On failure the listener receives a fresh clone of the last good original together
            // with the previously stored capabilities and standard.
            currentEncodeInfo = CloneUtils.clone(originalEncodeInfo);
        }

        callback.onEncodeInfoLoaded(result, currentEncodeInfo, encodeCapabilities, videoStandard);
    }

    @Override
    public void onError(int errorCode) {
        if (callback == null) {
            return;
        }
        callback.onOperationFailed(errorCode);
    }

    /**
     * Every result, including 0, is forwarded to onOperationFailed; this class never calls
     * onOperationDone.
     */
    @Override
    public void onResult(int result) {
        if (callback == null) {
            return;
        }
        callback.onOperationFailed(result);
    }

    /**
     * Uses the same copy-and-restore logic as onEncodeInfoReceived and passes the options list
     * through unchanged.
     */
    @Override
    public void onEncodeInfoExReceived(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities,
            VideoStandar videoStandar, ArrayList<String> options) {
        if (callback == null) {
            return;
        }

        if (result == 0) {
            currentEncodeInfo = CloneUtils.clone(encodeInfo);
            originalEncodeInfo = CloneUtils.clone(encodeInfo);
            encodeCapabilities = capabilities;
            videoStandard = videoStandar;
        } else {
            currentEncodeInfo = CloneUtils.clone(originalEncodeInfo);
        }

        callback.onEncodeInfoWithOptions(result, currentEncodeInfo, encodeCapabilities, videoStandard, options);
    }

    /**
     * Listener set through setCallback; the leading int of each method carries the module's result
     * or error code.
     */
    public interface EncodeCallback {
        void onOperationDone(int i);

        void onEncodeInfoLoaded(int i, CFG_ENCODE_INFO cfg_encode_info, EncodeCapabilities encodeCapabilities,
                VideoStandar videoStandar);

        void onEncodeInfoWithOptions(int i, CFG_ENCODE_INFO cfg_encode_info, EncodeCapabilities encodeCapabilities,
                VideoStandar videoStandar, ArrayList<String> arrayList);

        void onOperationFailed(int i);
    }
}
