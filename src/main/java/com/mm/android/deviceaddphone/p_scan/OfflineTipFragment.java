/*
 * Shows the device-offline tip and its follow-up actions. The more button opens a popup chosen by
 * the shared device model. Actions that come back as AddDeviceEvent codes lead to the help, retry
 * or contact-support screens through AddDeviceHelper. The try-again button asks the presenter to
 * dismiss the tip. The presenter can then call showOfflineTip to move to the try-again screen.
 */
package com.mm.android.deviceaddphone.p_scan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.OfflineTipConstract;
import com.mm.android.deviceaddbase.event.AddDeviceEvent;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.OfflineTipPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class OfflineTipFragment<T extends OfflineTipConstract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, OfflineTipConstract.View {


    @Override public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof AddDeviceEvent) {
            // Event codes are matched without regard to case, and unknown codes or other event
            // types are ignored.
            if (AddDeviceEvent.SHOW_HELP_ACTION.equalsIgnoreCase(event.getCode())) {
                showHelp();
            } else if (AddDeviceEvent.SHOW_RETRY_ACTION.equalsIgnoreCase(event.getCode())) {
                showRetryButton();
            } else if (AddDeviceEvent.SHOW_CONTACT_ACTION.equalsIgnoreCase(event.getCode())) {
                showContactSupport();
            }
        }
    }

    @Nullable @Override public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.offline_tip_layout, container, false);
    }

    @Override protected void initView(View view) {
        ((TextView) view.findViewById(R.id.title_center)).setText(R.string.device_add_title);
        ImageView leftImage = view.findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setOnClickListener(this);

        ImageView moreImage = view.findViewById(R.id.title_right_image);
        moreImage.setVisibility(View.VISIBLE);
        moreImage.setOnClickListener(this);
        moreImage.setBackgroundResource(R.drawable.common_nav_more_selector);

        view.findViewById(R.id.offline_tye_again_btn).setOnClickListener(this);
    }

    @Override protected void initData() {

    }

    @Override protected void initPresenter() {
        mPresenter = (T) new OfflineTipPresenter(this, getActivity());
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            getFragmentManager().popBackStack();
        } else if (id == R.id.title_right_image) {
            if (getActivity() != null) {
                // The popup type comes from a substring match on the shared device model, tested
                // in order: OPTION8, then the nine OPTION9 models, then OPTION10. For example, a
                // model containing both OPTION8_MODEL and OPTION10_MODEL gets OPTION8, and a null
                // or unmatched model gets OPTION7.
                String devMode = AddDeviceModel.getSharedDeviceInfo().getDeviceModel();
                if (devMode!=null && devMode.contains(AddDeviceModel.OPTION8_MODEL)){
                    new PopWindowFactory().createPopWindow(getActivity(), PopWindowFactory.PopWindowType.OPTION8);
                }else if (devMode!=null && (devMode.contains(AddDeviceModel.OPTION9_MODEL_1)||devMode.contains(AddDeviceModel.OPTION9_MODEL_2)||devMode.contains(AddDeviceModel.OPTION9_MODEL_3)||devMode.contains(AddDeviceModel.OPTION9_MODEL_4)||devMode.contains(AddDeviceModel.OPTION9_MODEL_5)||devMode.contains(AddDeviceModel.OPTION9_MODEL_6)||devMode.contains(AddDeviceModel.OPTION9_MODEL_7) ||
                        devMode.contains(AddDeviceModel.OPTION9_MODEL_8) || devMode.contains(AddDeviceModel.OPTION9_MODEL_9))){
                    new PopWindowFactory().createPopWindow(getActivity(), PopWindowFactory.PopWindowType.OPTION9);
                }else if (devMode!=null && (devMode.contains(AddDeviceModel.OPTION10_MODEL))){
                    new PopWindowFactory().createPopWindow(getActivity(), PopWindowFactory.PopWindowType.OPTION10);
                }else {
                    new PopWindowFactory().createPopWindow(getActivity(), PopWindowFactory.PopWindowType.OPTION7);
                }
            }
        } else if (id == R.id.offline_tye_again_btn) {
            // The retry button does not navigate itself; it leaves the next step to the presenter.
            mPresenter.dismissTip();
        }
    }

    @Override public void showOfflineTip() {
        // Navigation uses this fragment, while retry, help and contact support use only the
        // fragment manager.
        AddDeviceHelper.goToTryAgain(OfflineTipFragment.this);
    }

    @Override public void showRetryButton() {
        AddDeviceHelper.goToRetry(getFragmentManager());
    }

    @Override public void showHelp() {
        AddDeviceHelper.goToHelp(getFragmentManager());
    }

    @Override public void showContactSupport() {
        AddDeviceHelper.goToContactSupport(getFragmentManager());
    }

    public static Fragment newInstance() {
        return new OfflineTipFragment();
    }
}
