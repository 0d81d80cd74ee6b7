/*
 * Screen in the smart-config step 0 flow whose actions centre on the phone's Wi-Fi. It creates a
 * `SmartConfigStep0ErrorPresenter` bound to itself and the activity. It asks that presenter to
 * retry configuration when data loads, and to open Wi-Fi settings when its view is destroyed. Back
 * pops the fragment back stack, the menu icon opens the shared Wi-Fi network popup, and the
 * connect button launches the system Wi-Fi settings. When the presenter calls `showErrorTip`, the
 * flow moves on to step 1.
 */
package com.mm.android.deviceaddphone.p_smartconfig;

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

import com.mm.android.deviceaddbase.constract.SmartConfigStep0ErrorConstract;
import com.mm.android.deviceaddbase.presenter.SmartConfigStep0ErrorPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.ext.WifiNetExtKt;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class SmartConfigStep0ErrorFragment<T extends SmartConfigStep0ErrorConstract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, SmartConfigStep0ErrorConstract.View {
    public static Fragment newInstance(){
        Fragment f = new SmartConfigStep0ErrorFragment();
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.smartconfig_step0_error_phone, container, false);
    }

    @Override
    protected void initView(View view) {
        ImageView leftIV = (ImageView) view.findViewById(R.id.title_left_image);
        leftIV.setBackgroundResource(R.drawable.title_btn_back);
        leftIV.setOnClickListener(this);

        ImageView rightIV = (ImageView) view.findViewById(R.id.title_right_image);
        rightIV.setBackgroundResource(R.drawable.common_nav_more_selector);
        rightIV.setVisibility(View.VISIBLE);
        rightIV.setOnClickListener(this);


        TextView titleTV = (TextView) view.findViewById(R.id.title_center);
        titleTV.setText(R.string.device_add_title);

        view.findViewById(R.id.wifi_step0_connect_wifi).setOnClickListener(this);

    }

    @Override
    protected void initPresenter() {
        // `mPresenter` has to be assigned here, because both `initData` and `onDestroyView` call
        // it without a null check.
        mPresenter = (T) new SmartConfigStep0ErrorPresenter(this,getActivity());
    }

    @Override
    protected void initData() {
        mPresenter.retryConfig(getActivity());
    }

    @Override
    public void onDestroyView() {
        // The presenter call comes before `super.onDestroyView()`, so it still runs while the
        // fragment is attached and `getActivity()` can return its activity.
        mPresenter.openWifiSettings(getActivity());
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.title_left_image) {
            // Back only pops this fragment off the back stack; unlike step 0, it never finishes
            // the activity.
            getFragmentManager().popBackStack();

        } else if (i == R.id.title_right_image) {
            WifiNetExtKt.showWifiNetPopWindow(getActivity());

        } else if (i == R.id.wifi_step0_connect_wifi) {
            // Opens the system Wi-Fi list with request code 99, the same code that step 1 uses for
            // its own Wi-Fi settings button.
            startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 99);

        }
    }

    @Override
    public void showErrorTip() {
        // No tip is shown on this path: the presenter's callback sends the user straight to
        // smart-config step 1 through `AddDeviceHelper`.
        AddDeviceHelper.goToSmartConfigStep1(this);
    }
}
