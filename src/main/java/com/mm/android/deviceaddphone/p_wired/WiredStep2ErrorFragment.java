/*
 * Shows the wired step-2 error page with four troubleshooting texts. These are swapped for
 * gateway-specific strings when the shared device type contains AddDeviceModel.TYPE_GATEWAY. It
 * uses no presenter. Back and Try again both pop this page off the back stack. Restart hands the
 * fragment manager to AddDeviceHelper.restartWiredAdd. The right title icon opens the shared wired
 * popup menu.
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

import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.ext.WiredExtKt;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class WiredStep2ErrorFragment extends BaseMvpFragment implements View.OnClickListener {
    /**
     * Bound in initView; initData rewrites them only for gateways, otherwise the layout's own
     * texts remain.
     */
    private TextView errorText2,errorText3,errorText4,errorText5;
    public WiredStep2ErrorFragment() {
        // Required empty public constructor
    }

    public static Fragment newInstance() {
        WiredStep2ErrorFragment f = new WiredStep2ErrorFragment();
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wired_step2_error, container, false);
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

        view.findViewById(R.id.wired_step2_restart).setOnClickListener(this);
        view.findViewById(R.id.wired_step2_try_again).setOnClickListener(this);
        errorText2 = (TextView)view.findViewById(R.id.wired_step2_error2);
        errorText3= (TextView)view.findViewById(R.id.wired_step2_error3);
        errorText4 = (TextView)view.findViewById(R.id.wired_step2_error4);
        errorText5 = (TextView)view.findViewById(R.id.wired_step2_error5);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initData() {
        // Calls contains directly on getDeviceType(), so the shared device type must be non-null
        // here. A type containing the gateway token replaces all four tips; any other type changes
        // none of them.
        if(AddDeviceModel.getSharedDeviceInfo().getDeviceType().contains(AddDeviceModel.TYPE_GATEWAY)){
            errorText2.setText(R.string.device_add_wired_arc_tip1);
            errorText3.setText(R.string.device_add_wired_arc_tip2);
            errorText4.setText(R.string.device_add_wired_arc_tip3);
            errorText5.setText(R.string.device_add_wired_arc_tip4);
        }



    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            // Returns to the previous wired step rather than restarting the add flow.
            getFragmentManager().popBackStack();
        }else if (id == R.id.wired_step2_restart) {
            AddDeviceHelper.restartWiredAdd(getFragmentManager());
        } else if (id == R.id.wired_step2_try_again) {
            // Try again behaves exactly like back: it pops this page so the previous step can be
            // repeated.
            getFragmentManager().popBackStack();
        } else if(id == R.id.title_right_image){
            WiredExtKt.showWiredPopWindow(getActivity());
        }
    }
}
