/*
 * Shows and edits the video encoding settings of one device channel, for either its main or its
 * extra stream, through the shared EncodeManager singleton. initParams takes the device, the
 * encode info and capabilities already held by EncodeManager, and the stored channel names.
 * updateStreamViews then maps the chosen stream's CFG_VIDEOENC_OPT onto option lists built from
 * the matching EncodeCapOption. Codec, resolution and frame-rate picks go to the device and come
 * back through onConfigReceived, which redraws the rows; bitrate control, quality and the video
 * and audio toggles are written into EncodeManager at once. Save validates the bitrate and the
 * name, sends everything with setEncodeInfo and, on success, stores the new channel name locally.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.encode;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEOENC_OPT;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.base.views.CommonSpinnerActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.params.EncodeCapOption;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.cctv.encode.LocalConfigCapUtil;
import com.mm.buss.cctv.encode.ResolutionTransform;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ChannelConfigActivity extends BaseMvpActivity implements View.OnClickListener,
        EncodeManager.EncodeCallback {

    /**
     * Zero-based position of the edited channel in channelNames and channelItems; set from the
     * "chooseChannel" extra and from the channel chooser's result.
     */
    private int channelIndex = 0;
    /**
     * Which stream the rows show; every EncodeManager setter receives it, so it must match the
     * selected tab.
     */
    private boolean mainStream = false;
    /**
     * True while a save is in flight, so extra taps on save are ignored until onConfigSaved clears
     * it.
     */
    private boolean saving = false;

    /**
     * Stored display names, one per channel and parallel to channelItems; loadChannelNames may
     * replace the list object for non-cloud devices.
     */
    private List<String> channelNames;
    private List<String> channelItems = new ArrayList<String>();
    private List<String> resolutionItems = new ArrayList<String>();
    /**
     * Holds 1..FPSMax, so the value at position i is i + 1 and framerateIndex is the rate minus
     * one.
     */
    private List<Integer> framerateItems = new ArrayList<Integer>();
    private List<String> encodeModeItems = new ArrayList<String>();
    private List<String> bitrateControlItems = new ArrayList<String>();
    private List<String> qualityItems = new ArrayList<String>();

    /**
     * Positions of the shown values in their option lists; openOptionDialog sends them to the
     * picker as the preselected item.
     */
    private int resolutionIndex;
    private int framerateIndex;
    private int bitrateControlIndex;
    private int qualityIndex;
    private int encodeModeIndex;

    /**
     * The "channelNum" extra, -1 when absent; any other value hides the channel row in
     * updateStreamViews, so the channel cannot be changed.
     */
    private int channelNum;
    /**
     * Null means no usable config; toggles, option rows, stream switch and save all return early
     * then.
     */
    private CFG_ENCODE_INFO encodeInfo;
    private EncodeCapabilities encodeCapabilities;
    private Device device;
    private View channelLabel;
    private ClearPasswordEditText channelNameText;
    private TextView channelText;
    private LinearLayout tabMain;
    private LinearLayout tabSub;
    private ImageView videoEnableBtn, audioEnableBtn;
    private View encodeModeLabel;
    private TextView encodeModeText;
    private View resolutionLabel;
    private TextView resolutionText;
    private View framerateLabel;
    private TextView framerateText;
    private View bitrateControlLabel;
    private TextView bitrateControlText;
    private View qualityLabel;
    private TextView qualityText;
    private View bitrateLabel;
    private ClearPasswordEditText bitrateText;
    private View videoEnableLabel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ProviderManager.getMainProvider().onBeforeCreate();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_channel_config);
        // initParams must run first: initViews reads device for the title and ends with
        // updateStreamViews, which reads encodeInfo and the name lists.
        initParams();
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through cancelAndFinish, so the shared EncodeManager is reset, and the key is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelAndFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume so that answers to loads and sets arrive here, including
        // after the picker or chooser returns.
        EncodeManager.getInstance().setCallback(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the channel chooser opened by openChannelChooser; the picked index comes
        // back in "channelNum", defaulting to 0.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                showProgressDialog(R.string.common_msg_get_cfg, false);
                channelIndex = data.getIntExtra("channelNum", 0);
                // Names are reloaded before the labels are set; the config for the new channel
                // then arrives in onConfigReceived, which closes the progress dialog.
                loadChannelNames();
                channelText.setText(channelItems.get(channelIndex));
                channelNameText.setText(channelNames.get(channelIndex));
                EncodeManager.getInstance().loadEncodeConfig(device, channelIndex);
            }
        } else if (requestCode == AppDefine.IntentCode.COMMON_SPINNER_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                int evenId = data.getIntExtra("eventId", 0);
                ArrayList<Integer> valueList = data.getIntegerArrayListExtra("item_selected_ids");
                // Only the first selected id is read, as a position in the list sent as
                // "item_titles".
                int value = valueList.get(0);
                // event ids are the ones passed to the option picker in openOptionDialog
                switch (evenId) {
                    case AppDefine.IntentCode.RESOLUTION_REQUEST_CODE:
                        onResolutionSelected(value);
                        break;
                    case AppDefine.IntentCode.FRAME_RATE_REQUEST_CODE:
                        onFramerateSelected(value);
                        break;
                    case AppDefine.IntentCode.ENCODE_MODE_REQUEST_CODE:
                        onEncodeModeSelected(value);
                        break;
                    case AppDefine.IntentCode.QUALITY_REQUEST_CODE:
                        onQualitySelected(value);
                        break;
                    case AppDefine.IntentCode.BIT_RATE_CONTROL_REQUEST_CODE:
                        onBitrateControlSelected(value);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void cancelAndFinish() {
        // EncodeManager is a singleton shared across screens, so it is reset before leaving
        // without saving, and the caller gets RESULT_CANCELED.
        EncodeManager.getInstance().reset();
        setResult(RESULT_CANCELED);
        finish();
    }

    private void initParams() {
        // Returns early, leaving the lists unfilled, when the device is unknown. Without a
        // "channelNames" extra only the stored names are loaded.
        channelNum = this.getIntent().getIntExtra("channelNum", -1);
        int deviceId = this.getIntent().getIntExtra("deviceId", -1);
        device = DeviceManager.instance().getDeviceByID(deviceId);
        if (device == null) {
            return;
        }
        // Config and capabilities are taken as EncodeManager already holds them; if encodeInfo is
        // null, initViews ends in clearConfigViews and its failure toast.
        encodeInfo = EncodeManager.getInstance().getEncodeInfo();
        encodeCapabilities = EncodeManager.getInstance().getCapabilities();
        // Names handed in by the caller are written to storage first, so loadChannelNames below
        // reads them back.
        channelNames = this.getIntent().getStringArrayListExtra("channelNames");
        if (channelNames == null) {
            channelNames = new ArrayList<String>();
        }
        if (channelNames != null && channelNames.size() > 0) {
            // devices with ids from 1000000 on keep their channels in ChannelDao
            if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
                // Cloud channels are stored per account and looked up by the value of
                // device.getIp().
                ChannelDao.getInstance(
                        ProviderManager.getAppProvider().getAppContext(),
                        ProviderManager.getAccountCustomProvider().getUsername(3)
                ).updateChannelNames(
                        device.getIp(), channelNames.toArray(new String[channelNames.size()]));
            }else {
                ChannelManager.instance().updateChannelNames(device.getId(), channelNames.toArray(new String[channelNames.size()]));
            }
        }

        loadChannelNames();
        // Positions in these two lists are the indexes used for emBitRateControl and for
        // emImageQuality minus one in updateStreamViews.
        bitrateControlItems = Arrays.asList(this.getResources().getStringArray(R.array.remote_chn_bit_rate_type));
        qualityItems = Arrays.asList(this.getResources().getStringArray(R.array.remote_img_quality));
        channelIndex = getIntent().getIntExtra("chooseChannel", 0);
    }

    /**
     * Rebuilds channelNames and channelItems from storage. For cloud devices the list is cleared
     * and refilled in place; otherwise it is replaced by the list ChannelManager returns.
     * channelItems gets one label per name, e.g. three names give the remote_chn_num text followed
     * by " 01", " 02" and " 03".
     */
    private void loadChannelNames() {
        if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
            List<ChannelEntity> channelList = ChannelDao.getInstance(
                    ProviderManager.getAppProvider().getAppContext(),
                    ProviderManager.getAccountCustomProvider().getUsername(3)
            ).getChannelListBySN(device.getIp());
            channelNames.clear();
            for (int i = 0; i < channelList.size(); i++) {
                channelNames.add(channelList.get(i).getName());
            }
        }else {
            channelNames = ChannelManager.instance().getNormalChannelNamesByDid(device.getId());
        }
        channelItems.clear();
        for (int i = 0; i < channelNames.size(); i++) {
            // Locale.US keeps the digits ASCII whatever the phone's locale; %02d pads 1 to "01",
            // and 12 stays "12".
            channelItems.add(i, this.getString(R.string.remote_chn_num) + String.format(Locale.US, " %02d", (i + 1)));
        }
    }

    /**
     * Looks up every row, gives them all this activity as click listener, and opens on the extra
     * stream via updateStreamViews(false, 0).
     */
    private void initViews() {
        ((TextView) findViewById(R.id.title_center)).setText(device.getDeviceName());
        ImageView leftBtn = (ImageView) findViewById(R.id.title_left_image);
        leftBtn.setBackgroundResource(R.drawable.title_btn_back);
        leftBtn.setOnClickListener(this);
        TextView rightBtn = (TextView) findViewById(R.id.title_right_text);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(R.string.common_save);
        rightBtn.setOnClickListener(this);

        channelLabel = findViewById(R.id.channel_lable);
        channelText = (TextView) findViewById(R.id.channel_text);
        channelNameText = (ClearPasswordEditText) findViewById(R.id.channel_name_text);
        channelNameText.setNeedEye(false);
        channelNameText.clearFocus();
        tabMain = (LinearLayout) findViewById(R.id.tab_main);
        tabSub = (LinearLayout) findViewById(R.id.tab_sub);
        encodeModeLabel = findViewById(R.id.encode_mode_lable);
        encodeModeText = (TextView) findViewById(R.id.encode_mode_text);
        videoEnableBtn = (ImageView) findViewById(R.id.video_enable_btn);
        audioEnableBtn = (ImageView) findViewById(R.id.audio_enable_btn);
        resolutionLabel = findViewById(R.id.resolution_lable);
        resolutionText = (TextView) findViewById(R.id.resolution_text);
        framerateLabel = findViewById(R.id.framerate_lable);
        framerateText = (TextView) findViewById(R.id.framerate_text);
        bitrateControlLabel = findViewById(R.id.bitrate_control_lable);
        bitrateControlText = (TextView) findViewById(R.id.bitrate_control_text);
        qualityLabel = findViewById(R.id.quality_lable);
        qualityText = (TextView) findViewById(R.id.quality_text);
        bitrateLabel = findViewById(R.id.bitrate_lable);
        bitrateText = (ClearPasswordEditText) findViewById(R.id.bitrate_text);
        bitrateText.setNeedEye(false);
        videoEnableLabel = findViewById(R.id.video_enable_lable);

        channelLabel.setOnClickListener(this);
        tabMain.setOnClickListener(this);
        tabSub.setOnClickListener(this);
        encodeModeLabel.setOnClickListener(this);
        videoEnableBtn.setOnClickListener(this);
        audioEnableBtn.setOnClickListener(this);
        resolutionLabel.setOnClickListener(this);
        framerateLabel.setOnClickListener(this);
        bitrateControlLabel.setOnClickListener(this);
        qualityLabel.setOnClickListener(this);

        updateStreamViews(false, 0);
    }

    /**
     * Nulls encodeInfo so the guarded handlers stop acting, blanks the codec, resolution,
     * frame-rate and bitrate rows and shows the load-failure toast; the name row keeps the stored
     * name.
     */
    private void clearConfigViews() {
        encodeInfo = null;
        channelNameText.setText(channelNames.get(channelIndex));
        encodeModeItems.clear();
        encodeModeText.setText("");
        videoEnableBtn.setSelected(false);
        audioEnableBtn.setSelected(false);
        resolutionItems.clear();
        resolutionText.setText("");
        framerateItems.clear();
        framerateText.setText("");
        bitrateText.setText("");
        Toast.makeText(this, this.getString(R.string.common_msg_get_cfg_failed), Toast.LENGTH_LONG).show();
    }

    /**
     * Fills every row from stuMainStream[0] or stuExtraStream[0] and from mainFormat[0] or
     * extraFormat[0]; only index 0 of these arrays is read. It also sets mainStream and the tab
     * selection, so it is the single place where the shown stream changes.
     */
    private void updateStreamViews(boolean isMainStream, int channel) {
        if (encodeInfo == null) {
            clearConfigViews();
            return;
        }
        channelText.setText(channelItems.get(channelIndex));
        channelNameText.setText(channelNames.get(channelIndex));

        CFG_VIDEOENC_OPT videoEnc;
        EncodeCapOption encodeCap;
        if (isMainStream) {
            // The video enable row is shown only for the extra stream.
            videoEnableLabel.setVisibility(View.GONE);
            videoEnc = encodeInfo.stuMainStream[0];
            encodeCap = encodeCapabilities.mainFormat[0];
            tabMain.setSelected(true);
            tabSub.setSelected(false);
            mainStream = true;
        } else {
            videoEnableLabel.setVisibility(View.VISIBLE);
            videoEnc = encodeInfo.stuExtraStream[0];
            encodeCap = encodeCapabilities.extraFormat[0];
            tabMain.setSelected(false);
            tabSub.setSelected(true);
            mainStream = false;
        }

        encodeModeItems = encodeCap.VideoCompressionTypes;
        String encodeMode = "";
        // codecNames is indexed by emCompression; the name is shown only when the capability list
        // contains it, otherwise encodeMode stays "" and encodeModeIndex keeps its previous value.
        if (encodeModeItems.contains(LocalConfigCapUtil.codecNames[(videoEnc.stuVideoFormat.emCompression)])) {
            int encodeModeIncons = encodeModeItems.indexOf(LocalConfigCapUtil.codecNames[(videoEnc.stuVideoFormat.emCompression)]);
            encodeMode = encodeModeItems.get(encodeModeIncons);
            encodeModeIndex = encodeModeIncons;
        }
        // H.264 streams may be listed by their profile instead
        if ((encodeMode.equals("") || encodeMode.equals("H.264"))
                && videoEnc.stuVideoFormat.abProfile && encodeModeItems.
                contains(LocalConfigCapUtil.h264ProfileNames[videoEnc.stuVideoFormat.emProfile - 1])) {
            // emProfile is one-based here: profile 1 selects h264ProfileNames[0]. It is only
            // consulted when abProfile is set.
            int encodeModeIncons = encodeModeItems.indexOf(LocalConfigCapUtil.h264ProfileNames[(videoEnc.stuVideoFormat.emProfile - 1)]);
            encodeMode = encodeModeItems.get(encodeModeIncons);
            encodeModeIndex = encodeModeIncons;
        }
        encodeModeText.setText(encodeMode);

        // With video off, audio is shown off and disabled, but videoEnc.bAudioEnable itself is
        // left as it was.
        videoEnableBtn.setSelected(videoEnc.bVideoEnable);
        if (!videoEnc.bVideoEnable) {
            audioEnableBtn.setSelected(false);
            audioEnableBtn.setEnabled(false);
        } else {
            audioEnableBtn.setSelected(videoEnc.bAudioEnable);
            audioEnableBtn.setEnabled(true);
        }

        resolutionItems = encodeCap.VideoResolutionTypes;
        // The stored width and height are turned into a name and matched against the capability
        // list; with no match, index 0 and the first entry are shown.
        String resolution = ResolutionTransform.resolutionName(videoEnc.stuVideoFormat.nWidth, videoEnc.stuVideoFormat.nHeight);
        resolutionIndex = 0;
        for (int i = 0; i < resolutionItems.size(); i++) {
            if (resolutionItems.get(i).equals(resolution)) {
                resolutionIndex = i;
                break;
            }
        }
        resolutionText.setText(resolutionItems.get(resolutionIndex));

        framerateItems.clear();
        int maxFps = encodeCap.FPSMax;
        for (int i = 1; i <= maxFps; i++) {
            framerateItems.add(i);
        }

        // The rate is capped at FPSMax for display: with FPSMax 25 a stored 30 shows as 25 with
        // framerateIndex 24.
        int fps = videoEnc.stuVideoFormat.nFrameRate;
        if (fps > maxFps) {
            fps = maxFps;
        }
        framerateIndex = fps - 1;
        framerateText.setText(String.valueOf(fps));

        // MJPEG offers only the first bitrate-control entry and forces index 0; index 0 hides the
        // quality row for any codec, so quality is shown only for a non-MJPEG codec with a nonzero
        // control.
        bitrateControlIndex = videoEnc.stuVideoFormat.emBitRateControl;
        if (encodeMode.equals("MJPEG")) {
            setQualityVisible(false);
            bitrateControlItems = Arrays.asList(this.getResources().getStringArray(R.array.remote_chn_bit_rate_type)[0]);
            bitrateControlIndex = 0;
        } else {
            setQualityVisible(true);
            bitrateControlItems = Arrays.asList(this.getResources().getStringArray(R.array.remote_chn_bit_rate_type));
        }
        if (bitrateControlIndex == 0) {
            setQualityVisible(false);
        }
        bitrateControlText.setText(bitrateControlItems.get(bitrateControlIndex));

        // emImageQuality is one-based and clamped into the list: 0 or less shows the first entry,
        // a value above the list size shows the last.
        qualityIndex = videoEnc.stuVideoFormat.emImageQuality - 1;
        if (qualityIndex > qualityItems.size() - 1) {
            qualityIndex = qualityItems.size() - 1;
        }
        if (qualityIndex < 0) {
            qualityIndex = 0;
        }
        qualityText.setText(qualityItems.get(qualityIndex));

        // The bitrate is clamped for display only, e.g. with limits 32 and 8192 a stored 10000
        // shows 8192; nothing reaches EncodeManager until validateBitRate calls setBitRate.
        int bitrate = videoEnc.stuVideoFormat.nBitRate;
        int rateLimitMin = encodeCap.BitRateMin;
        int rateLimitMax = encodeCap.BitRateMax;
        if (bitrate < rateLimitMin) {
            bitrate = rateLimitMin;
        }
        if (bitrate > rateLimitMax) {
            bitrate = rateLimitMax;
        }
        bitrateText.setText(String.valueOf(bitrate));

        if (channelNum != -1) {
            channelLabel.setVisibility(View.GONE);
        }
    }

    private void setQualityVisible(boolean visible) {
        if (!visible) {
            qualityLabel.setVisibility(View.GONE);
        } else {
            qualityLabel.setVisibility(View.VISIBLE);
        }
    }

    private void onEncodeModeSelected(int position) {
        // Codec, resolution and frame rate are sent to the device with the channel and stream; the
        // progress dialog stays up until an EncodeManager callback hides it.
        showProgressDialog(R.string.common_msg_get_cfg, false);
        String encodeMode = encodeModeItems.get(position);
        EncodeManager.getInstance().setCompression(device, channelIndex, mainStream, encodeMode);
    }

    private void onResolutionSelected(int position) {
        showProgressDialog(R.string.common_msg_get_cfg, false);
        String resolution = resolutionItems.get(position);
        EncodeManager.getInstance().setResolution(device, channelIndex, mainStream, resolution);
    }

    private void onFramerateSelected(int position) {
        showProgressDialog(R.string.common_msg_get_cfg, false);
        int frameRate = framerateItems.get(position);
        EncodeManager.getInstance().setFrameRate(device, channelIndex, mainStream, frameRate);
    }

    private void onBitrateControlSelected(int position) {
        // Bitrate control and quality are stored in EncodeManager without a device round-trip, so
        // the row and the quality visibility are updated here.
        this.bitrateControlIndex = position;
        EncodeManager.getInstance().setBitRateControl(mainStream, position);
        bitrateControlText.setText(bitrateControlItems.get(position));
        if (position == 0) {
            setQualityVisible(false);
        } else {
            setQualityVisible(true);
        }
    }

    /**
     * The position goes to EncodeManager as is, so it follows the order of the remote_img_quality
     * array.
     */
    private void onQualitySelected(int position) {
        this.qualityIndex = position;
        EncodeManager.getInstance().setImageQuality(mainStream, position);
        qualityText.setText(qualityItems.get(position));
    }

    private void switchStream() {
        if (encodeInfo == null) {
            return;
        }
        // The typed name is kept in channelNames, since updateStreamViews refills the name field
        // from that list.
        channelNames.set(this.channelIndex, channelNameText.getText().toString().trim());
        // The current stream's bitrate is validated and stored before flipping; an invalid value
        // keeps the user on this stream. Either tab toggles between the streams.
        if (!validateBitRate(Boolean.valueOf(mainStream))) {
            return;
        }
        mainStream = !mainStream;
        updateStreamViews(mainStream, channelIndex);
    }


    /**
     * Empty text fails with a toast; a missing config fails silently; a value outside the
     * inclusive BitRateMin..BitRateMax range or one Integer.valueOf cannot parse shows a toast and
     * refocuses the field. A valid value is stored in EncodeManager.
     */
    private boolean validateBitRate(Boolean isMainStream) {
        if ((bitrateText.getText().toString() == null)
                || (bitrateText.getText().toString().trim().length() <= 0)) {
            showToastInfo(getString(R.string.remote_chn_bit_rate_not_null), Toast.LENGTH_SHORT);
            bitrateText.requestFocus();
            return false;
        }
        if (encodeCapabilities == null || encodeInfo == null) {
            return false;
        }
        EncodeCapOption encodeCap;
        if (isMainStream) {
            encodeCap = encodeCapabilities.mainFormat[0];
        } else {
            encodeCap = encodeCapabilities.extraFormat[0];
        }

        // the bitrate is only checked while its row is shown
        if (bitrateLabel.getVisibility() == View.GONE) {
            return true;
        }
        int rate = 0;
        try {
            rate = Integer.valueOf(bitrateText.getText().toString().trim());
            int rateLimitMin = encodeCap.BitRateMin;
            int rateLimitMax = encodeCap.BitRateMax;
            String rateError = this.getString(R.string.remote_chn_bit_rate_range) + " "
                    + rateLimitMin + "~" + rateLimitMax;
            if ((rate > rateLimitMax) || (rate < rateLimitMin)) {
                showToastInfo(rateError, Toast.LENGTH_SHORT);
                bitrateText.requestFocus();
                return false;
            }
            EncodeManager.getInstance().setBitRate(mainStream, rate);
            return true;
        } catch (Exception e) {
            showToastInfo(ProviderManager.getMainProvider().getErrorMessage(this, 60002, ""), Toast.LENGTH_SHORT);
            bitrateText.requestFocus();
            return false;
        }
    }

    /**
     * A name must be non-blank, pass StringHelper.stringFilter and take at most 64 UTF-8 bytes
     * after trimming; 22 three-byte characters make 66 bytes and fail.
     */
    private boolean validateChannelName() {
        if ((channelNameText.getText().toString() == null) || (channelNameText.getText().toString().trim().length() <= 0)) {
            showToastInfo(R.string.remote_chn_chn_name_null, Toast.LENGTH_SHORT);
            channelNameText.requestFocus();
            return false;
        }
        try {
            if (!StringHelper.stringFilter(channelNameText.getText().toString())) {
                showToastInfo(R.string.common_name_invalid, Toast.LENGTH_SHORT);
                channelNameText.requestFocus();
                return false;
            }
            // If UTF-8 is reported as unsupported the exception is only logged and the name is
            // accepted.
            if (channelNameText.getText().toString().trim().getBytes("utf-8").length > 64) {
                showToastInfo(R.string.remote_chn_chn_name_too_long, Toast.LENGTH_SHORT);
                channelNameText.requestFocus();
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return true;

    }

    /**
     * Flips video for the current stream; turning it off also clears and disables audio on screen,
     * while only setVideoEnable is sent to EncodeManager.
     */
    private void toggleVideoEnable() {
        if (encodeInfo == null) {
            return;
        }
        boolean videoEnable = !videoEnableBtn.isSelected();
        videoEnableBtn.setSelected(videoEnable);
        if (!videoEnable) {
            audioEnableBtn.setSelected(false);
            audioEnableBtn.setEnabled(false);
        } else {
            audioEnableBtn.setEnabled(true);
        }
        EncodeManager.getInstance().setVideoEnable(mainStream, videoEnable);
    }

    private void toggleAudioEnable() {
        if (encodeInfo == null) {
            return;
        }
        // The audio button is disabled while video is off, so this runs only with video on.
        boolean audioEnable = !audioEnableBtn.isSelected();
        audioEnableBtn.setSelected(audioEnable);
        EncodeManager.getInstance().setAudioEnable(mainStream, audioEnable);
    }

    /**
     * Builds the picker's titles and a single preselected index for the tapped row; eventId
     * travels with the intent and comes back in onActivityResult to pick the handler.
     */
    private void openOptionDialog(int viewId) {
        if (encodeInfo == null) {
            return;
        }
        ArrayList<String> valueList = new ArrayList<String>();
        ArrayList<Integer> indexList = new ArrayList<Integer>();
        int eventId = 0;

        if (viewId == R.id.encode_mode_lable) {
            indexList.add(encodeModeIndex);
            valueList.addAll(encodeModeItems);
            eventId = AppDefine.IntentCode.ENCODE_MODE_REQUEST_CODE;
        } else if (viewId == R.id.resolution_lable) {
            indexList.add(resolutionIndex);
            valueList.addAll(resolutionItems);
            eventId = AppDefine.IntentCode.RESOLUTION_REQUEST_CODE;
        } else if (viewId == R.id.framerate_lable) {
            indexList.add(framerateIndex);
            // The picker takes strings, so the integer frame rates are converted; positions stay
            // the same.
            ArrayList<String> fps = new ArrayList<String>();
            for (Integer i : framerateItems) {
                fps.add(String.valueOf(i));
            }
            valueList.addAll(fps);
            eventId = AppDefine.IntentCode.FRAME_RATE_REQUEST_CODE;
        } else if (viewId == R.id.bitrate_control_lable) {
            indexList.add(bitrateControlIndex);
            valueList.addAll(bitrateControlItems);
            eventId = AppDefine.IntentCode.BIT_RATE_CONTROL_REQUEST_CODE;
        } else if (viewId == R.id.quality_lable) {
            indexList.add(qualityIndex);
            valueList.addAll(qualityItems);
            eventId = AppDefine.IntentCode.QUALITY_REQUEST_CODE;
        }

        Intent intent = new Intent();
        intent.putStringArrayListExtra("item_titles", valueList);
        intent.putIntegerArrayListExtra("item_selected_ids", indexList);
        intent.putExtra("eventId", eventId);
        intent.setClass(ChannelConfigActivity.this, CommonSpinnerActivity.class);
        startActivityForResult(intent, AppDefine.IntentCode.COMMON_SPINNER_REQUEST_CODE);
    }

    /**
     * Hands the chooser the channel labels and the current index as the only "usefulChannel"; 100
     * is both the type extra and the request code read back in onActivityResult.
     */
    private void openChannelChooser() {
        String[] channelNamesArray = new String[channelItems.size()];
        channelItems.toArray(channelNamesArray);
        Intent intent = new Intent();
        intent.putExtra("type", 100);
        intent.putExtra("channelNames", channelNamesArray);
        intent.putExtra("usefulChannel", new int[]{channelIndex});
        intent.setClass(ChannelConfigActivity.this, ChannelChooseActivity.class);
        goToActivityForResult(intent, 100);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both tabs call switchStream, which flips the stream rather than selecting the tapped
        // one.
        if (id == R.id.channel_lable) {
            openChannelChooser();
        } else if (id == R.id.tab_main) {
            switchStream();
        } else if (id == R.id.tab_sub) {
            switchStream();
        } else if (id == R.id.video_enable_btn) {
            toggleVideoEnable();
        } else if (id == R.id.audio_enable_btn) {
            toggleAudioEnable();
        } else if  (id == R.id.encode_mode_lable || id == R.id.resolution_lable || id == R.id.framerate_lable || id == R.id.bitrate_control_lable || id == R.id.quality_lable) {
            openOptionDialog(id);
        } else if (id == R.id.title_left_image) {
            cancelAndFinish();
        } else if (id == R.id.title_right_image || id == R.id.title_right_text){
            // Save checks, in order: no save running, config loaded, bitrate valid and stored,
            // name valid; only then is saving set.
            if (saving) {
                return;
            }
            if (encodeInfo == null) {
                return;
            }
            if (!validateBitRate(Boolean.valueOf(mainStream))) {
                return;
            }
            if (!validateChannelName()) {
                return;
            }
            saving = true;
            this.showProgressDialog(R.string.common_msg_save_cfg, false);
            // The whole encodeInfo goes with the trimmed name; the answer arrives in onConfigSaved
            // or onConfigError.
            EncodeManager.getInstance().setEncodeInfo(device, channelIndex, channelNameText.getText().toString().trim(), encodeInfo);

        }
    }

    /**
     * These base-class hooks are empty; the layout and views are set up in onCreate.
     */
    @Override
    protected void initLayout() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
    }

    @Override
    public void onConfigReceived(int errorCode, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities encodeCapabilities,
                                 VideoStandar videoStandar) {
        // A finishing activity only closes the dialog and keeps its current config.
        if (this.isFinishing()) {
            hideProgressDialog();
            return;
        }
        // The received objects are stored even on error; clearConfigViews then nulls encodeInfo,
        // blocking edits until a later load succeeds.
        this.encodeInfo = encodeInfo;
        this.encodeCapabilities = encodeCapabilities;
        if (errorCode == 0) {
            // The stream that was shown is redrawn, so a codec or resolution change keeps the user
            // on the same tab.
            updateStreamViews(mainStream, channelIndex);
        } else {
            clearConfigViews();
            showToastInfo(ProviderManager.getMainProvider().getErrorMessage(this, 60004, ""), Toast.LENGTH_SHORT);
        }
        hideProgressDialog();
    }

    /**
     * Empty: the list variant of the config answer is ignored here.
     */
    @Override
    public void onConfigReceivedWithList(int errorCode, CFG_ENCODE_INFO encodeInfo, 
                                         EncodeCapabilities encodeCapabilities, VideoStandar videoStandar,
                                         ArrayList<String> channelNames) {
    }

    @Override
    public void onConfigError(int errorCode) {
        // the save with the channel name answers here (EncodeConfigModule.onSetWithNameResult)
        onConfigSaved(errorCode);
    }

    /**
     * The dialog is hidden before the finishing check. On success the name is stored for
     * channelIndex and the lists reloaded; one specific code gets the no-permission message, and
     * any other failure gets a generic one.
     */
    @Override
    public void onConfigSaved(int errorCode) {
        hideProgressDialog();
        if (this.isFinishing()) {
            return;
        }
        if (errorCode == 0) {
            if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
                ChannelDao channelManager = ChannelDao.getInstance(
                        ProviderManager.getAppProvider().getAppContext(),
                        ProviderManager.getAccountCustomProvider().getUsername(3)
                );
                ChannelEntity channel = channelManager.getChannelBySNAndNum(device.getIp(), channelIndex);
                // A cloud channel missing from storage is skipped, and the success toast is still
                // shown.
                if (channel != null) {
                    channelManager.updateChannelName(
                            channel.getId(), channelIndex, channelNameText.getText().toString().trim());
                }
            }else {
                ChannelManager.instance().updateChannelName(channelNameText.getText().
                        toString().trim(), device.getId(), channelIndex);
            }
            loadChannelNames();
            showToastInfo(R.string.common_msg_save_cfg_success, AppDefine.TOAST_COMPLETE_CODE);
        } else if (errorCode == -2147483623) {
            String noAuth = ProviderManager.getMainProvider().getErrorMessage(this, 60004, "");
            showToastInfo(this.getString(R.string.common_msg_no_permission) + "," + noAuth, Toast.LENGTH_SHORT);
        } else {
            showToastInfo(ProviderManager.getMainProvider().getErrorMessage(this, 60005, ""), Toast.LENGTH_SHORT);
        }
        // Cleared after every answer, so save can be tried again after a failure.
        saving = false;
    }

}
