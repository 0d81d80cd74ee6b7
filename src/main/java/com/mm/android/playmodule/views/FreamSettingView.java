/*
 * Binds three wheel pickers (resolution, frame rate, bit rate) and a confirm button inside a given
 * parent view to the shared EncodeManager, which this object registers itself with as callback.
 * requestEncodeInfo shows a blocking loading overlay and asks for the device channel's encode
 * settings; a successful onEncodeInfoLoaded stores the config, capabilities and video standard,
 * then fillWheels builds each wheel from the first main or extra stream entry. Resolution and
 * frame rate changes are sent to the device at once behind the overlay, the bit rate change is
 * handed over without it, and confirm saves the stored config. Failures hide the overlay and go to
 * the FrameSettingCallback.
 */
package com.mm.android.playmodule.views;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEOENC_OPT;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.params.EncodeCapOption;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.manager.encode.EncodeManager;
import com.mm.android.playmodule.views.wheel.ArrayWheelAdapter;
import com.mm.android.playmodule.views.wheel.WheelView;
import com.mm.buss.cctv.encode.ResolutionTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 视频帧率设置View
 *
 */
public class FreamSettingView implements EncodeManager.EncodeCallback {

    private View parentView;
    private View contentView;
    private ProgressBar progressBar;
    private View emptyView;
    private WheelView resolutionWheel;
    private WheelView frameRateWheel;
    private WheelView bitRateWheel;
    private View confirmView;

    private int wheelTextSize;

    private boolean mainStream;
    private int channel;
    private Device device;
    private CFG_ENCODE_INFO encodeInfo;
    private EncodeCapabilities capabilities;
    VideoStandar videoStandard;

    private ArrayWheelAdapter<String> resolutionAdapter;
    private ArrayWheelAdapter<String> frameRateAdapter;
    private ArrayWheelAdapter<Integer> bitRateAdapter;

    private List<String> resolutions = new ArrayList<String>();
    private List<Integer> bitRates;

    /**
     * Candidate bit rates; filterBitRates keeps those inside the capability range, e.g. min 100
     * and max 600 keep 128 through 512.
     */
    public static int[] bitRateSteps = {1, 4, 9, 10, 20, 32, 48, 64, 80, 96,
            128, 160, 192, 224, 256, 320, 384, 448, 512, 640, 768, 896, 1024,
            1280, 1536, 1792, 2048, 4096, 6144, 8192};
    private FrameSettingCallback callback;

    /**
     * onFinished receives the load result code whether it is zero or not; onFailed receives the
     * code of a failed operation.
     */
    public interface FrameSettingCallback {
        void onFailed(int arg0);

        void onFinished(int arg0);
    }

    /**
     * Rebuilds the wheels for the other stream only once a load has stored videoStandard, because
     * fillWheels needs the loaded config and capabilities.
     */
    public void setMainStream(boolean isMainStream) {
        mainStream = isMainStream;
        if (videoStandard != null)
            fillWheels(videoStandard.videoStandar);
    }

    public void setCallback(FrameSettingCallback callback) {
        this.callback = callback;
    }

    public FreamSettingView(Context context, Device device, int channelId, int streamType, View parentview) {
        this.device = device;
        // Stream type 2 selects the main stream; any other value selects the extra stream.
        mainStream = streamType == 2 ? true : false;
        parentView = parentview;
        int height = context.getResources().getDimensionPixelOffset(R.dimen.stream_view_height);
        // Wheel text is an eighth of the stream view height, e.g. 240 px gives 30 px.
        wheelTextSize = height / 8;
        channel = channelId;
        initViews();
    }

