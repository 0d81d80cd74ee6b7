/*
 * Previews one of three bundled ring sounds with a single MediaPlayer and applies the chosen sound
 * index to a list of rings through DeviceRingSoundConfigModel. The device serial and ring list can
 * come from either an intent or a bundle, under the same keys. applyRingSound does nothing unless
 * the ring list is non-empty. Its result arrives on a plain Handler, and only a failure code
 * produces a toast. playSoundPreview stops the player and releases it.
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
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.BellConfigSoundConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceRingSoundConfigModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IDeviceRingSoundConfigModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.ArrayList;

public class BellConfigSoundPresenter<T extends BellConfigSoundConstract.View, F extends IDeviceRingSoundConfigModel> extends BasePresenter<T> implements BellConfigSoundConstract.Presenter {

    private F ringSoundModel;

    private ArrayList<String> ringList;

    private String devSn;

    /**
     * Created once with the presenter. playRing reuses it by calling reset before loading each
     * sound.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();

    public BellConfigSoundPresenter(T view) {
        super(view);
        ringSoundModel = (F) new DeviceRingSoundConfigModel();
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if (data != null) {
            devSn = data.getStringExtra("devSN");
            ringList = data.getStringArrayListExtra("aboutedRingList");
        }
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            devSn = bundle.getString("devSN");
            ringList = bundle.getStringArrayList("aboutedRingList");
        }
    }

    /**
     * Index 0, 1 and 2 map to the three raw resources. Any other index leaves soundID at 0.
     */
    public void playRing(int soundIndex) {
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {//2:调用MediaPlayer.setDataSource()把准备播放的文件传递给MediaPlayer；
            LogHelper.d("AudioPlayer", "DeviceRingSoundConfigAdapter, path:" + soundIndex, null);
            mediaPlayer.reset();
            int soundID = 0;
            if (soundIndex == 0) {
                soundID = R.raw.call_phone_ring_1;
            } else if (1 == soundIndex) {
                soundID = R.raw.call_smartphone_ringtone_2;
            } else if (2 == soundIndex) {
                soundID = R.raw.call_dingdong_3;
            }
            // Builds an android.resource URI from the app package and the numeric resource id, in
            // the form package/raw/<id>.
            Uri uri = Uri.parse("android.resource://" + mView.get().getContextInfo().getPackageName() + "/raw/" + soundID);
            mediaPlayer.setDataSource(mView.get().getContextInfo(), uri);
            // Prepares synchronously, which loads the local resource before start.
            mediaPlayer.prepare();//3：调用MediaPlayer.prepare()方法；
        } catch (Exception e) {
            LogHelper.d("AudioPlayer", "DeviceRingSoundConfigAdapter, exception...", null);
            e.printStackTrace();
        }
        mediaPlayer.start();//4：调用MediaPlayer.start()，播放开始；
    }

    @Override
    public void playSoundPreview() {
        // Stops the player if it is playing, then releases it.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
    }

    public void applyRingSound(int soundIndex){
        // With a null or empty ring list, no dialog is shown and the model is not called.
        if (ringList != null && ringList.size() > 0) {
            mView.get().showProgressDialog(R.string.common_msg_wait, false);

            // Bound to the looper of the calling thread, so the view is updated on that thread.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    mView.get().hideProgressDialog();

                    // Only what = 20000 closes the dialog silently; any other value also shows a
                    // save-failed toast.
                    if (msg.what != 20000) {
                        mView.get().showToastInfo(R.string.common_msg_save_cfg_failed,Toast.LENGTH_SHORT);
                    }
                }
            };
            ringSoundModel.setRingSoundBatch(devSn, soundIndex, ringList, handler);
        }
    }
}
