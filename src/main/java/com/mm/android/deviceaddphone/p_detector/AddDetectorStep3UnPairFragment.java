/*
 * Backs the unpair step of adding a detector. It shows a picture, plus a different tip for one
 * type, chosen from the shared device type in AddDeviceModel. Leaving the screen backwards goes
 * through the presenter: a back click or a detectorStep3UnpairBack event calls unpair, and the
 * actual pop happens in showUnpairTip. Next moves on to the pair step, and the gate-light tip
 * opens the tip-light screen. The root view is inflated once and reused on later onCreateView
 * calls.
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

import com.mm.android.deviceaddbase.constract.AddDetectorStep3UnPairConstract;
import com.mm.android.deviceaddbase.event.AddDeviceEvent;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.AddDetectorStep3UnPairPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class AddDetectorStep3UnPairFragment<T extends AddDetectorStep3UnPairConstract.Presenter> extends BaseMvpFragment<T>
        implements View.OnClickListener, AddDetectorStep3UnPairConstract.View {

    private View rootView;

    private ImageView typeImage;
    /**
     * Changed only for the DETECTOR_CONTROL type; every other type keeps the layout's text.
     */
    private TextView pairTipText;

    public static Fragment newInstance() {
        return new AddDetectorStep3UnPairFragment();
    }

    @Override
    protected void initPresenter() {
        // An unchecked cast; the diamond infers the presenter's type argument from T.
        mPresenter = (T) new AddDetectorStep3UnPairPresenter<>(this, getActivity());
    }

    @Override
    protected void initData() {
        // Runs after initView, so both typeImage and pairTipText are already assigned.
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

        View unpairNextButton = rootView.findViewById(R.id.add_detector_step3_unpair_next);
        unpairNextButton.setOnClickListener(this);

        View gateLightView = rootView.findViewById(R.id.gate_light_tip);
        gateLightView.setOnClickListener(this);

        typeImage = rootView.findViewById(R.id.step3_detector_type_img);
        pairTipText = rootView.findViewById(R.id.part_pair_tip2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isDestoryView = false;
        // Detaching a reused view from its previous parent avoids the single-parent exception when
        // it is returned again.
        if(rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if(parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.add_detector_step3_unpair, container, false);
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
    public void onMessageEvent(BaseEvent event) {
        // super runs first, so the base class still handles every event. This override only adds
        // the unpair-on-back case.
        super.onMessageEvent(event);

        // equalsIgnoreCase is called on the constant, so a null event code just fails the match
        // instead of throwing. Other event types and codes are left to super.
        if (event instanceof AddDeviceEvent  && AddDeviceEvent.detectorStep3UnpairBack.equalsIgnoreCase(event.getCode())) {
            mPresenter.unpair();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            // Back does not pop here. It asks the presenter to unpair, and popping happens in
            // showUnpairTip when the presenter calls it.
            mPresenter.unpair();
        } else if (id == R.id.title_right_image) {
            if(getActivity() != null) {
                PopWindowFactory factory = new PopWindowFactory();
                factory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.OPTION4);
            }
        } else if (id == R.id.add_detector_step3_unpair_next) {
            // Moves forward to the pair step without involving the presenter.
            AddDeviceHelper.goToPairStep(this);
        } else if (id == R.id.gate_light_tip) {
            // Opens the tip-light screen; its back button pops the stack.
            AddDeviceHelper.goToTipLight(this);
        }
    }

    @Override
    public void showUnpairTip() {
        // The only popBackStack in this class, reached when the presenter reports that unpairing
        // is handled.
        getFragmentManager().popBackStack();
    }

    // shows the image (and for key fobs the tip) that matches the type of detector being added
    private void updateDetectorImage() {
        // The same first-match contains chain as the tip-light screen, but using the drawables
        // without the _n suffix.
        if(AddDeviceModel.getSharedDeviceInfo().getDeviceType().contains(AddDeviceModel.DETECTOR_GATE_MAGNETISM)) {
            typeImage.setImageResource(R.drawable.devicemanager_adddevice_detector_gatemagnetism);
        }else if(AddDeviceModel.getSharedDeviceInfo().getDeviceType().contains(AddDeviceModel.DETECTOR_PIR)) {
            typeImage.setImageResource(R.drawable.devicemanager_adddevice_detector_pir);
        }else if(AddDeviceModel.getSharedDeviceInfo().getDeviceType().contains(AddDeviceModel.DETECTOR_WARNING)) {
            typeImage.setImageResource(R.drawable.devicemanager_adddevice_detector_warning);
        }else if(AddDeviceModel.getSharedDeviceInfo().getDeviceType().contains(AddDeviceModel.DETECTOR_CONTROL)) {
            typeImage.setImageResource(R.drawable.devicemanager_adddevice_detector_control);
            // Only DETECTOR_CONTROL replaces the tip text. Because the chain stops at the first
            // match, a type that also contains an earlier constant, such as DETECTOR_PIR, keeps
            // the default text.
            pairTipText.setText(R.string.before_next_keyfob_tips2);
        }else if(AddDeviceModel.getSharedDeviceInfo().getDeviceType().contains(AddDeviceModel.DETECTOR_PIR_OUTDOOR)) {
            typeImage.setImageResource(R.drawable.devicemanager_adddevice_detector_piroutdoor);
        }else if(AddDeviceModel.getSharedDeviceInfo().getDeviceType().contains(AddDeviceModel.DETECTOR_REPEATER)) {
            typeImage.setImageResource(R.drawable.devicemanager_adddevice_detector_reprater);
        }else if(AddDeviceModel.getSharedDeviceInfo().getDeviceType().contains(AddDeviceModel.DETECTOR_INPUT_MODULE)) {
            typeImage.setImageResource(R.drawable.devicemanager_adddevice_detector_inputmodule);
        }
    }
}
