/*
 * Edits or adds one locally stored device: the form holds a name, an address or serial number, a
 * port, credentials and preview and playback stream choices, and onCreate reads the intent's
 * "type" ("add" or "edit") and deviceType to decide which rows show. Saving validates the form,
 * then either hands the serial to DeviceDetailController for a cloud check, whose answers come
 * back through the IDeviceDetailView methods, or runs a worker thread that writes the database
 * row, logs into the device and stores its channel names. deviceId stays -1 until a row exists.
 * Several closing flows return result code 101 with channel ids under "gIds" or a serial under
 * "deviceSN".
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.api.IDeviceDetailView;
import com.mm.android.devicemodule.devicemanager_base.controller.DeviceDetailController;
import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity;
import com.mm.android.devicemodule.devicemanager_phone.adapter.LinkChannelLocalAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.account.ModifyPasswordActivity;
import com.mm.android.mobilecommon.channelname.ChannelNameModule;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginParams;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.LocalDeviceToCloudEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.ext.CopyExtKt;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

/**
 * 设备信息页面
 */
public class DeviceDetailActivity extends BaseMvpActivity implements View.OnClickListener, IDeviceDetailView {

    // ###########################  控件界面  #################################
    private ClearPasswordEditText deviceNameEdit;
    private ClearPasswordEditText addressEdit;
    /**
     * For types 0, 4 and 5 this text, upper-cased by getAddress, is the serial number that is
     * saved as the device's ip and compared in duplicate checks; it is filled by setHostByType,
     * the "deviceName" or "devSN" extras, or a scan result.
     */
    private TextView serialNumberText;
    private ClearPasswordEditText portEdit;
    private ClearPasswordEditText userNameEdit;
    private ClearPasswordEditText passwordEdit;
    private TextView registerModeText;
    private TextView livePreviewText;
    private TextView playBackText;
    /**
     * Both spinners get the same two-entry adapter in onCreate, but choices are made through
     * dialogs opened from the preview and playback rows, which write previewStream and
     * playbackStream directly.
     */
    private Spinner previewSpinner;
    private Spinner playbackSpinner;

    private TextView rightTitleText;
    private View addressRow;
    private View snRow;
    private View playbackRow;
    private View portRow;
    private View registerModeRow;
    /**
     * Shown in edit mode unless the intent's "isDoorAccess" extra is true; its click opens
     * ModifyPasswordActivity for the current deviceId.
     */
    private View modifyPasswordRow;

    private View onlineStatusRow;
    private TextView onlineStatusText;
    private ProgressBar onlineProgressBar;
    /**
     * Made visible only in add mode for a signed-in user (user id not 0) with device type 0, 4 or
     * 5. When it is visible and synchronizeLocalSwitch is selected, showErrorTip runs
     * connectBySynchronize instead of returning straight to the caller.
     */
    private View synchronizeLocalRow;
    private ImageView synchronizeLocalSwitch;

    //右下角预览控件的控制
    private View previewButton;
    /**
     * Visible only for type 5, where updateFormByType hides previewButton and the right title text
     * so this becomes the single way to submit; its click first requires a connected Wi-Fi
     * network.
     */
    private View nextButton;
    /**
     * Copies the serial number text to the clipboard and shows a toast, doing nothing when the
     * text is blank.
     */
    private ImageView copyIcon;

    private TextView portTitle;
    private TextView linkChannelTitle;
    private ListView linkChannelList;

    // ###########################  变量  #######################
    private String[] streamNames;

    /**
     * The fallback for empty ports on types 0, 4 and 5, and the port the duplicate checks in
     * validateEdit use for an empty port.
     */
    private static final int DEFAULT_PORT = 37777;

    /**
     * Index into streamNames: 0 for the main stream, 1 for the extra stream. It is saved unchanged
     * as the preview type, and loadDevice resets it to 1 rather than reading the stored value
     * back.
     */
    private int previewStream = 1;
    /**
     * Also a streamNames index, but saved with one added as the playback type and read back by
     * loadDevice with one subtracted: picking index 1 stores 2, and loading 2 restores 1.
     */
    private int playbackStream = 1;

    // activity打开的模式：add 添加，edit 编辑
    private String openMode;

    /**
     * 设备id
     */
    private int deviceId = -1;
    /**
     * 点完成时，判断设备是否有预览画面时，给出提示画面的标志
     */
    private boolean hasWarned = false;
    /**
     * 正在执行 登陆—＞取通道名—＞存数据库 时为true
     */
    private boolean loggingIn = false;
    /**
     * Set before a stream dialog opens and cleared on selection or cancel, so a second quick tap
     * on either row cannot stack a second dialog.
     */
    private boolean dialogOpen = false;
    // 参数：当前设备的名称
    private String editName;
    // 参数：当前设备的ip
    private String deviceIp;
    // 参数：当前设备的端口
    private String devicePort;
    // 参数：当前设备的用户名
    private String deviceUserName;
    // 参数：当前设备的密码
    private String devicePassword;

    //初始值的设定
    private final int initialValue = 1;
    /**
     * Register mode code, per the switch comments: 0 and 4 P2P/OZ, 1 and 2 DDNS, 3 IP/domain, 5
     * SmartConfig. readIntent defaults it to 3, loadDevice replaces it from the stored device, and
     * a scan result forces 0. It picks the visible rows, the field getAddress reads, and whether
     * an empty port counts as 37777.
     */
    private int deviceType = 0;

    /**
     * Created in readIntent with this activity as both context and view; onClick calls its
     * buildDeviceEntity and checkDevice, and it answers through the IDeviceDetailView methods at
     * the end of the class.
     */
    private DeviceDetailController controller;

