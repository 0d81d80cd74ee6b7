/*
 * Draws the overlay of one play window: loading progress, recording clock, bitrate, lock, help,
 * cover image, talking tip and toolbar title. Timer threads never touch views; they send messages
 * to a main-thread handler whose codes are 1 for a recording second, 2 to reset the clock and 3 to
 * update the speed. Lock, help, loading-size and cover methods call the DMSSPlayManager for split
 * mode, window state and channel info, so setPlayManager and setWinIndex must be called before
 * them. Clicks on the lock, help and close views turn into play events or a route call.
 */
package com.mm.android.playmodule.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.CustomBaseView;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.utils.BitmapHelper;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.manager.DMSSPlayManager;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.Timer;
import java.util.TimerTask;

public class BaseCustomView extends CustomBaseView implements View.OnClickListener {

    LinearLayout windowBg;

    ImageView coverImage;

    TextView coverText;

    ImageView lockImage;

    LinearLayout lockView;

    TextView devPwdLockTip;

    TextView helpText;

    TextView bitrateText;

    TextView recordText;

    TextView playSpeedText;

    TextView toolBarText;

    ImageView loadingImage;

    TextView loadingText;

    LinearLayout loadingView;

    LinearLayout recordView;

    RelativeLayout talkingTipLayout;

    ImageView talkingTip;

    View toolBarContainer;

    View closeView;

    AnimationDrawable loadingAnimation;

    AnimationDrawable talkingAnimation;

    View coverContainer;

    /**
     * Set by showLock, and decides which password dialog the lock click asks for.
     */
    public boolean isDevicePwdLock = false;

    private Timer timer;

    /**
     * hours, minutes and seconds make up the recording clock, and only the handler changes them.
     */
    private int hours;

    private int minutes;

    private int seconds;

    Timer speedTimer;

    /**
     * Total bytes reported through addReceivedBytes; it is changed only on the handler's thread.
     */
    long receivedBytes;

    long lastReceivedBytes;

    /**
     * Sliding window of the last four per-second byte deltas, oldest first, used by updateSpeed.
     */
    long[] speedSamples = new long[4];

    private DMSSPlayManager playManager;

    private final int maxWindows = 4;

    private String title = "";

    private boolean showHelp = true;

    private String tipText = "";

    private Context context;

    private boolean isHadStreamed;

    /**
     * Stays at PlayConstantHelper.invalidValue until setWinIndex is called.
     */
    private int winIndex = PlayConstantHelper.invalidValue;

    private int progress = 0;

    private ValueAnimator progressAnimator;

    /**
     * Shows a simulated loading percentage. Each step adds a random 0 to 10, animates from the old
     * to the new value over temp*100 ms, and schedules the next step after 100*(int)temp ms. For
     * example, progress 40 with temp 6.3 becomes 46, animates over 630 ms, and runs again after
     * 600 ms. The value stops at 99 and never reaches 100.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (progress >= 99) {
                progress = 99;
                if (loadingText != null) {
                    loadingText.setText("99%");
                }
                return;
            }
            Double temp = Math.random() * 10D;
            int lastProgress = progress;
            // A compound assignment from double to int truncates, so 40 + 6.3 stores 46.
            progress += temp;
            if (progress >= 99) {
                progress = 99;
                if (loadingText != null) {
                    loadingText.setText("99%");
                }
                return;
            }

            // The animator is created once and reused; later steps only reset its range and
            // duration.
            if (progressAnimator == null) {
                progressAnimator = new ValueAnimator();
                progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        if (loadingText != null) {
                            loadingText.setText(value + "%");
                        }
                    }
                });
            }
            progressAnimator.setIntValues(lastProgress, progress);
            progressAnimator.setDuration((long) (temp * 100));
            progressAnimator.start();

            if (loadingText != null) {
                // When temp is below 1, both the delay and the added progress round down, so the
                // next step runs at once with little or no gain.
                loadingText.postDelayed(progressRunnable, 100 * temp.intValue());
            }
        }
    };

    private boolean isFloatWindow;

    /**
     * Serialises timer ticks onto the thread that created the view, so the Timer threads never
     * change views or counters directly.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    seconds++;
                    // Rolls seconds into minutes and minutes into hours; hours have no upper
                    // limit.
                    if (seconds == 60) {
                        minutes += 1;
                        seconds = 0;
                    }

                    if (minutes == 60) {
                        hours += 1;
                        minutes = 0;
                    }
                    recordText.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
                    break;
                case 2:
                    resetRecordTime();
                    break;
                case 3:
                    updateSpeed();
                    break;
            }
        }
    };

    public BaseCustomView(Context context) {
        super(context);
        initView(context);
    }

    public BaseCustomView(Context context, boolean isFloatWindow) {
        super(context);
        this.isFloatWindow = isFloatWindow;
        initView(context);
    }

    /**
     * Inflates the window layout with this view as its parent, and then looks up the child views.
     */
    private void initView(Context view) {
        context = view;
        LayoutInflater inflater = LayoutInflater.from(view);
        inflater.inflate(R.layout.play_win_ex_view, this);
        this.findViews();
    }

