/*
 * Shows a tip screen with a picture of the detector type being added, with no presenter behind it.
 * The picture is picked once, when the view is first built, by testing the shared device type in
 * AddDeviceModel against the known detector constants. The title bar offers back and a popup menu,
 * and a restart button posts the shared restart event on EventBus.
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
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Extends the raw BaseMvpFragment type because there is no presenter; nothing in this class
 * assigns or uses mPresenter.
 */
public class AddDetectorStep3TipLightFragment extends BaseMvpFragment implements View.OnClickListener{

    private View rootView;

    /**
     * Keeps the layout's default image when the device type matches none of the constants tested
     * in updateDetectorImage.
     */
    private ImageView typeImage;

    public static Fragment newInstance() {
        return new AddDetectorStep3TipLightFragment();
    }

    /**
     * Assigns nothing. onCreateView still calls it in the same place in the init sequence.
     */
    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {
        // Runs after initView, which must already have assigned typeImage.
        updateDetectorImage();
    }

    @Override
    protected void initView(View rootView) {
        TextView title = rootView.findViewById(R.id.title_center);
        title.setText(R.string.add_detector);

        ImageView backButton = rootView.findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_manage_back_btn);
        backButton.setOnClickListener(this);
        ImageView rightButton = rootView.findViewById(R.id.title_right_image);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        rightButton.setBackgroundResource(R.drawable.common_nav_more_selector);

        View restartButton = rootView.findViewById(R.id.add_detector_step3_tip_restart);
        restartButton.setOnClickListener(this);

        typeImage = rootView.findViewById(R.id.detector_type_img);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isDestoryView = false;
        // A reused view is detached from its previous parent. Only the first call inflates and
        // runs initPresenter, initView and initData.
        if(rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if(parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.add_detector_step3_tip_light, container, false);
            initPresenter();
            initView(rootView);
            initData();
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            // Back just pops the back stack.
            getFragmentManager().popBackStack();
        } else if (id == R.id.title_right_image) {
            if(getActivity() != null) {
                PopWindowFactory factory = new PopWindowFactory();
                factory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.OPTION4);
            }
        } else if (id == R.id.add_detector_step3_tip_restart) {
            // Posts the same changeToRestartAction event as the other detector steps.
            EventBus.getDefault().post(new AddDeviceEvent(AddDeviceEvent.changeToRestartAction));
        }
    }

    // shows the image that matches the type of detector being added
    private void updateDetectorImage() {
        // Uses contains, not equality, and stops at the first match, so order decides overlaps. If
        // a type string contains both the DETECTOR_PIR and DETECTOR_PIR_OUTDOOR values, the PIR
        // image wins because that branch is tested first. Each branch fetches the shared device
        // info again.
        if(AddDeviceModel.getSharedDeviceInfo().getDeviceType().contains(AddDeviceModel.DETECTOR_GATE_MAGNETISM)) {
            typeImage.setImageResource(R.drawable.devicemanager_adddevice_detector_gatemagnetism_n);
        }else if(AddDeviceModel.getSharedDeviceInfo().getDeviceType().contains(AddDeviceModel.DETECTOR_PIR)) {
            typeImage.setImageResource(R.drawable.devicemanager_adddevice_detector_pir_n);
        }else if(AddDeviceModel.getSharedDeviceInfo().getDeviceType().contains(AddDeviceModel.DETECTOR_WARNING)) {
            typeImage.setImageResource(R.drawable.devicemanager_adddevice_detector_warning_n);
        }else if(AddDeviceModel.getSharedDeviceInfo().getDeviceType().contains(AddDeviceModel.DETECTOR_CONTROL)) {
            typeImage.setImageResource(R.drawable.devicemanager_adddevice_detector_control_n);
        }else if(AddDeviceModel.getSharedDeviceInfo().getDeviceType().contains(AddDeviceModel.DETECTOR_PIR_OUTDOOR)) {
            typeImage.setImageResource(R.drawable.devicemanager_adddevice_detector_piroutdoor_n);
        }else if(AddDeviceModel.getSharedDeviceInfo().getDeviceType().contains(AddDeviceModel.DETECTOR_REPEATER)) {
            typeImage.setImageResource(R.drawable.devicemanager_adddevice_detector_reprater_n);
        }else if(AddDeviceModel.getSharedDeviceInfo().getDeviceType().contains(AddDeviceModel.DETECTOR_INPUT_MODULE)) {
            typeImage.setImageResource(R.drawable.devicemanager_adddevice_detector_inputmodule_n);
        }
    }
}
