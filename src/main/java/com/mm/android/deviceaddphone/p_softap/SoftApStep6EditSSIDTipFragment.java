/*
 * A fragment that shows a fixed tip screen in the soft AP add flow and reacts only to its title
 * bar. The back image pops this fragment off the back stack, and the right "more" image opens the
 * soft AP pop-up window for the hosting activity. It holds no state, and its presenter and data
 * hooks do nothing.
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

import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.ext.SoftApExtKt;

public class SoftApStep6EditSSIDTipFragment extends SoftAPBaseFragment implements View.OnClickListener{


    /**
     * Takes no arguments, so nothing has to be restored from a bundle when the system recreates
     * the fragment.
     */
    public static Fragment newInstance(){
        Fragment fragment = new SoftApStep6EditSSIDTipFragment();
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view =  inflater.inflate(R.layout.softap_step6_edit_ssid_tip_phone, container, false);
        return view;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView(View view) {
        ImageView titleLeftImage = (ImageView) view.findViewById(R.id.title_left_image);
        titleLeftImage.setBackgroundResource(R.drawable.title_btn_back);
        titleLeftImage.setOnClickListener(this);
        TextView titleCenter = (TextView) view.findViewById(R.id.title_center);
        titleCenter.setText(R.string.device_add_title);
        ImageView rightImage = (ImageView) view.findViewById(R.id.title_right_image);
        rightImage.setVisibility(View.VISIBLE);
        // The right image shares this fragment as its click listener with the back image, and
        // onClick tells them apart by view id.
        rightImage.setOnClickListener(this);
        rightImage.setBackgroundResource(R.drawable.common_nav_more_selector);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image){
            getFragmentManager().popBackStack();
        } else if (id == R.id.title_right_image){
            SoftApExtKt.showSoftApPopWindow(getActivity());
        }
    }
}
