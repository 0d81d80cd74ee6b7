/*
 * Runs the first screen of adding a detector. It builds a presenter from this fragment and its
 * activity, hands it the fragment arguments, and then renders what the presenter sends back
 * through showDetectorInfo, setButtonEnabled and showGuide. The root view is inflated once and
 * kept, so initPresenter, initView and initData run only on the first onCreateView. Clicks either
 * navigate through AddDeviceHelper, open a popup menu, or post a restart event on EventBus.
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

import com.mm.android.deviceaddbase.constract.AddDetectorStep1GuideConstract;
import com.mm.android.deviceaddbase.event.AddDeviceEvent;
import com.mm.android.deviceaddbase.presenter.AddDetectorStep1GuidePresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import org.greenrobot.eventbus.EventBus;

public class AddDetectorStep1GuideFragment <T extends AddDetectorStep1GuideConstract.Presenter> extends BaseMvpFragment<T>
        implements View.OnClickListener, AddDetectorStep1GuideConstract.View {

    /**
     * Holds the inflated layout once onCreateView first runs; later calls reuse it instead of
     * inflating again.
     */
    private View rootView;

    private ImageView checkStateImage;
    private TextView tip1Text;
    private TextView tip2Text;
    private View hasGateView;
    private View noGateView;

    public static Fragment newInstance() {
        return new AddDetectorStep1GuideFragment();
    }

    @Override
    protected void initPresenter() {
        // This cast to T is unchecked. newInstance creates the fragment with the raw type, so only
        // the Constract interface is enforced.
        mPresenter = (T) new AddDetectorStep1GuidePresenter(AddDetectorStep1GuideFragment.this, getActivity());
    }

    @Override
    protected void initData() {
        // newInstance sets no arguments, so getArguments returns null unless the caller attached a
        // Bundle before this runs.
        mPresenter.dispatchBundleData(getArguments());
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

        checkStateImage = rootView.findViewById(R.id.check_state_img);
        tip1Text = rootView.findViewById(R.id.step1_tip1);
        tip2Text = rootView.findViewById(R.id.step1_tip2);

        View nextButton = rootView.findViewById(R.id.add_detector_step1_next);
        nextButton.setOnClickListener(this);

        View addGateButton = rootView.findViewById(R.id.add_detector_step1_add_gate);
        addGateButton.setOnClickListener(this);
        hasGateView = rootView.findViewById(R.id.has_gate_view);
        noGateView = rootView.findViewById(R.id.no_gate_view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset on every creation, including when the cached view is reused.
        isDestoryView = false;
        // A reused view may still be attached to the old container. It must be detached, because
        // Android throws IllegalStateException when a child that already has a parent is added
        // again.
        if(rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if(parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.add_detector_step1_guide, container, false);
            // The order matters. initData calls the presenter, so it must exist, and initView must
            // assign the widget fields before any presenter callback writes to them.
            initPresenter();
            initView(rootView);
            initData();
        }
        return rootView;
    }

    /**
     * Left empty and super is not called. All setup happens in onCreateView.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            AddDeviceHelper.backToPrevious(getFragmentManager());
        } else if (id == R.id.title_right_image) {
            // getActivity is null while the fragment is detached, and the popup is skipped then.
            if(getActivity() != null) {
                PopWindowFactory factory = new PopWindowFactory();
                factory.createPopWindow(getActivity(), PopWindowFactory.PopWindowType.OPTION4);
            }
        } else if (id == R.id.add_detector_step1_next) {
            // With a detector, the presenter moves the flow forward. Without one, the user is sent
            // to gate selection.
            if(mPresenter.hasDetector()) {
                mPresenter.onNextStep();
            }else {
                AddDeviceHelper.goToGateSelect(this);
            }
        } else if (id == R.id.add_detector_step1_add_gate) {
            // Restart is posted as an EventBus event rather than navigated here, so any subscriber
            // to changeToRestartAction decides what happens.
            EventBus.getDefault().post(new AddDeviceEvent(AddDeviceEvent.changeToRestartAction));
        }
    }

    @Override
    public void showDetectorInfo(String mainTip, String supTip, int checkDrawableId) {
        tip1Text.setText(mainTip);
        // Appends supTip to the current text instead of replacing it, so repeated calls
        // accumulate. If the text is "Tip: " and supTip is "A", it becomes "Tip: A", and a second
        // call gives "Tip: AA".
        String firstTip = tip2Text.getText().toString();
        tip2Text.setText(firstTip + supTip);
        checkStateImage.setImageResource(checkDrawableId);
    }

    @Override
    public void setButtonEnabled(boolean enable) {
        // Toggles panels rather than a single button. true shows hasGateView and hides noGateView,
        // and false does the reverse.
        if(enable) {
            hasGateView.setVisibility(View.VISIBLE);
            noGateView.setVisibility(View.GONE);
        }else {
            hasGateView.setVisibility(View.GONE);
            noGateView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showGuide() {
        // The presenter's showGuide request is answered by moving to the unpair step.
        AddDeviceHelper.goToUnpairStep(this);
    }

}
