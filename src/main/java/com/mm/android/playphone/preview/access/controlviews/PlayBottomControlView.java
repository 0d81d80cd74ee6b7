/*
 * Provides the portrait bottom control bar for an access-device live preview. It inflates its own
 * layout, binds the lock, record, answer and hang-up buttons, and forwards every click to the
 * AccessPreviewPresenter given through setPresenter. setPresenter must run before any click,
 * because onClick calls the presenter without a null check. setMode toggles the call container and
 * posts a doorDevListStateAction event. Callers drive the lock button's icon and enabled state
 * through updateLockState and setAccessIsOpen.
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
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.AccessPreviewPresenter;

public class PlayBottomControlView extends BaseView implements View.OnClickListener {

    private AccessPreviewPresenter presenter;

    private ImageView lockButton;
    private ImageView recordButton;

    private View callContainer;
    private ImageView answerButton;
    private ImageView hangupButton;

    public PlayBottomControlView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public PlayBottomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public PlayBottomControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /**
     * All three constructors call this after super. Inflating with this as the root attaches the
     * layout's views as children, so the findViewById lookups in bindViews can find them.
     */
    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_access_bottom_control, this);
        bindViews();
    }

    private void bindViews() {
        lockButton = (ImageView) findViewById(R.id.lock_btn);
        recordButton = (ImageView) findViewById(R.id.record_btn);

        answerButton = (ImageView) findViewById(R.id.call_answer_btn);
        hangupButton = (ImageView) findViewById(R.id.call_hungup_btn);

        lockButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);

        answerButton.setOnClickListener(this);
        hangupButton.setOnClickListener(this);

        callContainer = findViewById(R.id.call_container);
    }

    public void setPresenter(AccessPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Starts as null, so the first setMode call with either value always proceeds and posts the
     * event.
     */
    Mode mode;

    public enum Mode {common, call}

    public void setMode(Mode mode) {
        // Repeating the current mode returns early, so no duplicate doorDevListStateAction event
        // is posted.
        if (mode == this.mode) {
            return;
        } else {
            this.mode = mode;
        }

        // Stays true for common and becomes false for call; for example, setMode(call) shows the
        // call container and puts false into the bundle.
        boolean animator = true;

        switch (mode) {
            case common:
                callContainer.setVisibility(GONE);
                break;
            case call:
                callContainer.setVisibility(VISIBLE);
                animator = false;
                break;
            default:
        }

        // Notify listeners of the mode change
        Bundle bundle = new Bundle();
        // Any code that receives doorDevListStateAction must read this same key.
        bundle.putBoolean("bool_param", animator);
        PlayHelper.postPlayEventWithBundle(PlayEvent.doorDevListStateAction, bundle);
    }

    /**
     * isOpen picks the open or closed door drawable, and the second flag alone decides whether the
     * button is enabled again.
     */
    public void updateLockState(boolean isOpen, boolean isBulaxing) {

        lockButton.setImageDrawable(isOpen ? getResources().getDrawable(R.drawable.access_livepreview_body_opendoor_n) :
                getResources().getDrawable(R.drawable.access_livepreview_body_closedoor_n));

        UIUtils.setEnabledWithAlpha(isBulaxing, lockButton);
    }

    public void setAccessIsOpen(boolean isOpen) {
        if (isOpen) {
            lockButton.setImageResource(R.drawable.access_livepreview_body_opendoor_n);
        } else {
            lockButton.setImageResource(R.drawable.access_livepreview_body_closedoor_n);
        }
    }

    public void setTalkSelected(boolean selected) {

    }

    public void setMuteBtnSelected(boolean selected) {

    }

    public void setRecordSelected(boolean selected) {
        recordButton.setSelected(selected);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The lock button is disabled as soon as it is tapped, and stays disabled until
        // updateLockState is called with a true second argument.
        if (id == R.id.lock_btn) {
            presenter.isRegionEnabled();
            UIUtils.setEnabledWithAlpha(false, lockButton);
        } else if (R.id.call_answer_btn == id) {
            presenter.startCall(true);
        } else if (R.id.record_btn == id) {
            presenter.startRecord(PlayConstantHelper.invalidValue);
        } else if (R.id.call_hungup_btn == id) {
            // The mode switches to common before stopCall, so the call container is hidden and the
            // event is posted first.
            setMode(Mode.common);
            presenter.stopCall();
        }
    }
}