    public void initViews() {
        EncodeManager.getInstance().setCallback(this);
        contentView = this.parentView.findViewById(R.id.content_view);
        progressBar = (ProgressBar) this.parentView.findViewById(R.id.progress_bar);
        resolutionWheel = (WheelView) this.parentView.findViewById(R.id.wheel_resolution);
        resolutionWheel.setTextSize(wheelTextSize);
        resolutionWheel.setCyclic(true);
        resolutionWheel.setChangeListener(new WheelView.ChangeListener() {
            @Override
            public void onChanged(int index) {
                // The overlay stays up until an EncodeManager callback hides it.
                showLoading();
                try {
                    // The wheel index maps to the raw resolution type names, not the width*height
                    // labels shown; an index outside the list is caught and only printed.
                    String resolution = resolutions.get(index);
                    EncodeManager.getInstance().setResolution(device, channel, mainStream, resolution);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        frameRateWheel = (WheelView) parentView.findViewById(R.id.wheel_fream_rate);
        frameRateWheel.setTextSize(wheelTextSize);
        frameRateWheel.setCyclic(true);
        frameRateWheel.setChangeListener(new WheelView.ChangeListener() {
            @Override
            public void onChanged(int index) {
                showLoading();
                // Wheel indexes start at 0 while frame rates start at 1, so index 4 sends 5 fps.
                int frameRate = index + 1;
                EncodeManager.getInstance().setFrameRate(device, channel, mainStream, frameRate);
            }
        });

        bitRateWheel = (WheelView) parentView.findViewById(R.id.wheel_bit_rate);
        bitRateWheel.setTextSize(wheelTextSize);
        bitRateWheel.setCyclic(true);
        bitRateWheel.setChangeListener(new WheelView.ChangeListener() {
            @Override
            public void onChanged(int index) {
                // Guards against an empty list; unlike the other wheels this one shows no overlay.
                if (bitRates != null && bitRates.size() > 0) {
                    int bitRate = bitRates.get(index);
                    EncodeManager.getInstance().setBitRate(mainStream, bitRate);
                }
            }
        });
        emptyView = parentView.findViewById(R.id.empty_view);

        confirmView = parentView.findViewById(R.id.conform);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                // Sends the config object held from the last successful load.
                EncodeManager.getInstance().saveEncodeInfo(device, channel, encodeInfo);
            }
        });
    }

    /**
     * The result comes back through the EncodeCallback methods below.
     */
    public void requestEncodeInfo() {
        showLoading();
        EncodeManager.getInstance().requestEncodeInfo(device, channel);
    }

    /**
     * The video standard argument lets ResolutionTransform turn each resolution type name into
     * pixel sizes. Must run only after a successful load has set encodeInfo and capabilities.
     */
    public void fillWheels(int videoStandard) {
        final CFG_VIDEOENC_OPT curOpt;
        final EncodeCapOption option;

        if (mainStream) {
            // Only the first entry of the stream config and of the capability format is used.
            curOpt = encodeInfo.stuMainStream[0];
            option = capabilities.mainFormat[0];
        } else {
            curOpt = encodeInfo.stuExtraStream[0];
            option = capabilities.extraFormat[0];
        }
        resolutions.clear();

        final List<String> resolutionNames = new ArrayList<String>();
        // resolutions keeps raw type names for the change listener, resolutionNames the display
        // labels, both in the same order.
        resolutions.addAll(option.VideoResolutionTypes);

        int width = curOpt.stuVideoFormat.nWidth;
        int height = curOpt.stuVideoFormat.nHeight;
        // The current size is turned back into a type name and matched against the list; no match
        // leaves index 0, several matches keep the last.
        String currentResolution = ResolutionTransform.resolutionName(width, height);
        int currentIndex = 0;

        for (int i = 0; i < resolutions.size(); i++) {
            String resolution = resolutions.get(i);
            int[] size = ResolutionTransform.getResolutionSize(resolution, videoStandard);
            String convertedResolution = size[0] + "*" + size[1];
            resolutionNames.add(convertedResolution);

            if (currentResolution.equals(resolution)) {
                currentIndex = i;
            }
        }

        resolutionAdapter = new ArrayWheelAdapter(resolutionNames);
        resolutionWheel.setAdapter(resolutionAdapter);
        if (option.VideoResolutionTypes.size() > 0) {
            resolutionWheel.setCurrentItem(currentIndex);
        }

        // 填充帧率列表
        final List<String> frameRates = new ArrayList<String>();

        // 帧率从1~FPSMax
        int FPSMax = option.FPSMax;

        // Offers 1..FPSMax; an FPSMax of 0 or less leaves the wheel empty.
        for (int i = 1; i <= FPSMax; i++) {
            frameRates.add(String.valueOf(i));
        }

        frameRateAdapter = new ArrayWheelAdapter(frameRates);
        frameRateWheel.setAdapter(frameRateAdapter);

        int fps = (int) curOpt.stuVideoFormat.nFrameRate;
        // Clamps to FPSMax then converts to a 0-based index: 30 fps with FPSMax 25 selects index
        // 24, and 0 fps selects index 0.
        fps = fps > FPSMax ? FPSMax : fps;
        fps = fps - 1 >= 0 ? fps - 1 : 0;
        frameRateWheel.setCurrentItem(fps);

        int currentBitRate = curOpt.stuVideoFormat.nBitRate;
        int min = option.BitRateMin;
        int max = option.BitRateMax;

        int bitrateIndex = 0;

        bitRates = filterBitRates(min, max, currentBitRate);
        bitRateAdapter = new ArrayWheelAdapter(bitRates);
        bitRateWheel.setAdapter(bitRateAdapter);

        // Fallback position when the current bit rate is not in the list
        if (currentBitRate > max) {
            // A rate above max points at the last entry; a rate between steps stays at 0, e.g. 300
            // with range 100..600 selects 128.
            bitrateIndex = bitRates.size() - 1;
        }

        if (currentBitRate < min) {
            bitrateIndex = 0;
        }

        // An exact match overrides the fallback position.
        for (int i = 0; i < bitRates.size(); i++) {
            if (currentBitRate == bitRates.get(i)) {
                bitrateIndex = i;
                break;
            }
        }

        if (bitRates.size() > 0) {
            bitRateWheel.setCurrentItem(bitrateIndex);
        }
    }

    public void showLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            // Raising the empty view with a no-op click listener lets it swallow taps on the
            // wheels and confirm button while loading.
            emptyView.bringToFront();
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the steps inside [min, max]; when none fit it returns min, current and max instead,
     * e.g. min 5, max 8, current 6 gives 5, 6, 8.
     */
    private List<Integer> filterBitRates(int min, int max, int current) {
        List<Integer> result = new ArrayList<Integer>();
        for (int i = 0; i < bitRateSteps.length; i++) {
            if (bitRateSteps[i] >= min && bitRateSteps[i] <= max) {
                result.add(bitRateSteps[i]);
            }
        }

        if (0 == result.size()) {
            result.add(min);
            result.add(current);
            result.add(max);
        } else {
            return result;
        }
        return result;
    }

    @Override
    public void onEncodeInfoLoaded(int result, CFG_ENCODE_INFO encodeInfo,
                                   EncodeCapabilities encodeCapabilities, VideoStandar videoStandard) {
        hideLoading();

        // The callback hears the code either way, but a non-zero result returns before storing
        // anything, so wheels and content view keep their previous state.
        if (result != 0) {
            if (callback != null) {
                callback.onFinished(result);
            }
            return;
        } else {
            if (callback != null) {
                callback.onFinished(result);
            }
        }

        // The content view is shown only after a successful load.
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }

        this.encodeInfo = encodeInfo;
        this.capabilities = encodeCapabilities;
        this.videoStandard = videoStandard;

        fillWheels(videoStandard.videoStandar);
    }

    @Override
    public void onOperationDone(int result) {
    }

    @Override
    public void onOperationFailed(int result) {
        hideLoading();
        if (callback != null) {
            callback.onFailed(result);
        }
    }

    @Override
    public void onEncodeInfoWithOptions(int result, CFG_ENCODE_INFO encodeInfo,
                                        EncodeCapabilities encodeCapabilities, VideoStandar videoStandard, ArrayList<String> audioEncodeCap) {

    }

    /**
     * Clears the shared EncodeManager, which every instance uses.
     */
    public void release() {
        EncodeManager.getInstance().clear();
    }

}
