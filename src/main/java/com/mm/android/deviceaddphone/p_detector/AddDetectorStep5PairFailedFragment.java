/*
 * Shows the pairing-failed step of adding a detector and uses no presenter, so initPresenter and
 * initData are empty. The back arrow and the flow's back event for this step both open a confirm
 * dialog, whose positive button leaves the whole add flow through AddDeviceHelper.exitAddFlow. The
 * restart button posts changeToRestartAction on the default EventBus and leaves the restart to its
 * subscribers. The more button opens the shared option popup.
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

import com.mm.android.deviceaddbase.event.AddDeviceEvent;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 配对失败 AddDetectorStep5PairFailedFragment
 */
public class AddDetectorStep5PairFailedFragment extends BaseMvpFragment implements View.OnClickListener {

    private View rootView;

    public AddDetectorStep5PairFailedFragment() {

    }

    /**
     * No arguments are set, and nothing in this class reads any.
     */
    public static Fragment newInstance() {
        Fragment fragment = new AddDetectorStep5PairFailedFragment();
        return fragment;
    }


    /**
     * The back event for this step does not pop the page; it asks for confirmation the same way
     * the back arrow does.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof AddDeviceEvent) {
            if (AddDeviceEvent.detectorStep5FailedBack.equalsIgnoreCase(event.getCode())) {
                showExitDialog();
            }
        }
    }

    /**
     * Inflates once per instance and reuses the root on later view creations. It first detaches
     * the root from its previous parent, since a view can have only one parent.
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
            rootView = inflater.inflate(R.layout.add_detector_step5_pair_failed, container, false);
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

        rootView.findViewById(R.id.add_detector_step5_restart).setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    /**
     * Only the restart button posts an event. The back arrow never pops the stack directly and
     * leaves that to the exit dialog.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i != R.id.title_left_image) {
            if (i == R.id.title_right_image) {
                if (getActivity() != null) {
                    new PopWindowFactory().createPopWindow(getActivity(), PopWindowFactory.PopWindowType.OPTION4);
                }
            } else if (i == R.id.add_detector_step5_restart) {
                EventBus.getDefault().post(new AddDeviceEvent(AddDeviceEvent.changeToRestartAction));
            }
        } else {
            showExitDialog();
        }
    }

    /**
     * Builds a fresh dialog on each call, with the current activity as its context. The confirm
     * handler calls getFragmentManager only when tapped, so it uses the fragment manager of that
     * moment. The cancel button gets no listener.
     */
    private void showExitDialog(){
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
        builder.setMessage(R.string.add_part_no_exit_tip);
        builder.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                AddDeviceHelper.exitAddFlow(getFragmentManager());
            }
        });
        builder.setNegativeButton(R.string.common_cancel, null);
        builder.show();
    }
}
