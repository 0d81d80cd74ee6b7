/*
 * Lists a doorbell's ring tones, sends a chosen tone id to the device, and previews one of three
 * bundled sounds locally. loadRingTones and playRingTone go through the model with device type 6
 * and the dispatched serial, replying through loadHandler and saveHandler. selectRingTone works
 * only on this phone through a single MediaPlayer created in the constructor and reused on every
 * preview.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceAboutRingToneConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceAboutRingToneModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IDeviceAboutRingToneModel;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.ArrayList;

public class DeviceAboutRingTonePresenter<T extends DeviceAboutRingToneConstract.View,F extends IDeviceAboutRingToneModel>
        extends BasePresenter<T> implements DeviceAboutRingToneConstract.Presenter {

    private F model;
    private String devSN;
    private ArrayList<RingsInfo> ringList;
    /**
     * On what 20000, obj must be an ArrayList of RingsInfo.
     */
    Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            if (msg.what == 20000) {
                ringList = (ArrayList<RingsInfo>) msg.obj;
                mView.get().showRingTones(ringList);
            } else {
                mView.get().showToastInfo(R.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
            }
        }
    };

    Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            // The && short-circuits, so obj is cast to boolean only when what is 20000; a false
            // result falls through to the failure toast.
            if (msg.what == 20000 && (boolean) msg.obj) {
                mView.get().showToastInfo(R.string.common_msg_save_cfg_success,
                        AppDefine.TOAST_COMPLETE_CODE);
                mView.get().showEmptyRingTones();
            } else {
                mView.get().showToastInfo(R.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * One player is reused for every preview; selectRingTone resets it before each new source.
     */
    private MediaPlayer mediaPlayer;

    public DeviceAboutRingTonePresenter(T view) {
        super(view);
        mediaPlayer = new MediaPlayer();
        model = (F) new DeviceAboutRingToneModel();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            devSN = intent.getStringExtra("devSN");
        }
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            devSN = bundle.getString("devSN");
        }
    }

    @Override
    public void loadRingTones() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        model.getRingTone(6, devSN, loadHandler);

    }

    /**
     * Despite its name this sends ringId to the device through the model; it plays nothing
     * locally.
     */
    @Override
    public void playRingTone(int ringId) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        model.setRingTone(6, devSN, ringId, saveHandler);
    }

    /**
     * Maps ringId 0, 1 and 2 to bundled raw sounds; any other id gives raw id 0.
     */
    @Override
    public void selectRingTone(int ringId) {
        Uri uri;
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            LogHelper.d("AudioPlayer", "DeviceRingSoundConfigAdapter, path:" + ringId, null);
            // reset returns the player to its idle state, which setDataSource requires, so a
            // second preview works after the first has started.
            mediaPlayer.reset();
            int rawId;
            switch (ringId) {
                case 0:
                    rawId = R.raw.call_phone_ring_1;
                    break;
                case 1:
                    rawId = R.raw.call_smartphone_ringtone_2;
                    break;
                case 2:
                    rawId = R.raw.call_dingdong_3;
                    break;
                default:
                    rawId = 0;
                    break;
            }
            uri = Uri.parse("android.resource://" + mView.get().getContextInfo().getPackageName() + "/raw/" + rawId);
            mediaPlayer.setDataSource(mView.get().getContextInfo(), uri);
            mediaPlayer.prepare();
        } catch (Exception e) {
            LogHelper.d("AudioPlayer", "DeviceRingSoundConfigAdapter, exception...", null);
            e.printStackTrace();
            return;
        }
        // Runs only when the try block completed, because the catch above returns.
        mediaPlayer.start();
    }
}
