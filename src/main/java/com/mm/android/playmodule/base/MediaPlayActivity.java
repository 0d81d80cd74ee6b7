package com.mm.android.playmodule.base;

import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.playmodule.R;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * The player the cloud alarm messages open (a message's clip, extras IS_MESSAGE_PLAY_BACK and
 * MESSAGE_INFO): it asks the cloud for the recording the alarm made and plays it on the cloud
 * playback page. The other form its callers send, a channel's live view by CHANNEL_UUID, names
 * the channel by a uuid that nothing in the program gives a channel, so it closes.
 */
@Route(path = "/playModule/activity/MediaPlayActivity")
public class MediaPlayActivity extends BaseMvpFragmentActivity {

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.play_file_activity);
    }

    @Override
    protected void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void initData() {
        final UniAlarmMessageInfo message = (UniAlarmMessageInfo) getIntent().getSerializableExtra("MESSAGE_INFO");
        if (!getIntent().getBooleanExtra("IS_MESSAGE_PLAY_BACK", false) || message == null) {
            finish();
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                RecordInfo record;
                try {
                    record = ProviderManager.getSaasService().getRecord(message.getDeviceId(), String.valueOf(message.getId()),
                            RecordInfo.RecordEventType.CloudAlarmMsg.getDescription(), 15000);
                } catch (BusinessException e) {
                    record = null;
                }
                if (record != null) {
                    // the cloud's answer names no channel: the clip is of the message's channel
                    record.setChannelIndex(message.getChildId());
                }
                final RecordInfo clip = record;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        showClip(clip);
                    }
                });
            }
        }).start();
    }

    private void showClip(RecordInfo clip) {
        if (isFinishing()) {
            return;
        }
        if (clip == null) {
            Toast.makeText(this, R.string.message_no_video_tip, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Fragment fragment = ProviderManager.getDMSSPlayCompatibleProvider().createRecordPlayFragment(clip);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();
    }
}
