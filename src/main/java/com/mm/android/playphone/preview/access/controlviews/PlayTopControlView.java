/*
 * Provides the overlay bar above the access preview, with capture, stream quality, sound and
 * fullscreen buttons whose clicks go to an AccessPreviewPresenter. Stream and sound state are
 * shown through each button's selected state, not by swapping drawables. The fullscreen button
 * flips the hosting Activity between landscape and portrait based on the presenter's current
 * screen mode. refreshStatus resyncs both indicators from the presenter, which must be set first.
 */
package com.mm.android.playphone.preview.access.controlviews;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.dipatcher.StreamDispatcher;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.AccessPreviewPresenter;

public class PlayTopControlView extends BaseView implements View.OnClickListener {

    private ImageView captureButton;
    private ImageView streamButton;
    private ImageView soundButton;
    private ImageView fullscreenButton;

    /**
     * Package-private, unlike the other fields, and assigned only through setPresenter.
     */
    AccessPreviewPresenter presenter;

    public PlayTopControlView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public PlayTopControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public PlayTopControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_access_preview_top_control, this);
        bindViews();
    }

    public void setPresenter(AccessPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    public void setSoundSelected(boolean selected) {
        soundButton.setSelected(selected);
    }

    /**
     * Every bound button uses this view as its listener, so all clicks are dispatched by id in
     * onClick.
     */
    private void bindViews() {
        captureButton = (ImageView) findViewById(R.id.capture_btn);
        streamButton = (ImageView) findViewById(R.id.stream_btn);
        soundButton = (ImageView) findViewById(R.id.sound_switch);
        fullscreenButton = (ImageView) findViewById(R.id.window_fullscreen);

        captureButton.setOnClickListener(this);
        streamButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
    }

    /**
     * Selected means the secondary stream is in use, as refreshStatus passes it.
     */
    public void setStreamSelected(boolean selected) {
        streamButton.setSelected(selected);
    }

    public void refreshStatus() {
        setStreamSelected(presenter.getStreamType() == StreamDispatcher.streamTypeSecondary);
        updateSoundIcon(presenter.isCurrentAudioOn());
    }

    private void toggleSound() {
        presenter.pauseWindow(PlayConstantHelper.invalidValue);
        updateSoundIcon(presenter.isCurrentAudioOn());
    }

    /**
     * The selected state stands for audio on, so the layout's selector drawable decides how on and
     * off look.
     */
    public void updateSoundIcon(boolean isOn) {
        soundButton.setSelected(isOn);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.capture_btn) {
            presenter.startCapture(PlayConstantHelper.invalidValue);
        } else if (R.id.stream_btn == id) {
            // The stream toggle runs only while isAudioOn returns true; otherwise the click is
            // dropped.
            if (!presenter.isAudioOn()) {
                return;
            }
            int type = presenter.getStreamType();
            // For example, a current type of streamTypePrimary requests streamTypeSecondary, and
            // any other type requests primary.
            int streamType = type == StreamDispatcher.streamTypePrimary ? StreamDispatcher.streamTypeSecondary : StreamDispatcher.streamTypePrimary;
            presenter.onChannelDeselected(streamType);
        } else if (R.id.sound_switch == id) {
            // Quick repeat taps are dropped so the sound is not toggled twice.
            if (UIUtils.isFastDoubleClick()) {
                return;
            }
            toggleSound();
        } else if (R.id.window_fullscreen == id) {
            // Landscape is requested when the screen mode is port, and portrait otherwise. The
            // cast needs this view to be hosted in an Activity context, or it throws
            // ClassCastException.
            presenter.hideLoadingView();
            ((Activity) getContext()).setRequestedOrientation(presenter.getScreenMode() == PlayHelper.ScreenMode.port
                    ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
