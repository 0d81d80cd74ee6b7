/*
 * Runs the device detail form of the add device flow as the view half of a presenter pair. On the
 * first onCreateView it inflates and caches the layout, creates a DeviceDetailPresenter, binds the
 * widgets and asks the presenter to load, lock and save the detail. The presenter then calls back
 * into the contract methods to switch rows on and off, fill fields, report room number lookup
 * progress, open a player, module or device list page, and show error dialogs. User taps and event
 * bus messages lead back into the presenter, mostly through refreshDetail, saveDetail and
 * deleteDevice. The widget fields and the cached root view are shared by every callback, so they
 * must be bound before the presenter is first used.
 */
package com.mm.android.deviceaddphone.p_deviceDetail;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.deviceaddbase.constract.DeviceDetailConstract;
import com.mm.android.deviceaddbase.event.AddDeviceEvent;
import com.mm.android.deviceaddbase.helper.ErrorHelper;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.DeviceDetailPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.deviceaddphone.p_timezone.TimeZoneConfigActivity;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent;
import com.mm.android.mobilecommon.mm.bean.DeviceAddInfoCache;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * The presenter is always built as DeviceDetailPresenter and cast to T in initPresenter, so T only
 * works as a type that DeviceDetailPresenter satisfies.
 */
public class DeviceDetailFragment<T extends DeviceDetailConstract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, DeviceDetailConstract.View {

    /** UI Reference **/
    private ClearPasswordEditText nameEdit;
    /**
     * Each widget field is set once in initView and reused across view re-creation, because
     * rootView is cached and initView is not run again.
     */
    private ClearPasswordEditText usernameEdit;
    private ClearPasswordEditText passwordEdit;
    private ClearPasswordEditText addressEdit;
    private ClearPasswordEditText portEdit;
    private TextView snText;
    private TextView registerModeText;
    private TextView roomnumText;
    private TextView roomnumReloadButton;
    /**
     * Row views are switched between VISIBLE and GONE by the presenter callbacks, so which rows
     * show depends on the order of those calls.
     */
    private View roomnumRow;
    private View registerModeRow;
    private View snRow;
    private View addressRow;
    private View portRow;
    private View usernameRow;
    private View passwordRow;
    private View checkReasonRow;
    private ImageView addwayArrow;
    private ImageView roomnumLoading;
    /**
     * Holds the inflated layout across onCreateView calls, so the widgets, their text and the
     * presenter outlive a destroyed view.
     */
    private View rootView;
    private View localAddTips;

    /**
     * Returns the raw type, so T is erased and the unchecked presenter cast in initPresenter does
     * not fail here.
     */
    public static Fragment newInstance() {
        return new DeviceDetailFragment();
    }

