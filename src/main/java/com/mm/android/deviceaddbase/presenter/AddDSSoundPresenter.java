/*
 * Presenter for the ring-sound screen. loadRings fetches the device's ring list through the model
 * and shows it, playRing previews one of three bundled ring tones with a MediaPlayer, and saveRing
 * stops and releases that player. The device and a linked ring list come from the intent extras in
 * dispatchIntentData, which must run before loadRings.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.deviceaddbase.constract.AddDSSoundConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.model.IAddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;

public class AddDSSoundPresenter<T extends AddDSSoundConstract.View, F extends IAddDeviceModel> extends BasePresenter<T> implements
        AddDSSoundConstract.Presenter {

    /**
     * Created once in the constructor and released in saveRing, so saveRing must be the last call
     * that touches it.
     */
    private MediaPlayer mediaPlayer;
    private ArrayList<String> aboutRings;
    private DeviceEntity deviceEntity;
    private F model;

    public AddDSSoundPresenter(T view) {
        super(view);
        mediaPlayer = new MediaPlayer();
        model = (F) new AddDeviceModel();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            deviceEntity = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
            aboutRings = intent.getStringArrayListExtra("aboutedRingList");
        }
    }

    @Override
    public void loadRings() {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 20000) {
                    // On what 20000, obj is the RingsInfo list; any other what shows a
                    // load-failure toast.
                    List<RingsInfo> ringList = (List<RingsInfo>) msg.obj;
                    mView.get().showRingsList(ringList);
                } else {
                    mView.get().showToastInfo(R.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
                }
            }
        };

        // The dialog is shown before the model call so that the handler has a dialog to hide when
        // it answers.
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        model.loadRingSounds(deviceEntity.getSN(), handler);
    }


    public void playRing(int which) {
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            LogHelper.d("AudioPlayer", "DeviceRingSoundConfigAdapter, path:" + which, null);
            // reset returns the player to idle so a new data source can be set after an earlier
            // preview.
            mediaPlayer.reset();
            // Index 0, 1 or 2 picks a raw ring resource; any other index leaves path at 0.
            int path = 0;
            if (which == 0) {
                path = R.raw.call_phone_ring_1;
            } else if (1 == which) {
                path = R.raw.call_smartphone_ringtone_2;
            } else if (2 == which) {
                path = R.raw.call_dingdong_3;
            }
            Uri uri = Uri.parse("android.resource://" + mView.get().getContextInfo().getPackageName() + "/raw/" + path);
            mediaPlayer.setDataSource(mView.get().getContextInfo(), uri);
            mediaPlayer.prepare();
        } catch (Exception e) {
            LogHelper.d("AudioPlayer", "DeviceRingSoundConfigAdapter, exception...", null);
            e.printStackTrace();
        }
        mediaPlayer.start();
    }

    @Override
    public void saveRing() {
        // Stops playback only if it is active, then releases the player's resources.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }
}
