/*
 * Drives the landscape bottom bar of live preview. Button clicks are forwarded to
 * `PreviewPresenter` methods or posted as `PlayEvent`s, and the presenter's side calls back
 * setters such as `setAudioSelected` and `setRecordSelected` to keep icons and selection in step.
 * `Mode` chooses between the normal right menu and the PTZ menu; pir and rainbrush hide the bottom
 * container and cancel auto-hide. The capability string decides which feature buttons appear, both
 * at construction and whenever siren mode is turned off. The siren countdown runs on a `Handler`
 * owned by the caller, through messages 3001 and 3002 passed between `startCountdown`,
 * `tickCountdown` and `stopCountdown`.
 */
package com.mm.android.playphone.preview.camera.controlviews.land;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseAutoHideView;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.dipatcher.StreamDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;
import com.mm.android.playmodule.views.rudder.Rudder;
import com.mm.android.unifiedapimodule.ProviderManager;

public class PlayBottomControlViewHor extends BaseAutoHideView {
    private ImageView playBtn;
    private ImageView streamBtn;
    private ImageView soundBtn;
    private ImageView splitBtn;
    private ImageView favoriteBtn;
    private ImageView recordBtn;
    private ImageView cameraBtn;
    private ImageView talkBtn;
    private ImageView ptzBtn;
    private Context context;
    /**
     * Each constructor sets this only after `initAnimations`, so it is still null while the views
     * are being built. Afterwards only `setMode` changes it, and `toggleVisibility` reads it.
     */
    private Mode mode;

    private ImageView fisheyeBtn;
    private PreviewPresenter presenter;
    private ImageView wiperBtn;
    private ImageView pirBtn;
    private ImageView playbackBtn;
    private ImageView titleLeftImage;
    private View bottomContainer;
    private ImageView sirenImg;
    private ImageView lightBtn;
    private View sirenMenu;
    private TextView sirenCountText;
    /**
     * Holds the seconds left, shown as e.g. "3S". `stopCountdown` sets it to -1.
     */
    private int sirenCountdown;
    private ImageView ptzLocateBtn;
    private ImageView ptzZoomBtn;
    private ImageView ptzApertureBtn;
    private Rudder rudder;
    private String supportedFeatures;
    private View ptzMenuLayout;
    private View normalRightMenu;

    public PlayBottomControlViewHor(Context context) {
        super(context);
        initAnimations(context);
        mode = Mode.normal;
    }

