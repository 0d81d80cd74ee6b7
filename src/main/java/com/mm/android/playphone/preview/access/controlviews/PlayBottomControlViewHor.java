/*
 * Provides the landscape variant of the access preview bottom bar, with back, lock, sound, stream,
 * record and capture buttons whose clicks go to an AccessPreviewPresenter. The back button is
 * hidden on the pad edition. Unlike the portrait bar, setMode only posts the
 * doorDevListStateAction event and changes no visibility. refreshStatus pulls the stream type and
 * audio state from the presenter to resync the sound and stream icons. The presenter must be set
 * before refreshStatus or any click, because neither checks it for null.
 */
package com.mm.android.playphone.preview.access.controlviews;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.dipatcher.StreamDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.AccessPreviewPresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

public class PlayBottomControlViewHor extends BaseView
        implements View.OnClickListener {
    private AccessPreviewPresenter presenter;

    private ImageView soundButton;
    private ImageView streamButton;
    private ImageView lockButton;
    private ImageView recordButton;
    private ImageView captureButton;

    private ImageView titleLeftButton;

    public PlayBottomControlViewHor(Context context) {
        super(context);
        inflateLayout(context);
    }

    public PlayBottomControlViewHor(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public PlayBottomControlViewHor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_access_bottom_control_hor, this);
        bindViews();
    }

    private void bindViews() {

        // The title-left image acts as the back button; its click shows the loading view and then
        // calls onBackClick.
        titleLeftButton = (ImageView) findViewById(R.id.title_left_image);

        lockButton = (ImageView) findViewById(R.id.lock_btn);
        soundButton = (ImageView) findViewById(R.id.sound_switch);
        streamButton = (ImageView) findViewById(R.id.stream_btn);
        recordButton = (ImageView) findViewById(R.id.record_btn);
        captureButton = (ImageView) findViewById(R.id.capture_btn);

        titleLeftButton.setOnClickListener(this);

        lockButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        streamButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);

        setCaptureSelected(false);

        // On the pad edition the back button is removed from layout entirely, so its click branch
        // cannot fire there.
        if (ProviderManager.getLocalDataProvider().isPadEdition()) {
            titleLeftButton.setVisibility(GONE);
        }
    }

    public void setPresenter(AccessPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Starts as null, so the first setMode call always proceeds and posts the event.
     */
    Mode mode;

    public enum Mode {common, call}

    public void setMode(Mode mode) {
        if (mode == this.mode) {
            return;
        } else {
            this.mode = mode;
        }

        boolean animator = true;

        switch (mode) {
            // Only call mode clears the flag; common falls through to default and leaves it true.
            case call:
                animator = false;
                break;
            default:
        }

        // Notify listeners of the mode change
        Bundle bundle = new Bundle();
        bundle.putBoolean("bool_param", animator);
        PlayHelper.postPlayEventWithBundle(PlayEvent.doorDevListStateAction, bundle);
    }

    public void setSoundSelected(boolean selected) {
        soundButton.setSelected(selected);
    }

    public void setMuteBtnSelected(boolean selected) {
    }

    public void setMuteSelected(boolean selected) {
    }

    /**
     * The second flag decides whether the lock button is re-enabled after onClick disabled it.
     */
    public void updateLockState(boolean isOpen, boolean isBulaxing) {

        lockButton.setImageDrawable(isOpen ? getResources().getDrawable(R.drawable.horizontal_livepreview_body_opendoor_n) :
                getResources().getDrawable(R.drawable.horizontal_livepreview_body_closedoor_n));

        UIUtils.setEnabledWithAlpha(isBulaxing, lockButton);
    }

    public void setAccessIsOpen(boolean isOpen) {
        if (isOpen) {
            lockButton.setImageResource(R.drawable.horizontal_livepreview_body_closedoor_n);
        } else {
            lockButton.setImageResource(R.drawable.horizontal_livepreview_body_opendoor_n);
        }
    }

    public void setRecordSelected(boolean selected) {
        recordButton.setSelected(selected);
    }

    public void setCaptureSelected(boolean selected) {
    }

    /**
     * true selects the clear icon and false the smooth icon.
     */
    public void setStreamQuality(boolean isHd) {
        if (isHd) {
            streamButton.setImageResource(R.drawable.horizontal_livepreview_body_clear_n);
        } else {
            streamButton.setImageResource(R.drawable.horizontal_livepreview_body_smooth_n);
        }
    }

    public void refreshStatus() {
        // The secondary stream counts as HD here; for example, when getStreamType returns
        // streamTypeSecondary, setStreamQuality(true) shows the clear icon.
        setStreamQuality(presenter.getStreamType() == StreamDispatcher.streamTypeSecondary);
        setSoundIcon(presenter.isCurrentAudioOn());
    }

    /**
     * After pauseWindow, the icon is read back from isCurrentAudioOn instead of being flipped
     * locally, so it matches whatever state the presenter ends up in.
     */
    private void toggleSound() {
        presenter.pauseWindow(PlayConstantHelper.invalidValue);
        setSoundIcon(presenter.isCurrentAudioOn());
    }

    public void setSoundIcon(boolean isOn) {
        int resourcePath = isOn ? R.drawable.horizontal_access_livepreview_body_audioon_n
                : R.drawable.horizontal_access_livepreview_body_audiooff_n;
        soundButton.setImageResource(resourcePath);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.lock_btn) {
            presenter.isRegionEnabled();
            UIUtils.setEnabledWithAlpha(false, lockButton);
        } else if (R.id.sound_switch == id) {
            // A tap flagged by isFastDoubleClick is ignored, so a quick double tap does not toggle
            // the sound twice.
            if (UIUtils.isFastDoubleClick()) {
                return;
            }
            toggleSound();
        } else if (R.id.call_answer_btn == id) {
            presenter.startCall(true);
        } else if (R.id.mute_btn == id) {
            presenter.stopTalk();
        } else if (R.id.stream_btn == id) {
            // The stream switch runs only while isAudioOn returns true; otherwise the click does
            // nothing.
            if (!presenter.isAudioOn()) {
                return;
            }
            int type = presenter.getStreamType();
            // Primary maps to secondary, and any other current type maps to primary.
            int streamType = type == StreamDispatcher.streamTypePrimary ? StreamDispatcher.streamTypeSecondary : StreamDispatcher.streamTypePrimary;
            presenter.onChannelDeselected(streamType);
        } else if (R.id.record_btn == id) {
            presenter.startRecord(PlayConstantHelper.invalidValue);
        } else if (R.id.capture_btn == id) {
            presenter.startCapture(PlayConstantHelper.invalidValue);
        } else if (R.id.call_hungup_btn == id) {
            setMode(Mode.common);
            presenter.stopCall();
        } else if (id == R.id.title_left_image) {
            // The loading view is shown before the back action is handed to the presenter.
            presenter.showLoadingView();
            presenter.onBackClick();
        }
    }
}
