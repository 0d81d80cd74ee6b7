/*
 * Drives the first soft AP step of adding a device. It builds its view once and starts the
 * presenter's soft AP work. It fills the hotspot image and tip texts for the device type passed to
 * showApName. The Next button walks the user through a chain of checks and settings screens. On
 * Android 8.1 and up, that chain requires GPS to be on and asks for fine location. It then either
 * requests write-settings access or opens Wi-Fi or app settings, depending on the API level and
 * the presenter's isSoftApEnabled(). The title-bar right icon opens the soft AP popup. Back
 * unbinds the Wi-Fi network before leaving.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.Manifest;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.SoftAPStep1Constract;
import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.SoftAPStep1Presenter;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.ext.SoftApExtKt;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class SoftAPStep1GuideFragment<T extends SoftAPStep1Constract.Presenter> extends SoftAPBaseFragment<T> implements View.OnClickListener, SoftAPStep1Constract.View {

    /**
     * Package-private because GuidePopupRunnable reads its bottom edge to place the guide card.
     */
    ImageView titleRightImage;
    /**
     * Kept across view destruction so the same inflated tree and its state are reused when the
     * fragment's view is recreated.
     */
    private View rootView;
    private ImageView hotspotImage;
    private TextView tip1Text, tip2Text, tip3Text, tip4Text, instructionText, changeNetTips;

    public static Fragment newInstance() {
        return new SoftAPStep1GuideFragment();
    }

    @Override
    protected void initPresenter() {
        // The cast is unchecked; at runtime it is only checked against the erased bound
        // SoftAPStep1Constract.Presenter.
        mPresenter = (T) new SoftAPStep1Presenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isDestoryView = false;
        // A View can have only one parent, so the cached root is detached from its old container
        // before being returned. Re-adding it while still attached would throw
        // IllegalStateException.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Runs only on the first call, so startSoftAp fires once per fragment instance, not
            // once per view recreation. The order matters: initData uses mPresenter and
            // changeNetTips, so initPresenter and initView must come first.
            rootView = inflater.inflate(R.layout.device_soft_ap_step1_guide_phone, container, false);
            initPresenter();
            initView(rootView);
            initData();
        }
        return rootView;
    }

    /**
     * Does not call super, so any onViewCreated work in the superclasses is skipped; setup is done
     * in onCreateView instead.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void initView(View v) {
        View titleView = v.findViewById(R.id.deivce_soft_ap_step_prepare_title);
        TextView title = (TextView) titleView.findViewById(R.id.title_center);
        title.setText(R.string.device_add_title);

        ImageView navBackBtn = (ImageView) titleView.findViewById(R.id.title_left_image);
        navBackBtn.setBackgroundResource(R.drawable.title_manage_back_btn);
        navBackBtn.setOnClickListener(this);

        // Looked up from the whole view rather than titleView, then shown, given the more icon,
        // and wired to open the soft AP popup.
        titleRightImage = (ImageView) v.findViewById(R.id.title_right_image);
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setOnClickListener(this);
        titleRightImage.setBackgroundResource(R.drawable.common_nav_more_selector);
        TextView next = (TextView) v.findViewById(R.id.deivce_soft_ap_step_prepare_next);
        next.setOnClickListener(this);

        // These views are held as fields because showApName rewrites them per device type.
        hotspotImage = (ImageView) v.findViewById(R.id.softap_step1_hotspot);
        tip1Text = (TextView) v.findViewById(R.id.softap_step1_tip1);
        tip2Text = (TextView) v.findViewById(R.id.softap_step1_tip2);
        tip3Text = (TextView) v.findViewById(R.id.softap_step1_tip3);
        tip4Text = (TextView) v.findViewById(R.id.softap_step1_tip4);
        instructionText = (TextView) v.findViewById(R.id.device_soft_ap_step_prepare_instruction);
        changeNetTips = (TextView) v.findViewById(R.id.change_net_tips);
    }

    @Override
    protected void initData() {
        mPresenter.startSoftAp();
        // Only the OPTION4 popup type hides the change-network tip; every other type shows it.
        if (SoftApExtKt.getSoftApPopType(getActivity()) == PopWindowFactory.PopWindowType.OPTION4) {
            changeNetTips.setVisibility(View.GONE);
        } else {
            changeNetTips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // A rapid second tap is dropped before any branch runs, so no button can fire twice in
        // quick succession.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.title_left_image) {
            // When the add way equals 104 the whole activity finishes; otherwise the fragment
            // stack goes back one step. Both paths unbind the Wi-Fi network first.
            if (AddDeviceModel.getSharedDeviceInfo().getAddWay() == 104) {
                WifiHelper.unbindWifiNetwork(getActivity());
                getActivity().finish();
            } else {
                WifiHelper.unbindWifiNetwork(getActivity());
                AddDeviceHelper.goBack(getFragmentManager());
            }
        } else if (id == R.id.deivce_soft_ap_step_prepare_next) {
            // On API 27 and up, the GPS provider must be enabled. If it is off, a toast is shown
            // and nothing else happens. If it is on, fine location is requested before continuing.
            // Below API 27 the flow goes straight to the soft AP check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                LocationManager gpsManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                if (!gpsManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    showToastInfo(R.string.add_device_gps_tips, Toast.LENGTH_SHORT);
                    return;
                }
                HiPermission.create(getActivity()).checkSinglePermission(Manifest.permission.ACCESS_FINE_LOCATION, new PermissionCallback() {

                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                        // onDeny and onGuarantee run the same branch, so the answer to the
                        // location request does not change where the user is sent next.
                        if (mPresenter.isSoftApEnabled()) {
                            requestWriteSettingsPermission();
                        } else {
                            AddDeviceHelper.openAppSettings(SoftAPStep1GuideFragment.this);
                        }
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        if (mPresenter.isSoftApEnabled()) {
                            requestWriteSettingsPermission();
                        } else {
                            AddDeviceHelper.openAppSettings(SoftAPStep1GuideFragment.this);
                        }
                    }
                });
            } else {
                // When isSoftApEnabled() is true the flow continues to the write-settings step;
                // otherwise the app settings screen opens.
                if (mPresenter.isSoftApEnabled()) {
                    requestWriteSettingsPermission();
                } else {
                    AddDeviceHelper.openAppSettings(SoftAPStep1GuideFragment.this);
                }
            }
        } else if (id == R.id.title_right_image) {
            SoftApExtKt.showSoftApPopWindow(getActivity());
        } else if (id == R.id.device_soft_ap_step_prepare_instruction) {
            // This id only gets a click listener in the DS branch of showApName, so for other
            // device types this branch is never reached.
            AddDeviceHelper.openHelpPage(this);
        }
    }

    @Override
    public void showApName(String deviceType) {
        LogHelper.d("jdoe", "updateHotSpot showDeviceType:" + deviceType, null);
        // A null or empty type leaves the image and tips as they are. Each branch below only sets
        // the views it touches and never resets the others. A second call with a different type
        // therefore keeps texts, sizes and visibility left by the first.
        if (!TextUtils.isEmpty(deviceType)) {
            // Branches are tested in order and the first match wins. For example, a type
            // containing both "L26" and "C26" takes the L26 branch. Any type containing "DS" takes
            // the DS branch before any later constant is checked.
            if (deviceType.equals("DB") || deviceType.contains(AddDeviceModel.DEVICE_TYPE_DOORBELL)) {
                LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                // The integer divisions give 210 × 160 dp, which DisplayUtil.dip2px converts to
                // pixels.
                imageParams.width = DisplayUtil.dip2px(getActivity(), 420 / 2);
                imageParams.height = DisplayUtil.dip2px(getActivity(), 320 / 2);
                hotspotImage.setLayoutParams(imageParams);
                hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_2kdoorbell_troubleshooting_n);
                tip1Text.setText(R.string.add_device_db_softap_tip1_new);
                tip2Text.setText(R.string.add_device_db_softap_tip2_new);
                tip3Text.setText(R.string.add_device_db_softap_tip3_new);
                tip4Text.setText(R.string.add_device_db_softap_tip4_new);
                // This is the only place tips 3 and 4 are made visible.
                tip3Text.setVisibility(View.VISIBLE);
                tip4Text.setVisibility(View.VISIBLE);
            } else if (deviceType.contains("L26")) {
                tip2Text.setText(R.string.add_device_l26_softap_tip2);
                LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                imageParams.width = DisplayUtil.dip2px(getActivity(), 190);
                imageParams.height = DisplayUtil.dip2px(getActivity(), 157);
                hotspotImage.setLayoutParams(imageParams);
                hotspotImage.setBackgroundResource(R.drawable.l26_light_loading);
                // The cast requires l26_light_loading to be an animation-list drawable. Stopping
                // first makes start() replay from the first frame, since AnimationDrawable ignores
                // start() while already running.
                AnimationDrawable animationDrawable = (AnimationDrawable) hotspotImage.getBackground();
                animationDrawable.stop();
                animationDrawable.start();
            } else if (deviceType.contains("C26")) {
                // C26 reuses the L26 tip text but uses a smaller 157 × 124 dp image.
                tip2Text.setText(R.string.add_device_l26_softap_tip2);
                LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                imageParams.width = DisplayUtil.dip2px(getActivity(), 157);
                imageParams.height = DisplayUtil.dip2px(getActivity(), 124);
                hotspotImage.setLayoutParams(imageParams);
                hotspotImage.setBackgroundResource(R.drawable.c26_light_loading);
                AnimationDrawable animationDrawable = (AnimationDrawable) hotspotImage.getBackground();
                animationDrawable.stop();
                animationDrawable.start();
            } else if (deviceType.contains("VTO")) {
                LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                imageParams.width = DisplayUtil.dip2px(getActivity(), 750 / 2);
                imageParams.height = DisplayUtil.dip2px(getActivity(), 570 / 2);
                hotspotImage.setLayoutParams(imageParams);
                hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_vto);
            } else if (deviceType.contains("DS") || deviceType.contains(AddDeviceModel.DEVICE_TYPE_DS11)) {
                tip1Text.setText(R.string.add_device_softap_auto_ds11_tip1);
                tip2Text.setText(R.string.add_device_softap_auto_ds11_tip2_ex);
                LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                imageParams.width = DisplayUtil.dip2px(getActivity(), 480 / 2);
                imageParams.height = DisplayUtil.dip2px(getActivity(), 320 / 2);
                hotspotImage.setLayoutParams(imageParams);
                hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_ds11_n);
                instructionText.setVisibility(View.VISIBLE);
                instructionText.setText(R.string.green_light_not_light);
                // setFlags replaces all paint flags with underline only, which clears
                // anti-aliasing. That is why setAntiAlias(true) has to follow it.
                instructionText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                instructionText.getPaint().setAntiAlias(true);
                // Wiring the click here lets onClick open the help page for DS devices.
                instructionText.setOnClickListener(this);
            } else if (deviceType.contains(AddDeviceModel.DEVICE_TYPE_WIRELESS_IPC)) {
                LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                imageParams.width = DisplayUtil.dip2px(getActivity(), 750 / 2);
                imageParams.height = DisplayUtil.dip2px(getActivity(), 570 / 2);
                hotspotImage.setLayoutParams(imageParams);
                hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_generalipc_wireless_n);
            } else if (deviceType.contains(AddDeviceModel.DEVICE_TYPE_WIRED_IPC)) {
                LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                imageParams.width = DisplayUtil.dip2px(getActivity(), 750 / 2);
                imageParams.height = DisplayUtil.dip2px(getActivity(), 570 / 2);
                hotspotImage.setLayoutParams(imageParams);
                hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_generalipc_wired_n);
            } else if (deviceType.contains(AddDeviceModel.DEVICE_TYPE_XVR)) {
                LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                imageParams.width = DisplayUtil.dip2px(getActivity(), 750 / 2);
                imageParams.height = DisplayUtil.dip2px(getActivity(), 570 / 2);
                hotspotImage.setLayoutParams(imageParams);
                hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_xvr);
            } else if (deviceType.contains(AddDeviceModel.DEVICE_TYPE_RECORDER)) {
                LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                imageParams.width = DisplayUtil.dip2px(getActivity(), 750 / 2);
                imageParams.height = DisplayUtil.dip2px(getActivity(), 570 / 2);
                hotspotImage.setLayoutParams(imageParams);
                hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_xvr);
            } else if (deviceType.contains(AddDeviceModel.DEVICE_TYPE_VTO)) {
                LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                imageParams.width = DisplayUtil.dip2px(getActivity(), 750 / 2);
                imageParams.height = DisplayUtil.dip2px(getActivity(), 570 / 2);
                hotspotImage.setLayoutParams(imageParams);
                hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_vto);
            } else if (deviceType.contains(AddDeviceModel.DEVICE_TYPE_2K_DOORBELL)) {
                LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                imageParams.width = DisplayUtil.dip2px(getActivity(), 420 / 2);
                imageParams.height = DisplayUtil.dip2px(getActivity(), 320 / 2);
                hotspotImage.setLayoutParams(imageParams);
                hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_2kdoorbell_troubleshooting_n);
            } else if (deviceType.contains(AddDeviceModel.DEVICE_TYPE_ALARM_CONTROL_PANEL)) {
                LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                imageParams.width = DisplayUtil.dip2px(getActivity(), 750 / 2);
                imageParams.height = DisplayUtil.dip2px(getActivity(), 570 / 2);
                hotspotImage.setLayoutParams(imageParams);
                hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_alarmcp);
            } else if (deviceType.contains(AddDeviceModel.DEVICE_TYPE_STORAGE_RECORDER)) {
                LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                imageParams.width = DisplayUtil.dip2px(getActivity(), 750 / 2);
                imageParams.height = DisplayUtil.dip2px(getActivity(), 570 / 2);
                hotspotImage.setLayoutParams(imageParams);
                hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_xvr);
            } else if (deviceType.contains(AddDeviceModel.DEVICE_TYPE_ACCESS_CONTROL)) {
                LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                imageParams.width = DisplayUtil.dip2px(getActivity(), 700 / 2);
                imageParams.height = DisplayUtil.dip2px(getActivity(), 570 / 2);
                hotspotImage.setLayoutParams(imageParams);
                hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_power_supply_n_access);
            } else if (deviceType.contains("ALARMBOX")) {
                // 420 / 2 gives a square 210 × 210 dp image.
                LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                imageParams.width = DisplayUtil.dip2px(getActivity(), 420 / 2);
                imageParams.height = DisplayUtil.dip2px(getActivity(), 420 / 2);
                hotspotImage.setLayoutParams(imageParams);
                hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_alarmbox_n);
            } else if (deviceType.contains(AddDeviceModel.DEVICE_TYPE_DETECTOR_GATEWAY)) {
                LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                imageParams.width = DisplayUtil.dip2px(getActivity(), 420 / 2);
                imageParams.height = DisplayUtil.dip2px(getActivity(), 420 / 2);
                hotspotImage.setLayoutParams(imageParams);
                hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_detector_gateway_switch_n);
                // Besides the square image, detector gateways get their own first two tips.
                tip1Text.setText(R.string.add_device_softap_arc_tip1);
                tip2Text.setText(R.string.add_device_softap_arc_tip2);
            } else if (deviceType.contains(AddDeviceModel.DEVICE_TYPE_WIRED_CAMERA)||deviceType.contains(AddDeviceModel.DEVICE_TYPE_WIRED_CAMERA_SERIES)){
                LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                imageParams.width = DisplayUtil.dip2px(getActivity(), 750 / 2);
                imageParams.height = DisplayUtil.dip2px(getActivity(), 570 / 2);
                hotspotImage.setLayoutParams(imageParams);
                hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_generalipc_wired_n);
            } else {
                // Fallback for any unmatched type: 228 / 2 and 320 / 2 give a 114 × 160 dp image.
                LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) hotspotImage.getLayoutParams();
                imageParams.width = DisplayUtil.dip2px(getActivity(), 228 / 2);
                imageParams.height = DisplayUtil.dip2px(getActivity(), 320 / 2);
                hotspotImage.setLayoutParams(imageParams);
                hotspotImage.setBackgroundResource(R.drawable.devicemanager_adddevice_generalipc_n);
            }

        }
    }

    /**
     * On API 23 exactly, WRITE_SETTINGS is requested: a grant opens Wi-Fi settings and a denial
     * opens app settings. On API 29 and up, app settings open directly. On all other levels, Wi-Fi
     * settings open directly.
     */
    private void requestWriteSettingsPermission() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            HiPermission.create(getActivity()).checkSinglePermission(Manifest.permission.WRITE_SETTINGS, new PermissionCallback() {

                @Override
                public void onClose() {
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onDeny(String permission, int position) {
                    AddDeviceHelper.openAppSettings(SoftAPStep1GuideFragment.this);
                }

                @Override
                public void onGuarantee(String permission, int position) {
                    AddDeviceHelper.openWifiSettings(SoftAPStep1GuideFragment.this);
                }
            });
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AddDeviceHelper.openAppSettings(this);
        } else {
            AddDeviceHelper.openWifiSettings(this);
        }
    }

}