    /**
     * Sends bus events to the presenter; the base class handling runs first.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if(event instanceof AddDeviceEvent){
            if(AddDeviceEvent.deviceAddModeAction.equals(event.getCode())){
                // An add mode action unlocks editing, undoing the setEditable(false) done in
                // initData.
                mPresenter.setEditable(true);
            }else if(AddDeviceEvent.deviceDetailBack.equals(event.getCode()) && isViewActive()){  //处理从子界面返回
                LogHelper.d("blue","DEVICE_DETAIL_BACK",null);
                mPresenter.refreshDetail();
            }else if(AddDeviceEvent.aboutDsBack.equals(event.getCode())){  //从关于界面返回
                LogHelper.d("blue","ABOUT_DS_BACK DeviceDetailFragment",null);
                // The extras carried by the event are handed to the presenter to rebuild its
                // state.
                mPresenter.restoreState(((AddDeviceEvent) event).getExtras());
            }
        }else if(event instanceof LoginSuccessEvent){  //用户已经重新登录成功
            // Reacts only when this page is active and on screen; it then calls deleteDevice
            // again, the same call the Save button makes, after a 500 ms delay on a new Handler.
            if(isViewActive() && isVisible()){
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.deleteDevice();
                    }
                },500);
            }

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Resets the inherited flag on every view creation, including when the cached view is
        // reused.
        isDestoryView = false;
        // A View can have only one parent, and adding a view that still has one throws
        // IllegalStateException, so the cached view is detached first.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Runs only on first creation; the order matters because initData calls the presenter,
            // which calls back into widgets that initView must already have bound.
            rootView = inflater.inflate(R.layout.device_edit_phone, container, false);
            initPresenter();
            initView(rootView);
            initData();
        }
        return rootView;
    }

    /**
     * Left empty; all setup happens in onCreateView, and only on first inflation.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View view) {
        initTitleBar(view);

        nameEdit = (ClearPasswordEditText) view.findViewById(R.id.device_edit_name);
        // The name gets a pattern of emoji and pictograph code point blocks passed to
        // WordInputFilter, and a cap of 50 characters.
        nameEdit.setFilters(new InputFilter[]{
                new WordInputFilter("[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]"),
                new InputFilter.LengthFilter(50)
        });
        snText = (TextView) view.findViewById(R.id.device_edit_sn);
        snRow = view.findViewById(R.id.sn_row);
        usernameEdit = (ClearPasswordEditText) view.findViewById(R.id.device_edit_user_name);
        usernameRow = view.findViewById(R.id.username_row);
        passwordEdit = (ClearPasswordEditText) view.findViewById(R.id.device_edit_password);
        passwordEdit.setNeedEye(true);
        passwordRow = view.findViewById(R.id.password_row);
        registerModeRow = view.findViewById(R.id.register_mode_row);
        registerModeRow.setOnClickListener(this);
        registerModeText = (TextView) view.findViewById(R.id.register_mode_text);
        addwayArrow = (ImageView) view.findViewById(R.id.device_addway_arrow);
        addressRow = view.findViewById(R.id.address_row);
        portRow = view.findViewById(R.id.port_row);
        addressEdit = (ClearPasswordEditText) view.findViewById(R.id.device_edit_address);
        portEdit = (ClearPasswordEditText) view.findViewById(R.id.device_edit_port);
        // The pattern matches any character that is not a digit 0 to 9.
        portEdit.setFilters(new InputFilter[]{
                new WordInputFilter("[^0-9]")
        });
        roomnumRow = view.findViewById(R.id.roomnum_row);
        roomnumText = (TextView) view.findViewById(R.id.device_roomnum_show);
        roomnumLoading = (ImageView) view.findViewById(R.id.detail_roomnum_loading);
        roomnumReloadButton = (TextView) view.findViewById(R.id.detail_roomnum_reload);
        // The reload and check reason controls send their taps to onClick, which tells them apart
        // by view id.
        roomnumReloadButton.setOnClickListener(this);
        checkReasonRow = view.findViewById(R.id.check_reason_row);
        view.findViewById(R.id.check_reason).setOnClickListener(this);
        view.findViewById(R.id.preview_btn).setOnClickListener(this);
        localAddTips = view.findViewById(R.id.local_add_tips);
    }

    @Override
    protected void initPresenter() {
        // The presenter receives this fragment as its view and the host activity.
        mPresenter = (T) new DeviceDetailPresenter(this,getActivity());
    }

    @Override
    protected void initData() {
        // Loads the detail, locks the form and then saves; saveDetail is also what the room number
        // reload button calls.
        mPresenter.loadDetail();
        mPresenter.setEditable(false);
        mPresenter.saveDetail();
    }

    /**
     * Wires the title bar: the left image acts as back and the right text as save, and both are
     * handled in onClick.
     */
    private void initTitleBar(View v) {
        ImageView leftImage = (ImageView) v.findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        leftImage.setOnClickListener(this);
        TextView title = (TextView) v.findViewById(R.id.title_center);
        title.setText(R.string.device_add_title);
        ImageView rightImage = (ImageView) v.findViewById(R.id.title_right_image);
        rightImage.setVisibility(View.GONE);
        TextView rightTitle = (TextView) v.findViewById(R.id.title_right_text);
        rightTitle.setVisibility(View.VISIBLE);
        rightTitle.setText(R.string.common_save);
        rightTitle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            // Back does not pop the page here; the presenter refreshes the detail instead.
            mPresenter.refreshDetail();
        } else if (id == R.id.title_right_text) {
            hideSoftKeyBoard();
            // Save sets the safe mode flag to true before the add attempt; handleSafeModeChoice
            // sets it to false for a retry without safe mode.
            DeviceAddInfoCache.newInstance().setIsToUseSafeMode(true);
            mPresenter.deleteDevice();
        } else if (id == R.id.register_mode_row) {
            AddDeviceHelper.goRegisterMode(this);
        } else if (id == R.id.detail_roomnum_reload) {
            // Runs the same save that initData starts, which drives the room number state through
            // setProgress again.
            mPresenter.saveDetail();
        } else if (id == R.id.check_reason) {
            AddDeviceHelper.goCheckReason(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter sees the result before the base fragment, including results from the time
        // zone page opened in showDevice.
        mPresenter.onActivityResult(requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setToggle(boolean isEnable) {
        if (isEnable) {
            addwayArrow.setVisibility(View.VISIBLE);
            registerModeRow.setEnabled(true);
        } else {
            addwayArrow.setVisibility(View.GONE);
            registerModeRow.setEnabled(false);
        }
    }

    @Override
    public void showStatus(int type) {
        if(type == AddDeviceModel.deviceTypeZero){
            registerModeText.setText(R.string.ip_domian);
        }else if(type == AddDeviceModel.deviceTypeThree){
            registerModeText.setText(R.string.p_to_p);
        }else if(type == AddDeviceModel.deviceTypeOne){
            registerModeText.setText(R.string._ddns);
        }else if(type == AddDeviceModel.deviceTypeTwo){
            registerModeText.setText(R.string.quick_ddns);
        }else if(type == AddDeviceModel.deviceTypeFour){
            registerModeText.setText(R.string.device_add_detail_mode_ip);
        }

    }

    @Override
    public void setItemText(int type, String text) {
        switch (type){
            case 0:
                snRow.setVisibility(View.VISIBLE);
                addressRow.setVisibility(View.GONE);
                portRow.setVisibility(View.GONE);
                snText.setText(text);
                break;
            case 1:
                snRow.setVisibility(View.GONE);
                addressRow.setVisibility(View.VISIBLE);
                portRow.setVisibility(View.VISIBLE);
                addressEdit.setText(text);
                break;
            case 2:
                snRow.setVisibility(View.GONE);
                addressRow.setVisibility(View.VISIBLE);
                portRow.setVisibility(View.GONE);
                addressEdit.setText(text);
                break;
        }
    }

    @Override
    public void showKeyValue(String key, String value) {
        usernameEdit.setText(key);
        passwordEdit.setText(value);
    }

    @Override
    public void setIconRes(int res) {
        roomnumRow.setVisibility(res);
        if(res == View.VISIBLE){
            usernameRow.setVisibility(View.GONE);
            passwordRow.setVisibility(View.GONE);
        }
    }

    @Override
    public void setSwitchState(boolean state) {
        if(state){
            roomnumRow.setVisibility(View.VISIBLE);
            roomnumText.setText(mPresenter.getTitle());
        }
    }

    @Override
    public void setProgress(int progress) {
        if(progress == 2){
            roomnumLoading.setVisibility(View.VISIBLE);
            roomnumReloadButton.setVisibility(View.GONE);
            roomnumText.setVisibility(View.GONE);
            AnimationDrawable animationDrawable = (AnimationDrawable) roomnumLoading.getBackground();
            // AnimationDrawable.start has no effect while the animation is running, so stopping it
            // first makes each loading state restart from the first frame.
            animationDrawable.stop();
            animationDrawable.start();
        }else if(progress == 1){
            roomnumLoading.setVisibility(View.GONE);
            roomnumReloadButton.setVisibility(View.GONE);
            roomnumText.setVisibility(View.VISIBLE);
            // On success, the text is read from the presenter's title at the time of the call.
            roomnumText.setText(mPresenter.getTitle());
        }else if(progress == -1){
            roomnumLoading.setVisibility(View.GONE);
            // On failure, only the reload button shows, and tapping it calls saveDetail again.
            roomnumReloadButton.setVisibility(View.VISIBLE);
            roomnumText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitleRes(int res) {
        usernameRow.setVisibility(res);
    }

    @Override
    public void setBadgeCount(int mode) {
        checkReasonRow.setVisibility(mode);
    }

    @Override
    public void setLoading(boolean status) {
        if(status){
            registerModeRow.setVisibility(View.GONE);
            snRow.setVisibility(View.GONE);
            addressRow.setVisibility(View.GONE);
            portRow.setVisibility(View.GONE);
            usernameRow.setVisibility(View.GONE);
            passwordRow.setVisibility(View.GONE);
        }
    }

    @Override
    public String getDeviceName() {
        return snText.getText().toString().trim();
    }

    @Override
    public String getDeviceSerial() {
        return addressEdit.getText().toString().trim();
    }

    @Override
    public String getDeviceModel() {
        return portEdit.getText().toString().trim();
    }

    @Override
    public String getDeviceAddress() {
        return usernameEdit.getText().toString().trim();
    }

    @Override
    public String getDeviceVersion() {
        return passwordEdit.getText().toString().trim();
    }

    @Override
    public String getDeviceOwner() {
        return nameEdit.getText().toString().trim();
    }

    @Override
    public String getDeviceStatusText() {
        return roomnumText.getText().toString().trim();
    }

    @Override
    public void showDetailBundle(Bundle bundle) {
        LogHelper.d("blue","goLocalPreview",null);
        ProviderManager.getDMSSPlayCompatibleProvider().startPlay(bundle, AppDefine.PlayType.preview.ordinal(), getContext());  //播放
        new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
        getActivity().finish();
    }

    @Override
    public void showSettingsBundle(Bundle bundle) {
        LogHelper.d("blue","goCloudPreview",null);
        ProviderManager.getDMSSPlayCompatibleProvider().startPlay(bundle, AppDefine.PlayType.preview.ordinal(), getContext());  //播放
        new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
        getActivity().finish();
    }

    @Override
    public void showInfoBundle(Bundle bundle) {
        LogHelper.d("blue","goDoorLocalPreview",null);
        ProviderManager.getDMSSPlayCompatibleProvider().startPlay(bundle, AppDefine.PlayType.door.ordinal(), getContext());  //播放
        new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
        getActivity().finish();
    }

    @Override
    public void showExtraBundle(Bundle bundle) {
        LogHelper.d("blue","goDoorCloudPreview",null);
        ProviderManager.getDMSSPlayCompatibleProvider().startPlay(bundle, AppDefine.PlayType.door.ordinal(), getContext());  //播放
        new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
        getActivity().finish();
    }

    @Override
    public void showPreviewBundle(Bundle bundle) {
        LogHelper.d("blue","goAlarmbox",null);
        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.OTHER_ALARMBOX_PAGE_START);
        ProviderManager.getDMSSMainProvider().goToModule(getActivity(), bundle, 4);
        new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
        getActivity().finish();
    }

    @Override
    public void showCloudBundle(Bundle bundle) {
        LogHelper.d("blue","goArc3000GatePreview",null);
        // Opens the page class supplied by the device provider instead of going through the
        // player.
        goToActivity(ProviderManager.getDMSSDeviceCompatibleProvider().getArc3000GatePreviewClass(), bundle);
        new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
        getActivity().finish();
    }

    @Override
    public void showAlarmBundle(Bundle bundle) {
        LogHelper.d("blue","goDoorAccessPreview",null);
        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.OTHER_DOORACCESS_PAGE_START);
        // Sets play_show_settings to false in the caller's bundle before opening module 14.
        bundle.putBoolean("play_show_settings", false);
        ProviderManager.getDMSSMainProvider().goToModule(getActivity(), bundle, 14);
        new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
        getActivity().finish();
    }

    @Override
    public void showEmptyState() {
        LogHelper.d("blue","goDeviceList",null);
        new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
        new DMSSCommonEvent(DMSSCommonEvent.OTHER_GO_DEVICE_MANAGER_START).notifyEvent();
        getActivity().finish();
    }

    @Override
    public void showDevice(DeviceEntity device) {
        Intent gxIntent = new Intent();
        gxIntent.putExtra("deviceEntity", device);
        gxIntent.setClass(getActivity(), TimeZoneConfigActivity.class);
        startActivityForResult(gxIntent, AppDefine.IntentCode.ADD_DEVICE_CONFIG);
    }

    @Override
    public void setCounts(final int code, final int count) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (code) {
                    // These codes share one dialog. A count from 1 to 5 is put into the format
                    // string twice, so count 3 gives format(msg, 3, 3); a count of 0, a negative
                    // count or 6 and above falls back to the ErrorHelper message for the code.
                    case -2147483548:
                    case -2147483547:
                    case -2147483531:
                    case 201:
                    case 202:
                    case 217:
                        if (count > 0 && count <= 5) {
                            String customErrMsg = String.format(getActivity().getResources().getString(R.string.device_add_login_error_count), count, count);
                            new CommonAlertDialog.Builder(getActivity()).setMessage(customErrMsg).setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                        } else {
                            //弹窗提示
                            new CommonAlertDialog.Builder(getActivity()).setMessage(ErrorHelper.getErrorMessage(code, getActivity())).setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                        }
                        break;
                    // These two codes show a fixed message whose only button closes it.
                    case -2147483544:
                    case 205:
                        new CommonAlertDialog.Builder(getActivity()).setMessage(R.string.device_add_lock_tag).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                        break;
                    case 199:   //不支持安全模式
                        // Cannot be cancelled, so the user must pick a button, and both buttons go
                        // to handleSafeModeChoice.
                        new CommonAlertDialog.Builder(getActivity()).setMessage(R.string.login_device_safe_mode_not_surpport)
                                .setCancelable(false)
                                .setNegativeButton(R.string.login_device_safe_mode_upgrade, new CommonAlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(CommonAlertDialog dialog, int which) {
                                        handleSafeModeChoice(dialog, which);
                                    }
                                }).setPositiveButton(R.string.login_device_safe_mode_continue, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                handleSafeModeChoice(dialog, which);
                            }
                        }).show(true);
                        break;
                    case 220:
                        // Shows a fixed message with a single button that closes it.
                        new CommonAlertDialog.Builder(getActivity()).setMessage(R.string.gx_login_with_compatible_mode_fail)
                                .setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(CommonAlertDialog dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show(true);
                        break;
                    default:
                        // Any other code becomes a short toast with the ErrorHelper message.
                        showToastInfo(ErrorHelper.getErrorMessage(code, getActivity()), Toast.LENGTH_SHORT);
                        break;
                }
            }
        });

    }

    /**
     * which equal to 1 is taken as continue: it closes the dialog, clears the safe mode flag and
     * retries the add. Any other value opens a second dialog with the upgrade steps without
     * closing the first.
     */
    public void handleSafeModeChoice(CommonAlertDialog dialog, int which) {
        if (1 == which) {  //继续添加
            dialog.dismiss();
            DeviceAddInfoCache.newInstance().setIsToUseSafeMode(false);
            mPresenter.deleteDevice();
        } else {    //立即升级
            new CommonAlertDialog.Builder(getActivity()).setMessage(R.string.login_device_how_to_upgrade)
                    .setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show(true);
        }
    }

    @Override
    public void setMinCount(int mode) {
        if (mode == 1) {
            CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
            builder.setMessage(R.string.device_add_exit_tips);
            builder.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    AddDeviceHelper.exitDeviceAdd(getFragmentManager());
                }
            });
            builder.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                }
            });
            builder.show();
        } else if (mode == 2) {
            AddDeviceHelper.exitDeviceAdd(getFragmentManager());
        } else {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void setErrorCode(final int errorCode) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(getActivity(), errorCode, Toast.LENGTH_LONG);
                View toastView = getActivity().getLayoutInflater().inflate(com.mm.android.mobilecommon.R.layout.toast_layout, null);
                TextView toastTextView = (TextView) toastView.findViewById(com.mm.android.mobilecommon.R.id.toast_text);
                toastTextView.setText(errorCode);
                toast.setView(toastView);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    @Override
    public void setMaxCount(final int mode) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
                switch (mode) {
                    case 0:
                        builder.setMessage(R.string.add_device_only_p2p_way_unlogined_tips);
                        break;
                    case 1:
                        builder.setMessage(R.string.add_device_only_account_unlogined_tips);
                        break;
                    case 2:
                        builder.setMessage(R.string.add_device_type_error_unlogined_tips);
                        break;
                    default:
                        break;
                }
                builder.setCancelable(false).setPositiveButton(R.string.door_db_tip_go_login, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // The description and app version are sent as client info before the login
                        // page opens.
                        String des = ProviderManager.getAppProvider().getClientDescription();
                        String mDesc = "";
                        String mVersion;
                        try {
                            // Reads the installed versionName; if the package lookup fails, the
                            // fixed fallback string is used.
                            mVersion = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName; // 版本号
                        } catch (PackageManager.NameNotFoundException e) {
                            mVersion = "2.60";
                            e.printStackTrace();
                        }
                        try {
                            // A BusinessException here is only printed, so the hosts are still
                            // copied and the login page still opens.
                            ProviderManager.getSaasService().setClientInfo(des, "phone", "", "", mDesc, mVersion, 1);
                        } catch (BusinessException e) {
                            e.printStackTrace();
                        }

                        // The host array must hold at least two entries, or indexing the second
                        // one throws.
                        String[] hosts = ProviderManager.getUserProvider().getHosts();
                        ProviderManager.getAppProvider().setHosts(hosts[0],hosts[1]);
                        // greenChannel makes ARouter skip its interceptors for this navigation,
                        // and from is passed as 11.
                        ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").withInt("from",11).greenChannel().navigation(getActivity());
                    }
                }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
            }
        });
    }
}
