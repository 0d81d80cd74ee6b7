/*
 * Shows why the soft-AP Wi-Fi setup step failed and offers a retry or a restart. A
 * SoftAPStep2ErrorPresenter, built with only the view, gets retryStep2 in initData and answers
 * through showErrorMessage, which picks a tip string from the message text. Try again pops this
 * screen and posts softApStep2ErrorTryAgain on the default EventBus for any subscriber. Restart
 * pops to the first page of the add flow.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.deviceaddbase.constract.SoftAPStep2ErrorConstract;
import com.mm.android.deviceaddbase.event.AddDeviceEvent;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.SoftAPStep2ErrorPresenter;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.ext.SoftApExtKt;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.utils.UIUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * T must accept a SoftAPStep2ErrorPresenter, because initPresenter casts one to T.
 */
public class SoftAPStep2SetWifiErrorFragment<T extends SoftAPStep2ErrorConstract.Presenter> extends SoftAPBaseFragment<T> implements View.OnClickListener, SoftAPStep2ErrorConstract.View {
    /**
     * errorTips is set in initView and written only by showErrorMessage.
     */
    private TextView errorTips;

    /**
     * There is no newInstance factory here, so the fragment is built through its implicit
     * no-argument constructor.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_soft_ap_step2_setwifi_error_phone, container, false);
    }

    @Override
    protected void initView(View view) {
        View titleLayout = view.findViewById(R.id.deivce_soft_ap_step2_setwifi_title);
        TextView titleCenter = titleLayout.findViewById(R.id.title_center);
        titleCenter.setText(R.string.device_add_title);
        ImageView titleBack = titleLayout.findViewById(R.id.title_left_image);
        titleBack.setBackgroundResource(R.drawable.title_manage_back_btn);
        titleBack.setOnClickListener(this);
        ImageView titleRight = view.findViewById(R.id.title_right_image);
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setOnClickListener(this);
        titleRight.setBackgroundResource(R.drawable.common_nav_more_selector);

        view.findViewById(R.id.deivce_soft_ap_step2_setwifi_error_try_again).setOnClickListener(this);
        view.findViewById(R.id.deivce_soft_ap_step2_setwifi_error_restart).setOnClickListener(this);
        errorTips = view.findViewById(R.id.softap_step2_error_tips);
    }

    @Override
    protected void initPresenter() {
        // The presenter gets only the view, with no activity.
        mPresenter = (T) new SoftAPStep2ErrorPresenter(this);
    }

    @Override
    protected void initData() {
        ((SoftAPStep2ErrorConstract.Presenter) mPresenter).retryStep2();
    }

    @Override
    public void onClick(View v) {
        if (UIUtils.isFastDoubleClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.title_left_image) {
            // Back pops one entry, unlike Restart, which pops to the first page.
            getFragmentManager().popBackStack();
        } else if (id == R.id.title_right_image) {
            SoftApExtKt.showSoftApPopWindow(getActivity());
        } else if (id == R.id.deivce_soft_ap_step2_setwifi_error_try_again) {
            // popBackStack is queued rather than run at once, so the event below may be delivered
            // while this fragment is still attached.
            getFragmentManager().popBackStack();
            EventBus.getDefault().post(new AddDeviceEvent(AddDeviceEvent.softApStep2ErrorTryAgain));
        } else if (id == R.id.deivce_soft_ap_step2_setwifi_error_restart) {
            AddDeviceHelper.popToFirstPage(getFragmentManager());
        }
    }

    @Override
    public void showErrorMessage(String message) {
        // message must not be null, because equals and contains are called on it. "DB" matches
        // only exactly, while the model string matches anywhere in the message. For example,
        // "L26-X" skips the first branch and takes the 26 tip, and a message that matches no
        // branch leaves errorTips unchanged.
        if (message.equals("DB") || message.contains(AddDeviceModel.db6iModel)) {
            errorTips.setText(R.string.device_add_softap_step2_db_error_tips);
        } else if (message.contains("L26")) {
            errorTips.setText(R.string.device_add_softap_step2_26_error_tips);
        } else if (message.contains("C26")) {
            // A C26 message shows the same tip as an L26 one.
            errorTips.setText(R.string.device_add_softap_step2_26_error_tips);
        }
    }
}
