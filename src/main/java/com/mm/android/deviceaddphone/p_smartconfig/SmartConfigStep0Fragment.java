/*
 * First screen of the smart-config device-add flow: it shows a device picture and starts smart
 * config through `SmartConfigStep0Presenter` when data loads. The presenter drives the view
 * through three callbacks. `showStart` hands off to the start screen, `showSsid` picks the picture
 * and its size from a device-type string, and `showNext` opens step 1, first asking for fine
 * location access on newer Android versions. The next button asks the presenter to check Wi-Fi.
 * `titleRightImage` is package-visible so that `SmartConfigGuideRunnable` can place its popup
 * under the title bar.
 */
package com.mm.android.deviceaddphone.p_smartconfig;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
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

import com.mm.android.deviceaddbase.constract.SmartConfigStep0Constract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.SmartConfigStep0Presenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.ext.WifiNetExtKt;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.LogUtil;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class SmartConfigStep0Fragment<T extends SmartConfigStep0Constract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, SmartConfigStep0Constract.View {
    private ImageView deviceImage;
    /**
     * Package-private and assigned only in `initView`; `SmartConfigGuideRunnable` reads its bottom
     * edge, so it is null until `initView` has run.
     */
    ImageView titleRightImage;

    public static Fragment newInstance(){
        Fragment f = new SmartConfigStep0Fragment();
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.smartconfig_step0_phone, container, false);
    }

    @Override
    protected void initView(View view) {
        ImageView leftIV = (ImageView) view.findViewById(R.id.title_left_image);
        leftIV.setBackgroundResource(R.drawable.title_btn_back);
        leftIV.setOnClickListener(this);

        titleRightImage = (ImageView) view.findViewById(R.id.title_right_image);
        titleRightImage.setBackgroundResource(R.drawable.common_nav_more_selector);
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setOnClickListener(this);

        TextView titleTV = (TextView) view.findViewById(R.id.title_center);
        titleTV.setText(R.string.device_add_title);

        view.findViewById(R.id.wifi_step0_next).setOnClickListener(this);

        // `showSsid` resizes this view and replaces its background; until then it keeps whatever
        // picture and size the layout gives it.
        deviceImage = (ImageView) view.findViewById(R.id.smartconfig_step0_img);
    }

    @Override
    protected void initPresenter() {
        // `initData` relies on this assignment having happened, since it calls `mPresenter`
        // directly.
        mPresenter = (T) new SmartConfigStep0Presenter(this);
    }

    @Override
    protected void initData() {
        // Smart config is started as soon as data loads, before the user presses anything on this
        // screen.
        mPresenter.startSmartConfig();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.title_left_image) {
            // An add way of 104 closes the whole activity. Any other value steps back inside the
            // add-device fragment flow through `AddDeviceHelper.backFromSmartConfigStep0`.
            if (AddDeviceModel.getSharedDeviceInfo().getAddWay() == 104) {
                getActivity().finish();
            } else {
                AddDeviceHelper.backFromSmartConfigStep0(getFragmentManager());
            }

        } else if (i == R.id.title_right_image) {
            WifiNetExtKt.showWifiNetPopWindow(getActivity());

        } else if (i == R.id.wifi_step0_next) {
            // The button does not navigate by itself; leaving this screen depends on the presenter
            // later calling a view callback such as `showNext`.
            mPresenter.checkWifi(getActivity());

        }
    }

    @Override
    public void showStart() {
        // Delegates to `AddDeviceHelper` with this fragment as the host, so the start screen is
        // opened on the presenter's request.
        AddDeviceHelper.showSmartConfigStart(this);
    }

    @Override
    public void showNext() {
        // `O_MR1` is API 27. Below it no permission is checked and step 1 opens at once; from 27
        // up, fine location access is tested first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // If the permission is already granted, no dialog is shown and the user goes directly
            // to step 1.
            if (HiPermission.checkPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                AddDeviceHelper.goToSmartConfigStep1(this);

            } else {
                String appname = "";
                try {
                    // Reads the `app_name` entry from this package's manifest meta-data. If the
                    // package lookup throws `NameNotFoundException`, `appname` stays an empty
                    // string.
                    appname = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(),
                            PackageManager.GET_META_DATA).metaData.getString("app_name");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // The app name is substituted into the `permission_gps_tips` resource by
                // `String.format`, so the placeholder in that string decides where it appears.
                String msg = String.format(getString(R.string.permission_gps_tips), appname);
                // Only a positive button is set, so the permission request starts only after the
                // user taps the `smartconfig_next` button in this dialog.
                new CommonAlertDialog.Builder(getActivity()).setMessage(msg)
                        .setPositiveButton(R.string.smartconfig_next, new CommonAlertDialog.OnClickListener() {

                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                // `onClose` and `onFinish` are empty, so if the library reports
                                // only those, the user stays on this screen.
                                HiPermission.create(getActivity()).checkSinglePermission(Manifest.permission.ACCESS_FINE_LOCATION, new PermissionCallback() {
                                    @Override
                                    public void onClose() {
                                    }

                                    @Override
                                    public void onFinish() {
                                    }

                                    @Override
                                    public void onDeny(String permission, int position) {
                                        // Denial and grant both open step 1, so the permission
                                        // answer does not change where the user goes next.
                                        AddDeviceHelper.goToSmartConfigStep1(SmartConfigStep0Fragment.this);
                                    }

                                    @Override
                                    public void onGuarantee(String permission, int position) {
                                        AddDeviceHelper.goToSmartConfigStep1(SmartConfigStep0Fragment.this);
                                    }
                                });
                            }
                        })
                        .show();
            }
        }else {
            AddDeviceHelper.goToSmartConfigStep1(this);
        }
    }

    @Override
    public void showSsid(String mDeviceType) {
        // The parameter holds a device type, not an SSID; it is logged before any check, so null
        // and empty values appear in the log too.
        LogUtil.d("jdoe","SmartConfigStep0Fragment showDeviceType:"+mDeviceType);
        // `TextUtils.isEmpty` covers both null and "", and returning early leaves `deviceImage`
        // with its previous picture and size.
        if(TextUtils.isEmpty(mDeviceType)){
            return;
        }
        // Branches are tried top to bottom with substring tests, so a type containing several of
        // the constants takes the first matching branch, and reordering branches changes the
        // picture. Each branch casts the layout params to `LinearLayout.LayoutParams`, which needs
        // a `LinearLayout` parent. Each converts dp to px; for example, 375 dp is 750 px at
        // density 2.0.
        if(mDeviceType.contains(AddDeviceModel.TYPE_IPC_WIRELESS)){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(),375);
            params.height = DisplayUtil.dip2px(getActivity(),285);
            deviceImage.setLayoutParams(params);

            deviceImage.setBackgroundResource(R.drawable.devicemanager_adddevice_generalipc_wireless_n);
        }else if(mDeviceType.contains(AddDeviceModel.TYPE_IPC_WIRED)){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(),375);
            params.height = DisplayUtil.dip2px(getActivity(),285);
            deviceImage.setLayoutParams(params);

            deviceImage.setBackgroundResource(R.drawable.devicemanager_adddevice_generalipc_wired_n);
        }else if(mDeviceType.contains(AddDeviceModel.TYPE_XVR)){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(),375);
            params.height = DisplayUtil.dip2px(getActivity(),285);
            deviceImage.setLayoutParams(params);

            deviceImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_xvr);
        }else if(mDeviceType.contains(AddDeviceModel.TYPE_DVR)){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(),375);
            params.height = DisplayUtil.dip2px(getActivity(),285);
            deviceImage.setLayoutParams(params);

            deviceImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_xvr);
        }else if(mDeviceType.contains(AddDeviceModel.TYPE_VTO)){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(),375);
            params.height = DisplayUtil.dip2px(getActivity(),285);
            deviceImage.setLayoutParams(params);

            deviceImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_vto);
        }else if(mDeviceType.contains(AddDeviceModel.TYPE_ALARM_STATION)){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(),375);
            params.height = DisplayUtil.dip2px(getActivity(),285);
            deviceImage.setLayoutParams(params);

            deviceImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_alarmstation);
        }else if(mDeviceType.contains(AddDeviceModel.TYPE_ALARM_CP)){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(),375);
            params.height = DisplayUtil.dip2px(getActivity(),285);
            deviceImage.setLayoutParams(params);

            deviceImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_alarmcp);
        }else if(mDeviceType.contains(AddDeviceModel.TYPE_ALARM_HUB)){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(),210);
            params.height = DisplayUtil.dip2px(getActivity(),210);
            deviceImage.setLayoutParams(params);

            deviceImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_alarmstation);
        }else if(mDeviceType.contains(AddDeviceModel.TYPE_DETECTOR_GATEWAY)){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(),210);
            params.height = DisplayUtil.dip2px(getActivity(),210);
            deviceImage.setLayoutParams(params);

            deviceImage.setBackgroundResource(R.drawable.devicemanager_adddevice_detector_gateway_switch_n);
        }else if(mDeviceType.equals("DB")){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(),210);
            params.height = DisplayUtil.dip2px(getActivity(),160);
            deviceImage.setLayoutParams(params);

            deviceImage.setBackgroundResource(R.drawable.devicemanager_adddevice_2kdoorbell_troubleshooting_n);
        }else if(mDeviceType.contains("DS") || mDeviceType.contains(AddDeviceModel.TYPE_DOORBELL)){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(),240);
            params.height = DisplayUtil.dip2px(getActivity(),160);
            deviceImage.setLayoutParams(params);

            deviceImage.setBackgroundResource(R.drawable.devicemanager_adddevice_ds11_n);
        }else if(mDeviceType.contains(AddDeviceModel.TYPE_L26)){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(),190);
            params.height = DisplayUtil.dip2px(getActivity(),157);
            deviceImage.setLayoutParams(params);

            deviceImage.setBackgroundResource(R.drawable.l26_light_loading);
        }else if(mDeviceType.contains(AddDeviceModel.TYPE_C26)){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(),157);
            params.height = DisplayUtil.dip2px(getActivity(),124);
            deviceImage.setLayoutParams(params);

            deviceImage.setBackgroundResource(R.drawable.c26_light_loading);
            // The cast requires `c26_light_loading` to inflate to an `AnimationDrawable`. Calling
            // `stop` first makes `start` begin again from the first frame, even if the drawable
            // was already running.
            AnimationDrawable animationDrawable = (AnimationDrawable) deviceImage.getBackground();
            animationDrawable.stop();
            animationDrawable.start();
        }else if(mDeviceType.contains(AddDeviceModel.TYPE_NVR)){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(),375);
            params.height = DisplayUtil.dip2px(getActivity(),285);
            deviceImage.setLayoutParams(params);

            deviceImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_xvr);
        }else if(mDeviceType.contains(AddDeviceModel.TYPE_ACCESS)){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(),350);
            params.height = DisplayUtil.dip2px(getActivity(),285);
            deviceImage.setLayoutParams(params);

            deviceImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_access);
        }else{
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceImage.getLayoutParams();
            params.width = DisplayUtil.dip2px(getActivity(),375);
            params.height = DisplayUtil.dip2px(getActivity(),285);
            deviceImage.setLayoutParams(params);

            deviceImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_wirelessipc);
        }




    }


}
