/*
 * Records a custom tone while the user holds the record button, for at most about ten seconds,
 * then lets the user play it back or upload it through the presenter. Touch events post messages
 * to a main-thread Handler, which checks the microphone permission, starts native capture, ticks
 * the progress ring every 500 ms and stops capture. Captured chunks collect in audioData, and
 * getRecordedBytes joins them into one array for playback and upload. When the presenter calls
 * showRecordRing, a rename fragment is stacked on top, with the arguments extended by the url and
 * config.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lechange.common.AudioCapture;
import com.lechange.common.AudioCaptureListener;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.CustomRingRecordConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.CustomRingRecordPresenter;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

/**
 * Description : 录音界面Fragment
 */
public class CustomRingRecordFragment<T extends CustomRingRecordConstract.Presenter> extends BaseMvpFragment<T>
        implements AudioManager.OnAudioFocusChangeListener, View.OnClickListener, CustomRingRecordConstract.View,
        CommonTitle.OnTitleClickListener {

    static {
        // AudioCapture is used through native code, so its library must be loaded before any of
        // its calls.
        System.loadLibrary("AudioCapture");
    }

    private ImageView ringImg;
    private ImageView uploadBtn;
    private ImageView auditionBtn;
    private RingtoneRecordButton recordBtn;
    private TextView descriptionTv;
    private TextView descriptionTipTv;
    /**
     * Null until the first recording starts; each start replaces it with a new empty list, so only
     * the latest take is kept.
     */
    private List<byte[]> audioData;
    // 录音动画
    private AnimationDrawable recordAnim;
    /**
     * Grows by 0.5 per 500 ms tick; reaching 10 ends the recording, which is 20 ticks or about ten
     * seconds.
     */
    private float recordProgress;
    private final int MSG_START_RECORD = 1298;
    private final int MSG_STOP_RECORD = 1297;
    private final int MSG_UPDATE_PROGRESS = 10001;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    // Example: after 3 ticks recordProgress is 1.5 and the button gets 0.15; at
                    // the 20th tick it reaches 10, so the button gets 1.0 and a stop is queued.
                    recordProgress += 0.5;
                    float progressValue = recordProgress / 10;
                    recordBtn.setProgress(progressValue);
                    if (recordProgress >= 10) {
                        // Pending ticks and stops are cleared before the stop is sent, so only one
                        // stop message is queued.
                        handler.removeMessages(MSG_UPDATE_PROGRESS);
                        handler.removeMessages(MSG_STOP_RECORD);
                        handler.sendEmptyMessage(MSG_STOP_RECORD);
                    } else {
                        sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 500);
                    }
                    break;
                case MSG_STOP_RECORD:
                    recordProgress = 0;
                    stopRecording();
                    break;

                case MSG_START_RECORD:
                    // Recording starts only if the permission is already granted; otherwise the
                    // request callbacks do nothing, so the user must press again after granting.
                    if (HiPermission.checkPermission(getContext(),"android.permission.RECORD_AUDIO")) {
                        // Clears the previous take's UI state before capture begins.
                        resetRecordState();
                        startRecording();
                    } else {
                        HiPermission.create(getContext())
                                .checkSinglePermission("android.permission.RECORD_AUDIO", new PermissionCallback() {
                                    @Override
                                    public void onClose() {

                                    }

                                    @Override
                                    public void onFinish() {

                                    }

                                    @Override
                                    public void onDeny(String permission, int position) {
                                    }

                                    @Override
                                    public void onGuarantee(String permission, int position) {
                                    }
                                });
                    }
                    break;
            }
        }
    };

    /**
     * The bundle becomes the fragment's arguments; getTitleText and navigateToRename read and
     * extend it later.
     */
    public static CustomRingRecordFragment newInstance(Bundle bundle){
        CustomRingRecordFragment customRingRecordFragment = new CustomRingRecordFragment();
        customRingRecordFragment.setArguments(bundle);
        return customRingRecordFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_alarm_sound_record, container, false);
    }

    @Override
    protected void initView(View contentView) {
        initTitle(contentView);

        uploadBtn = (ImageView) contentView.findViewById(R.id.upload_btn);
        auditionBtn = (ImageView) contentView.findViewById(R.id.audition_btn);
        recordBtn = (RingtoneRecordButton) contentView.findViewById(R.id.record_btn);
        descriptionTv = (TextView) contentView.findViewById(R.id.description_record_ring);
        descriptionTipTv = (TextView) contentView.findViewById(R.id.description_record_ring_tip);
        uploadBtn.setOnClickListener(this);
        auditionBtn.setOnClickListener(this);

        recordAnim = (AnimationDrawable) getResources().getDrawable(R.drawable.animation_alarm_recording);
        ringImg = (ImageView) contentView.findViewById(R.id.ring_img);
        ringImg.setBackground(recordAnim);
        resetRecordState();
    }

    private void initTitle(View contentView){
        ((TextView) contentView.findViewById(R.id.title_center)).setText(getTitleText());
        ImageView leftImg = (ImageView) contentView.findViewById(R.id.title_left_image);
        leftImg.setOnClickListener(this);
        leftImg.setBackgroundResource(R.drawable.title_btn_back);
    }

    // 设置标题文本
    private String getTitleText(){
        String title = getString(R.string.device_manager_ring_record_custom);
        Bundle bundle = getArguments();
        // A "RelateType" of "reply", in any letter case, switches to the custom-response title;
        // anything else keeps the custom-ring title.
        if(bundle!=null&&bundle.containsKey("RelateType")){
            if("reply".equalsIgnoreCase(bundle.getString("RelateType"))){
                title = getString(R.string.device_detail_custom_response);
            }
        }
        return title;
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new CustomRingRecordPresenter<>(this);
    }

    @Override
    protected void initData() {
        // The presenter reads the host activity's intent rather than the fragment arguments.
        mPresenter.dispatchIntentData(getActivity().getIntent());
        descriptionTv.setText(mPresenter.getRecordTip());
    }

    @Override
    public void onCommonTitleClick(int what) {
        // Code 0 is handled like the left title image in onClick: pop a stacked screen, or finish
        // when this is the only entry.
        if (what == 0) {
            if (getFragmentManager().getBackStackEntryCount() > 1) {
                getFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
           if(getFragmentManager().getBackStackEntryCount()>1){
                getFragmentManager().popBackStack();
            }else{
                getActivity().finish();
            }
        } else if (id == R.id.upload_btn) {
            byte[] audioBytes = getRecordedBytes();
            LogUtil.d("yizhou","onClick upload_btn:"+audioBytes);
            // Nothing is uploaded when no take exists (null) or the take captured no bytes.
            if (audioBytes == null || audioBytes.length <= 0) {
                return;
            }
            mPresenter.uploadRecord(audioBytes);
        } else if (id == R.id.audition_btn) {
            byte[] audioBytes = getRecordedBytes();
            if (audioBytes == null || audioBytes.length <= 0) {
                return;
            }
            LogUtil.d("yizhou","onClick audition_btn:"+audioBytes+"--"+audioBytes.length);
            mPresenter.playRecord(audioBytes);
        }
    }

    // 重置录音状态
    private void resetRecordState() {
        ringImg.setTranslationX(0);
        descriptionTv.setText(mPresenter.getRecordTip());
        setButtonsEnabled(false);
        descriptionTipTv.setVisibility(View.VISIBLE);
        recordBtn.setOnTouchListener(touchListener);
        recordBtn.reset();
    }

    // 重置按钮状态
    private void setButtonsEnabled(boolean enabled){
        // Disabled buttons are dimmed to half opacity as well, since disabling alone does not
        // change how they look.
        uploadBtn.setEnabled(enabled);
        auditionBtn.setEnabled(enabled);
        if (enabled){
            uploadBtn.setAlpha(1);
            auditionBtn.setAlpha(1);
        }else{
            uploadBtn.setAlpha(0.5f);
            auditionBtn.setAlpha(0.5f);
        }
    }

    // 录音结束后重置按钮状态
    private void onRecordFinished(){
        // Upload and audition become usable only after a take that produced bytes.
        descriptionTv.setText(getResources().getString(R.string.device_manager_ring_record_again));
        setButtonsEnabled(true);
    }

    /**
     * Hold to record: down queues a start and up or cancel queues a stop; every event is consumed
     * so the button handles no other clicks.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A down while the animation runs means a take is already in progress, so it is
                // ignored.
                if(recordAnim!=null&&recordAnim.isRunning()){
                    return true;
                }
                // Any start still pending is dropped so that repeated presses leave only one start
                // message.
                handler.removeMessages(MSG_START_RECORD);
                handler.sendEmptyMessage(MSG_START_RECORD);
            } else if (event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL) {
                handler.removeMessages(MSG_UPDATE_PROGRESS);
                handler.removeMessages(MSG_STOP_RECORD);
                handler.sendEmptyMessage(MSG_STOP_RECORD);
                return true;
            }
            return true;
        }
    };

    // 音频焦点变化回调
    @Override
    public void onAudioFocusChange(int focusChange) {
        LogUtil.d("yizhou", "onAudioFocusChange is enter");
    }

    @Override
    public void showProgressDialog(int resource) {
    }

    public void startRecording() {
        // The animation and the first progress tick start only if the animation is idle; that
        // running state later tells stopRecording whether there is a take to end.
        if (recordAnim != null && !recordAnim.isRunning()) {
            recordAnim.start();
            handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS,500);
        }
        audioData = new ArrayList<>();
        AudioCapture.create(8000, 16, 26);
        AudioCapture.setListener(new AudioCaptureListener() {
            @Override
            public void onAudioCapture(byte[] buffer, int length) {
                // Each captured chunk is appended in arrival order; getRecordedBytes joins them in
                // that order.
                audioData.add(buffer);
            }
        });
        AudioCapture.start();
    }

    public void stopRecording() {
        // Acts only while the animation runs, so a second stop, from the timer and the finger
        // lifting, does nothing.
        if (recordAnim != null && recordAnim.isRunning()) {
            recordAnim.stop();
            // the capture (whose thread adds to audioData) ends before what it captured is read
            AudioCapture.stop();
            byte[] audioBytes = getRecordedBytes();
            // An empty take returns the screen to its idle state instead of offering upload and
            // audition.
            if (audioBytes != null && audioBytes.length > 0) {
                onRecordFinished();
                recordBtn.showCompleted();
            } else {
                resetRecordState();
            }
        }
    }

    @Override
    public void showRecordRing(String url, RingstoneConfig config) {
        // Hides this fragment and stacks the rename screen instead of replacing it, so back
        // returns here.
        navigateToRename(url,config);
    }

    // 拼接录到的全部音频数据
    public byte[] getRecordedBytes(){
        if(audioData==null){
            return null;
        }
        int length=0;
        for (byte[] bytes : audioData) {
            length+=bytes.length;
        }

        byte[] audioDatas=new byte[length];
        int thisLength = 0;
        for (byte[] bytes : audioData) {
            System.arraycopy(bytes, 0, audioDatas, thisLength, bytes.length);
            thisLength += bytes.length;
        }
        return audioDatas;
    }

    private void navigateToRename(String url,RingstoneConfig config){
        // Resets first so that the recorder shows a fresh state if the user comes back from
        // rename.
        resetRecordState();
        Fragment fragment = new CustomRingRenameFragment();
        Bundle data = getArguments();
        // getArguments returns this fragment's own bundle, so the url and config are added to it
        // and the rename fragment receives the same bundle.
        data.putString("url", url);
        data.putSerializable("config", config);
        fragment.setArguments(data);
        getFragmentManager().beginTransaction().hide(this).add(R.id.comment, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        // Capture is stopped and every pending message dropped so that no tick or stop reaches
        // views after destruction.
        AudioCapture.stop();
        handler.removeCallbacksAndMessages(null);
        recordProgress=0f;
        super.onDestroy();
        mPresenter.release();
    }

}
