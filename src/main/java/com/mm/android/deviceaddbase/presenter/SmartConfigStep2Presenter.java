/*
 * Runs a smart-config pairing step that sends Wi-Fi credentials to a device and waits for it to
 * appear on the network. refreshQr starts LCSmartConfig, which writes a pairing audio file to the
 * cache directory, then builds a player for that file and starts it. It also posts searchPollTask,
 * which keeps restarting a NetSDK device search. When invoke sees the expected serial number it
 * posts message 1, and generateQrCode then stops the config, audio, poll task and search. The QR
 * image view's tag is the shared tick counter, and dispatchBundleData must run first so ssid,
 * password and serialNo are set.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.velvara.mobile.utility.music.DHMusicPlayer;
import com.velvara.mobile.utility.network.DHWifiUtil;
import com.lechange.common.configwifi.LCSmartConfig;
import com.mm.android.deviceaddbase.constract.SmartConfigStep2Constract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.File;

public class SmartConfigStep2Presenter<T extends SmartConfigStep2Constract.View> extends BasePresenter<T> implements CB_fSearchDevicesCB, SmartConfigStep2Constract.Presenter {
    private long searchHandle = 0;
    private String ssid, ssidPassword, serialNo;
    private DHMusicPlayer musicPlayer;
    /**
     * Directory under the SD card path where the pairing audio is written; refreshQr and
     * prepareAudio each create it when it is missing and return early if that fails.
     */
    private static final String cachePath = SDCardUtil.getSDCardPath() + File.separator + "snapshot/" + File.separator + "cache/";

    /**
     * Created with no looper argument, so it is bound to the thread that builds the presenter, and
     * messages posted from invoke run on that thread. Both cases call generateQrCode to tear down
     * config, audio and search before the view is updated.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    generateQrCode();
                    mView.get().showQrLoading();
                    break;
                case 2:
                    generateQrCode();
                    mView.get().showQrCode();
                    break;
            }
        }
    };

    // Restarts the device search every 5 ticks, for at most 120 one-second ticks
    Runnable searchPollTask = new Runnable() {
        @Override
        public void run() {
            int tag = 0;
            if (mView.get().getQrImageView().getTag() != null) {
                tag = (Integer) mView.get().getQrImageView().getTag();
            }
            // Ticks 0, 5, 10 and so on restart the search, closing any previous handle first so
            // only one search handle is open at a time.
            if (tag % 5 == 0) {
                if (0 != searchHandle) {
                    INetSDK.StopSearchDevices(searchHandle);
                    searchHandle = 0;
                }
                searchHandle = INetSDK.StartSearchDevices(SmartConfigStep2Presenter.this);
            }
            // At tick 120 the search has just been restarted and the task stops rescheduling
            // itself, so that last search stays open until generateQrCode stops it.
            if (tag == 120) {
                return;
            }
            tag++;
            mView.get().getQrImageView().setTag(tag);
            handler.postDelayed(this, 1000);
        }
    };
    private Context context;

    public SmartConfigStep2Presenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            ssid = bundle.getString("ssid");
            ssidPassword = bundle.getString("ssidPassword");
            // The serial number comes from the shared device info, not the bundle; invoke calls
            // equals on it, so it must be set before any search result arrives.
            serialNo = AddDeviceModel.getSharedDeviceInfo().getSn();
        }
    }

    @Override
    public void generateQrCode() {
        // Resetting the tag to 0 makes the next searchPollTask run start a fresh count and restart
        // the search on its first tick.
        mView.get().getQrImageView().setTag(0);
        mView.get().showQrError();
        stopAudio();
        LCSmartConfig.stopConfig();
        // Removing the pending poll task stops further restarts; without it, the next tick that is
        // a multiple of 5 would reopen the search just closed below.
        handler.removeCallbacks(searchPollTask);
        if (0 != searchHandle) {
            INetSDK.StopSearchDevices(searchHandle);
            searchHandle = 0;
        }
    }

    @Override
    public void refreshQr() {
        // The poll task is posted first, so the search runs even if creating the cache directory
        // fails below and the method returns before startConfig.
        handler.post(searchPollTask);

        String capability = "";
        DHWifiUtil wifiUtil = new DHWifiUtil(ProviderManager.getAppProvider().getAppContext());
        ScanResult result = wifiUtil.getCurrentScanResult();
        if (null != result) {
            // Capability stays empty when there is no current scan result or when the result has
            // no capabilities string; it is passed to startConfig as is.
            if (result.capabilities == null) {
                capability = "";
            } else {
                capability = result.capabilities;
            }
        }
        File cacheDir = new File(cachePath);
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                return;
            }
        }
        File audioPath = new File(cacheDir, "Audiopair.wav");
        // The old file is deleted so that the file prepareAudio later finds is the one startConfig
        // writes for these credentials.
        if (audioPath.exists()) {
            audioPath.delete();
        }
        LCSmartConfig.startConfig(
                serialNo,
                ssid,
                ssidPassword,
                capability,
                LCSmartConfig.ConfigType.LCConfigWifi_Type_ALL,
                audioPath.getAbsolutePath(),
                true,
                11000,
                1);
        // prepareAudio builds a player only if the audio file now exists, and setQrVisible(true)
        // then starts it; with no file, nothing plays.
        prepareAudio();
        setQrVisible(true);
    }

    @Override
    public void setQrVisible(boolean isVisible) {
        // isVisible is not read: any call starts playback with play(true) whenever a player
        // exists.
        if (musicPlayer != null) {
            musicPlayer.play(true);
        }
    }

    @Override
    public void startQrScan() {
        if (musicPlayer != null) {
            musicPlayer.stop();
        }
    }

    public void stopAudio() {
        if (musicPlayer != null) {
            musicPlayer.stop();
        }
    }

    @Override
    public void stopQrScan() {
        // Unlike stopAudio, this releases the player and clears the field, so the next
        // prepareAudio builds a new player from the current file.
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    private void prepareAudio() {
        // An existing player is kept as is, even though refreshQr has just replaced the audio
        // file; only stopQrScan clears it.
        if (null != musicPlayer) {
            return;
        }
        File cacheDir = new File(cachePath);
        if (!cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                return;
            }
        }
        File audioPath = new File(cacheDir, "Audiopair.wav");
        if (audioPath.exists() && !TextUtils.isEmpty(audioPath.getAbsolutePath())) {
            musicPlayer = new DHMusicPlayer(ProviderManager.getAppProvider().getAppContext(), false, audioPath.getAbsolutePath());
        }
    }

    @Override
    public void invoke(DEVICE_NET_INFO_EX device_net_info_ex) {
        // The serial arrives as a byte array in the search result; equals is called on serialNo,
        // so a null sn just fails the match, while serialNo itself must be non-null.
        String sn = StringUtility.byteArray2String(device_net_info_ex.szSerialNo);
        if (null != sn){
            LogHelper.d("blue", "sn: " + sn, null);
        }
        if (serialNo.equals(sn)) {
            handler.obtainMessage(1).sendToTarget();
        }
    }
}