    private void findViews() {
        closeView = findViewById(R.id.close_iv);
        closeView.setOnClickListener(this);
        toolBarContainer = findViewById(R.id.tool_bar_container);
        toolBarText = (TextView) findViewById(R.id.tool_bar_txt);
        playSpeedText = (TextView) findViewById(R.id.play_speed_txt);
        toolBarText.setSelected(true);
        bitrateText = (TextView) findViewById(R.id.bitrate_txt);
        recordText = (TextView) findViewById(R.id.record_txt);
        helpText = (TextView) findViewById(R.id.help_txt);

        recordView = (LinearLayout) findViewById(R.id.record_view);

        lockView = (LinearLayout) findViewById(R.id.lock_view);
        lockImage = (ImageView) findViewById(R.id.lock_img);
        devPwdLockTip = (TextView) findViewById(R.id.dev_pwd_lock_tip_txt);

        loadingView = (LinearLayout) findViewById(R.id.loading_view);
        loadingText = (TextView) findViewById(R.id.loading_txt);
        loadingImage = (ImageView) findViewById(R.id.loading_img);
        if (ProviderManager.getDMSSCompatibleProvider().isHdVersion()) {
            loadingImage.setImageResource(R.drawable.play_loading_anim_hd);
        } else {
            loadingImage.setImageResource(R.drawable.play_loading_anim);
        }
        // The cast works only while the loading drawable chosen above is an AnimationDrawable; the
        // same holds for the talking tip at the end of findViews.
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();

        lockImage.setOnClickListener(this);
        helpText.setOnClickListener(this);

        coverImage = (ImageView) findViewById(R.id.cover_img);
        coverText = (TextView) findViewById(R.id.cover_text);
        coverContainer = findViewById(R.id.cover_container);

        windowBg = (LinearLayout) findViewById(R.id.window_bg);

        bitrateText.setVisibility(View.INVISIBLE);
        talkingTip = (ImageView) findViewById(R.id.tip_talking);
        talkingTipLayout = (RelativeLayout) findViewById(R.id.tip_talking_ll);
        talkingAnimation = (AnimationDrawable) talkingTip.getDrawable();
    }

    /**
     * A name containing PlayConstantHelper.separator is split: the first part becomes the title
     * and the second is kept as the toolbar tag, which the help click later parses as an int code.
     * String.split treats the separator as a regex. The current speed text is then re-applied, so
     * the title shows only while that text is empty.
     */
    public void setToolBarTitle(String windowName) {
        if (!TextUtils.isEmpty(windowName) && windowName.contains(PlayConstantHelper.separator)) {
            String[] array = windowName.split(PlayConstantHelper.separator);
            title = array[0];
            toolBarText.setTag(array[1]);
        } else {
            title = windowName;
            toolBarText.setTag(null);
        }
        setPlaySpeed(tipText);
    }

    /**
     * Empty text puts the title back and clears the speed label; other text changes only the speed
     * label and leaves the toolbar text as it is.
     */
    public void setPlaySpeed(String speedText) {
        tipText = speedText;
        if (TextUtils.isEmpty(tipText)) {
            restoreToolBar();
        } else {
            playSpeedText.setText(tipText);
        }
    }
    /**
     * Clears the speed text without restoring the title, unlike passing an empty string to
     * setPlaySpeed.
     */
    public void resetPlaySpeed()
    {
        tipText = "";
        playSpeedText.setText(tipText);
    }

