/*
 * Screen shown when the online search needs Wi-Fi, offering a back button and a refresh button; on
 * refresh it asks the presenter whether the device is on Wi-Fi before moving on to the search.
 * initData loads nothing, so the Wi-Fi check happens only when refresh is tapped.
 */
package com.mm.android.deviceaddphone.p_onlinesearch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.OnlineSearchNoWifiConstract;
import com.mm.android.deviceaddbase.presenter.OnlineSearchNoWifiPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class OnlineSearchNoWifiFragment<T extends OnlineSearchNoWifiConstract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, OnlineSearchNoWifiConstract.View {
    public static Fragment newInstance() {
        return new OnlineSearchNoWifiFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_online_no_wifi_layout_phone, container, false);
    }

    @Override
    protected void initView(View rootView) {
        ImageView leftImage = (ImageView) rootView.findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        leftImage.setOnClickListener(this);
        TextView centerTv = (TextView) rootView.findViewById(R.id.title_center);
        centerTv.setText(R.string.dev_device_card_title);

        // The refresh button shares this fragment's click handler with the back image, and onClick
        // tells them apart by view id.
        rootView.findViewById(R.id.online_search_refresh).setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new OnlineSearchNoWifiPresenter<>(this);
    }


    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        int controlId = v.getId();
        if(controlId == R.id.title_left_image){
            getActivity().finish();
        }else if(controlId == R.id.online_search_refresh){
            if(mPresenter.isWifiConnected(getActivity())){
                // Popping this screen before opening the search replaces it, so back from the
                // search does not land on the no-Wi-Fi page again.
                getFragmentManager().popBackStack();
                AddDeviceHelper.goToOnlineSearch(getFragmentManager());
            }else{
                // Without Wi-Fi the user stays on this screen and sees a short toast instead.
                showToastInfo(R.string.device_add_online_no_wifi, Toast.LENGTH_SHORT);
            }
        }
    }
}
