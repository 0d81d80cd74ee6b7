/*
 * Shows the first smart-config tip screen, which holds no presenter or data of its own. Its only
 * behaviour is in the title bar: the back icon pops this fragment off the back stack, and the
 * right icon opens the Wi-Fi network pop-up window.
 */
package com.mm.android.deviceaddphone.p_smartconfig;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.ext.WifiNetExtKt;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class SmartConfigStep1TipFragment extends BaseMvpFragment implements View.OnClickListener {
    public static Fragment newInstance() {
        return new SmartConfigStep1TipFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing the container with attachToRoot false gives the layout its parent's layout
        // params and leaves attaching the view to the fragment manager.
        return inflater.inflate(R.layout.smartconfig_step1_tip_phone, container, false);
    }

    /**
     * Sets up the title bar and registers this fragment as the click listener for both icons, so
     * onClick below handles them.
     */
    @Override
    protected void initView(View rootView) {
        ImageView leftImageView = rootView.findViewById(R.id.title_left_image);
        leftImageView.setBackgroundResource(R.drawable.title_btn_back);
        leftImageView.setOnClickListener(this);
        TextView textView = rootView.findViewById(R.id.title_center);
        textView.setText(R.string.device_add_title);
        ImageView rightImageView = rootView.findViewById(R.id.title_right_image);
        rightImageView.setVisibility(View.VISIBLE);
        rightImageView.setOnClickListener(this);
        rightImageView.setBackgroundResource(R.drawable.common_nav_more_selector);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any clicked view other than the back icon or the right icon is ignored.
        if (id != R.id.title_left_image) {
            if (id == R.id.title_right_image) {
                WifiNetExtKt.showWifiNetPopWindow(getActivity());
            }
        } else {
            getFragmentManager().popBackStack();
        }
    }
}