    public void restoreToolBar() {
        toolBarText.setText(title);
        playSpeedText.setText("");
    }


    /**
     * Does not reset the clock; the count starts from zero only because hideRecord and
     * stopRecordTimer reset it.
     */
    public void showRecord() {
        recordView.setVisibility(View.VISIBLE);
        startRecordTimer();
    }

    public void setTalkingTipVisible(boolean visible) {
        talkingTipLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            talkingAnimation.start();
            updateTalkTipSize();
        } else {
            talkingAnimation.stop();
        }
    }

    /**
     * Showing the close button hides the toolbar, but hiding it again does not bring the toolbar
     * back.
     */
    public void setCloseVisible(boolean visible) {
        closeView.setVisibility(visible ? VISIBLE : GONE);
        if (visible) {
            toolBarContainer.setVisibility(GONE);
        }
    }

    public void hideRecord() {
        recordView.setVisibility(View.GONE);
        resetRecordTime();
        stopRecordTimer();
    }

    public boolean isRecording() {
        return this.recordView.getVisibility() == View.VISIBLE;
    }

    /**
     * Any lockStatus other than 1005 shows the cloud-password image and clears isDevicePwdLock.
     * When the lock is hidden, the click listener is removed so the invisible image ignores taps.
     */
    public void showLock(boolean show, int lockStatus) {
        // 1005: the window needs the device password
        if (lockStatus == 1005) {
            lockImage.setImageResource(R.drawable.livepreview_window_devicepassword_n);
            devPwdLockTip.setVisibility(show ? View.VISIBLE : View.GONE);
            isDevicePwdLock = true;
        } else {
            lockImage.setImageResource(R.drawable.livepreview_window_cloudpassword_n);
            devPwdLockTip.setVisibility(View.GONE);
            isDevicePwdLock = false;
        }
        lockView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        lockImage.setOnClickListener(show ? this : null);
        if (show) {
            playManager.updateWindowState(PlayHelper.WinState.NONE, winIndex, "");
        }
        updateHelpVisible(false);
    }

    public void setLockVisible(boolean visible) {
        lockView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        lockImage.setOnClickListener(visible ? this : null);
        if (visible) {
            playManager.updateWindowState(PlayHelper.WinState.NONE, winIndex, "");
        }
        updateHelpVisible(false);
    }

    /**
     * Help appears only when both the argument and showHelp are true, and then it replaces the
     * lock and sets the window state to REFRESH. setLockVisible calls this with false, so the two
     * methods do not call each other in a loop.
     */
    public void updateHelpVisible(boolean visible) {
        if (visible && showHelp) {
            setLockVisible(false);
            playManager.updateWindowState(PlayHelper.WinState.REFRESH, winIndex, "");
        }
        helpText.setVisibility((visible && showHelp) ? View.VISIBLE : View.GONE);
    }

    public void setBitrateVisible(boolean visible) {
        bitrateText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public int getWinIndex() {
        return winIndex;
    }

    public void setWinIndex(int winIndex) {
        this.winIndex = winIndex;
    }

    public void setPlayManager(DMSSPlayManager playManager) {
        this.playManager = playManager;
    }


    /**
     * Replaces any running timer. The delay of 0 means the first tick comes at once, so the clock
     * shows 00:00:01 right after recording starts.
     */
    private void startRecordTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }, 0, 1000);
    }

    private void stopRecordTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // The reset message is queued behind any tick already waiting in the handler, so a queued
        // tick cannot leave a nonzero time behind.
        handler.obtainMessage(2).sendToTarget();
    }

    /**
     * Can be called from any thread; the addition is posted to the handler so receivedBytes is
     * changed on only one thread.
     */
    public void addReceivedBytes(final long bytes) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                receivedBytes += bytes;
            }
        });
    }

    /**
     * Shifts the window and stores this second's delta as the newest sample. The four samples are
     * summed only if the newest is positive, so the label drops to 0 in the first second with no
     * new data. The sum is then divided by 1024 and by 4 for an average KB/s; for example, 4096,
     * 8192, 4096 and 8192 give 24576/1024/4 = 6.
     */
    private void updateSpeed() {
        for (int i = 0; i < 3; i++) {
            speedSamples[i] = speedSamples[i + 1];
        }

        speedSamples[3] = receivedBytes - lastReceivedBytes;

        int speed = 0;

        if (speedSamples[3] > 0) {
            for (int i = 0; i < 4; i++) {
                speed += speedSamples[i];
            }
        }

        speed = speed / 1024 / 4;
        // Older samples can be negative because stopSpeedTimer zeroes receivedBytes while
        // lastReceivedBytes keeps its value, and this clamp keeps the shown speed at zero or
        // above.
        speed = speed < 0 ? 0 : speed;

        bitrateText.setText(String.format("%dKB/s", speed));

        lastReceivedBytes = receivedBytes;
    }

    /**
     * Does nothing if a speed timer is already running, so repeated calls do not start more tick
     * streams.
     */
    public void startSpeedTimer() {
        if (speedTimer == null) {
            speedTimer = new Timer();
            speedTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }, 0, 1000);
        }
    }

    /**
     * receivedBytes is zeroed only if a timer was running; the label is reset either way.
     */
    public void stopSpeedTimer() {
        if (speedTimer != null) {
            speedTimer.cancel();
            speedTimer = null;
            receivedBytes = 0;
        }
        bitrateText.setText("0KB/s");
    }

    public void showLoading() {
        // Removing any pending step first keeps a single progress chain running, which then
        // restarts from 0%.
        loadingText.removeCallbacks(progressRunnable);
        loadingView.setVisibility(View.VISIBLE);
        updateLoadingSize();
        loadingAnimation.start();
        progress = 0;
        loadingText.setText("0%");
        loadingText.post(progressRunnable);
        updateHelpVisible(false);
        setLockVisible(false);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
        loadingText.removeCallbacks(progressRunnable);
        loadingAnimation.stop();
    }

    public void setIsHadStreamed(boolean isHadStreamed) {
        this.isHadStreamed = isHadStreamed;
    }

    public void updateCover(boolean hasHS) {
        if (this.coverContainer != null) {
            this.coverContainer.setVisibility(hasHS ? View.VISIBLE : View.GONE);
            this.coverImage.setVisibility(hasHS ? View.VISIBLE : View.GONE);
            // The cover's visibility is set even when no window info is found; the image is chosen
            // only when channel info exists.
            WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(winIndex));
            if (windowInfo != null) {
                String portType = "";
                if (windowInfo.getDevice() != null) {
                    portType = windowInfo.getDevice().getPort();
                }
                // Integer.parseInt throws if the channel id is not numeric. The comparison with
                // ChannelEntity.CLOUD_CHANNEL_BASE picks which snapshot path is used.
                String coverPath = PlayHelper.getSnapshotCoverPath(windowInfo.getDeviceId(), windowInfo.getChannelNum(), Integer.parseInt(windowInfo.getChannelId()) >= ChannelEntity.CLOUD_CHANNEL_BASE, PlayHelper.isSupportedDeviceType(windowInfo.getDevice()), portType);
                if (FileUtils.isExistFile(coverPath)) {
                    setCoverImg(coverPath);
                } else {
                    this.coverImage.setImageResource(R.drawable.menu_list_default_bg);
                }
            }
        }
    }

    /**
     * Hiding clears the image with resource 0; showing with an empty path falls back to the
     * default background image.
     */
    public void setCoverState(boolean show, String coverPath) {
        if (TextUtils.isEmpty(coverPath) || !show) {
            coverImage.setImageResource(show ? R.drawable.menu_list_default_bg : 0);
        } else {
            setCoverImg(coverPath);
        }
        coverContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        coverText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * An empty path does nothing, so the cover keeps its previous state.
     */
    public void showCoverImage(String coverPath) {
        if (!TextUtils.isEmpty(coverPath)) {
            setCoverImg(coverPath);
            coverContainer.setVisibility(View.VISIBLE);
            coverText.setText("");
        }
    }

    public void hideCover() {
        coverContainer.setVisibility(View.GONE);
    }

    public View getCoverImg() {
        return coverImage;
    }

    public void setCoverImg(String path) {
        this.coverImage.setImageBitmap(BitmapHelper.getImage(path));
    }

    public void setCoverImg(Drawable drawable) {
        this.coverImage.setImageDrawable(drawable);
    }

    /**
     * A highlighted window gets a transparent background; otherwise it gets the default edit
     * background colour.
     */
    public void setWindowBgHighlight(boolean isHighlight) {
        if (isHighlight) {
            windowBg.setBackgroundColor(getContext().getResources().getColor(R.color.color_transParent));
        } else {
            windowBg.setBackgroundColor(getContext().getResources().getColor(R.color.color_common_window_edit_default_bg));
        }
    }

    /**
     * Scales an 80 dp icon down by 2 in 9- or 16-window splits and by 1.5 in other cases,
     * including a maximised window. At a density of 2, that is 160 px divided by 2, which gives 80
     * px, or by 1.5, which gives 106 px.
     */
    public void updateLoadingSize() {
        int splitMode = playManager.getSplitMode();
        float ratio = 1.5f;
        if (splitMode == 4) {
            ratio = 1.5f;
        } else if (splitMode == 9 || splitMode == 16) {
            ratio = 2f;
        } else {
            ratio = 1.5f;
        }
        ratio = playManager.isWindowMax(winIndex) ? 1.5f : ratio;
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) loadingImage.getLayoutParams();
        param.width = (int) (UIUtils.dp2px(context, 80f) / ratio);
        param.height = (int) (UIUtils.dp2px(context, 80f) / ratio);
        loadingImage.setLayoutParams(param);
    }

    /**
     * Returns early while the tip is hidden. The ratio is 1.5 for four windows and 2 otherwise,
     * including unknown split modes; a maximised window uses the drawable's full size.
     */
    public void updateTalkTipSize() {
        if (talkingTipLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        int splitMode = playManager.getSplitMode();
        float ratio = 2f;
        if (splitMode == 4) {
            ratio = 1.5f;
        } else if (splitMode == 9 || splitMode == 16) {
            ratio = 2f;
        }
        ratio = playManager.isWindowMax(winIndex) ? 1f : ratio;
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) talkingTip.getLayoutParams();
        p.width = (int) (talkingAnimation.getIntrinsicWidth() / ratio);
        p.height = (int) (talkingAnimation.getIntrinsicHeight() / ratio);
        LogHelper.d("jdoe", "updateTalkTipSize:" + talkingAnimation.getIntrinsicWidth() / ratio + "--" + talkingAnimation.getIntrinsicHeight() / ratio, null);
        talkingTip.setLayoutParams(p);
    }

    /**
     * The final removeCallbacksAndMessages drops pending clock ticks, speed updates, queued byte
     * additions and the reset message posted by hideRecord.
     */
    public void resetWindow() {
        hideCover();
        stopSpeedTimer();
        hideRecord();
        restoreToolBar();
        resetPlaySpeed();
        hideLoading();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Setting the title to "" after resetPlaySpeed leaves tipText empty, so the toolbar is
     * restored to a blank title.
     */
    public void resetAll() {
        resetWindow();
        updateHelpVisible(false);
        setBitrateVisible(false);
        setLockVisible(false);
        setToolBarTitle("");
        setCoverState(false, "");
    }

    public void setNeedShowHelp(boolean needShowHelp) {
        this.showHelp = needShowHelp;
    }

    /**
     * Runs on the handler's thread when it comes from message 2, or on the caller's thread when
     * called directly.
     */
    public void resetRecordTime() {
        seconds = 0;
        minutes = 0;
        hours = 0;
        recordText.setText("00:00:00");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lock_img) {
            Bundle bundle = new Bundle();
            bundle.putInt("integer_param", getWinIndex());
            bundle.putBoolean("needDeleteForgetPwd", true);
            bundle.putBoolean("isFloatWindow", isFloatWindow);
            PlayHelper.postPlayEventWithBundle(isDevicePwdLock ? PlayEvent.showDevPwdDialogAction : PlayEvent.showCloudPwdDialogAction, bundle);
        } else if (id == R.id.help_txt) {
            // With no toolbar tag, the help route gets code -1; otherwise the tag set by
            // setToolBarTitle is parsed as an int.
            int fagNum = -1;
            if (toolBarText.getTag() != null)
                fagNum = Integer.parseInt((String) toolBarText.getTag());
            ARouter.getInstance().build("/MainModule/activity/ FagActivity").withInt("code", fagNum).navigation();
        } else if (id == R.id.close_iv) {
            PlayHelper.postPlayEvent(PlayEvent.closeFloatWindow);
        }
    }
}
