/*
 * A fixed tip page shown before step 7 for gate devices: back pops the back stack, the title's
 * right image opens the soft AP popup menu and the next button moves on to the step 7 network
 * confirmation. It has no presenter and no data, so initPresenter and initData do nothing.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.ext.SoftApExtKt;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class SoftAPStep6GateTipFragment extends BaseMvpFragment implements View.OnClickListener {
    public static Fragment newInstance() {
        return new SoftAPStep6GateTipFragment();
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_soft_ap_step6_gate_tip, container, false);
    }

    /**
     * Title views are looked up on the root directly rather than inside a title container, so the
     * first view with each of these ids in the layout is the one used.
     */
    @Override
    protected void initView(View rootView) {
        TextView title = (TextView) rootView.findViewById(R.id.title_center);
        title.setText(R.string.device_add_title);
        ImageView titleRightImage = (ImageView) rootView.findViewById(R.id.title_left_image);
        titleRightImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        titleRightImage.setOnClickListener(this);
        ImageView rightImage = (ImageView) rootView.findViewById(R.id.title_right_image);
        rightImage.setBackgroundResource(R.drawable.common_nav_more_selector);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(this);
        rootView.findViewById(R.id.deivce_soft_ap_step6_next).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            getFragmentManager().popBackStack();
        } else if (id == R.id.title_right_image) {
            SoftApExtKt.showSoftApPopWindow(getActivity());
        } else if (id == R.id.deivce_soft_ap_step6_next) {
            // Same target as the non-gate branch of the edit page's hideProgress, so both routes
            // end on the step 7 confirmation page.
            AddDeviceHelper.goSoftApStep7ConfirmNet(this);
        }
    }
}
