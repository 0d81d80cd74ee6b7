/*
 * Shows the wired step-2 tip about sharing a network with the device, and drives a
 * WiredStep2Presenter. Tapping Next asks the presenter to load net info. The contract callbacks
 * are used only for navigation: showLoading opens the error page, showNetInfo opens the device
 * net-info page with the result, and hideLoading either starts wired config and finishes the
 * activity with result 301 (add mode 104) or moves to the next add step. The presenter saves its
 * net info when the view is destroyed.
 */
package com.mm.android.deviceaddphone.p_wired;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddbase.constract.WiredStep2Constract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.WiredStep2Presenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.ext.WiredExtKt;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class WiredStep2SameNetTipFragment<T extends WiredStep2Constract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, WiredStep2Constract.View {
    public static Fragment newInstance() {
        WiredStep2SameNetTipFragment f = new WiredStep2SameNetTipFragment();
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wired_step2_same_net_tip, container, false);
    }

    @Override
    protected void initView(View view) {
        TextView title = (TextView) view.findViewById(R.id.title_center);
        title.setText(R.string.device_add_title);
        ImageView back = (ImageView) view.findViewById(R.id.title_left_image);
        back.setOnClickListener(this);
        back.setBackgroundResource(R.drawable.title_btn_back);

        ImageView rightIcon = (ImageView) view.findViewById(R.id.title_right_image);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setOnClickListener(this);
        rightIcon.setBackgroundResource(R.drawable.common_nav_more_selector);

        view.findViewById(R.id.wired_step2_next).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast, as in step 1: the presenter is always a WiredStep2Presenter bound to
        // this fragment.
        mPresenter = (T) new WiredStep2Presenter(this);
    }

    @Override
    public void onDestroyView() {
        // Called before the base class's teardown, so the save happens while this fragment's view
        // still exists.
        mPresenter.saveNetInfo();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            getFragmentManager().popBackStack();
        } else if (id == R.id.wired_step2_next) {
            mPresenter.loadNetInfo();
        } else if(id == R.id.title_right_image){
            WiredExtKt.showWiredPopWindow(getActivity());
        }
    }

    @Override
    public void showLoading() {
        // Despite its name, this callback only navigates to the wired step-2 error page.
        AddDeviceHelper.goToWiredStep2Error(this);
    }

    @Override
    public void showNetInfo(DEVICE_NET_INFO_EX netInfo) {
        AddDeviceHelper.goToDeviceNetInfo(this, netInfo);
    }

    @Override
    public void hideLoading() {
        // In add mode 104, wired config is started and the activity finishes with result 301,
        // handing control back to its caller instead of showing another step. Other modes continue
        // through AddDeviceHelper.
        if (AddDeviceModel.getSharedDeviceInfo().getAddMode() == 104) {
            mPresenter.startWiredConfig();
            getActivity().setResult(301);
            getActivity().finish();
        } else {
            AddDeviceHelper.goToNextAddStep(this);
        }
    }
}