    //监听返回键，提示用户要返回，未登陆成功添加设备将没有视频窗口。
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is skipped for the back key, so confirmExit alone decides whether the
        // screen closes or only shows a warning.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return false;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Keeps the password field in step when another screen changes a device password: the event
     * bundle carries "deviceId" and "devPassword", and the field changes only when that id matches
     * this screen's deviceId, so events for other devices are ignored.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DMSSCommonEvent) {
            String action = event.getCode();
            if (DMSSCommonEvent.DEVICE_PWD_MODIFY.equalsIgnoreCase(action)) {
                Bundle bundle = ((DMSSCommonEvent) event).getBundle();
                int modifyId = bundle.getInt("deviceId");
                String password = bundle.getString("devPassword");
                if (this.deviceId == modifyId){
                    passwordEdit.setText(password);
                }
            }
        }

    }

    /**
     * Only an unsaved device (deviceId -1) can be held back: with name, address and user name
     * filled, the first exit attempt sets hasWarned and shows a toast, and the next one leaves.
     * Stored devices, or forms missing any of those three values, leave at once with
     * RESULT_CANCELED.
     */
    private void confirmExit() {
        if (deviceId == -1) {

            boolean hasName = deviceNameEdit.getText().toString().length() > 0;
            boolean hasIp = getAddress(deviceType).length() > 0;
            boolean hasPort = portEdit.getText().toString().length() > 0;
            boolean hasUsername = userNameEdit.getText().toString().length() > 0;
            // 名称、地址、用户名都已填写时，首次返回只给出提示
            if (hasName && hasIp && hasUsername && !hasWarned) {
                hasWarned = true;
                showToastInfo(R.string.dev_msg_no_preview, Toast.LENGTH_SHORT);
                return;
            }
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * 生命周期：onCreate、onResume、onPause、onStop和onDestroy
     */
    @Override
    protected void onCreate(Bundle saveInstance) {
        // The order matters: readIntent sets openMode, deviceType and controller before bindViews,
        // because bindViews builds the title through defaultTitle, which reads deviceType;
        // setupAddressField needs the views bindViews found; and the mode branch must run before
        // updateFormByType, since edit mode replaces deviceType from the database.
        super.onCreate(saveInstance);
        setContentView(R.layout.device_module_device_edit);
        //设定软件盘默认显示问题
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //获取界面传过来的数据
        readIntent();
        // 获取控件
        bindViews();
        // 编辑控件设定
        setupAddressField();
        // 判断是
        // 添加 ——> 新设备
        // 编辑 ——> 设备信息
        if (openMode.equals("add")) {
            // 添加：用户名赋值admin
            userNameEdit.setText("admin");
            // Add mode may arrive prefilled: "deviceName" feeds the name and serial fields and,
            // when "name" is absent, the address field, while an empty "port" becomes 37777. For
            // example, deviceName "ABC" with no other extras gives address "ABC", serial "ABC" and
            // port 37777.
            editName = getIntent().getStringExtra("deviceName");
            devicePort = getIntent().getStringExtra("port");
            deviceIp = getIntent().getStringExtra("name");
            if (editName != null) {
                // 设备名称
                deviceNameEdit.setText(editName);
                // IP地址
                addressEdit.setText(deviceIp != null ? deviceIp : editName);
                // 设备序列号
                serialNumberText.setText(editName);
                // 端口号
                portEdit.setText(TextUtils.isEmpty(devicePort) ? String.valueOf(DEFAULT_PORT) : devicePort);
                // The snapshot fields are cleared again, so validateEdit compares against null and
                // runs the duplicate name and address checks for every prefilled value.
                editName = null;
                devicePort = null;
                deviceIp = null;
            }
            //如果当前是非离线用户，则显示一键同步行
            if (!(ProviderManager.getUserProvider().getUserId() == 0)
                    && ( deviceType == 4 ||
                    deviceType == 0 ||
                    deviceType == 5 )) {
                // A user id of 0 counts as not signed in, so offline users never see the sync row.
                synchronizeLocalRow.setVisibility(View.VISIBLE);
            }
        } else if (openMode.equals("edit")) {
            // The stored row, not the intent's deviceType, sets deviceType here, and loadDevice
            // also records the snapshot that validateEdit compares the form against.
            deviceId = getIntent().getIntExtra("id", -1);
            loadDevice(deviceId);
            // 修改文字为保存
            ((TextView) findViewById(R.id.start_preview_btn_text)).setText(
                    R.string.device_function_edit_save_and_login);
            //门禁设备不显示修改密码行
            boolean isDoor = getIntent().getBooleanExtra("isDoorAccess", false);
            // Door access devices hide the password change row; any other edited device shows it.
            if (isDoor) {
                modifyPasswordRow.setVisibility(View.GONE);
            } else {
                modifyPasswordRow.setVisibility(View.VISIBLE);
            }
        }
        //根据 不同的 设备类型 判断显示哪些选项
        updateFormByType(deviceType);

        livePreviewText = (TextView) findViewById(R.id.live_preview_text);
        playBackText = (TextView) findViewById(R.id.play_back_text);
        TextView textPreview = (TextView) findViewById(R.id.text_preview);
        // Both labels get a trailing colon appended to their layout text.
        textPreview.setText(textPreview.getText() + ":");
        TextView textPlayBack = (TextView) findViewById(R.id.text_playback);
        textPlayBack.setText(textPlayBack.getText() + ":");

        // Both spinners and both row dialogs use this two-entry array, so stream indexes must stay
        // 0 or 1; the texts beside the rows show the current choices.
        streamNames = new String[]{getString(R.string.dev_stream_main), getString(R.string.dev_stream_extra)};
        ArrayAdapter<String> normalArrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, streamNames);
        normalArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        previewSpinner.setAdapter(normalArrayAdapter);
        previewSpinner.setSelection(previewStream);
        livePreviewText.setText(streamNames[previewStream]);

        playbackSpinner.setAdapter(normalArrayAdapter);
        playbackSpinner.setSelection(playbackStream - 1);
        playBackText.setText(streamNames[playbackStream]);
        //获取焦点
        setupFocusListeners();

        // Shows the linked channel list when the device record behind deviceId qualifies; see
        // refreshLinkChannels.
        refreshLinkChannels();
    }

    /**
     * 读取界面传入的参数
     */
    private void readIntent() {
        // Creates the controller and reads "type" and "deviceType". A missing "deviceType" extra
        // gives 3, the IP/domain form, while openMode has no default and must be supplied, because
        // onCreate and onClick call equals on it.
        controller = new DeviceDetailController(this,this);

        Intent intent = getIntent();
        //打开页面的类型
        openMode = intent.getStringExtra("type");

        //设备类型
        deviceType = intent.getIntExtra("deviceType", 3);
    }

    /**
     * 根据设备类型设置地址输入框的提示后缀
     */
    private void setupAddressField() {
        // Types 1 and 2 get a fixed domain suffix as the hint; every other type gets a null hint.
        // A field that holds nothing but one of those suffixes is emptied, and when the empty
        // field gains focus the suffix is inserted as real text with the cursor at position 0, so
        // what the user types lands in front of it.
        String hint = null;
        switch (deviceType) {
            case 1:
                hint = ".alpha-dyn.example";
                break;
            case 2:
                hint = ".beta-dyn.example";
                break;
            default:
                break;
        }
        addressEdit.setHint(hint);

        String text = addressEdit.getText().toString().trim();
        if (".beta-dyn.example".equals(text) || ".alpha-dyn.example".equals(text)) {
            addressEdit.setText("");
        }

        final String editHint = hint;
        addressEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {
            @Override
            public void onClearPasswordEditTextFocusChange(View v, boolean hasFocus) {
                if (addressEdit.getText().toString().length() != 0) {
                    return;
                }
                if (hasFocus) {
                    addressEdit.setText(editHint);
                    addressEdit.setSelection(0);
                }
            }

        });
    }

    /**
     * Camera access is requested first; only onGuarantee opens CaptureActivity, and denial or
     * closing the prompt does nothing. The scanned text comes back through the last, catch-all
     * RESULT_OK branch of onActivityResult.
     */
    public void onTDCodeClick(View view) {
        HiPermission.create(this)
        .checkSinglePermission(Manifest.permission.CAMERA, new PermissionCallback() {
            @Override
            public void onClose() {

            }
            @Override
            public void onFinish() {

            }
            @Override
            public void onDeny(String permission, int position) {

            }
            @Override
            public void onGuarantee(String permission, int position) {
                Intent intent = new Intent(DeviceDetailActivity.this, CaptureActivity.class);
                startActivityForResult(intent, AppDefine.IntentCode.CAPTUER_REQUEST_CODE);
            }
        });

    }

    /**
     * Builds a local device record (type 0) from the form and inserts it, then reads the last
     * "devices" sequence number as the new deviceId. With a valid id it creates proxyIndex
     * channels and 20 alarm output channels, and it copies the saved values into the snapshot
     * fields. Callers run it on worker threads, which is why the error dialog is posted with
     * runOnUiThread; confirming that dialog cancels and closes the screen.
     */
    private void addLocalDevice(int proxyIndex) {
        try {
            //为了获取一段唯一标识值，用uuid
            UUID uuid = UUID.randomUUID();

            Device device = new Device();
            //类型为本地设备
            device.setType(0);
            //设备名称
            device.setDeviceName(deviceNameEdit.getText().toString().trim());
            //设备ip，根据具体的设备类型，来判断ip
            device.setIp(getAddress(deviceType).toUpperCase(Locale.US));
            //设备端口
            if (portEdit.getText().toString().trim().isEmpty() && usesDefaultPort()) {
                // 如果没有填入端口号，并且 ip是 OZ或者本地点对点的，则采用默认的端口号（37777）
                device.setPort(DEFAULT_PORT + "");
            } else {
                device.setPort(portEdit.getText().toString().trim());
            }
            //用户名
            device.setUserName(userNameEdit.getText().toString().trim());
            //密码
            device.setPassWord(passwordEdit.getText().toString().trim());
            //通道长度
            device.setChannelCount(proxyIndex);
            //默认的uuid
            device.setUid(uuid.toString().trim());
            //预览类型
            device.setPreviewType(previewStream);
            //回放类型（List位置+1）
            device.setPlaybackType(playbackStream + 1);
            //实际的设备类型
            device.setDeviceType(deviceType);
            //保存设备信息 到数据库
            DeviceManager.instance().addDevice(device);
            //获取数据索引号
            int dId = DBHelper.instance().getSequence("devices");
            //判断数据操作是否执行成功
            if (dId != -1) {
                //更新设备id 为 索引值
                deviceId = dId;
                //通道数据添加到数据库 中去
                ChannelManager.instance().insertChannelsByDid(dId, proxyIndex, getString(R.string.remote_chn_num));
                //报警输出也存放到数据库中 去
                AlarmChannelManager.instance().insertAlarmChannelByDev(dId, 20, getString(R.string.fun_alarm_out));
            }
            //变量赋值
            //设备名称
            editName = device.getDeviceName();
            //设备IP
            deviceIp = device.getIp();
            //设备端口
            devicePort = device.getPort();
            //用户名
            deviceUserName = device.getUserName();
            //设备密码
            devicePassword = device.getPassWord();
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new CommonAlertDialog.Builder(DeviceDetailActivity.this).setMessage(R.string.dev_insert_database_error).setPositiveButton(R.string.common_confirm,
                            new CommonAlertDialog.OnClickListener() {
                                public void onClick(CommonAlertDialog dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    setResult(RESULT_CANCELED);
                                    finish();
                                }
                            }).show();
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        refreshErrors();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 刷新界面的错误显示
     */
    private void refreshErrors() {
        // Setting each field's error to its own current value re-applies the error state in place;
        // fields without an error get null and stay clear.
        deviceNameEdit.setError(deviceNameEdit.getError());
        addressEdit.setError(addressEdit.getError());
        portEdit.setError(portEdit.getError());
        userNameEdit.setError(userNameEdit.getError());
        passwordEdit.setError(passwordEdit.getError());
    }

    /**
     * Finds every view and wires the listeners. setupTitleBar runs first because it also finds
     * previewButton, nextButton and rightTitleText, which updateFormByType later hides or shows.
     */
    private void bindViews() {
        //标题
        setupTitleBar();
        //端口号标题
        portTitle = (TextView) findViewById(R.id.device_edit_port_title);
        //联机方式行
        registerModeRow = findViewById(R.id.register_mode_row);
        //端口号行
        portRow = findViewById(R.id.port_row);
        //在线行
        onlineStatusRow = findViewById(R.id.rl_online_status);
        //在线行标题
        onlineStatusText = (TextView) findViewById(R.id.device_edit_online_status);
        //在线logo 连接中样式
        onlineProgressBar = (ProgressBar) findViewById(R.id.pb_switch_progressbar);
        //sn 行
        snRow = findViewById(R.id.sn_row);
        //IP地址行
        addressRow = findViewById(R.id.address_row);
        //修改密码行
        modifyPasswordRow = findViewById(R.id.modify_password_row);
        // The password row, sync switch, sync help and the title and bottom buttons all route to
        // this activity's onClick, which switches on the view id.
        modifyPasswordRow.setOnClickListener(this);
        //设备名称
        deviceNameEdit = (ClearPasswordEditText) findViewById(R.id.device_edit_name);
        //emoji表情
        String pattern = "[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]";
        deviceNameEdit.setFilters(new InputFilter[]{new WordInputFilter(pattern), new InputFilter.LengthFilter(63)});
        //IP地址
        addressEdit = (ClearPasswordEditText) findViewById(R.id.device_edit_address);
        //设备SN
        serialNumberText = (TextView) findViewById(R.id.device_edit_sn);
        //端口号
        portEdit = (ClearPasswordEditText) findViewById(R.id.device_edit_port);
        //用户名
        userNameEdit = (ClearPasswordEditText) findViewById(R.id.device_edit_user_name);
        //密码
        passwordEdit = (ClearPasswordEditText) findViewById(R.id.device_edit_password);
        // The eye toggle stays off and the text masked until the field gains focus; the focus
        // listener in setupFocusListeners turns the toggle on and off.
        passwordEdit.setNeedEye(false);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        //预览
        previewSpinner = (Spinner) findViewById(R.id.spinner_preview);
        //回放
        playbackSpinner = (Spinner) findViewById(R.id.spinner_play_back);
        //回放行
        playbackRow = findViewById(R.id.playback_row);
        // Only one stream dialog may be open at a time; dialogOpen is shared with the live preview
        // row.
        findViewById(R.id.playback_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogOpen)
                    return;
                dialogOpen = true;
                showPlaybackDialog();
            }
        });

        registerModeText = (TextView) findViewById(R.id.register_mode_text);
        findViewById(R.id.live_preview_row).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogOpen)
                    return;
                dialogOpen = true;
                showPreviewDialog();
            }
        });
        synchronizeLocalRow = findViewById(R.id.synchronize_local_row);
        synchronizeLocalSwitch = (ImageView) findViewById(R.id.synchronize_local_switch);
        synchronizeLocalSwitch.setOnClickListener(this);

        findViewById(R.id.synchronize_local_help).setOnClickListener(this);


        copyIcon = (ImageView) findViewById(R.id.copy_iv);
        copyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = serialNumberText.getText().toString().trim();
                if (StringUtils.notNullNorEmpty(str)) {
                    CopyExtKt.copyStr(DeviceDetailActivity.this, str);
                    showToast(R.string.copy_success);
                }
            }
        });

        linkChannelTitle = (TextView) findViewById(R.id.link_channel_title);
        linkChannelList = (ListView) findViewById(R.id.link_channel_list);
    }

    /**
     * Shows the linked channel list only when the stored device is local (type 0) and has more
     * than one channel, filling a LinkChannelLocalAdapter from
     * ChannelManager.getChannelsByDidNoZero; otherwise both title and list are hidden.
     */
    private void refreshLinkChannels() {
        Device device = DeviceManager.instance().getDeviceByID(deviceId);
        if (device.getChannelCount() > 1 && device.getType() == 0) {
            linkChannelTitle.setVisibility(View.VISIBLE);
            linkChannelList.setVisibility(View.VISIBLE);
            //获得设备联动通道
            List<Channel> linkChannelList1 = ChannelManager.instance().getChannelsByDidNoZero(deviceId);
            //联动通道适配器
            LinkChannelLocalAdapter linkChannelAdapter = new LinkChannelLocalAdapter(this, R.layout.link_channel_cloud_item);
            //设置列表提供数据
            linkChannelAdapter.setData(linkChannelList1);
            //listview 展现
            linkChannelList.setAdapter(linkChannelAdapter);
        } else {
            linkChannelTitle.setVisibility(View.GONE);
            linkChannelList.setVisibility(View.GONE);
        }
    }

    /**
     * Places the cursor at the end of the trimmed text when a field gains focus, and does so once
     * right away for name and address. The password field shows its eye toggle only while focused,
     * and on blur drops it and re-applies the masked input type.
     */
    private void setupFocusListeners() {
        deviceNameEdit.setSelection(deviceNameEdit.getText().toString().trim().length());
        addressEdit.setSelection(addressEdit.getText().toString().trim().length());
        deviceNameEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {
            @Override
            public void onClearPasswordEditTextFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    deviceNameEdit.setSelection(deviceNameEdit.getText().toString().trim().length());
                }
            }
        });
        addressEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {
            @Override
            public void onClearPasswordEditTextFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    addressEdit.setSelection(addressEdit.getText().toString().trim().length());
                }
            }
        });
        portEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {
            @Override
            public void onClearPasswordEditTextFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    portEdit.setSelection(portEdit.getText().toString().trim().length());
                }
            }
        });
        userNameEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {
            @Override
            public void onClearPasswordEditTextFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    userNameEdit.setSelection(userNameEdit.getText().toString().trim().length());
                }
            }
        });
        passwordEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {
            @Override
            public void onClearPasswordEditTextFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    passwordEdit.setNeedEye(true);
                    passwordEdit.setPassWordShut(true);
                    passwordEdit.setRightDrawableShut();
                    passwordEdit.setSelection(passwordEdit.getText().toString().trim().length());
                } else {
                    // On blur, the password input type masks the text again.
                    passwordEdit.setNeedEye(false);
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }

    /**
     * The title text is the intent's "name" extra when present and otherwise the register mode
     * label from defaultTitle. The right save text and the preview and next buttons are all
     * handled by onClick.
     */
    private void setupTitleBar() {
        //标题 左边的返回按钮
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        leftImage.setOnClickListener(this);
        //标题
        TextView centerText = ((TextView) findViewById(R.id.title_center));
        String title = getIntent().getStringExtra("name");
        //获取设备名称
        if (title == null) {
            centerText.setText(defaultTitle());
        } else {
            centerText.setText(title);
        }
        //标题 右边的保存按钮
        rightTitleText = (TextView) findViewById(R.id.title_right_text);
        rightTitleText.setText(getResources().getString(R.string.common_save));
        rightTitleText.setVisibility(View.VISIBLE);
        rightTitleText.setOnClickListener(this);
        //右下角的布局
        previewButton = findViewById(R.id.preview_btn);
        previewButton.setOnClickListener(this);
        nextButton = findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);
    }

    /**
     * 注意PP2 的处理
     *
     * @param type 设备的类型
     */
    private void updateFormByType(int type) {
        // Stores type into deviceType and shows the rows that type needs. Types 0 and 4 show
        // serial and online status and start an online query; 1 and 2 show only the address; 3
        // shows address and port; 5 hides the register, port, address, serial and status rows,
        // takes the serial from the "devSN" extra and swaps save and preview for the next button.
        // Unknown types change no rows and set a null label.
        deviceType = type;
        String registerType = null;
        switch (deviceType) {
            case 0://P2P
            case 4://OZ
                portRow.setVisibility(View.GONE);
                // The query runs on a background thread with deviceIp, which loadDevice fills in
                // edit mode, and reports back through onlineHandler.
                pollOnline(onlineHandler);
                addressRow.setVisibility(View.GONE);
                snRow.setVisibility(View.VISIBLE);
                onlineStatusRow.setVisibility(View.VISIBLE);
                registerType = getString(R.string.p_to_p);
                // A true "flag" extra replaces the P2P label with the add-device label, here and
                // in defaultTitle.
                if (getIntent().getBooleanExtra("flag", false)) {
                    registerType = getString(R.string.dev_add_device);
                }
                break;
            case 1://DDNS
                portRow.setVisibility(View.GONE);
                addressRow.setVisibility(View.VISIBLE);
                snRow.setVisibility(View.GONE);
                onlineStatusRow.setVisibility(View.GONE);
                registerType = getString(R.string.quick_ddns);
                break;
            case 2://DDNS
                portRow.setVisibility(View.GONE);
                addressRow.setVisibility(View.VISIBLE);
                snRow.setVisibility(View.GONE);
                onlineStatusRow.setVisibility(View.GONE);
                registerType = getString(R.string._ddns);
                break;
            case 3://IP/域名
                portRow.setVisibility(View.VISIBLE);
                addressRow.setVisibility(View.VISIBLE);
                snRow.setVisibility(View.GONE);
                onlineStatusRow.setVisibility(View.GONE);
                registerType = getString(R.string.ip_domian);
                break;
            case 5://SmartConfig
                registerModeRow.setVisibility(View.GONE);
                portRow.setVisibility(View.GONE);
                addressRow.setVisibility(View.GONE);
                snRow.setVisibility(View.GONE);
                onlineStatusRow.setVisibility(View.GONE);

                String devSN = getIntent().getStringExtra("devSN");
                serialNumberText.setText(devSN);
                rightTitleText.setVisibility(View.INVISIBLE);
                previewButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
                playbackRow.setBackgroundResource(R.drawable.table_last_item);
                registerType = getString(R.string.dev_type_smart_cinfig);
                break;
            default:
                break;
        }

        registerModeText.setText(registerType);
    }

    /**
     * Receives pollOnline's result: what 0 shows online, 1 offline and any other value the
     * fetch-failed text; the progress bar is hidden in every case. Created without a looper
     * argument, it handles messages on the thread that builds the activity.
     */
    private Handler onlineHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onlineProgressBar.setVisibility(View.GONE);
            if (msg.what == 0) {
                onlineStatusText.setText(R.string.device_detail_online_status_online);
            } else if (msg.what == 1) {
                onlineStatusText.setText(R.string.device_detail_online_status_outline);
            } else {
                onlineStatusText.setText(R.string.text_get_failed);
            }
        }
    };

    // P2P/OZ设备：根据序列号是否为OZ设备切换端口输入框是否可编辑
    private Handler ozPortHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Acts only on what 1 for types 0 and 4: an OZ serial makes the port field editable
            // with 35000 filled in, any other serial disables and empties it. Every message then
            // goes on to the default handling.
            if (msg.what == 1 && (deviceType == 4 || deviceType == 0)) {
                if (Device.isOzDevice(serialNumberText.getText().toString().trim())) {
                    setPortEditable(true);
                } else {
                    setPortEditable(false);
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * doTask runs on a thread from RxThread; isDeviceOnline returns the status code that becomes
     * msg.what and may fill the 1024-byte buffer. Building a String over the whole buffer and
     * trimming it drops the unused zero bytes, since trim removes every char up to U+0020.
     */
    private void pollOnline(Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                byte[] address = new byte[1024];
                int what = LoginSAASModule.instance().isDeviceOnline(deviceIp, address);
                if (handler != null) {
                    handler.obtainMessage(what, new String(address).trim()).sendToTarget();
                }
            }
        };
        new RxThread().createThread(baseRxOnSubscribe);
    }

    /**
     * Editable means full opacity, focusable and prefilled with 35000; not editable means 0.5
     * opacity, not focusable and empty. validateEdit reads the alpha back: its same-address,
     * changed-port duplicate check runs only when the port field's alpha is exactly 1.0.
     */
    private void setPortEditable(boolean editable) {
        if (portEdit != null) {
            if (editable) {
                portEdit.setText("35000");
                portEdit.setFocusable(true);
                portEdit.setFocusableInTouchMode(true);
                portEdit.setAlpha(1.0f);
                portTitle.setAlpha(1.0f);
            } else {
                portEdit.setText("");
                portEdit.setFocusable(false);
                portEdit.setFocusableInTouchMode(false);
                portEdit.setAlpha(0.5f);
                portTitle.setAlpha(0.5f);

            }
        }
    }

    /**
     * Gives the same labels as updateFormByType for each type, including the "flag" override for 0
     * and 4; unknown types yield null.
     */
    private String defaultTitle() {
        String defaultTitle = null;
        switch (deviceType) {
            case 4:
            case 0:
                defaultTitle = getString(R.string.p_to_p);
                if (getIntent().getBooleanExtra("flag", false)) {
                    defaultTitle = getString(R.string.dev_add_device);
                }
                break;
            case 1:
                defaultTitle = getString(R.string.quick_ddns);
                break;
            case 2:
                defaultTitle = getString(R.string._ddns);
                break;
            case 3:
                defaultTitle = getString(R.string.ip_domian);
                break;
            case 5://SmartConfig
                defaultTitle = getString(R.string.dev_type_smart_cinfig);
                break;
            default:
                break;
        }

        return defaultTitle;
    }

    /**
     * Called from submitEdit and onDestroy; resetting loggingIn here is what lets a later submit
     * run after a failed login.
     */
    private void finishLoading() {
        //取消提示框
        hideProgressDialog();
        //正在登陆
        loggingIn = false;
    }

    /**
     * 从本地的设备中加载相应地的设备信息
     * @param deviceId
     */
    private void loadDevice(int deviceId) {
        // Reads the stored record and keeps its values in the snapshot fields that validateEdit
        // compares the form against, so unchanged values skip the duplicate checks. previewStream
        // is reset to 1 whatever was stored, and playbackStream gets the stored type minus one.
        Device device = DeviceManager.instance().getDeviceByID(deviceId);
        deviceIp = device.getIp();
        devicePort = device.getPort();
        deviceUserName = device.getUserName();
        devicePassword = device.getPassWord();
        editName = device.getDeviceName();
        previewStream = 1;
        playbackStream = device.getPlaybackType() - 1;
        deviceType = device.getDeviceType();
        fillFields();
    }

    /**
     * Clears all field errors, then writes the snapshot into the form; setHostByType puts deviceIp
     * into the address field for types 1 to 3 or into the serial text for 0, 4 and 5.
     */
    private void fillFields() {
        deviceNameEdit.setError(null);
        addressEdit.setError(null);
        portEdit.setError(null);
        userNameEdit.setError(null);
        passwordEdit.setError(null);
        setHostByType(deviceType);
        deviceNameEdit.setText(editName);
        portEdit.setText(devicePort);
        userNameEdit.setText(deviceUserName);
        passwordEdit.setText(devicePassword);
    }

    /**
     * True for types 0, 4 and 5, the types whose empty port is saved and validated as 37777.
     */
    private boolean usesDefaultPort() {
        return (deviceType == 4 ||
                deviceType == 0 ||
                deviceType == 5);
    }

    /**
     * Saves and logs in on a new thread; loggingIn makes any repeat tap return at once until
     * finishLoading runs. It first logs out any session for deviceId, then either inserts a new
     * row through addLocalDevice or copies the form into the stored record in memory, and tries to
     * log in. Edits reach the database only after a successful login, through updateDevice, so a
     * failed login leaves the stored record as it was.
     */
    private void submitEdit() {
        if (loggingIn)
            return;

        showProgressDialog(R.string.common_msg_wait, false);
        loggingIn = true;
        new Thread() {
            @Override
            public void run() {
                LoginModule.instance().logOut(deviceId);
                Device device;
                boolean isNew;//是否为新添加的设备
                if (deviceId == -1) {
                    //本地添加设备到数据库中，避免数据的丢失
                    addLocalDevice(1);
                    device = DeviceManager.instance().getDeviceByID(deviceId);
                    isNew = true;
                } else {
                    device = DeviceManager.instance().getDeviceByID(deviceId);
                    device.setDeviceName(deviceNameEdit.getText().toString().trim());
                    //获取相应的设备类型的IP地址
                    device.setIp(getAddress(deviceType).toUpperCase(Locale.US));
                    //填入端口数据值
                    if (portEdit.getText().toString().trim().isEmpty() && usesDefaultPort()) {
                        device.setPort(String.valueOf(DEFAULT_PORT));
                    } else {
                        device.setPort(portEdit.getText().toString().trim());
                    }
                    //用户名
                    device.setUserName(userNameEdit.getText().toString().trim());
                    //密码
                    device.setPassWord(passwordEdit.getText().toString().trim());
                    //预览
                    device.setPreviewType(previewStream);
                    //回放
                    device.setPlaybackType(playbackStream + 1);
                    //实际的设备类型
                    device.setDeviceType(deviceType);
                    isNew = false;
                }
                //登陆设备
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                LinkedList<Device> deviceInfoEntities = new LinkedList<>();
                deviceInfoEntities.add(device);
                //如果登录不成功
                if (loginHandle.handle == 0) {
                    //如果是新设备则删除刚才添加的设备
                    if (isNew) {
                        DeviceManager.instance().delDeviceById(deviceId);
                        deviceId = -1;
                    }
                    finishLoading();
                    // Error 199 is retried through loginNewMode on this worker thread and gets no
                    // dialog; its case below is empty.
                    if (loginHandle.errorCode == 199) {
                        loginNewMode(loginHandle, deviceInfoEntities);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switch (loginHandle.errorCode) {
                                case -2147483548:
                                case -2147483547:
                                case -2147483531:
                                case 201:
                                case 202:
                                case 217:
                                    // Within this group of codes, a remaining-attempts count from
                                    // 1 to 5 is formatted into the message, passed for both
                                    // placeholders; 0 or a count above 5 falls back to the
                                    // provider's message for the code.
                                    if (loginHandle.leftLogTimes > 0 && loginHandle.leftLogTimes <= 5) {
                                        String message = String.format(getResources().getString(R.string.device_add_login_error_count), loginHandle.leftLogTimes, loginHandle.leftLogTimes);
                                        new CommonAlertDialog.Builder(DeviceDetailActivity.this).setMessage(message).setNegativeButton(R.string.device_add_kown_tag,
                                                new CommonAlertDialog.OnClickListener() {
                                                    public void onClick(CommonAlertDialog dialog,
                                                                        int which) {
                                                        dialog.dismiss();
                                                    }
                                                }).show();
                                    } else {
                                        String message = ProviderManager.getDMSSMainProvider().getErrorMessage(DeviceDetailActivity.this, loginHandle.errorCode, "");
                                        new CommonAlertDialog.Builder(DeviceDetailActivity.this).setMessage(message).setNegativeButton(R.string.device_add_kown_tag,
                                                new CommonAlertDialog.OnClickListener() {
                                                    public void onClick(CommonAlertDialog dialog,
                                                                        int which) {
                                                        dialog.dismiss();
                                                    }
                                                }).show();
                                    }
                                    break;
                                case -2147483544:
                                case 205:
                                    // This dialog cannot be dismissed by back or by touching
                                    // outside; only its cancel button closes it.
                                    new CommonAlertDialog.Builder(DeviceDetailActivity.this).setMessage(R.string.device_add_lock_tag).setNegativeButton(R.string.common_cancel,
                                            new CommonAlertDialog.OnClickListener() {
                                                public void onClick(CommonAlertDialog dialog,
                                                                    int which) {
                                                    dialog.dismiss();
                                                }
                                            }).setCancelable(false).show();
                                    break;

                                case 199:
                                    break;
                                case 220:
                                    new CommonAlertDialog.Builder(DeviceDetailActivity.this)
                                            .setMessage(R.string.gx_login_with_compatible_mode_fail)
                                            .setNegativeButton(R.string.device_add_kown_tag,
                                                    new CommonAlertDialog.OnClickListener() {
                                                        public void onClick(CommonAlertDialog dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    }).show(true);
                                    break;
                                default:
                                    // Codes not listed above get the provider's message as a short
                                    // toast instead of a dialog.
                                    String error = ProviderManager.getDMSSMainProvider().getErrorMessage(DeviceDetailActivity.this, loginHandle.errorCode, "");
                                    showToastInfo(error, Toast.LENGTH_SHORT);
                                    break;
                            }
                        }
                    });
                    //新设备登陆失败 ，直接返回刷新页面
                    return;
                }

                //登录成功
                // 加载通道名称
                List<String> names = new ArrayList<String>();
                // Channel names are fetched with -1 as the channel argument; only a return of 0
                // writes them, in list order, onto the device's channels, otherwise the stored
                // names stay.
                int ret = ChannelNameModule.instance().getChannelNames(loginHandle, -1, names);
                if (ret == 0) {
                    ChannelManager.instance().updateChannelNames(deviceId, names.toArray(new String[names.size()]));
                }
                //如果打开的页面是 编辑状态下的页面
                if (openMode.equals("edit")) {
                    // 更新设备信息到数据库
                    DeviceManager.instance().updateDevice(device);
                    // User id 0 maps to an empty string, which skips the cloud sync below.
                    String userId = ProviderManager.getUserProvider().getUserId() == 0 ? "" : String.valueOf(ProviderManager.getUserProvider().getUserId());
                    //如果设备需要进行同步，但是用户登陆信息又存在
                    if (OEMMoudle.instance().isNeedSynchronize() && !TextUtils.isEmpty(userId)) {
                        //创建 本地设备到云的实体类
                        LocalDeviceToCloudEntity localDeviceToCloudEntity = new LocalDeviceToCloudEntity(ProviderManager.getUserProvider().getUsername(),
                                device.getDeviceType(), device.getType(), device.getIp(), device.getPort(), device.getUserName(),
                                device.getPassWord(), device.getDeviceName(), device.getChannelCount(),
                                device.getPreviewType(), device.getPlaybackType(), 0, "", "");

                        try {
                            //同步本地设备修改到云上
                            boolean result = ProviderManager.getSaasService().modifyDevice(localDeviceToCloudEntity, 15 * 1000);
                            LogHelper.d("blue", " modify result = " + result, null);
                            if (!result) {
                                showToastInfo(R.string.emap_save_failed, Toast.LENGTH_SHORT);
                                return;
                            }
                        } catch (BusinessException e) {
                            e.printStackTrace();
                        }
                    }
                    //验证通过，设备编辑页面关闭，设备管理器页面显示。
                    finish();
                } else {
                    //将打开的页面编辑页面
                    // 编辑状态
                    openMode = "edit";
                    // 获取设备的所有普通通道
                    List<Channel> channelList = ChannelManager.instance().getNormalChannelsByDid(deviceId);
                    // Add mode ends by handing the caller the ids of the new device's normal
                    // channels under "gIds" with result code 101.
                    ArrayList<Integer> channelIds = new ArrayList<>();
                    for (Channel c : channelList) {
                        channelIds.add(c.getId());
                    }
                    Intent intent = new Intent();
                    Bundle extras = new Bundle();
                    extras.putIntegerArrayList("gIds", channelIds);
                    intent.putExtras(extras);
                    setResult(101, intent);
                    finish();
                    finishLoading();
                }
            }
        }.start();
    }

    /**
     * Turns the single-device list into login parameters and starts the alternative login path
     * with LOGIN_COMMON_TYPE; submitEdit calls it only for error 199.
     */
    private void loginNewMode(LoginHandle loginHandle, LinkedList<Device> deviceInfoEntities) {
        List<DeviceLoginParams> deviceLoginEntities = LoginSAASModule.instance().getDeviceLoginParamsForLocal(deviceInfoEntities);
        LoginSAASModule.instance().addDeviceWithNewMode(deviceLoginEntities, LoginModule.LOGIN_COMMON_TYPE);
    }


    /**
     * Type 5 save path, running on the calling thread: the record from buildCloudDevice uses the
     * serial as ip and port 37777, so that pair is checked first and an existing match ends the
     * method silently. Otherwise it inserts the row with one channel and 20 alarm outputs, then
     * looks the device up by serial and hands it to loginAndLoad.
     */
    private void addDeviceDirect(){
        Device device = buildCloudDevice();
        //设备已存在则不再添加
        if (DeviceManager.instance().isDevExist(getAddress(5), String.valueOf(DEFAULT_PORT), 0)) {
            return;
        } else {
            DeviceManager.instance().addDevice(device);
            int deviceId = DBHelper.instance().getSequence("devices");
            if (deviceId != -1) {
                ChannelManager.instance().insertChannelsByDid(deviceId, 1, getString(R.string.remote_chn_num));
                AlarmChannelManager.instance().insertAlarmChannelByDev(deviceId, 20, getString(R.string.fun_alarm_out));
            }
            loginAndLoad(DeviceManager.instance().getDeviceBySN(device.getIp()));
        }
    }

    /**
     * 点击一键同步行中的一键同步图标开启一键同步。需要同步登陆一下设备和在本地增加设备
     *
     * @param deviceSN 设备序列号
     */
    private void connectBySynchronize(final String deviceSN) {
        // Runs when the sync switch is on and the controller reports through showErrorTip. If no
        // stored device has this serial, it adds or updates the record from the form and logs in:
        // failure removes a newly added row and toasts the error, success stores channel names.
        // Each branch ends by returning the serial for cloud preview with result code 101.
        showProgressDialog(R.string.common_msg_wait, false);
        new Thread() {
            @Override
            public void run() {
                LogHelper.d("blue", "connectDeviceBySynchronize start", null);
                if (!DeviceManager.instance().isDevExistBySN(deviceSN)) {
                    LogHelper.d("blue", "connectDeviceBySynchronize device not exist", null);
                    Device device;
                    boolean isNew;
                    if (deviceId == -1) {
                        addLocalDevice(1);
                        device = DeviceManager.instance().getDeviceByID(deviceId);
                        isNew = true;
                    } else {
                        device = DeviceManager.instance().getDeviceByID(deviceId);
                        device.setDeviceName(deviceNameEdit.getText().toString().trim());
                        device.setIp(getAddress(deviceType).toUpperCase(Locale.US));
                        if (portEdit.getText().toString().trim().isEmpty() && usesDefaultPort()) {
                            device.setPort(String.valueOf(DEFAULT_PORT));
                        } else {
                            device.setPort(portEdit.getText().toString().trim());
                        }
                        device.setUserName(userNameEdit.getText().toString().trim());
                        device.setPassWord(passwordEdit.getText().toString().trim());
                        device.setPreviewType(previewStream);
                        device.setPlaybackType(playbackStream + 1);
                        device.setDeviceType(deviceType);
                        isNew = false;
                    }
                    LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                    if (loginHandle.handle == 0) {
                        if (isNew) {
                            DeviceManager.instance().delDeviceById(deviceId);
                            deviceId = -1;
                        }
                        String error = ProviderManager.getDMSSMainProvider().getErrorMessage(DeviceDetailActivity.this, loginHandle.errorCode, "");
                        showToastInfo(error, Toast.LENGTH_SHORT);
                    } else {
                        List<String> names = new ArrayList<String>();
                        int ret = ChannelNameModule.instance().getChannelNames(loginHandle, -1, names);
                        if (ret == 0) {
                            ChannelManager.instance().updateChannelNames(deviceId, names.toArray(new String[names.size()]));
                        }
                        openMode = "edit";
                    }
                } else {
                    LogHelper.d("blue", "connectDeviceBySynchronize device exist", null);
                }
                hideProgressDialog();

                LogHelper.d("blue", "connectDeviceBySynchronize finish", null);
                Intent intent = new Intent();
                intent.putExtra("previewType", "cloud");
                intent.putExtra("deviceSN", deviceSN);
                setResult(101, intent);
                finish();
            }
        }.start();
    }

    /**
     * Checks, in order, the name (non-empty, accepted by StringHelper.stringFilter, at most 80
     * characters), the address or serial, the user name and the password's byte length, stopping
     * at the first failure with a toast and focus on that field. Unlike validateEdit it checks
     * neither the port nor duplicates; it guards the cloud check started from onClick.
     */
    private boolean validateAdd() {
        if (this.deviceNameEdit.getText().toString().trim().length() == 0) {
            showToastInfo(R.string.dev_msg_name_null, Toast.LENGTH_SHORT);
            deviceNameEdit.requestFocus();
            return false;
        }
        if (!StringHelper.stringFilter(deviceNameEdit.getText().toString().trim())) {
            showToastInfo(R.string.common_name_invalid, Toast.LENGTH_SHORT);
            deviceNameEdit.requestFocus();
            return false;
        }
        if (deviceNameEdit.getText().toString().trim().length() > 80) {
            showToastInfo(R.string.remote_chn_chn_name_too_long, Toast.LENGTH_SHORT);
            deviceNameEdit.requestFocus();
            return false;
        }
        // An empty address reports a missing serial for types 0, 4 and 5 and a missing IP for the
        // others.
        if (this.getAddress(deviceType).length() == 0) {
            switch (deviceType) {
                case 0://对于P2P/OZ的手机端不做处理
                case 4:
                case 5://smart config
                    showToastInfo(R.string.dev_msg_sn_null, Toast.LENGTH_SHORT);
                    serialNumberText.requestFocus();
                    break;
                default:
                    showToastInfo(R.string.dev_msg_ip_null, Toast.LENGTH_SHORT);
                    addressEdit.requestFocus();
                    break;
            }
            return false;
        }
        if (this.userNameEdit.getText().toString().trim().length() == 0) {
            showToastInfo(R.string.dev_msg_username_null, Toast.LENGTH_SHORT);
            userNameEdit.requestFocus();
            return false;
        }
        if (!StringHelper.stringFilter(this.userNameEdit.getText().toString().trim())) {
            showToastInfo(R.string.dev_msg_username_invalid, Toast.LENGTH_SHORT);
            userNameEdit.requestFocus();
            return false;
        }
        if (!passwordValid()) {
            showToastInfo(R.string.dev_msg_password_invalid, Toast.LENGTH_SHORT);
            passwordEdit.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Same name, address, user name and password rules as validateAdd, plus a duplicate name
     * check, port parsing and duplicate address checks against other local devices. Values equal
     * to the snapshot from loadDevice or addLocalDevice skip their duplicate check, so re-saving
     * an unchanged device passes.
     */
    private boolean validateEdit() {
        /**
         * 设备名称处理
         */
        if (this.deviceNameEdit.getText().toString().trim().length() == 0) {
            showToastInfo(R.string.dev_msg_name_null, Toast.LENGTH_SHORT);
            deviceNameEdit.requestFocus();
            return false;
        }
        if (!StringHelper.stringFilter(deviceNameEdit.getText().toString().trim())) {
            showToastInfo(R.string.common_name_invalid, Toast.LENGTH_SHORT);
            deviceNameEdit.requestFocus();
            return false;
        }
        if (deviceNameEdit.getText().toString().trim().length() > 80) {
            showToastInfo(R.string.remote_chn_chn_name_too_long, Toast.LENGTH_SHORT);
            deviceNameEdit.requestFocus();
            return false;
        }
        // In add mode editName is null, so any name is checked against stored names.
        if (!deviceNameEdit.getText().toString().trim().equals(editName)) {
            if (DeviceManager.instance().isNameExist(deviceNameEdit.getText().toString().trim(), 0)) {
                showToastInfo(R.string.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
                deviceNameEdit.requestFocus();
                return false;
            }
        }
        /**
         * ip的端口处理,检查端口号的有效性
         */
        if (this.portEdit.getText().toString().length() == 0 && !usesDefaultPort()) {
            showToastInfo(R.string.dev_msg_port_null, Toast.LENGTH_SHORT);
            portEdit.requestFocus();
            return false;
        } else {
            try {
                int port = 0;
                if (this.portEdit.getText().toString().length() == 0 && usesDefaultPort()) {
                    // Parsing the text of DEFAULT_PORT simply yields 37777, which passes the range
                    // check below.
                    port = Integer.parseInt(DEFAULT_PORT + "");
                } else {
                    port = Integer.parseInt(this.portEdit.getText().toString());
                }
                if (port > 65535 || port <= 0) {
                    showToastInfo(R.string.dev_msg_port_invalid, Toast.LENGTH_SHORT);
                    portEdit.requestFocus();
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToastInfo(R.string.dev_msg_port_invalid, Toast.LENGTH_SHORT);
                portEdit.requestFocus();
                return false;
            }
        }

        /**
         * ip处理过程
         * 1）ip或者sn是否为空验证
         * 2）ip或者sn重复验证
         */
        if (this.getAddress(deviceType).length() == 0) {
            switch (deviceType) {
                case 0://对于P2P/OZ的手机端不做处理
                case 4:
                case 5://smart config
                    showToastInfo(R.string.dev_msg_sn_null, Toast.LENGTH_SHORT);
                    serialNumberText.requestFocus();
                    break;
                default:
                    showToastInfo(R.string.dev_msg_ip_null, Toast.LENGTH_SHORT);
                    addressEdit.requestFocus();
                    break;
            }
            return false;
        }

        //根据 地址 + portNumber 和 设备类型 来判断 设备 是否已经存在
        if (!this.getAddress(deviceType).equals(deviceIp)) {
            if ((DeviceManager.instance().isDevExist(getAddress(deviceType).toUpperCase(Locale.US),
                    "".equals(portEdit.getText().toString().trim()) ? String.valueOf(DEFAULT_PORT) : portEdit.getText().toString().trim(),
                    0))) {
                switch (deviceType) {
                    case 0://对于P2P/OZ的手机端不做处理
                    case 4:
                    case 5:
                        showToastInfo(R.string.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
                        serialNumberText.requestFocus();
                        break;
                    default:
                        showToastInfo(R.string.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
                        addressEdit.requestFocus();
                        break;
                }
                return false;
            }
        } else if (this.getAddress(deviceType).equals(deviceIp)
                && !portEdit.getText().toString().trim().equals(devicePort)
                && portEdit.getAlpha() == 1.0f) {
            if ((DeviceManager.instance().isDevExist(getAddress(deviceType).toUpperCase(Locale.US),
                    "".equals(portEdit.getText().toString().trim()) ? String.valueOf(DEFAULT_PORT) : portEdit.getText().toString().trim(),
                    0))) {
                switch (deviceType) {
                    case 0://对于P2P/OZ的手机端不做处理
                    case 4:
                    case 5:
                        showToastInfo(R.string.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
                        serialNumberText.requestFocus();
                        break;
                    default:
                        showToastInfo(R.string.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
                        addressEdit.requestFocus();
                        break;
                }
                return false;
            }
        }
        //用户名验证
        if (this.userNameEdit.getText().toString().trim().length() == 0) {
            showToastInfo(R.string.dev_msg_username_null, Toast.LENGTH_SHORT);
            userNameEdit.requestFocus();
            return false;
        }
        if (!StringHelper.stringFilter(this.userNameEdit.getText().toString().trim())) {
            showToastInfo(R.string.dev_msg_username_invalid, Toast.LENGTH_SHORT);
            userNameEdit.requestFocus();
            return false;
        }
        //密码验证
        if (!passwordValid()) {
            showToastInfo(R.string.dev_msg_password_invalid, Toast.LENGTH_SHORT);
            passwordEdit.requestFocus();
            return false;
        }

        return true;
    }


    /**
     * True only when the Wi-Fi network's state is CONNECTED; otherwise a toast asks for Wi-Fi and
     * the caller does nothing.
     */
    private boolean checkWifi() {
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }
        showToastInfo(R.string.smartconfig_msg_no_wifi, Toast.LENGTH_SHORT);
        return false;
    }

    /**
     * Mirror of getAddress: types 1 to 3 put deviceIp in the address field, types 0, 4 and 5 show
     * it as the serial, and other types set nothing.
     */
    private void setHostByType(int registerMode) {
        switch (registerMode) {
            case 1:
                addressEdit.setText(deviceIp);
                break;
            case 2:
                addressEdit.setText(deviceIp);
                break;
            case 3:
                addressEdit.setText(deviceIp);
                break;
            case 0://对于P2P/OZ的手机端不做处理
            case 4:
            case 5:
                serialNumberText.setText(deviceIp);
                break;
            default:
                break;
        }
    }

    /**
     * 根据设备的类型确认 显示哪个 地址
     *
     * @param registerMode 设备的类型
     * @return 地址或序列号，未知类型返回null
     */
    private String getAddress(int registerMode) {
        // Types 1 and 2 return the trimmed address upper-cased and type 3 returns it trimmed only,
        // so " Cam.Example " gives "CAM.EXAMPLE" for type 1 and "Cam.Example" for type 3. Types 0,
        // 4 and 5 return the upper-cased serial text. Any other type returns null, so callers that
        // call length() or equals on the result need a known type.
        switch (registerMode) {
            case 1:
                return addressEdit.getText().toString().trim().toUpperCase(Locale.US);
            case 2:
                return addressEdit.getText().toString().trim().toUpperCase(Locale.US);
            case 3:
                return addressEdit.getText().toString().trim();
            case 0://对于P2P/OZ的手机端不做处理
            case 4:
            case 5:
                return serialNumberText.getText().toString().trim().toUpperCase(Locale.US);
            default:
                return null;
        }
    }

    /**
     * Counts the trimmed password in UTF-8 bytes, not characters, and allows at most 32: 32 ASCII
     * characters pass, while 11 CJK characters take 33 bytes and fail. An empty password passes.
     * Every Java platform supports UTF-8, so the catch is not expected to run.
     */
    private boolean passwordValid() {
        int pwdByte = 0;
        try {
            pwdByte = passwordEdit.getText().toString().trim().getBytes("utf-8").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }

        if (pwdByte > 32) {
            return false;
        }

        return true;
    }

    /**
     * Preselects previewStream; a choice stores the index, updates the label and closes. dismiss()
     * does not fire the cancel listener, so dialogOpen is reset in both the click handler and
     * onCancel.
     */
    private void showPreviewDialog() {
        new AlertDialog.Builder(DeviceDetailActivity.this).setTitle(R.string.fun_preview).setSingleChoiceItems(
                streamNames, previewStream, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        previewStream = which;
                        livePreviewText.setText(streamNames[which]);
                        dialog.dismiss();
                        dialogOpen = false;
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialogOpen = false;
            }
        }).show();
    }

    /**
     * Same pattern as showPreviewDialog, storing the chosen index in playbackStream; the plus one
     * for the stored playback type is added only when saving.
     */
    private void showPlaybackDialog() {
        new AlertDialog.Builder(DeviceDetailActivity.this).setTitle(R.string.fun_playback).setSingleChoiceItems(
                streamNames, playbackStream, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        playbackStream = which;
                        playBackText.setText(streamNames[which]);
                        dialog.dismiss();
                        dialogOpen = false;
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialogOpen = false;
            }
        }).show();
    }

    /**
     * 页面跳转调用返回函数,根据requestCode不同进行不同动作的处理
     *
     * @param requestCode 跳转出去时的请求码
     * @param resultCode  返回的结果码
     * @param data        相对应页面返回的结果 data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branch order matters: requests 127 and 126 with result 101 forward the returned extras
        // and close; 126 with RESULT_OK may only update deviceId; ADD_DEVICE_CONFIG with RESULT_OK
        // either forwards everything when "back_device_list" is "true" or reports the serial of
        // the returned DeviceEntity for cloud preview. Any other RESULT_OK is treated as a scan
        // result, which switches the form to type 0 and fills the serial text.
        if (requestCode == 127 && resultCode == 101) {
            Intent intent = new Intent();
            intent.putExtras(data.getExtras());
            setResult(101, intent);
            finish();
        } else if (requestCode == 126 && resultCode == 101) {
            Intent intent = new Intent();
            intent.putExtras(data.getExtras());
            setResult(101, intent);
            finish();
        } else if (requestCode == 126 && resultCode == RESULT_OK) {
            //数据的情形
            if (data.getExtras().containsKey("deviceId")) {
                deviceId = data.getIntExtra("deviceId", -1);
            }
        } else if (requestCode == AppDefine.IntentCode.ADD_DEVICE_CONFIG && resultCode == RESULT_OK) {
            if (data != null) {
                String backToDeviceList = data.getStringExtra("back_device_list");
                if (backToDeviceList != null && backToDeviceList.equals("true")) {
                    Intent intent = new Intent();
                    intent.putExtras(data);
                    setResult(101, intent);
                    finish();
                } else {
                    DeviceEntity deviceEntity = (DeviceEntity) data.getSerializableExtra("deviceEntity_back");
                    Intent intent = new Intent();
                    intent.putExtra("previewType", "cloud");
                    intent.putExtra("deviceSN", deviceEntity.getSN());
                    setResult(101, intent);
                    finish();
                }
            }
        } else if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("result");
            //显示扫描到的内容
            updateFormByType(0);
            if (!TextUtils.isEmpty(scanResult)) {
                serialNumberText.setError(null);
            }
            serialNumberText.setText(scanResult);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Destroy方法
     */
    @Override
    protected void onDestroy() {
        // Closes a still visible progress dialog and clears loggingIn before the activity is torn
        // down.
        finishLoading();
        super.onDestroy();
    }

    /**
     * Save and preview share one rule. In edit mode, or when the user is offline, the type is not
     * 0, 4 or 5, or the serial is an OZ device, the form goes through validateEdit and submitEdit.
     * Otherwise validateAdd guards a cloud check: the controller gets the upper-cased serial,
     * credentials, name and stream indexes, and several of its callbacks below hide the progress
     * dialog.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.title_left_image) {
            confirmExit();

        } else if (viewId == R.id.title_right_text) {
            if (openMode.equals("edit")) {
                if (validateEdit()) {
                    submitEdit();
                }
            } else {
                String userId = ProviderManager.getUserProvider().getUserId() == 0 ? "" : String.valueOf(ProviderManager.getUserProvider().getUserId());
                if (!TextUtils.isEmpty(userId) && (deviceType == 4 ||
                        deviceType == 0 ||
                        deviceType == 5)
                        && !Device.isOzDevice(serialNumberText.getText().toString().trim())) {
                    if (validateAdd()) {
                        showProgressDialog(R.string.common_msg_wait, false);
                        controller.buildDeviceEntity(serialNumberText.getText().toString().trim().toUpperCase(Locale.US)
                                , userNameEdit.getText().toString().trim()
                                , passwordEdit.getText().toString().trim()
                                , deviceNameEdit.getText().toString().trim()
                                , previewStream
                                , playbackStream);
                        controller.checkDevice(serialNumberText.getText().toString().trim().toUpperCase(Locale.US));
                    }
                } else {
                    if (validateEdit()) {
                        submitEdit();
                    }
                }
            }

        } else if (viewId == R.id.preview_btn) {
            if (openMode.equals("edit")) {
                if (validateEdit()) {
                    submitEdit();
                }
            } else {
                String userId = ProviderManager.getUserProvider().getUserId() == 0 ? "" : String.valueOf(ProviderManager.getUserProvider().getUserId());
                if (!TextUtils.isEmpty(userId) && (deviceType == 4 ||
                        deviceType == 0 ||
                        deviceType == 5)
                        && !Device.isOzDevice(serialNumberText.getText().toString().trim())) {
                    if (validateAdd()) {
                        showProgressDialog(R.string.common_msg_wait, false);
                        controller.buildDeviceEntity(serialNumberText.getText().toString().trim().toUpperCase(Locale.US)
                                , userNameEdit.getText().toString().trim()
                                , passwordEdit.getText().toString().trim()
                                , deviceNameEdit.getText().toString().trim()
                                , previewStream
                                , playbackStream);
                        controller.checkDevice(serialNumberText.getText().toString().trim().toUpperCase(Locale.US));
                    }
                } else {
                    if (validateEdit()) {
                        submitEdit();
                    }
                }
            }

        } else if (viewId == R.id.next_btn) {
            // Next is the type 5 submit, and nothing happens without Wi-Fi. The cloud branch skips
            // validateAdd here; the local branch validates with validateEdit and saves through
            // addDeviceDirect.
            if (checkWifi()) {

                String userId = ProviderManager.getUserProvider().getUserId() == 0 ? "" : String.valueOf(ProviderManager.getUserProvider().getUserId());
                if (!TextUtils.isEmpty(userId) && (deviceType == 4 ||
                        deviceType == 0 ||
                        deviceType == 5)
                        && !Device.isOzDevice(serialNumberText.getText().toString().trim())) {
                    showProgressDialog(R.string.common_msg_wait, false);
                    controller.buildDeviceEntity(serialNumberText.getText().toString().trim().toUpperCase(Locale.US)
                            , userNameEdit.getText().toString().trim()
                            , passwordEdit.getText().toString().trim()
                            , deviceNameEdit.getText().toString().trim()
                            , previewStream
                            , playbackStream);
                    controller.checkDevice(serialNumberText.getText().toString().trim().toUpperCase(Locale.US));
                } else if (validateEdit()) {
                    addDeviceDirect();
                }
            }

        } else if (viewId == R.id.synchronize_local_switch) {
            // Only the selected state changes; showErrorTip and isLoading read it later.
            v.setSelected(!v.isSelected());

        } else if (viewId == R.id.synchronize_local_help) {
            // 一键同步引导页面
            startActivity(new Intent(DeviceDetailActivity.this, SynchronzieLocalHelpActivity.class));

        } else if (viewId == R.id.modify_password_row) {
            // The new password comes back through the DEVICE_PWD_MODIFY event handled in
            // onMessageEvent.
            Intent intent = new Intent();
            intent.putExtra("deviceId",deviceId);
            intent.setClass(this, ModifyPasswordActivity.class);
            goToActivity(intent);
        }
    }


    /**
     * Logs in with the stored device on a new thread to prove the credentials. A failed login
     * deletes the row and shows the error by code, like submitEdit without the 199 case; a
     * successful one logs out again at once and returns the device's normal channel ids. A null
     * device returns before any dialog appears.
     */
    @SuppressLint("StringFormatMatches")
    private void loginAndLoad(final Device device) {
        if (device == null)
            return;
        showProgressDialog(R.string.common_msg_connecting, false);

        new Thread() {
            @Override
            public void run() {
                LoginHandle loginedHandle = LoginModule.instance().getLoginHandle(device);
                if (loginedHandle.handle == 0) {
                    DeviceManager.instance().delDeviceById(device.getId());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switch (loginedHandle.errorCode) {
                                case -2147483548:
                                case -2147483547:
                                case -2147483531:
                                case 201:
                                case 202:
                                case 217:
                                    if (loginedHandle.leftLogTimes > 0 && loginedHandle.leftLogTimes <= 5) {
                                        String message = String.format(getResources().getString(R.string.device_add_login_error_count), loginedHandle.leftLogTimes, loginedHandle.leftLogTimes);
                                        new CommonAlertDialog.Builder(DeviceDetailActivity.this)
                                                .setMessage(message)
                                                .setNegativeButton(R.string.device_add_kown_tag,
                                                        new CommonAlertDialog.OnClickListener() {
                                                            public void onClick(
                                                                    CommonAlertDialog dialog,
                                                                    int which) {
                                                                dialog.dismiss();
                                                            }
                                                        }).setCancelable(false).show();
                                    } else {
                                        String message = ProviderManager.getDMSSMainProvider().getErrorMessage(DeviceDetailActivity.this, loginedHandle.errorCode, "");
                                        new CommonAlertDialog.Builder(DeviceDetailActivity.this).setMessage(message).setNegativeButton(R.string.device_add_kown_tag,
                                                new CommonAlertDialog.OnClickListener() {
                                                    public void onClick(CommonAlertDialog dialog,
                                                                        int which) {
                                                        dialog.dismiss();
                                                    }
                                                }).setCancelable(false).show();
                                    }
                                    break;
                                case -2147483544:
                                case 205:
                                    new CommonAlertDialog.Builder(DeviceDetailActivity.this).setMessage(R.string.device_add_lock_tag).setNegativeButton(R.string.common_cancel,
                                            new CommonAlertDialog.OnClickListener() {
                                                public void onClick(CommonAlertDialog dialog,
                                                                    int which) {
                                                    dialog.dismiss();
                                                }
                                            }).setCancelable(false).show();
                                    break;
                                default:
                                    String error = ProviderManager.getDMSSMainProvider().getErrorMessage(DeviceDetailActivity.this, loginedHandle.errorCode, "");
                                    showToastInfo(error, Toast.LENGTH_SHORT);
                                    break;
                            }
                        }
                    });
                    hideProgressDialog();
                    return;
                }

                LoginModule.instance().logOut(device.getId());

                ArrayList<Integer> channelIds = new ArrayList<>();
                List<Channel> channelList = ChannelManager.instance().getNormalChannelsByDid(device.getId());
                for (Channel c : channelList) {
                    channelIds.add(c.getId());
                }
                returnChannelIds(channelIds);
                hideProgressDialog();
            }
        }.start();
    }

    /**
     * Sets result code 101 with the ids under "gIds" and closes; called from worker threads as
     * well as the UI thread.
     */
    public void returnChannelIds(ArrayList<Integer> channelIds) {
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        extras.putIntegerArrayList("gIds", channelIds);
        intent.putExtras(extras);
        setResult(101, intent);
        finish();
    }

    /**
     * Record for the type 5 direct add: a local device (type 0) whose deviceType is 0, whose ip is
     * the upper-cased serial from getAddress(5) and whose port is always 37777, matching the
     * isDevExist lookup in addDeviceDirect. It has one channel and stores the playback index plus
     * one.
     */
    private Device buildCloudDevice(){
        Device device = new Device();
        device.setType(0);
        UUID uuid = UUID.randomUUID();
        device.setUid(uuid.toString().trim());
        device.setDeviceType(0);
        device.setDeviceName(deviceNameEdit.getText().toString().trim());
        device.setIp(getAddress(5));
        device.setPort(String.valueOf(DEFAULT_PORT));
        device.setUserName(userNameEdit.getText().toString().trim());
        device.setPassWord(passwordEdit.getText().toString().trim());
        device.setPreviewType(previewStream);
        device.setPlaybackType(playbackStream + 1);
        device.setChannelCount(1);

        return device;
    }

    /**
     * Controller outcome codes, each mapped to a toast after the progress dialog is hidden. Codes
     * 702 and 703 carry the text to show in data, which must be a String; any unlisted code, 707
     * included, shows nothing.
     */
    @Override
    public void notifyResult(int params, Object data) {
        hideProgressDialog();
        switch (params){
            case 700:
                showToastInfo(R.string.cloud_add_device_no_register,Toast.LENGTH_SHORT);
                break;
            case 701:
                showToastInfo(R.string.cloud_add_device_bound_by_self, Toast.LENGTH_SHORT);
                break;
            case 702:{
                String name = (String) data;
                showToastInfo(name,Toast.LENGTH_SHORT);
                break;
            }
            case 703:
                showToastInfo((String)data, Toast.LENGTH_SHORT);
                break;
            case 704:
                showToastInfo(R.string.cloud_add_device_p2p_offline,Toast.LENGTH_SHORT);
                break;
            case 705:
                showToastInfo(getResources().getString(R.string.common_connect_failed), Toast.LENGTH_SHORT);
                break;
            case 706:
                showToastInfo(R.string.cloud_add_device_not_support,Toast.LENGTH_SHORT);
                break;
            case 708:
                showToastInfo(R.string.bind_device_failed, Toast.LENGTH_SHORT);
                break;
            default:
                break;
        }
    }

    /**
     * Login errors reported by the controller use the same code groups as submitEdit, with
     * capacity in place of the remaining-attempts count: 1 to 5 shows the count message, anything
     * else the provider's message. Unlike loginAndLoad, these dialogs stay cancelable.
     */
    @Override
    public void updateStatus(int params, int capacity) {
        hideProgressDialog();
        switch (params) {
            case -2147483548:
            case -2147483547:
            case -2147483531:
            case 201:
            case 202:
            case 217:
                if (capacity > 0 && capacity <= 5) {
                    String message = String.format(getResources().getString(R.string.device_add_login_error_count), capacity, capacity);
                    new CommonAlertDialog.Builder(DeviceDetailActivity.this)
                            .setMessage(message)
                            .setNegativeButton(R.string.device_add_kown_tag,
                                    new CommonAlertDialog.OnClickListener() {
                                        public void onClick(
                                                CommonAlertDialog dialog,
                                                int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                } else {
                    String message = ProviderManager.getDMSSMainProvider().getErrorMessage(DeviceDetailActivity.this, params, "");
                    new CommonAlertDialog.Builder(DeviceDetailActivity.this).setMessage(message).setNegativeButton(R.string.device_add_kown_tag,
                            new CommonAlertDialog.OnClickListener() {
                                public void onClick(CommonAlertDialog dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
                break;
            case -2147483544:
            case 205:
                new CommonAlertDialog.Builder(DeviceDetailActivity.this).setMessage(R.string.device_add_lock_tag).setNegativeButton(R.string.common_cancel,
                        new CommonAlertDialog.OnClickListener() {
                            public void onClick(CommonAlertDialog dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        }).show();
                break;
            default:
                String error = ProviderManager.getDMSSMainProvider().getErrorMessage(DeviceDetailActivity.this,params, "");
                showToastInfo(error, Toast.LENGTH_SHORT);
                break;
        }
    }

    /**
     * With the sync row visible and its switch on, the serial is first added locally through
     * connectBySynchronize; otherwise the serial goes straight back to the caller for cloud
     * preview with result code 101.
     */
    @Override
    public void showErrorTip(String sn) {
        if (synchronizeLocalRow.getVisibility() == View.VISIBLE && synchronizeLocalSwitch.isSelected()){
            connectBySynchronize(sn);
        }else {
            Intent intent = new Intent();
            intent.putExtra("previewType", "cloud");
            intent.putExtra("deviceSN", sn);
            setResult(101, intent);
            finish();
        }
    }

    /**
     * The controller's fallback to a local add: the form must pass validateEdit, then type 5 saves
     * through addDeviceDirect and other types through submitEdit.
     */
    @Override
    public void refreshDetail() {
        hideProgressDialog();
        if (validateEdit()) {
            if (deviceType == 5) {
                addDeviceDirect();
            } else {
                submitEdit();
            }
        }
    }

    /**
     * resource must hold at least one entry; its first entry is compared with the current user
     * name to tell whether the device is bound to this account. If no stored device has the
     * serial, the form is saved and the device logged in first. A match returns the serial for
     * cloud preview; a mismatch shows a bound-elsewhere toast and returns the local device's
     * channel ids.
     */
    @Override
    public void setChannelNames(final List<String> resource, final String sn) {
        showProgressDialog(R.string.common_msg_wait, false);

        new Thread() {
            @Override
            public void run() {
                LogHelper.d("blue", "goSynchronizeLocal start", null);
                if (!DeviceManager.instance().isDevExistBySN(sn)) {
                    LogHelper.d("blue", "goSynchronizeLocal sn not exist", null);
                    Device device;
                    boolean isNew;
                    if (deviceId == -1) {
                        addLocalDevice(1);
                        device = DeviceManager.instance().getDeviceByID(deviceId);
                        isNew = true;
                    } else {
                        device = DeviceManager.instance().getDeviceByID(deviceId);
                        device.setDeviceName(deviceNameEdit.getText().toString().trim());
                        device.setIp(getAddress(deviceType).toUpperCase(Locale.US));
                        if (portEdit.getText().toString().trim().isEmpty() && usesDefaultPort()) {
                            device.setPort(String.valueOf(DEFAULT_PORT));
                        } else {
                            device.setPort(portEdit.getText().toString().trim());
                        }
                        device.setUserName(userNameEdit.getText().toString().trim());
                        device.setPassWord(passwordEdit.getText().toString().trim());
                        device.setPreviewType(previewStream);
                        device.setPlaybackType(playbackStream + 1);
                        device.setDeviceType(deviceType);
                        isNew = false;
                    }

                    LogHelper.d("blue", "goSynchronizeLocal start login", null);
                    LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                    if (loginHandle.handle == 0) {
                        if (isNew) {
                            DeviceManager.instance().delDeviceById(deviceId);
                            deviceId = -1;
                        }
                        String error = ProviderManager.getDMSSMainProvider().getErrorMessage(DeviceDetailActivity.this, loginHandle.errorCode, "");
                        showToastInfo(error, Toast.LENGTH_SHORT);
                        hideProgressDialog();
                        // After a failed login the screen closes only for a device bound to this
                        // account; otherwise it stays open for another try.
                        if (!resource.get(0).equals(ProviderManager.getUserProvider().getUsername())){
                            LogHelper.d("blue", "goSynchronizeLocal login failed local", null);
                            return;
                        }
                        LogHelper.d("blue", "goSynchronizeLocal login failed cloud", null);
                        Intent intent = new Intent();
                        intent.putExtra("previewType", "cloud");
                        intent.putExtra("deviceSN", sn);
                        setResult(101, intent);
                        finish();
                    } else {
                        List<String> names = new ArrayList<String>();
                        int ret = ChannelNameModule.instance().getChannelNames(loginHandle, -1, names);
                        if (ret == 0) {
                            ChannelManager.instance().updateChannelNames(deviceId, names.toArray(new String[names.size()]));
                        }
                        openMode = "edit";

                        String cloudUserId = resource.get(0);
                        String currentUserId = ProviderManager.getUserProvider().getUsername();
                        if (cloudUserId.equals(currentUserId)){
                            LogHelper.d("blue", "goSynchronizeLocal start login cloud", null);
                            showToastInfo(R.string.cloud_add_device_bound_by_self, Toast.LENGTH_SHORT);
                            Intent intent = new Intent();
                            intent.putExtra("previewType", "cloud");
                            intent.putExtra("deviceSN", sn);
                            setResult(101, intent);
                            finish();
                        }else {
                            LogHelper.d("blue", "goSynchronizeLocal start login local", null);
                            String message = getResources().getString(R.string.cloud_add_device_bind_by_others_back);
                            try {
                                // The message is formatted with the result of
                                // StringUtility.encryptUserName for the cloud account; if
                                // formatting throws, the plain bind-repeat message is used.
                                message = String.format(message, StringUtility.encryptUserName(cloudUserId));
                            }catch (Exception e){
                                message = getResources().getString(R.string.cloud_add_device_bind_repeat);
                            }
                            showToastInfo(message, Toast.LENGTH_SHORT);
                            // The device was just stored or updated under this serial, so its
                            // local channel ids are looked up by serial and returned.
                            Device deviceBySN = DeviceManager.instance().getDeviceBySN(sn);
                            ArrayList<Integer> channelIds = new ArrayList<>();
                            List<Channel> channelList = ChannelManager.instance().getNormalChannelsByDid(deviceBySN.getId());
                            for (Channel c : channelList) {
                                channelIds.add(c.getId());
                            }
                            returnChannelIds(channelIds);
                        }
                        hideProgressDialog();
                    }
                } else {
                    // Serial already stored: no login is attempted, and only the account
                    // comparison decides between cloud preview and the local channel ids.
                    String cloudUserId = resource.get(0);
                    String currentUserId = ProviderManager.getUserProvider().getUsername();
                    if (cloudUserId.equals(currentUserId)){
                        LogHelper.d("blue", "goSynchronizeLocal sn exist go cloud", null);
                        showToastInfo(R.string.cloud_add_device_bound_by_self, Toast.LENGTH_SHORT);
                        Intent intent = new Intent();
                        intent.putExtra("previewType", "cloud");
                        intent.putExtra("deviceSN", sn);
                        setResult(101, intent);
                        finish();
                    }else {
                        LogHelper.d("blue", "goSynchronizeLocal sn exist go local", null);
                        String message = getResources().getString(R.string.cloud_add_device_bind_by_others_back);
                        try {
                            message = String.format(message, StringUtility.encryptUserName(cloudUserId));
                        }catch (Exception e){
                            message = getResources().getString(R.string.cloud_add_device_bind_repeat);
                        }
                        showToastInfo(message, Toast.LENGTH_SHORT);
                        Device deviceBySN = DeviceManager.instance().getDeviceBySN(sn);
                        ArrayList<Integer> channelIds = new ArrayList<>();
                        List<Channel> channelList = ChannelManager.instance().getNormalChannelsByDid(deviceBySN.getId());
                        for (Channel c : channelList) {
                            channelIds.add(c.getId());
                        }
                        returnChannelIds(channelIds);
                    }
                    hideProgressDialog();
                }
            }
        }.start();
    }

    /**
     * Answers the view interface with the sync switch's selected state, not with any loading
     * progress.
     */
    @Override
    public boolean isLoading() {
        return synchronizeLocalSwitch.isSelected();
    }

    /**
     * The base class hooks are left empty; layout, views and data are set up directly in onCreate.
     */
    @Override
    protected void initLayout() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {

    }
}
