/*
 * Shows the soft-AP step-2 error screen and drives it through a SoftAPStep2Presenter built in
 * initPresenter. startSoftAp is called from three places: initData, the Try again button, and
 * onActivityResult after the system Wi-Fi settings return under request code 99. The presenter
 * answers through the View callbacks. showSoftApSsid and showSoftApPassword write into
 * deviceTypeText and errorText, while the start and device-info results hand navigation to
 * AddDeviceHelper. Every click first passes the UIUtils.isFastDoubleClick debounce before any
 * branch runs.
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
import com.mm.android.deviceaddbase.constract.SoftAPStep2Constract;
import com.mm.android.deviceaddbase.presenter.SoftAPStep2Presenter;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.ext.SoftApExtKt;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;

/**
 * T is bound to SoftAPStep2Constract.Presenter so the casts in initData and onClick compile, and
 * initPresenter assigns only a SoftAPStep2Presenter.
 */
public class SoftAPStep2AutoWifiErrorFragment<T extends SoftAPStep2Constract.Presenter> extends SoftAPBaseFragment<T> implements View.OnClickListener, SoftAPStep2Constract.View {

    /**
     * The three views below are set in initView, and the show callbacks write into them, so those
     * callbacks must not arrive before the view is built.
     */
    private TextView deviceTypeText;
    private TextView errorText;
    private TextView tryAgainButton;

    /**
     * Returns a raw-typed instance built with no arguments; the presenter is created later by
     * initPresenter, not here.
     */
    public static Fragment newInstance() {
        return new SoftAPStep2AutoWifiErrorFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_soft_ap_step2_setwifi_phone, container, false);
    }

    @Override
    protected void initView(View view) {
        View titleLayout = view.findViewById(R.id.deivce_soft_ap_step2_setwifi_title);
        TextView titleCenter = (TextView) titleLayout.findViewById(R.id.title_center);
        titleCenter.setText(R.string.device_add_title);
        ImageView titleBack = (ImageView) titleLayout.findViewById(R.id.title_left_image);
        titleBack.setBackgroundResource(R.drawable.title_manage_back_btn);
        titleBack.setOnClickListener(this);
        ImageView titleRight = (ImageView) view.findViewById(R.id.title_right_image);
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setOnClickListener(this);
        titleRight.setBackgroundResource(R.drawable.common_nav_more_selector);

        TextView goToWifiConfig = (TextView) view.findViewById(R.id.deivce_soft_ap_step2_setwifi_go_wifi_config);
        // Underlines the settings link's text. setFlags replaces the paint's whole flag set with
        // this one flag.
        goToWifiConfig.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        TextView wifiConnectedNext = (TextView) view.findViewById(R.id.deivce_soft_ap_step2_setwifi_wifi_connected_next);
        goToWifiConfig.setOnClickListener(this);
        wifiConnectedNext.setOnClickListener(this);
        deviceTypeText = (TextView) view.findViewById(R.id.softap_step2_device_type);
        errorText = (TextView) view.findViewById(R.id.softap_step2_error_txt);
        tryAgainButton = view.findViewById(R.id.deivce_soft_ap_step2_try_again);
        tryAgainButton.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        // This is an unchecked cast of the concrete presenter to T, so any caller's T must accept
        // a SoftAPStep2Presenter.
        mPresenter = (T) new SoftAPStep2Presenter(this, getActivity());
    }

    @Override
    protected void initData() {
        ((SoftAPStep2Constract.Presenter) mPresenter).startSoftAp();
    }

    @Override
    public void onClick(View v) {
        // Drops a tap that follows the previous one too quickly, so a double tap cannot open
        // settings twice or start the soft AP twice.
        if(UIUtils.isFastDoubleClick()) {
            return;
        }

        int id = v.getId();
        if(id == R.id.title_left_image) {
            // Back leaves the whole add-device flow, popping to its first page rather than the
            // previous step.
            AddDeviceHelper.popToFirstPage(getFragmentManager());
        } else if(id == R.id.deivce_soft_ap_step2_setwifi_go_wifi_config) {
            Intent it = new Intent(Settings.ACTION_WIFI_SETTINGS);
            // The request code 99 is the one matched in onActivityResult, and the two must stay
            // equal.
            goToActivityForResult(it, 99);
        } else if(id == R.id.deivce_soft_ap_step2_setwifi_wifi_connected_next) {
        } else if(id == R.id.title_right_image) {
            SoftApExtKt.showSoftApPopWindow(getActivity());
        } else if(id == R.id.deivce_soft_ap_step2_try_again) {
            ((SoftAPStep2Constract.Presenter) mPresenter).startSoftAp();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is checked; resultCode and data are ignored, so any return from
        // settings retries startSoftAp.
        if(requestCode == 99) {
            LogHelper.d("blue", "wifi setting return", null);
            ((SoftAPStep2Constract.Presenter) mPresenter).startSoftAp();
        }
        // The super call runs for every request code, after the retry, so other requests still
        // reach the base handling.
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void showSoftApSsid(String ssid) {
        deviceTypeText.setText(ssid);
    }

    @Override
    public void showSoftApPassword(String pass) {
        errorText.setText(pass);
    }

    @Override
    public void showSoftApError(final String error) {
        if(getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
    }

    @Override
    public void showSoftApStart() {
        // The presenter's start result sends the user to the flow's start page.
        AddDeviceHelper.goToStartPage(this);
    }

    @Override
    public void showSoftApInfo(DEVICE_NET_INFO_EX deviceInfo) {
        // Passes the device reported by the presenter on to the device-info page.
        AddDeviceHelper.goToDeviceInfoPage(this, deviceInfo);
    }
}
