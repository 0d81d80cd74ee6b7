/*
 * Runs the manual Wi-Fi step of soft-AP setup, backed by a SoftAPStep2ManualPresenter. initData
 * calls startManualWifi and then submitManualWifi with no user action in between. Returning from
 * the system Wi-Fi settings, launched with request code 99, calls cancelManualWifi. The presenter
 * pushes the SSID, the password and a visibility value into the three text views, and reports
 * start, device-info and success, which AddDeviceHelper turns into navigation. Clicks pass a
 * fast-double-click filter before any branch runs.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddbase.constract.SoftAPStep2ManualWifiConstract;
import com.mm.android.deviceaddbase.presenter.SoftAPStep2ManualPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.ext.SoftApExtKt;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;

/**
 * T must accept a SoftAPStep2ManualPresenter, the presenter initPresenter casts to T.
 */
public class SoftAPStep2ManualWifiFragment<T extends SoftAPStep2ManualWifiConstract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, SoftAPStep2ManualWifiConstract.View {
    /**
     * The three views are set in initView, and their setters below have no null checks, so the
     * presenter must not call back before initView.
     */
    private TextView errorText;
    private TextView deviceTypeText;
    private TextView exTips;

    /**
     * Returns a raw-typed instance with no arguments.
     */
    public static Fragment newInstance() {
        return new SoftAPStep2ManualWifiFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_soft_ap_step2_manual_wifi_phone, container, false);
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
        // Unlike on the error screens, the settings link is not underlined here.
        goToWifiConfig.setOnClickListener(this);
        deviceTypeText = view.findViewById(R.id.softap_step2_device_type);
        errorText = view.findViewById(R.id.softap_step2_error_txt);
        exTips = view.findViewById(R.id.ex_tips);

    }

    @Override
    protected void initPresenter() {
        // This is an unchecked cast of the concrete presenter to T.
        mPresenter = (T) new SoftAPStep2ManualPresenter(this, getActivity());
    }

    @Override
    protected void initData() {
        ((SoftAPStep2ManualWifiConstract.Presenter) mPresenter).startManualWifi();
        ((SoftAPStep2ManualWifiConstract.Presenter) mPresenter).submitManualWifi();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is checked; any return from settings calls cancelManualWifi,
        // whatever its resultCode.
        if (requestCode == 99) {
            LogHelper.d("blue", "wifi setting return", null);
            ((SoftAPStep2ManualWifiConstract.Presenter) mPresenter).cancelManualWifi();
        }
        // The super call runs last, for every request code.
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The id is read first but not used until the debounce passes; a too-fast tap returns
        // here.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        if (id == R.id.title_left_image) {
            // Back pops to the first page of the add flow, not to the previous step.
            AddDeviceHelper.popToFirstPage(getFragmentManager());
        } else if (id == R.id.deivce_soft_ap_step2_setwifi_go_wifi_config) {
            Intent it = new Intent(Settings.ACTION_WIFI_SETTINGS);
            // The request code 99 must stay in step with onActivityResult.
            goToActivityForResult(it, 99);
        } else if (id == R.id.title_right_image) {
            SoftApExtKt.showSoftApPopWindow(getActivity());
        }
    }

    @Override
    public void showManualStart() {
        AddDeviceHelper.goToStartPage(this);
    }

    @Override
    public void showManualInfo(DEVICE_NET_INFO_EX deviceInfo) {
        AddDeviceHelper.goToDeviceInfoPage(this, deviceInfo);
    }

    @Override
    public void showManualSuccess() {
        // Success advances to the next step of the manual Wi-Fi path.
        AddDeviceHelper.goToManualWifiNextStep(this);
    }

    @Override
    public void showManualProgress(int progress) {
        // progress goes straight to setVisibility, so it must be View.VISIBLE, View.INVISIBLE or
        // View.GONE.
        exTips.setVisibility(progress);
    }

    @Override
    public void showManualSsid(String ssid) {
        errorText.setText(ssid);
    }

    @Override
    public void showManualPassword(String pass) {
        deviceTypeText.setText(pass);
    }
}