    public PlayBottomControlViewHor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);
        mode = Mode.normal;
    }

    public PlayBottomControlViewHor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimations(context);
        mode = Mode.normal;
    }

    /**
     * The context is stored before `initViews` because `initPtzViews` and the talk long-click
     * listener both read `this.context`.
     */
    private void initAnimations(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.play_preview_bottom_control_land, this);

        initViews();
    }

    private void initViews() {
        bottomContainer = findViewById(R.id.bottom_container);
        // Read once at construction and never refreshed. The checks below are substring matches on
        // the app's function names, the ones the portrait bar reads.
        supportedFeatures = ProviderManager.getMainProvider().getCapabilities();
        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        playBtn = (ImageView) findViewById(R.id.play_btn);
        streamBtn = (ImageView) findViewById(R.id.stream_btn);
        soundBtn = (ImageView) findViewById(R.id.sound_btn);
        splitBtn = (ImageView) findViewById(R.id.split_btn);
        favoriteBtn = (ImageView) findViewById(R.id.favorite_btn);
        recordBtn = (ImageView) findViewById(R.id.menu_h_record);
        cameraBtn = (ImageView) findViewById(R.id.menu_h_camera);
        talkBtn = (ImageView) findViewById(R.id.menu_h_talk);
        ptzBtn = (ImageView) findViewById(R.id.ptz_btn);
        fisheyeBtn = (ImageView) findViewById(R.id.fisheye_btn);
        wiperBtn = (ImageView) findViewById(R.id.raninbrush_btn);
        pirBtn = (ImageView) findViewById(R.id.pir_btn);
        playbackBtn = (ImageView) findViewById(R.id.home_menu_playback);
        playbackBtn.setOnClickListener(this);

        // Tablets hide the back image and show the playback button. Phones only hide playback and
        // leave the back image as the layout has it.
        if (ProviderManager.getAppProvider().isTablet()) {
            titleLeftImage.setVisibility(GONE);
            playbackBtn.setVisibility(VISIBLE);
        } else {
            playbackBtn.setVisibility(GONE);
        }

        // The same four capability checks run again in `setSirenMode(false)`. A new feature key
        // has to be added in both places, or leaving siren mode will not restore its button.
        if (supportedFeatures.contains("FishEye")) {
            fisheyeBtn.setVisibility(VISIBLE);
        } else {
            fisheyeBtn.setVisibility(GONE);
        }

        if (supportedFeatures.contains("Wiper")) {
            wiperBtn.setVisibility(VISIBLE);
        } else {
            wiperBtn.setVisibility(GONE);
        }

        if(supportedFeatures.contains("LightSound")){
            pirBtn.setVisibility(VISIBLE);
        }else {

            pirBtn.setVisibility(GONE);
        }

        if (supportedFeatures.contains("PTZ")) {
            ptzBtn.setVisibility(VISIBLE);
        } else {
            ptzBtn.setVisibility(GONE);
        }

        titleLeftImage.setOnClickListener(this);
        playBtn.setOnClickListener(this);
        streamBtn.setOnClickListener(this);
        soundBtn.setOnClickListener(this);
        splitBtn.setOnClickListener(this);
        favoriteBtn.setOnClickListener(this);
        recordBtn.setOnClickListener(this);
        cameraBtn.setOnClickListener(this);
        talkBtn.setOnClickListener(this);
        ptzBtn.setOnClickListener(this);
        fisheyeBtn.setOnClickListener(this);
        wiperBtn.setOnClickListener(this);
        pirBtn.setOnClickListener(this);

        sirenMenu = findViewById(R.id.menu_siren);
        sirenMenu.setOnClickListener(this);
        sirenImg = (ImageView) findViewById(R.id.siren_img);
        sirenCountText = (TextView) findViewById(R.id.siren_count_txt);
        lightBtn = (ImageView) findViewById(R.id.menu_light);
        lightBtn.setOnClickListener(this);
        normalRightMenu = findViewById(R.id.normal_right_menu);
        initPtzViews();
        // Long-press talk vibrates and calls `startDeviceTalk`, then returns true so the event is
        // consumed. For `common_push` and `alarmbox_push` devices it returns false, so Android
        // goes on to deliver the normal click, which calls `startChannelTalk`.
        talkBtn.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (presenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.common_push ||
                        presenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push) {
                    return false;
                }

                CommonHelper.longClickVibrator(context);
                presenter.startDeviceTalk();
                return true;
            }
        });
    }


    private void initPtzViews() {
        ptzMenuLayout = findViewById(R.id.menu_hor_layout_ptz);
        rudder = (Rudder) findViewById(R.id.hor_rudder);
        ptzZoomBtn = (ImageView) findViewById(R.id.menu_hor_ptz_zoom);
        ptzLocateBtn = (ImageView) findViewById(R.id.menu_hor_ptz_locate);
        ptzApertureBtn = (ImageView) findViewById(R.id.menu_hor_ptz_aperture);

        ptzZoomBtn.setOnClickListener(this);
        ptzLocateBtn.setOnClickListener(this);
        ptzApertureBtn.setOnClickListener(this);

        rudder.setRudderListener(new Rudder.RudderListener() {
            @Override
            public void onOperation(int operationType, PTZDispatcher.PtzOperationType oprationType) {
                // The int `operationType` argument is ignored. The `unknow` type is passed on with
                // 1 as the second argument, and every other type with 0.
                if (oprationType == PTZDispatcher.PtzOperationType.unknow) {
                    presenter.ptzOperate(oprationType, 1, false);
                } else {
                    presenter.ptzOperate(oprationType, 0, false);
                }
            }
        });

        // Only a tablet whose density is exactly 1.0 gets the 240 dp rudder. Every other device,
        // tablets at other densities included, gets 180 dp; both sizes are converted through
        // `UIUtils.dp2px`.
        float density = context.getResources().getDisplayMetrics().density;

        // Larger rudder on tablets with baseline density
        if (ProviderManager.getAppProvider().isTablet() && density == 1.0f) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rudder.getLayoutParams();
            params.width = UIUtils.dp2px(context, 240.0f);
            params.height = UIUtils.dp2px(context, 240.0f);
            rudder.setLayoutParams(params);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rudder.getLayoutParams();
            params.width = UIUtils.dp2px(context, 180.0f);
            params.height = UIUtils.dp2px(context, 180.0f);
            rudder.setLayoutParams(params);
        }
    }

    public void setPresenter(PreviewPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * `setMode` and `toggleVisibility` treat pir and rainbrush the same way.
     */
    public enum Mode {
        ptz, rainbrush, pir, normal
    }

    public void setPtzSelected(boolean selected) {
        ptzBtn.setSelected(selected);
    }

    public void setPlaySelected(boolean selected) {
        playBtn.setSelected(selected);
    }

    /**
     * This updates both the selected state and the drawable, so the icon changes even if the
     * drawable has no selected-state variant.
     */
    public void setAudioSelected(boolean selected) {
        soundBtn.setSelected(selected);
        int drawableId = selected ?
                R.drawable.horizontal_livepreview_window_audioon_n :
                R.drawable.horizontal_livepreview_window_audiooff_n;
        soundBtn.setImageResource(drawableId);
    }

    public void setTalkSelected(boolean selected) {
        talkBtn.setSelected(selected);
    }

    public void setRecordSelected(boolean selected) {
        recordBtn.setSelected(selected);
    }

    /**
     * Only four, nine and sixteen change the icon. Any other value leaves the current split icon
     * as it is.
     */
    public void setSplitMode(PlayHelper.SpliteMode mode) {

        switch (mode) {
            case four: {
                splitBtn.setImageResource(R.drawable.livepreview_window_foursplit_hor);
                break;
            }
            case nine: {
                splitBtn.setImageResource(R.drawable.livepreview_window_ninesplit_hor);
                break;
            }
            case sixteen: {
                splitBtn.setImageResource(R.drawable.livepreview_window_sixteensplit_hor);
                break;
            }
        }
    }

    /**
     * Besides rescheduling the hide, this resets the bar: it returns to normal mode, refreshes the
     * stream icon, and clears the split, favourite, PTZ and pir selection. The reschedule itself
     * happens inside `setMode(Mode.normal)` through `super.scheduleAutoHide()`, which bypasses
     * this override, so there is no recursion.
     */
    public void scheduleAutoHide() {
        setMode(Mode.normal);
        setStreamMode(presenter.getStreamType() == StreamDispatcher.streamTypeSecondary);
        splitBtn.setSelected(false);
        favoriteBtn.setSelected(false);
        ptzBtn.setSelected(false);
        pirBtn.setSelected(false);
    }


    /**
     * Callers pass true when the presenter's stream type is the secondary one, which shows the
     * "clear" drawable; any other stream type shows the "smooth" one.
     */
    public void setStreamMode(boolean isClear) {
        int drawableId = isClear ?
                R.drawable.horizontal_livepreview_window_clear_n :
                R.drawable.horizontal_livepreview_window_smooth_n;
        streamBtn.setImageResource(drawableId);
    }

    /**
     * Besides setting the favourite state, this refreshes the stream icon and sets the split
     * button's selected state to the same value as the favourite button.
     */
    public void setFavoriteState(boolean isFavorite) {

        setStreamMode(presenter.getStreamType() == StreamDispatcher.streamTypeSecondary);
        favoriteBtn.setSelected(isFavorite);
        splitBtn.setSelected(isFavorite);
    }

    /**
     * Both menus are hidden and the container is shown first, so each case only has to switch on
     * its own parts. Normal and ptz reschedule auto-hide; pir and rainbrush cancel it, so the bar
     * stays up in those modes.
     */
    public void setMode(Mode mode) {

        this.mode = mode;
        normalRightMenu.setVisibility(GONE);
        ptzMenuLayout.setVisibility(GONE);
        bottomContainer.setVisibility(VISIBLE);

        switch (mode) {
            case pir:
            case rainbrush: {
                // INVISIBLE rather than GONE keeps the container's space in the layout while its
                // buttons are hidden.
                bottomContainer.setVisibility(INVISIBLE);
                normalRightMenu.setVisibility(VISIBLE);
                cancelAutoHide();
                break;
            }
            case normal: {
                normalRightMenu.setVisibility(VISIBLE);
                super.scheduleAutoHide();
                break;
            }
            case ptz: {
                ptzMenuLayout.setVisibility(VISIBLE);
                super.scheduleAutoHide();
                break;
            }
        }
    }

    @Override
    public void toggleVisibility() {

        // In pir and rainbrush modes, tapping to toggle the bar has no effect, because it was
        // pinned by `setMode`.
        if (this.mode == Mode.pir || this.mode == Mode.rainbrush) {
            return;
        }

        super.toggleVisibility();
    }

    public void initPlaceholder(boolean isLandscape) {

    }

    /**
     * Returns a new two-element array holding the stream button's on-screen x and y.
     */
    public int[] getStreamBtnLoction() {

        int[] location = new int[2];
        streamBtn.getLocationOnScreen(location);
        return location;
    }

    public View getStreamBtn() {
        return streamBtn;
    }

    public void disableQuickButtons() {
        playBtn.setEnabled(false);
        playBtn.setAlpha(0.5f);

        splitBtn.setEnabled(false);
        splitBtn.setAlpha(0.5f);

        favoriteBtn.setEnabled(false);
        favoriteBtn.setAlpha(0.5f);

        playbackBtn.setEnabled(false);
        playbackBtn.setAlpha(0.5f);
    }

    /**
     * Example: `startCountdown(3, h)` shows "3S", hides the siren image and schedules 3001 after
     * 1000 ms. A count of 0 or less goes straight to `stopCountdown`.
     */
    public void startCountdown(int countdown, final Handler handler) {
        sirenCountdown = countdown;

        if (sirenCountdown > 0) {
            sirenCountText.setVisibility(VISIBLE);
            sirenCountText.setText(sirenCountdown + "S");
            sirenImg.setVisibility(GONE);

            // Removing before sending keeps at most one 3001 tick pending, even if the countdown
            // is restarted mid-run.
            handler.removeMessages(3001);
            handler.sendEmptyMessageDelayed(3001, 1000);
        } else {
            stopCountdown(handler);
        }
    }

    /**
     * `removeCallbacksAndMessages(null)` drops every pending message and runnable on that handler,
     * not only 3001 and 3002.
     */
    public void stopCountdown(final Handler handler) {

        sirenCountdown = -1;
        sirenCountText.setText("");
        sirenCountText.setVisibility(GONE);
        sirenImg.setVisibility(VISIBLE);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * `param` is ignored; only `isOpen` sets the light button's selection.
     */
    public void setLightSelected(String param, boolean isOpen) {
        lightBtn.setSelected(isOpen);
    }

    // 3001 drives the next countdown tick, 3002 is posted once the countdown has run out
    public void tickCountdown(final Handler handler) {
        // Trace from 2: the count drops to 1, `startCountdown(1)` shows "1S" and posts 3001, and
        // the remove-and-resend below still leaves only one 3001 pending. On the next tick the
        // count drops to 0, 3002 is queued for one second later, and the text still reads "1S".
        sirenCountdown--;
        if (sirenCountdown <= 0) {
            handler.removeMessages(3002);
            handler.sendEmptyMessageDelayed(3002, 1000);
        } else {
            startCountdown(sirenCountdown, handler);
            handler.removeMessages(3001);
            handler.sendEmptyMessageDelayed(3001, 1000);
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (visibility == GONE && ProviderManager.getAppProvider().isTablet()) {
            PlayHelper.postPlayEvent(PlayEvent.removeControlViewAction);
        }
    }

    /**
     * Opening siren mode also calls `stopCountdown`, which clears every message on
     * `countdownHandler`.
     */
    public void setSirenMode(boolean isOpen, Handler countdownHandler) {
        if (isOpen) {
            sirenMenu.setVisibility(VISIBLE);
            sirenMenu.setSelected(false);
            lightBtn.setVisibility(VISIBLE);
            stopCountdown(countdownHandler);
            ptzBtn.setVisibility(GONE);
            fisheyeBtn.setVisibility(GONE);
            wiperBtn.setVisibility(GONE);
            pirBtn.setVisibility(GONE);
        } else {
            sirenMenu.setVisibility(GONE);
            lightBtn.setVisibility(GONE);
            ptzBtn.setVisibility(supportedFeatures.contains("PTZ") ? VISIBLE : GONE);
            fisheyeBtn.setVisibility(supportedFeatures.contains("FishEye") ? VISIBLE : GONE);
            wiperBtn.setVisibility(supportedFeatures.contains("Wiper") ? VISIBLE : GONE);
            pirBtn.setVisibility(supportedFeatures.contains("LightSound") ? VISIBLE : GONE);
        }
    }

    /**
     * When true, both the siren and light controls are dimmed to half alpha and disabled. When
     * false, both are restored to full alpha and enabled.
     */
    public void setSirenEnabled(boolean alarmToBeProcessed) {
        if (alarmToBeProcessed) {
            sirenMenu.setAlpha(0.5f);
            sirenMenu.setEnabled(false);

            lightBtn.setAlpha(0.5f);
            lightBtn.setEnabled(false);
        } else {
            sirenMenu.setAlpha(1f);
            sirenMenu.setEnabled(true);
            lightBtn.setAlpha(1f);
            lightBtn.setEnabled(true);
        }
    }

    /**
     * The icon is read back from the presenter after `changeSpliteMode`, so it shows the mode the
     * presenter actually switched to.
     */
    private void resetPreviewState() {
        presenter.changeSpliteMode(presenter.getNextSpliteMode());
        setSplitMode(presenter.getSpliteMode());
        presenter.setOneWindowMode(false);
    }

    /**
     * The audio state is read after `pauseWindow` returns, so the icon reflects the state that
     * call produced.
     */
    private void toggleAudio() {
        presenter.pauseWindow(PlayConstantHelper.invalidValue);
        setAudioSelected(presenter.isCurrentAudioOn());
    }

    public void setFisheyeSelected(boolean fisheyeSelected) {
        fisheyeBtn.setSelected(fisheyeSelected);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.play_btn) {
            presenter.togglePreview();
        } else if (id == R.id.title_left_image) {
            presenter.onBackClick();
        } else if (id == R.id.stream_btn) {
            // Stream clicks are ignored whenever `presenter.isAudioOn()` returns false.
            if (!presenter.isAudioOn())
                return;

            // Primary switches to secondary, and any other stream type switches to primary.
            int streamType = presenter.getStreamType() == StreamDispatcher.streamTypePrimary ?
                    StreamDispatcher.streamTypeSecondary :
                    StreamDispatcher.streamTypePrimary;
            presenter.onChannelDeselected(streamType);
        } else if (id == R.id.sound_btn) {
            toggleAudio();
        } else if (id == R.id.split_btn) {
            resetPreviewState();
        } else if (id == R.id.favorite_btn) {
            presenter.onFavoriteClick();
        } else if (id == R.id.home_menu_playback) {
            presenter.goPlayback(PlayHelper.PlayDeviceType.preview_nav.name());
        } else if (R.id.menu_h_record == id) {
            presenter.startRecord(PlayConstantHelper.invalidValue);
        } else if (R.id.menu_h_camera == id) {
            presenter.startCapture(PlayConstantHelper.invalidValue);
        } else if (R.id.menu_h_talk == id) {
            presenter.startChannelTalk();
        } else if (R.id.ptz_btn == id) {
            presenter.togglePtz();
        } else if (id == R.id.fisheye_btn) {
            PlayHelper.postPlayEvent(PlayEvent.removeControlViewAction);
            // The second argument is true when the current window mode is not fisheye, so each
            // click flips between the two.
            presenter.toggleFishEye(PlayConstantHelper.invalidValue, presenter.getWindowMode() != PlayHelper.WindowMode.fisheye);
        }else if (id == R.id.raninbrush_btn) {
            // The wiper and pir buttons use their selected state as a toggle. When unselected, a
            // click queries or loads the config; when selected, it only posts
            // `removeControlViewAction`.
            if(!v.isSelected()){
                presenter.queryRainBrush();
            }else{
                PlayHelper.postPlayEvent(PlayEvent.removeControlViewAction);
            }
        }else if(id == R.id.pir_btn){
            if(!v.isSelected()){
                presenter.loadConfig();
            }else{
                PlayHelper.postPlayEvent(PlayEvent.removeControlViewAction);
            }
        }else if (id == R.id.menu_siren){
            // The siren image is visible exactly when no countdown is on screen, because
            // `startCountdown` hides it and `stopCountdown` shows it. So this passes true when
            // idle and false while counting down.
            boolean isOpenSiren = sirenImg.getVisibility() == VISIBLE ? true: false;
            presenter.setWindowSelection(1,isOpenSiren);
        }else if (id == R.id.menu_light){
            // This passes the opposite of the current selection. The button's own selection
            // changes only when `setLightSelected` is called back.
            boolean isOpen = !lightBtn.isSelected();
            presenter.setWindowAudio(0,isOpen);
        }else if (id == R.id.menu_hor_ptz_zoom
                || id == R.id.menu_hor_ptz_aperture
                || id == R.id.menu_hor_ptz_locate){
            // Zoom posts 1, aperture posts 3 and locate posts 17, all under
            // `addPtzControlViewAction`.
            Bundle bundle = new Bundle();
            String eventName = PlayEvent.addPtzControlViewAction;

            if (id == R.id.menu_hor_ptz_zoom) {
                bundle.putInt("integer_param", 1);
            } else if (id == R.id.menu_hor_ptz_aperture) {
                bundle.putInt("integer_param", 3);
            } else if (id == R.id.menu_hor_ptz_locate) {
                bundle.putInt("integer_param", 17);
                // If `checkFunctionSupport` returns true, locate returns before posting, so no
                // event is sent even though the bundle is already filled.
                if (presenter.checkFunctionSupport(PlayConstantHelper.invalidValue, true)) {
                    return;
                }
            }

            PlayHelper.postPlayEventWithBundle(eventName, bundle);
        }
    }

}
