/*
 * Shows the error screen for the manual Wi-Fi step of soft-AP setup, backed by a
 * SoftAPStep2ManualErrorPresenter. initData calls retryManualWifi once. Both the Try again button
 * and a return from the system Wi-Fi settings (request code 99) call backToManualWifi. The
 * presenter fills deviceTypeText with the message and errorText with the detail. Its tip and
 * device-info results are routed by AddDeviceHelper to the start and device-info pages. Every
 * click first passes the UIUtils.isFastDoubleClick debounce.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddbase.constract.SoftAPStep2ManualWifiErrorConstract;
import com.mm.android.deviceaddbase.presenter.SoftAPStep2ManualErrorPresenter;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.ext.SoftApExtKt;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;

/**
 * T must accept a SoftAPStep2ManualErrorPresenter, because initPresenter casts one to T.
 */
public class SoftAPStep2ManualWifiErrorFragment<T extends SoftAPStep2ManualWifiErrorConstract.Presenter> extends SoftAPBaseFragment<T> implements View.OnClickListener, SoftAPStep2ManualWifiErrorConstract.View {
    /**
     * Both views are set in initView, and the show callbacks write into them without null checks,
     * so those callbacks must not run before initView.
     */
    private TextView errorText;
    private TextView deviceTypeText;

    /**
     * Returns a raw-typed instance with no arguments.
     */
    public static Fragment newInstance() {
        return new SoftAPStep2ManualWifiErrorFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_soft_ap_step2_manual_wifi_error_phone, container, false);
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

        TextView goToWifiConfig = view.findViewById(R.id.deivce_soft_ap_step2_setwifi_go_wifi_config);
        // Underlines the link. setFlags replaces all other paint flags with this one.
        goToWifiConfig.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        goToWifiConfig.setOnClickListener(this);
        deviceTypeText = view.findViewById(R.id.softap_step2_device_type);
        errorText = view.findViewById(R.id.softap_step2_error_txt);
        // Only the Try again button's click is needed, so no reference to it is kept.
        view.findViewById(R.id.deivce_soft_ap_step2_try_again).setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new SoftAPStep2ManualErrorPresenter(this, getActivity());
    }

    @Override
    protected void initData() {
        ((SoftAPStep2ManualWifiErrorConstract.Presenter) mPresenter).retryManualWifi();
    }

    @Override
    public void onClick(View v) {
        // Ignores a tap that comes too soon after the last one, so backToManualWifi or the
        // settings launch runs once per double tap.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.title_left_image) {
            // Back leaves the add flow entirely, popping to its first page.
            AddDeviceHelper.popToFirstPage(getFragmentManager());
        } else if (id == R.id.deivce_soft_ap_step2_setwifi_go_wifi_config) {
            Intent it = new Intent(Settings.ACTION_WIFI_SETTINGS);
            // The request code 99 must match the check in onActivityResult.
            goToActivityForResult(it, 99);
        } else if (id == R.id.deivce_soft_ap_step2_try_again) {
            ((SoftAPStep2ManualWifiErrorConstract.Presenter) mPresenter).backToManualWifi();
        } else if (id == R.id.title_right_image) {
            SoftApExtKt.showSoftApPopWindow(getActivity());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code counts; coming back from settings takes the same backToManualWifi path
        // as Try again.
        if (requestCode == 99) {
            LogHelper.d("blue", "wifi setting return", null);
            ((SoftAPStep2ManualWifiErrorConstract.Presenter) mPresenter).backToManualWifi();
        }
        // The super call runs after the presenter call, for every request code.
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void showManualErrorMessage(String message) {
        deviceTypeText.setText(message);
    }

    @Override
    public void showManualErrorDetail(String detail) {
        errorText.setText(detail);
    }

    @Override
    public void showManualErrorTip() {
        // The tip result navigates to the flow's start page.
        AddDeviceHelper.goToStartPage(this);
    }

    @Override
    public void showManualErrorInfo(DEVICE_NET_INFO_EX deviceInfo) {
        AddDeviceHelper.goToDeviceInfoPage(this, deviceInfo);
    }
}
