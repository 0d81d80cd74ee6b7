/*
 * Runs the automatic Wi-Fi step of soft-AP setup through a SoftAPStep2AutoWifiPresenter created in
 * initPresenter. initData fires the start, connect and stop calls in sequence, and onDestroy asks
 * the presenter to check the result before the fragment is torn down. The presenter answers
 * through the View callbacks. Errors are written to deviceTypeText, the progress value sets the
 * visibility of exTips, and the start, device-info and success results are routed to pages by
 * AddDeviceHelper. Clicks here are not debounced.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddbase.constract.SoftAPStep2AutoWifiConstract;
import com.mm.android.deviceaddbase.presenter.SoftAPStep2AutoWifiPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.ext.SoftApExtKt;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

/**
 * T must accept a SoftAPStep2AutoWifiPresenter, the only presenter initPresenter assigns, since
 * the casts in initData and onDestroy rely on it.
 */
public class SoftAPStep2AutoWifiFragment<T extends SoftAPStep2AutoWifiConstract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, SoftAPStep2AutoWifiConstract.View {
    private TextView deviceTypeText;
    private TextView exTips;

    /**
     * Returns a raw-typed instance with no arguments, so the fragment's state comes from the
     * presenter, not from a Bundle.
     */
    public static Fragment newInstance()
    {
        return new SoftAPStep2AutoWifiFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_soft_ap_step2_autowifi_phone, container, false);
    }

    @Override
    protected void initView(View view) {
        View titleLayout = view.findViewById(R.id.deivce_soft_ap_step2_autowifi_title);
        TextView titleCenter = (TextView) titleLayout.findViewById(R.id.title_center);
        titleCenter.setText(R.string.device_add_title);
        ImageView titleBack = (ImageView) titleLayout.findViewById(R.id.title_left_image);
        titleBack.setBackgroundResource(R.drawable.title_manage_back_btn);
        titleBack.setOnClickListener(this);
        ImageView titleRight = (ImageView) view.findViewById(R.id.title_right_image);
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setOnClickListener(this);
        titleRight.setBackgroundResource(R.drawable.common_nav_more_selector);

        deviceTypeText = (TextView) view.findViewById(R.id.softap_step2_device_type);
        // exTips is the view whose visibility showAutoWifiProgress sets.
        exTips = (TextView) view.findViewById(R.id.ex_tips);
    }

    @Override
    protected void initPresenter() {
        // This is an unchecked cast of the concrete presenter to T.
        mPresenter = (T) new SoftAPStep2AutoWifiPresenter(this, getActivity());
    }

    /**
     * The three calls run back to back in this order. connectAutoWifi gets getActivity(), which is
     * null if the fragment is not attached.
     */
    @Override
    protected void initData() {
        ((SoftAPStep2AutoWifiConstract.Presenter) mPresenter).startAutoWifi();
        ((SoftAPStep2AutoWifiConstract.Presenter) mPresenter).connectAutoWifi(getActivity());
        ((SoftAPStep2AutoWifiConstract.Presenter) mPresenter).stopAutoWifi();
    }

    /**
     * checkAutoWifi runs before super.onDestroy, with the activity as its argument.
     */
    @Override
    public void onDestroy()
    {
        ((SoftAPStep2AutoWifiConstract.Presenter) mPresenter).checkAutoWifi(getActivity());
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.title_left_image) {
            // Back pops one entry, returning to the previous step, whereas the error screens pop
            // all the way to the first page.
            getFragmentManager().popBackStack();
        } else if(id == R.id.title_right_image) {
            SoftApExtKt.showSoftApPopWindow(getActivity());
        }
    }

    @Override
    public void showAutoWifiError(final String error) {
        // The null check covers a callback that arrives before initView has set the field.
        if (deviceTypeText != null) {
            deviceTypeText.setText(error);
        }
    }

    @Override
    public void showAutoWifiStart() {
        // The start result leads to the flow's start page.
        AddDeviceHelper.goToStartPage(this);
    }

    @Override
    public void showAutoWifiInfo(DEVICE_NET_INFO_EX deviceInfo) {
        AddDeviceHelper.goToDeviceInfoPage(this, deviceInfo);
    }

    @Override
    public void showAutoWifiSuccess() {
        // Success advances to the next step of the auto-Wi-Fi path.
        AddDeviceHelper.goToAutoWifiNextStep(this);
    }

    @Override
    public boolean isAutoWifiSupported() {
        // Returns true only while the fragment is visible, so the presenter sees false once the
        // fragment is hidden or detached.
        return isVisible() ? true : false;
    }

    @Override
    public void showAutoWifiProgress(int progress) {
        if (exTips != null) {
            // progress is handed to setVisibility unchanged, so it must be View.VISIBLE,
            // View.INVISIBLE or View.GONE.
            exTips.setVisibility(progress);
        }

    }


}
