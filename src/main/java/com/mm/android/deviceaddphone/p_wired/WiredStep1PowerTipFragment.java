/*
 * Shows the first wired-add step: a power-up tip page whose picture and picture size depend on a
 * device-type string. initPresenter creates a WiredStep1Presenter bound to this fragment, and
 * initData uses it to check the wired connection. The presenter can answer through the contract
 * callback showIp, which swaps the hotspotImage background. Title-bar taps go back, closing the
 * whole activity when the shared add mode is 104, or open the shared wired popup menu. Next
 * advances to step 2 only when the presenter reports the wired network ready. The right title
 * image is kept in a field so WiredStep1PowerTipPopup can place its guide below it.
 */
package com.mm.android.deviceaddphone.p_wired;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.WiredStep1Constract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.WiredStep1Presenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.ext.WiredExtKt;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.LogUtil;

public class WiredStep1PowerTipFragment<T extends WiredStep1Constract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, WiredStep1Constract.View {
    public static Fragment newInstance() {
        WiredStep1PowerTipFragment f = new WiredStep1PowerTipFragment();
        return f;
    }

    /**
     * Package-visible so WiredStep1PowerTipPopup can read its bottom edge; it stays null until
     * initView has run.
     */
    ImageView titleRightImage;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to
        // container itself.
        return inflater.inflate(R.layout.wired_step1_power_tip, container, false);
    }

    @Override
    protected void initView(View view) {
        // The same title bar setup (title, back arrow, more icon) is repeated in every wired step
        // page.
        TextView title = (TextView) view.findViewById(R.id.title_center);
        title.setText(R.string.device_add_title);
        ImageView back = (ImageView) view.findViewById(R.id.title_left_image);
        back.setOnClickListener(this);
        back.setBackgroundResource(R.drawable.title_btn_back);

        // Shown and routed to onClick, where a tap opens the shared wired popup menu.
        titleRightImage = (ImageView) view.findViewById(R.id.title_right_image);
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setOnClickListener(this);
        titleRightImage.setBackgroundResource(R.drawable.common_nav_more_selector);

        view.findViewById(R.id.wired_step1_next).setOnClickListener(this);

        // Every showIp branch draws into this view, so showIp must not run before this lookup.
        hotspotImage = view.findViewById(R.id.wifi_step1_hotspot);
    }

    private ImageView hotspotImage;

    @Override
    protected void initPresenter() {
        // Unchecked cast: the presenter is always a WiredStep1Presenter built with this fragment
        // as its view, whatever T is declared as.
        mPresenter = (T) new WiredStep1Presenter(this);
    }

    @Override
    protected void initData() {
        // Depends on initPresenter having set mPresenter first. The presenter can report back
        // through the WiredStep1Constract.View methods this fragment implements, such as showIp.
        mPresenter.checkWiredConnection();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            // Add mode 104 closes the whole activity instead of returning to the previous add step
            // through AddDeviceHelper.
            if (AddDeviceModel.getSharedDeviceInfo().getAddMode() == 104) {
                getActivity().finish();
            } else {
                AddDeviceHelper.backFromWiredStep1(getFragmentManager());
            }
        } else if (id == R.id.wired_step1_next) {
            // A false readiness result makes the Next tap do nothing here; only a true result
            // moves on to step 2.
            if (mPresenter.isWiredNetworkReady(getActivity())) {
                AddDeviceHelper.goToWiredStep2(this);
            }
        } else if (id == R.id.title_right_image) {
            WiredExtKt.showWiredPopWindow(getActivity());
        }
    }

    @Override
    public void showIp(String ip) {
        LogUtil.d("jdoe","WiredStep1PowerTipFragment showDeviceType:"+ip);

        // Null or empty input leaves the current picture untouched. Otherwise the first matching
        // branch wins. Only "DB" is compared exactly; the rest are substring tests, so a string
        // holding several type tokens gets the earliest branch. For example, "XDB" fails the exact
        // "DB" test and, if it holds no other token, falls to the final else and gets the 375x285
        // wired-IPC picture.
        if(!TextUtils.isEmpty(ip)) {
            if ((ip.equals("DB"))) {
                // Each branch edits the image's existing layout params in place, then sets them
                // back so the new size takes effect. The cast requires hotspotImage's parent to be
                // a LinearLayout. The dp sizes are converted through DisplayUtil.dip2px with the
                // activity as context.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(),210);
                params.height = DisplayUtil.dip2px(getActivity(),160);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_2kdoorbell_troubleshooting_n);
            } else if (ip.contains("DS") || ip.contains(AddDeviceModel.TYPE_DS11)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(),240);
                params.height = DisplayUtil.dip2px(getActivity(),160);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_ds11_n);
            } else if((ip.contains(AddDeviceModel.TYPE_L26))){
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(),190);
                params.height = DisplayUtil.dip2px(getActivity(),157);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(R.drawable.l26_light_loading);
            }else  if((ip.contains(AddDeviceModel.TYPE_C26))){
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(),157);
                params.height = DisplayUtil.dip2px(getActivity(),124);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(R.drawable.c26_light_loading);
                // The cast needs c26_light_loading to be an animation-list drawable. Stopping
                // before starting restarts the animation from its first frame even when showIp
                // runs again on an already running one.
                AnimationDrawable wifiRefreshAnim = (AnimationDrawable) hotspotImage.getBackground();
                wifiRefreshAnim.stop();
                wifiRefreshAnim.start();
            }else  if((ip.contains(AddDeviceModel.TYPE_XVR))){
                // XVR, wireless IPC, wired IPC, DVR, NVR, VTO, alarm and gateway branches all use
                // the 375x285 size and differ only in the picture.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(),375);
                params.height = DisplayUtil.dip2px(getActivity(),285);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_xvr);
            }else if(ip.contains(AddDeviceModel.TYPE_WIRELESS_IPC)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(),375);
                params.height = DisplayUtil.dip2px(getActivity(),285);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_generalipc_wireless_n);
            }else if(ip.contains(AddDeviceModel.TYPE_WIRED_IPC)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(),375);
                params.height = DisplayUtil.dip2px(getActivity(),285);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_generalipc_wired_n);
            }else if(ip.contains(AddDeviceModel.TYPE_DVR)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(),375);
                params.height = DisplayUtil.dip2px(getActivity(),285);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_xvr);
            }else if(ip.contains(AddDeviceModel.TYPE_NVR)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(),375);
                params.height = DisplayUtil.dip2px(getActivity(),285);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_xvr);
            }else if(ip.contains(AddDeviceModel.TYPE_VTO)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(),375);
                params.height = DisplayUtil.dip2px(getActivity(),285);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_vto);
            }else if(ip.contains(AddDeviceModel.TYPE_ALARM_STATION)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(),375);
                params.height = DisplayUtil.dip2px(getActivity(),285);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_alarmstation);
            }else if(ip.contains(AddDeviceModel.TYPE_ALARM_CP)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(),375);
                params.height = DisplayUtil.dip2px(getActivity(),285);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_alarmcp);
            }
            else if(ip.contains(AddDeviceModel.TYPE_SMALL_ALARM_STATION)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(),210);
                params.height = DisplayUtil.dip2px(getActivity(),210);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_alarmstation);
            } else if (ip.contains(AddDeviceModel.TYPE_ACCESS)){
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(),350);
                params.height = DisplayUtil.dip2px(getActivity(),285);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_access);
            } else if (ip.contains(AddDeviceModel.TYPE_GATEWAY)) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(), 375);
                params.height = DisplayUtil.dip2px(getActivity(), 285);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_gateway);
            }
            else{
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)hotspotImage.getLayoutParams();
                params.width = DisplayUtil.dip2px(getActivity(),375);
                params.height = DisplayUtil.dip2px(getActivity(),285);
                hotspotImage.setLayoutParams(params);
                hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_wiredipc);
            }
        }
    }

}
