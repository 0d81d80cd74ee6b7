/*
 * Runs the timed pairing step of adding a detector. On first view creation it builds the
 * presenter, wires the title bar, cancel button and gate-light tip, then starts the circular
 * countdown. The presenter answers through the View callbacks: it swaps the type image, stops the
 * countdown, or ends the step with a timeout, a failure or a success. The countdown's end reaches
 * the presenter as progress code 2 and the cancel button as code 1. Every exit path, including the
 * back arrow, the back event and onDestroy, first calls onPairingFinished, so that call may run
 * more than once per instance.
 */
package com.mm.android.deviceaddphone.p_detector;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.AddDetectorStep4PairingConstract;
import com.mm.android.deviceaddbase.event.AddDeviceEvent;
import com.mm.android.deviceaddbase.presenter.AddDetectorStep4PairPresenter;
import com.mm.android.deviceaddbase.view.CircleCountDownView;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.LogHelper;

/**
 * Pairing page of the detector add flow. The presenter drives it through the Constract.View
 * callbacks, and the countdown view reports its end through onCountDownFinished.
 */
public class AddDetectorStep4PairingFragment<T extends AddDetectorStep4PairingConstract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, AddDetectorStep4PairingConstract.View, CircleCountDownView.OnCountDownFinishListener {
    private View rootView;
    private CircleCountDownView countDownView;
    private ImageView typeImageView;

    public AddDetectorStep4PairingFragment() {

    }

    /**
     * Builds the fragment with no arguments; the presenter is created later in onCreateView, not
     * here.
     */
    public static Fragment newInstance() {
        Fragment fragment = new AddDetectorStep4PairingFragment();
        return fragment;
    }

    /**
     * The flow-wide back event for this step only tells the presenter that pairing is over; unlike
     * the back arrow, it does not pop the back stack.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof AddDeviceEvent) {
            if (AddDeviceEvent.detectorStep4PairingBack.equalsIgnoreCase(event.getCode())) {
                ((AddDetectorStep4PairingConstract.Presenter) mPresenter).onPairingFinished();
            }
        }
    }

    @Override
    public void onReset() {
    }

    /**
     * Keeps one inflated root for the life of the fragment. On a later view creation the root is
     * detached from its old parent, since Android refuses to add a view that already has one.
     * Presenter, views and countdown are not set up again, so pairing starts only once per
     * instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isDestoryView = false;
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.add_detector_step4_pairing, container, false);
            initPresenter();
            initView(rootView);
            initData();
        }
        return rootView;
    }

    @Override
    protected void initView(View rootView) {
        TextView titleTextView = (TextView) rootView.findViewById(R.id.title_center);
        titleTextView.setText(R.string.add_detector);
        ImageView leftImageView = (ImageView) rootView.findViewById(R.id.title_left_image);
        leftImageView.setBackgroundResource(R.drawable.title_manage_back_btn);
        leftImageView.setOnClickListener(this);
        ImageView rightImageView = (ImageView) rootView.findViewById(R.id.title_right_image);
        rightImageView.setVisibility(View.VISIBLE);
        rightImageView.setOnClickListener(this);
        rightImageView.setBackgroundResource(R.drawable.common_nav_more_selector);

        rootView.findViewById(R.id.add_detector_step4_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.step4_gate_light_tip).setOnClickListener(this);

        countDownView = (CircleCountDownView) rootView.findViewById(R.id.detector_step4_countdown_view);
        countDownView.setCountDownListener(this);

        typeImageView = (ImageView) rootView.findViewById(R.id.step4_detector_type_img);
    }

    @Override
    protected void initPresenter() {
        // The unchecked cast to T holds because T is bounded by the pairing presenter contract,
        // which this presenter implements with this fragment as its view.
        mPresenter = (T) new AddDetectorStep4PairPresenter(this, getActivity());
    }

    /**
     * Runs after initView in onCreateView and depends on that order, because countDownView is
     * assigned there.
     */
    @Override
    protected void initData() {
        ((AddDetectorStep4PairingConstract.Presenter) mPresenter).startPairing();
        ((AddDetectorStep4PairingConstract.Presenter) mPresenter).stopPairing();
        countDownView.setNeedResetAfterEnd(false);
        countDownView.startCountDown();
    }

    /**
     * Ends pairing on the presenter before the base class tears down, which covers exits that did
     * not pass through a callback below.
     */
    @Override
    public void onDestroy() {
        ((AddDetectorStep4PairingConstract.Presenter) mPresenter).onPairingFinished();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    /**
     * The back arrow ends pairing and pops this page. The more button opens the shared option
     * popup only while attached to an activity. The tip link shows the gate-light help. Cancel
     * hands progress code 1 to the presenter, which decides what follows.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i != R.id.title_left_image) {
            if (i == R.id.title_right_image) {
                if (getActivity() != null) {
                    new PopWindowFactory().createPopWindow(getActivity(), PopWindowFactory.PopWindowType.OPTION4);
                }
            } else if (i == R.id.step4_gate_light_tip) {
                AddDeviceHelper.showGateLightTip(this);
            } else if (i == R.id.add_detector_step4_cancel) {
                ((AddDetectorStep4PairingConstract.Presenter) mPresenter).onPairingProgress(1);
            }
        } else {
            ((AddDetectorStep4PairingConstract.Presenter) mPresenter).onPairingFinished();
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Called by the countdown view when its time runs out; it passes progress code 2 to the
     * presenter instead of leaving the page itself.
     */
    @Override
    public void onCountDownFinished() {
        LogHelper.d("blue", "countDownFinished", null);
        ((AddDetectorStep4PairingConstract.Presenter) mPresenter).onPairingProgress(2);
    }

    @Override
    public void showPairingProgress(int res) {
        typeImageView.setImageResource(res);
    }

    @Override
    public void showPairing() {
        countDownView.stopCountDown();
    }

    /**
     * A timeout pops back to the previous page; the failure and success callbacks below instead
     * open the next page of the flow.
     */
    @Override
    public void showPairTimeout() {
        ((AddDetectorStep4PairingConstract.Presenter) mPresenter).onPairingFinished();
        getFragmentManager().popBackStack();
    }

    @Override
    public void showPairFailed() {
        ((AddDetectorStep4PairingConstract.Presenter) mPresenter).onPairingFinished();
        AddDeviceHelper.showPairFailedPage(this);
    }

    @Override
    public void showPairResult(AlarmPartEntity alarmPartEntity) {
        ((AddDetectorStep4PairingConstract.Presenter) mPresenter).onPairingFinished();
        AddDeviceHelper.openPairSuccess(this, alarmPartEntity);
    }
}
