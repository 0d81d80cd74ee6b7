/*
 * Lets the user add a new alarm box or edit a stored one, depending on the "action" extra, and
 * logs in to the device before it keeps anything. initViews reads the intent extras and fills the
 * form. When editing, it also loads the stored device and may start an online check, whose result
 * comes back through onlineStatusHandler. Save, next, delete and arming each run their database
 * and device-login work on a worker thread, then show dialogs or finish with result 101 on the UI
 * thread. The fields boxId, deviceName and serialNumber are shared by these paths: a boxId of -1
 * marks a device not yet stored.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmbox;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.CFG_NTP_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicebase.helper.AlarmBoxHelper;
import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginParams;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.LocalDeviceToCloudEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.AlarmboxEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.ext.CopyExtKt;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.AlarmPartManager;
import com.mm.db.MessagesManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers itself as the single click listener for the title bar, delete, next, preview, arming
 * and copy views, and onClick tells them apart by view id.
 */
public class AlarmBoxDetailActivity extends BaseMvpActivity implements View.OnClickListener {
    private ImageView titleLeftImage;
    private TextView titleRightText;
    private TextView titleCenterText;
    private RelativeLayout serialRow;
    private ClearPasswordEditText nameEdit;
    private TextView serialEdit;
    private ClearPasswordEditText userNameEdit;
    private ClearPasswordEditText passwordEdit;
    private ImageView scanImage;
    private RelativeLayout previewButton;
    private RelativeLayout nextButton;
    private ImageView overlayImage;
    private View deviceDeleteButton;
    private RelativeLayout usernameRow;
    private TextView registerModeText;
    private TextView startPreviewText;

    /**
     * Read from the "type" extra in initTitleBar. It picks the title, the register-mode text and
     * how getSerialByType normalises the serial, and stays -1 when the extra is absent.
     */
    private int deviceType;

    /**
     * Name and serial the screen started with: the "name" and "sn" extras when editing, or the
     * values just saved by buildAndSaveDevice. validateInput skips its duplicate lookups while the
     * fields still equal these.
     */
    private String deviceName;
    private String serialNumber;
    /**
     * Id of the device row this screen works on, where -1 means nothing is stored yet. It starts
     * equal to deviceId, is set by buildAndSaveDevice or onActivityResult, and goes back to -1
     * when a new device fails to log in.
     */
    private int boxId;
    /**
     * Taken from the "id" extra in initViews and not changed afterwards. It locates the stored
     * device when editing and when arming is toggled.
     */
    private int deviceId;
    /**
     * 0 edits a stored device and 1 adds a new one. It is read from the "action" extra with 0 as
     * the default, so a missing extra means edit mode.
     */
    private int action;
    private ImageView checkImage;
    private ImageView copyImage;
    private ProgressBar progressBar;
    private TextView onlineStatusText;
    private View onlineStatusRow;

    /**
     * Lets confirmExit show its no-preview hint only once, so the next back press leaves the
     * screen.
     */
    private boolean previewWarned=false;
    /**
     * Created on the thread that builds the activity, so handleMessage runs there and may touch
     * views. msg.what carries the code from isDeviceOnline: 0 shows online, 1 shows offline and
     * any other value shows the failure text. The progress bar is hidden in every case.
     */
    private Handler onlineStatusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressBar.setVisibility(View.GONE);
            if(msg.what==0){
                onlineStatusText.setText(R.string.device_detail_online_status_online);
            }
            else if(msg.what==1) {
                onlineStatusText.setText(R.string.device_detail_online_status_outline);
            }else {
                onlineStatusText.setText(R.string.text_get_failed);
            }
        }
    };
    /*
     * the alarm box being edited.
     */
    private AlarmBoxDevice device;
    /**
     * Tag sent with every push subscribe and cancel. It is the package name with dots replaced by
     * underscores plus a suffix, so a package a.b.c gives a_b_c_alarmbox.
     */
    private String pushTag;

    /**
     * Only a starting value. Each isWiredType call overwrites it from the "deviceType" extra,
     * which is separate from the "type" extra held in deviceType.
     */
    private int deviceTypeExtra = DEV_TYPE_TEST;
    static final int DEV_TYPE_TEST = 0;
    static final int DEV_TYPE_WIRED = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_alarmbox_edit);
        // initViews reads every intent extra and binds all views, so any later code can assume the
        // form is filled.
        initViews();

        // init push tag.
        pushTag = getPackageName().replace(".", "_") + "_alarmbox";
    }

    /**
     * The base class hooks are left empty; all setup happens in onCreate through initViews.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {

    }

    /**
     * Re-reads the intent on every call instead of caching. A missing extra becomes -1, so only an
     * explicit 3 counts as wired.
     */
    private boolean isWiredType() {
        deviceTypeExtra = getIntent().getIntExtra("deviceType", -1);

        return deviceTypeExtra == DEV_TYPE_WIRED;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super is not called for the back key, so the default back handling never runs and the
        // screen closes only through confirmExit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the overlay is visible, the back press only hides it and tells the provider,
            // and the activity stays open.
            if (null != overlayImage && overlayImage.getVisibility() == View.VISIBLE) {
                overlayImage.setVisibility(View.GONE);
                ProviderManager.getOverlayProvider().setOverlayShowing(false);
                return false;
            } else {
                confirmExit();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only a new device (boxId -1) gets the guard. If name, serial and user name are all
     * non-empty, the first back shows a hint and returns, and previewWarned lets the second press
     * through. A device being edited exits at once with RESULT_CANCELED.
     */
    private void confirmExit() {
        if(boxId==-1) {
            boolean devNotNull = nameEdit.getText().toString().length() > 0;
            boolean snNotNULl = serialEdit.getText().toString().length() > 0;
            boolean accountNotNull = userNameEdit.getText().toString().length() > 0;
            if ((devNotNull && snNotNULl && accountNotNull) && !previewWarned) {
                previewWarned = true;
                showToastInfo(R.string.dev_msg_no_preview, Toast.LENGTH_SHORT);
                return;
            }
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    private void initViews() {
        startPreviewText = (TextView) findViewById(R.id.alarmbox_start_preview_text);
        scanImage = (ImageView) findViewById(R.id.pic_scan);
        serialRow = (RelativeLayout) findViewById(R.id.alarmbox_serial_row);
        checkImage = (ImageView) findViewById(R.id.alarmbox_check);
        copyImage = (ImageView) findViewById(R.id.copy_iv);
        nameEdit = (ClearPasswordEditText) findViewById(R.id.alarmbox_edit_name);
        // keeps emoji out of the device name
        nameEdit.setFilters(new InputFilter[]{new WordInputFilter("[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]"), new InputFilter.LengthFilter(63)});
        serialEdit = (TextView) findViewById(R.id.alarmbox_edit_serial);
        progressBar = (ProgressBar)findViewById(R.id.pb_switch_progressbar);
        onlineStatusText = (TextView)findViewById(R.id.device_edit_online_status);
        onlineStatusRow = findViewById(R.id.rl_online_status);
        userNameEdit = (ClearPasswordEditText) findViewById(R.id.alarmbox_edit_user_name);
        passwordEdit = (ClearPasswordEditText) findViewById(R.id.alarmbox_edit_password);
        passwordEdit.setNeedEye(true);
        usernameRow = (RelativeLayout) findViewById(R.id.username_row);
        previewButton = (RelativeLayout) findViewById(R.id.preview_btn);
        nextButton = (RelativeLayout) findViewById(R.id.next_btn);

        deviceDeleteButton = findViewById(R.id.device_delete);
        // Wired boxes hide the user name row, because save and next build the user name from the
        // password instead. The "flag" extra also hides the delete button for them.
        if (isWiredType()) {
            usernameRow.setVisibility(View.GONE);
            // hide delete button.
            if (getIntent().getBooleanExtra("flag", false)) {
                deviceDeleteButton.setVisibility(View.GONE);
            }
        }

        copyImage.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        deviceDeleteButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        checkImage.setOnClickListener(this);

        // Must come after previewButton, nextButton and serialRow are looked up, because
        // getTitleForType may change their visibility.
        initTitleBar();

        action = getIntent().getIntExtra("action", 0);
        deviceId = getIntent().getIntExtra("id", -1);
        // boxId starts as the incoming id, so a missing "id" extra leaves it -1 and saving takes
        // the new-device path.
        boxId = deviceId;
        registerModeText = (TextView) findViewById(R.id.register_mode_text);

        // Order matters here. initTitleBar has already set deviceType, and setupByAction loads
        // device in edit mode. updateRegisterMode needs both to decide whether to start the online
        // check.
        setupByAction(action);
        updateRegisterMode(this.deviceType);
        setupFocusListeners();
    }

    /**
     * Sets up the back arrow and the Save text on the right, and both are handled in onClick.
     */
    private void initTitleBar() {
        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        titleLeftImage.setOnClickListener(this);
        findViewById(R.id.title_right_image).setVisibility(View.GONE);
        titleRightText = (TextView) findViewById(R.id.title_right_text);
        titleRightText.setText(getResources().getString(R.string.common_save));
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setOnClickListener(this);

        titleCenterText = (TextView) findViewById(R.id.title_center);
        String name = getIntent().getStringExtra("name");
        deviceType = getIntent().getIntExtra("type", -1);
        // Without a "name" extra the title comes from getTitleForType, which also changes button
        // visibility. When a name is passed, those visibility changes are not applied.
        if (name == null) {
            titleCenterText.setText(getTitleForType(deviceType));
        } else {
            titleCenterText.setText(name);
        }
    }

    /**
     * dmo is the deviceType. Types 0 and 4 show the P2P label and, once a stored device is loaded,
     * reveal the status row and check whether its serial (kept in getIp) is online. Types 1 to 3
     * hide the row. Any other value leaves text null, which empties the label.
     */
    private void updateRegisterMode(int dmo) {
        String text = null;
        switch (dmo) {
            case 0:
            case 4:
                text = getString(R.string.p_to_p);
                if (null != device) {
                    onlineStatusRow.setVisibility(View.VISIBLE);
                    checkOnlineStatus(onlineStatusHandler, device.getIp());
                }
                break;
            case 1:
                text = getString(R.string.quick_ddns);
                onlineStatusRow.setVisibility(View.GONE);
                break;
            case 2:
                text = getString(R.string._ddns);
                onlineStatusRow.setVisibility(View.GONE);
                break;
            case 3:
                text = getString(R.string.ip_domian);
                onlineStatusRow.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        registerModeText.setText(text);
    }

    /**
     * Queries the online state of the device with the given serial number and reports it to the handler.
     */
    private void checkOnlineStatus(final Handler handler, final String sn) {
        // doTask runs on the thread that RxThread creates, which keeps the blocking online query
        // off the UI thread.
        BaseRxOnSubscribe onSubscribe = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() {
                // A 1024-byte buffer receives a GUID, which is turned into a trimmed String and
                // sent as msg.obj. onlineStatusHandler reads only msg.what.
                byte guid[] = new byte[1024];
                final int result = LoginSAASModule.instance().isDeviceOnline(sn,guid);
                if(handler != null){
                    // The query's result code becomes msg.what, which matches the 0, 1 and other
                    // cases in onlineStatusHandler.
                    handler.obtainMessage(result,new String(guid).trim()).sendToTarget();
                }
            }
        };

        RxThread rxThread = new RxThread();
        rxThread.createThread(onSubscribe);
    }

    /**
     * Type 0 gives the add-device title and hides preview and next. Type 5 shows only next, hides
     * the Save text and the serial row, and fills the serial from the "devSN" extra so it cannot
     * be typed. Other types return an empty title and change nothing.
     */
    private String getTitleForType(int devType) {
        String title = "";
        switch (devType) {
            case 0:
                title = getString(R.string.dev_add_device);
                previewButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                break;
            case 5:
                title = getString(R.string.dev_type_smart_cinfig);
                previewButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
                titleRightText.setVisibility(View.INVISIBLE);
                serialRow.setVisibility(View.GONE);
                String sn = getIntent().getStringExtra("devSN");
                serialEdit.setText(sn);
                break;
            default:
                break;
        }
        return title;
    }

    /**
     * Action 1 (add): wired boxes start with every field empty, and other boxes prefill the user
     * name admin and show the arm check as selected. Action 0 (edit): fields come from the stored
     * row for deviceId, the stored alarm flag sets the check image, and the "name" and "sn" extras
     * become the baseline for duplicate checks.
     */
    private void setupByAction(int action) {
        switch (action) {
            case 1:
                if (isWiredType()) {
                    userNameEdit.setText("");
                    nameEdit.setText("");
                    serialEdit.setText("");
                    passwordEdit.setText("");
                } else {
                    userNameEdit.setText("admin");
                    checkImage.setSelected(true);
                }
                startPreviewText.setText(R.string.common_confirm);
                break;
            case 0:
                // Expects the id to belong to a stored alarm box, because the cast and the getters
                // below need a non-null AlarmBoxDevice.
                device = loadDevice(deviceId);
                nameEdit.setText(device.getDeviceName());
                serialEdit.setText(device.getIp());
                userNameEdit.setText(device.getUserName());
                passwordEdit.setText(device.getPassWord());
                deviceName = getIntent().getStringExtra("name");
                serialNumber = getIntent().getStringExtra("sn");
                checkImage.setSelected(device.isAlarm());
                startPreviewText.setText(R.string.device_function_edit_save_and_login);
                break;
            default:
                break;
        }
    }

    /**
     * Puts the cursor after the trimmed text at start-up and whenever a field gains focus. With
     * trailing spaces, such as "cam  " (5 characters), the cursor lands at 3, before the spaces.
     */
    private void setupFocusListeners() {
        nameEdit.setSelection(nameEdit.getText().toString().trim().length());
        nameEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {
            @Override
            public void onClearPasswordEditTextFocusChange(View v,
                                                           boolean hasFocus) {
                if (hasFocus) {
                    nameEdit.setSelection(nameEdit.getText().toString().trim().length());
                }
            }
        });
        userNameEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {
            @Override
            public void onClearPasswordEditTextFocusChange(View v,
                                                           boolean hasFocus) {
                if (hasFocus) {
                    userNameEdit.setSelection(userNameEdit.getText().toString().trim().length());
                }
            }
        });
        passwordEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {
            @Override
            public void onClearPasswordEditTextFocusChange(View v,
                                                           boolean hasFocus) {
                if (hasFocus) {
                    passwordEdit.setSelection(passwordEdit.getText().toString().trim().length());
                }
            }
        });
    }

    /**
     * Casts whatever DeviceManager returns for the id, so callers rely on that row being an alarm
     * box.
     */
    private AlarmBoxDevice loadDevice(int deviceId) {
        return (AlarmBoxDevice) DeviceManager.instance().getDeviceByID(deviceId);
    }

    /**
     * Opens the scanner only once camera permission is granted, and the scanned text comes back
     * through onActivityResult under CAPTUER_REQUEST_CODE. Denying or closing the request does
     * nothing.
     */
    public void onTDCodeClick(View view) {
        HiPermission.create(this).checkSinglePermission("android.permission.CAMERA", new PermissionCallback() {
            @Override
            public void onGuarantee(String permission, int position) {
                Intent moduleTDIntent = new Intent(AlarmBoxDetailActivity.this, CaptureActivity.class);
                startActivityForResult(moduleTDIntent, AppDefine.IntentCode.CAPTUER_REQUEST_CODE);
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onDeny(String permission, int position) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, which shows a toast, focuses the field
     * and returns false. The name must be non-empty, pass stringFilter, be at most 80 characters
     * and not be used by a type 2 or 3 device unless unchanged. The serial from getSerialByType
     * must be non-empty and not be stored with port 0 or 37777 under type 2 or 3 unless unchanged.
     * Then the user name is checked, and finally the password byte length.
     */
    private boolean validateInput() {
        if (nameEdit.getText().toString().trim().length() == 0) {
            this.showToastInfo(R.string.dev_msg_name_null, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
            return false;
        } else if (!StringHelper.stringFilter(nameEdit.getText().toString().trim())) {
            this.showToastInfo(R.string.common_name_invalid, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
            return false;
        } else if (nameEdit.getText().toString().trim().length() > 80) {
            this.showToastInfo(R.string.remote_chn_chn_name_too_long, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
            return false;
        }  else if (!nameEdit.getText().toString().trim().equals(deviceName) && (DeviceManager.instance().isNameExist(nameEdit.getText().toString().trim(), 2) || DeviceManager.instance().isNameExist(nameEdit.getText().toString().trim(), 3))) {
            this.showToastInfo(R.string.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
            return false;
        } else if (getSerialByType(deviceType).length() == 0) {
            this.showToastInfo(R.string.dev_msg_sn_null, Toast.LENGTH_SHORT);
            serialEdit.requestFocus();
            return false;
        } else if (!getSerialByType(deviceType).equals(serialNumber) && (DeviceManager.instance().isDevExist(getSerialByType(deviceType), "0", 2) || DeviceManager.instance().isDevExist(getSerialByType(deviceType), "37777", 2) || DeviceManager.instance().isDevExist(getSerialByType(deviceType), "0", 3) ||  DeviceManager.instance().isDevExist(getSerialByType(deviceType), "37777", 3))) {
            // Type 5 hides the serial row, so only the toast is shown and no field is focused.
            if (deviceType == 5) {
                this.showToastInfo(getString(R.string.dev_msg_dev_exsit), Toast.LENGTH_SHORT);
                return false;
            }
            this.showToastInfo(R.string.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
            serialEdit.requestFocus();
            return false;
        } else if (userNameEdit.getText().toString().trim().length() == 0) {
            this.showToastInfo(R.string.dev_msg_username_null, Toast.LENGTH_SHORT);
            userNameEdit.requestFocus();
            return false;
        } else if (!StringHelper.stringFilter(userNameEdit.getText().toString().trim())) {
            this.showToastInfo(R.string.dev_msg_username_invalid, Toast.LENGTH_SHORT);
            userNameEdit.requestFocus();
            return false;
        } else if (!checkPasswordLength()) {
            this.showToastInfo(R.string.dev_msg_password_invalid, Toast.LENGTH_SHORT);
            passwordEdit.requestFocus();
            return false;
        }

        return true;
    }

    // Checks whether Wi-Fi is connected
    private boolean checkWifiConnected() {
        // Looks only at the Wi-Fi network info, so a phone on mobile data alone fails and gets the
        // no-Wi-Fi toast.
        ConnectivityManager cmr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cmr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State state = networkInfo.getState();
        if (state == NetworkInfo.State.CONNECTED) {
            return true;
        } else {
            showToastInfo(R.string.smartconfig_msg_no_wifi, android.widget.Toast.LENGTH_SHORT);
            return false;
        }
    }
    //判断密码的长度是否合法的
    private boolean checkPasswordLength() {
        try {
            if (passwordEdit.getText().toString().trim().getBytes("utf-8").length > 32) {
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            confirmExit();
        } else if (id == R.id.device_delete) {
            // The dialog cannot be dismissed by tapping outside, so the user must choose. On
            // confirm, removal runs on a worker thread while a progress dialog blocks input.
            new CommonAlertDialog.Builder(this).
                    setMessage(R.string.device_delete_push_cancel)

                    .setCancelable(false)
                    .setPositiveButton(R.string.common_title_del, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            showProgressDialog(R.string.common_msg_connecting, false);
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    // Re-reads the row by boxId so the alarm flag is current. An
                                    // armed device is logged in first so its push subscription can
                                    // be cancelled, and cancelPush also releases its LoginManager
                                    // entry.
                                    final AlarmBoxDevice device = (AlarmBoxDevice) DeviceManager.instance().getDeviceByID(boxId);
                                    if (device.isAlarm()) {
                                        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                                        cancelPush(device, loginHandle.handle);
                                    }
                                    // Deletes the row, then its alarm parts and messages, which
                                    // are both keyed by the serial stored in getIp.
                                    DeviceManager.instance().delDeviceById(device.getId());
                                    //删除报警通道
                                    AlarmPartManager.getInstance().deleteAlarmPartsBySN(device.getIp());
                                    //删除messages列表中的消息
                                    MessagesManager.getInstance().deleteMessagesBySn(device.getIp());
                                    // Preference clearing and finish run on the UI thread after
                                    // the database work. No result is set on this path.
                                    runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            clearWiredPrefs(device.getIp());
                                            hideProgressDialog();
                                            AlarmBoxDetailActivity.this.finish();
                                        }
                                    });
                                }
                            }).start();
                        }
                    }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else if (id == R.id.next_btn) {
            // Smart-config add needs valid input and a Wi-Fi connection. If the serial is already
            // stored with port "0" under type 2, the method returns without any message.
            if (validateInput() && checkWifiConnected()) {
                final AlarmBoxDevice dev = buildDevice();
                if (DeviceManager.instance().isDevExist(getSerialByType(deviceType), String.valueOf(0), 2)) {
                    return;
                }
                DeviceManager.instance().addDevice(dev);
                EventBus.getDefault().post(new AlarmboxEvent(""));
                // getSequence returns the id of the row just inserted. That id gets one video
                // channel and twenty alarm-output channels, and a value of -1 skips channel
                // creation.
                int devId = DBHelper.instance().getSequence("devices");
                if (devId != -1) {
                    ChannelManager.instance().insertChannelsByDid(devId, 1, getString(R.string.remote_chn_num));
                    AlarmChannelManager.instance().insertAlarmChannelByDev(devId, 20, getString(R.string.fun_alarm_out));
                }
                // The row is read back by serial so the login uses the stored id. A null result
                // makes addDeviceWithLogin return at once.
                addDeviceWithLogin((AlarmBoxDevice) DeviceManager.instance().getDeviceBySN(dev.getIp()));
            }
        } else if (id == R.id.preview_btn || id == R.id.title_right_text) {
            // Wired boxes have no visible user name row, so the user name is built from the
            // password: password 1234 gives admin1234. Filling the hidden field also lets
            // validateInput pass its user-name checks.
            if (isWiredType()) {
                userNameEdit.setText("admin" + passwordEdit.getText().toString().trim());
            }
            isWiredType();
            serialEdit.getText().toString().trim().toUpperCase(Locale.US);
            // Only valid input reaches saveDevice, which does the login and the saving off the UI
            // thread.
            if (validateInput()) {
                saveDevice();

            }
        }else if(id == R.id.alarmbox_check){
            // In edit mode the arming change is applied to the device at once. In add mode only
            // the check image flips.
            if(action == 0){
                showProgressDialog(R.string.common_msg_connecting, false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AlarmBoxDevice device1 = (AlarmBoxDevice) DeviceManager.instance().getDeviceByID(deviceId);
                        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device1);
                        // A zero handle means the login failed. The error code is turned into text
                        // and shown, and the toggle is left as it was.
                        if (loginHandle.handle == 0L) {
                            String discription = ProviderManager.getPushProvider().getErrorDescription(AlarmBoxDetailActivity.this, loginHandle.errorCode, "");
                            showToastInfo(discription, Toast.LENGTH_SHORT);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressDialog();
                                }
                            });
                            return;
                        }
                        boolean result = false;
                        if(checkImage.isSelected()){
                            //当前已经是设防，则取消设防
                            result = cancelPush(device1, loginHandle.handle);
                        }else{
                            //当前已经是撤防，则设防
                            result = enablePush(device1, loginHandle.handle);
                        }
                        final boolean flag = result;
                        // The check image flips only when the push call succeeded, so it keeps
                        // matching the alarm flag that enablePush or cancelPush saved.
                        if(flag){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressDialog();
                                    checkImage.setSelected(!checkImage.isSelected());
                                }
                            });
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgressDialog();
                                }
                            });
                        }
                    }
                }).start();
            }else{
                checkImage.setSelected(!checkImage.isSelected());
            }
        }else if(id == R.id.copy_iv) {
            // Copies the trimmed serial only when it is non-empty, and shows nothing otherwise.
            String s = serialEdit.getText().toString().trim();
            if (StringUtils.notNullNorEmpty(s)) {
                CopyExtKt.copyStr(this, s);
                showToast(R.string.copy_success);
            }
        }
    }

    /**
     * Wipes the three per-device preference files named after the serial. For serial ABC, these
     * are WIRED_ALARM_DEVICE_AREA_ABC and its ZONE and PGM siblings. apply writes in the
     * background, so finish does not wait for the disk.
     */
    private void clearWiredPrefs(String devSN) {
        SharedPreferences areaPref = getSharedPreferences("WIRED_ALARM_DEVICE_AREA_" + devSN, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = areaPref.edit();
        editor.clear();
        editor.apply();

        SharedPreferences zonePref = getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + devSN, Context.MODE_PRIVATE);
        editor = zonePref.edit();
        editor.clear();
        editor.apply();

        SharedPreferences pgmPref = getSharedPreferences("WIRED_ALARM_DEVICE_PGM_" + devSN, Context.MODE_PRIVATE);
        editor = pgmPref.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Logs in to a device that was just inserted, on a worker thread. On failure the row is
     * deleted again and the error is reported. On success the alarm parts read from the device are
     * stored, and the activity finishes with result 101 and the device id.
     */
    private void addDeviceWithLogin(final AlarmBoxDevice device) {
        if (device == null) {
            return;
        }
        showProgressDialog(getString(R.string.common_msg_wait), false);
        new Thread() {
            @Override
            public void run() {
                final LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                if (loginHandle.handle == 0L) {
                    // The failed row is removed before any dialog appears, so a later attempt can
                    // insert the same serial again.
                    DeviceManager.instance().delDeviceById(device.getId());
                    LinkedList<Device> devs = new LinkedList<Device>();
                    devs.add(device);
                    switch (loginHandle.errorCode) {
                        // Error 199 passes the device to loginDeviceNewMode on this worker thread,
                        // and the UI switch below shows nothing for it.
                        case 199:
                            hideProgressDialog();
                            loginDeviceNewMode(loginHandle, devs);
                            break;
                        default:
                            break;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Credential-type codes show a remaining-attempts dialog when 1 to 5
                            // tries are left, otherwise the provider's description. Codes 205 and
                            // -2147483544 show the lock message, 220 shows the compatible-mode
                            // failure, and every other code becomes a toast.
                            switch (loginHandle.errorCode) {
                                case -2147483548:
                                case -2147483547:
                                case -2147483531:
                                case 201:
                                case 202:
                                case 217:
                                    // show the remaining login attempts
                                    if (loginHandle.leftLogTimes > 0 && loginHandle.leftLogTimes <= 5) {
                                        // The format string receives leftLogTimes twice, so with 3
                                        // tries left both placeholders read 3.
                                        String msg = String.format(getResources().getString(R.string.device_add_login_error_count), loginHandle.leftLogTimes, loginHandle.leftLogTimes);
                                        new CommonAlertDialog.Builder(AlarmBoxDetailActivity.this).setMessage(msg).setPositiveButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                            @Override
                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                                        return;
                                    }
                                    String descri = ProviderManager.getPushProvider().getErrorDescription(AlarmBoxDetailActivity.this, loginHandle.errorCode, "");
                                    new CommonAlertDialog.Builder(AlarmBoxDetailActivity.this).setMessage(descri).setPositiveButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                        @Override
                                        public void onClick(CommonAlertDialog dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                                    break;
                                case -2147483544:
                                case 205: // 设备被锁定
                                    new CommonAlertDialog.Builder(AlarmBoxDetailActivity.this).setMessage(R.string.device_add_lock_tag).setPositiveButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                                        @Override
                                        public void onClick(CommonAlertDialog dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                                    break;
                                case 199:
                                    break;
                                case 220:
                                    new CommonAlertDialog.Builder(AlarmBoxDetailActivity.this).
                                            setMessage(R.string.gx_login_with_compatible_mode_fail)
                                            .setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                                @Override
                                                public void onClick(CommonAlertDialog dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).show(true);
                                    break;
                                default:
                                    String errorDescription = ProviderManager.getPushProvider().getErrorDescription(AlarmBoxDetailActivity.this, loginHandle.errorCode, "");
                                    showToastInfo(errorDescription, android.widget.Toast.LENGTH_SHORT);
                                    break;
                            }
                        }
                    });
                    hideProgressDialog();
                } else {
                    // On a successful login the handle is reused to read the box's alarm parts. A
                    // null or empty list stores nothing.
                    final ArrayList<AlarmPart> data = AlarmBoxHelper.queryAlarmParts(AlarmBoxDetailActivity.this, loginHandle, device);
                    if (null != data && data.size() > 0) {
                        AlarmPartManager.getInstance().savePartsWithState(data);
                    }

                    Intent intent = new Intent();
                    intent.putExtra("box_id", device.getId());
                    // Result 101 carries the new device id under box_id, which is the same
                    // contract as returnResultAndFinish.
                    setResult(101, intent);
                    AlarmBoxDetailActivity.this.finish();
                }
            }
        }.start();
    }

    /**
     * Acts only on error 199: it builds login parameters for the given local devices and submits
     * them with the common login type.
     */
    private void loginDeviceNewMode(LoginHandle loginHandle, LinkedList<Device> devs) {
        if (loginHandle.errorCode == 199) {
            List<DeviceLoginParams> newarr = LoginSAASModule.instance().getDeviceLoginParamsForLocal(devs);
            LoginSAASModule.instance().addDeviceWithNewMode(newarr, LoginModule.LOGIN_COMMON_TYPE);
        }
    }

    /**
     * Builds a smart-config device that is not yet stored, with a fresh UUID, type 2, device type
     * 0, port 37777 and the serial from getSerialByType. Wired boxes take admin plus the password
     * as user name. The caller inserts it.
     */
    private AlarmBoxDevice buildDevice() {
        AlarmBoxDevice newDevice = new AlarmBoxDevice();
        newDevice.setUid(UUID.randomUUID().toString().trim());
        newDevice.setType(2);
        newDevice.setDeviceName(nameEdit.getText().toString().trim());
        newDevice.setIp(getSerialByType(deviceType));
        newDevice.setDeviceType(0);
        if (isWiredType()) {
            newDevice.setUserName("admin" + passwordEdit.getText().toString().trim());
        } else {
            newDevice.setUserName(userNameEdit.getText().toString().trim());
        }
        newDevice.setPassWord(passwordEdit.getText().toString().trim());
        newDevice.setPort("37777");
        return newDevice;
    }

    /**
     * Runs the save on a worker thread. It prepares the device, either new or edited, and logs in
     * with it. On failure it reports the error code; on success it persists the device and
     * finishes with result 101.
     */
    private void saveDevice() {
        showProgressDialog(getString(R.string.common_msg_wait), false);
        new Thread() {
            @Override
            public void run() {
                boolean isNew;
                // Ends any session held for boxId before the login below. For a new device, boxId
                // is still -1 at this point.
                LoginModule.instance().logOut(boxId);
                AlarmBoxDevice device = null;
                if (boxId == -1) {
                    isNew = true;
                    // buildAndSaveDevice(false) inserts or updates the row and sets boxId, so a
                    // failed login below can delete it by id.
                    device = buildAndSaveDevice(false);
                } else {
                    isNew = false;
                    // The edit path changes only the in-memory copy. It is written to the database
                    // later, and only after the login succeeds.
                    device = (AlarmBoxDevice) DeviceManager.instance().getDeviceByID(boxId);
                    device.setDeviceName(nameEdit.getText().toString().trim());
                    device.setIp(getSerialByType(deviceType));
                    if (isWiredType()) {
                        device.setUserName("admin" + passwordEdit.getText().toString().trim());
                    } else {
                        device.setUserName(userNameEdit.getText().toString().trim());
                    }
                    device.setPassWord(passwordEdit.getText().toString().trim());
                    device.setDeviceType(deviceType);
                }
                final LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                // When the login fails, a new device's row is deleted and boxId goes back to -1 so
                // the next save inserts again. An edited device keeps its previously stored
                // values.
                if (loginHandle.handle == 0) {
                    if (isNew) {
                        DeviceManager.instance().delDeviceById(boxId);
                        boxId = -1;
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
                                    // show the remaining login attempts
                                    if (loginHandle.leftLogTimes > 0 && loginHandle.leftLogTimes <= 5) {

                                        String msg = String.format(getResources().getString(R.string.device_add_login_error_count), loginHandle.leftLogTimes, loginHandle.leftLogTimes);
                                        new CommonAlertDialog.Builder(AlarmBoxDetailActivity.this).setMessage(msg).setPositiveButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                            @Override
                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                                        return;
                                    }
                                    String descri = ProviderManager.getPushProvider().getErrorDescription(AlarmBoxDetailActivity.this, loginHandle.errorCode, "");
                                    new CommonAlertDialog.Builder(AlarmBoxDetailActivity.this).setMessage(descri).setPositiveButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                        @Override
                                        public void onClick(CommonAlertDialog dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                                    break;
                                case -2147483544:
                                case 205: // 设备被锁定
                                    new CommonAlertDialog.Builder(AlarmBoxDetailActivity.this).setMessage(R.string.device_add_lock_tag).setPositiveButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                                        @Override
                                        public void onClick(CommonAlertDialog dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                                    break;
                                default:
                                    String errorDescription = ProviderManager.getPushProvider().getErrorDescription(AlarmBoxDetailActivity.this, loginHandle.errorCode, "");
                                    showToastInfo(errorDescription, android.widget.Toast.LENGTH_SHORT);
                                    break;
                            }
                        }
                    });
                    hideProgressDialog();
                    return;
                }
                // Edit mode persists the changes. When the OEM build syncs devices and an account
                // user name is set, it also sends them to the cloud with a 15000 ms timeout.
                if (action == 0) {
                    DeviceManager.instance().updateDevice(device);
                    String userName = ProviderManager.getAccountProvider().getUserName();
                    if (OEMMoudle.instance().isNeedSynchronize() && !TextUtils.isEmpty(userName)) {
                        LocalDeviceToCloudEntity entity = new LocalDeviceToCloudEntity(ProviderManager.getAccountProvider().getUserId()
                                , device.getDeviceType(), device.getType(), device.getIp(), device.getPort()
                                , device.getUserName(), device.getPassWord(), device.getDeviceName()
                                , device.getChannelCount(), device.getPreviewType(), device.getPlaybackType()
                                , 0, "", "");
                        try {
                            boolean result1 = ProviderManager.getCloudDeviceProvider().modifyDevice(entity, 15000);
                            LogHelper.d("blue", " modify result = " + result1, null);
                            // A false result shows a save-failed toast and keeps the screen open.
                            // A BusinessException is only printed, and the screen still finishes.
                            if (!result1) {
                                showToastInfo(R.string.emap_save_failed, Toast.LENGTH_SHORT);
                                hideProgressDialog();
                                return;
                            }
                        } catch (BusinessException e) {
                            e.printStackTrace();
                        }
                    }
                    returnResultAndFinish();
                    return;
                }
                // Add mode stores the alarm parts read from the box, sets its NTP time zone and
                // notifies listeners through EventBus before finishing.
                final ArrayList<AlarmPart> data = AlarmBoxHelper.queryAlarmParts(AlarmBoxDetailActivity.this, loginHandle, device);
                if (null != data && data.size() > 0) {
                    AlarmPartManager.getInstance().savePartsWithState(data);
                }
                syncNtpConfig(loginHandle);
                EventBus.getDefault().post(new AlarmboxEvent(""));
                hideProgressDialog();
                returnResultAndFinish();
            }
        }.start();
    }

    /**
     * 同步网络校时设置
     */
    private void syncNtpConfig(LoginHandle handle) {
        // Reads the box's current NTP config into ntpInfo first, so only the enable flag and the
        // time zone change before it is written back. An unmapped phone time zone skips the write.
        // A failure of either call is only logged with the SDK's last error.
        CFG_NTP_INFO ntpInfo = new CFG_NTP_INFO();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("NTP");
        IN_GetNewDevConfig inParam = new IN_GetNewDevConfig();
        inParam.nChannelID = -1;
        inParam.nStrCommand = stringBuilder.toString();
        OUT_GetNewDevConfig outParam = new OUT_GetNewDevConfig();
        outParam.outData = ntpInfo;

        boolean result = ConfigManager.instance().getNewDevConfig(handle.handle, inParam, outParam);
        if (result) {
            int timeZoneIndex = getTimeZoneIndex();
            if (timeZoneIndex < 0) {
                LogHelper.i("info", "ntp skipped, unknown time zone offset", null);
                return;
            }
            ntpInfo.bEnable = true; // 打开NTP校时
            ntpInfo.emTimeZoneType = timeZoneIndex; // 时区类型

            IN_SetNewDevConfig inParam1 = new IN_SetNewDevConfig();
            inParam1.nChannelID = -1;
            inParam1.nCommand = "NTP";
            inParam1.nCommandObject = ntpInfo;
            OUT_SetNewDevConfig outParam1 = new OUT_SetNewDevConfig();
            boolean result1 = ConfigManager.instance().setNewDevConfig(handle.handle, inParam1, outParam1);
            if (result1) {
                LogHelper.i("info", "ntp ok", null);
            } else {
                LogHelper.i("info", "error2:" + INetSDK.GetLastError(), null);
            }
        } else {
            LogHelper.i("info", "error1:" + INetSDK.GetLastError(), null);
        }
    }

    /**
     * Maps the phone's standard offset, in whole seconds, to the device's time-zone index.
     * getRawOffset excludes daylight saving, so a UTC+1 zone gives 3600 and index 1 all year. For
     * example, UTC+8 is 28800000 ms, which is 28800 s and index 13, and UTC+5:30 is 19800 s, index
     * 8. Offsets without a case, such as -34200, return -1.
     */
    private int getTimeZoneIndex() {
        int index;
        TimeZone timeZone = TimeZone.getDefault();
        int rawOffset = timeZone.getRawOffset();
        int timeZoneRawOffset = rawOffset / 1000;
        switch (timeZoneRawOffset) {
            case 0:
                index = 0;
                break;
            case 3600:
                index = 1;
                break;
            case 7200:
                index = 2;
                break;
            case 10800:
                index = 3;
                break;
            case 12600:
                index = 4;
                break;
            case 14400:
                index = 5;
                break;
            case 16200:
                index = 6;
                break;
            case 18000:
                index = 7;
                break;
            case 19800:
                index = 8;
                break;
            case 20700:
                index = 9;
                break;
            case 21600:
                index = 10;
                break;
            case 23400:
                index = 11;
                break;
            case 25200:
                index = 12;
                break;
            case 28800:
                index = 13;
                break;
            case 32400:
                index = 14;
                break;
            case 34200:
                index = 15;
                break;
            case 36000:
                index = 16;
                break;
            case 39600:
                index = 17;
                break;
            case 43200:
                index = 18;
                break;
            case 46800:
                index = 19;
                break;
            // Negative offsets continue the numbering after 46800 (index 19), from -3600 at index
            // 20 down to -43200 at index 32.
            case -3600:
                index = 20;
                break;
            case -7200:
                index = 21;
                break;
            case -10800:
                index = 22;
                break;
            case -12600:
                index = 23;
                break;
            case -14400:
                index = 24;
                break;
            case -18000:
                index = 25;
                break;
            case -21600:
                index = 26;
                break;
            case -25200:
                index = 27;
                break;
            case -28800:
                index = 28;
                break;
            case -32400:
                index = 29;
                break;
            case -36000:
                index = 30;
                break;
            case -39600:
                index = 31;
                break;
            case -43200:
                index = 32;
                break;
            default:
                index = -1;
                break;
        }
        return index;
    }


    /**
     * Types 0, 4 and 5 are trimmed and uppercased with Locale.US, so " ab12c " becomes "AB12C" and
     * locale-specific case rules cannot change letters. Every other type is only trimmed.
     */
    private String getSerialByType(int dtype) {
        String sNo = null;
        switch (dtype) {
            case 0:
            case 5:
                sNo = serialEdit.getText().toString().trim().toUpperCase(Locale.US);
                break;
            case 4:
                sNo = serialEdit.getText().toString().trim().toUpperCase(Locale.US);
                break;
            default:
                // A box added by address keeps its address here, as the edit page shows it.
                sNo = serialEdit.getText().toString().trim();
                break;
        }
        return sNo;
    }

    /**
     * With clear set to true, the row for deviceId is reloaded and overwritten. With false, a new
     * device with a fresh UUID is created.
     */
    private AlarmBoxDevice buildAndSaveDevice(boolean clear) {
        AlarmBoxDevice device;
        if (clear) {
            device = (AlarmBoxDevice) DeviceManager.instance().getDeviceByID(deviceId);
        } else {
            device = new AlarmBoxDevice();
            device.setUid(UUID.randomUUID().toString().trim());
        }
        // The port is always 37777, and the type is 3 for wired boxes and 2 otherwise.
        device.setPort("37777");
        if (isWiredType()) {
            device.setType(3);
        } else {
            device.setType(2);
        }
        device.setDeviceName(nameEdit.getText().toString().trim());
        // Here the serial is trimmed and uppercased with Locale.US for every device type.
        device.setIp(serialEdit.getText().toString().trim().toUpperCase(Locale.US));
        device.setDeviceType(deviceType);
        if (isWiredType()) {
            device.setUserName("admin" + passwordEdit.getText().toString().trim());
        } else {
            device.setUserName(userNameEdit.getText().toString().trim());
        }
        device.setPassWord(passwordEdit.getText().toString().trim());
        if (clear) {
            DeviceManager.instance().updateDevice(device);
        } else {
            // A row with the same serial, port and type is reused: the new object takes its id and
            // replaces it. Otherwise the device is inserted and boxId becomes the new sequence
            // value.
            if (DeviceManager.instance().isDevExist(device.getIp(), device.getPort(), device.getType())) {
                Device dev = DeviceManager.instance().getDeviceBySN(device.getIp());
                if (dev != null) {
                    device.setId(dev.getId());
                    DeviceManager.instance().updateDevice(device);
                }
            } else {
                DeviceManager.instance().addDevice(device);
                boxId = DBHelper.instance().getSequence("devices");
                device.setId(boxId);
            }
            // Records the saved name and serial as the baseline that validateInput compares
            // against.
            deviceName = device.getDeviceName();
            serialNumber = device.getIp();
        }
        return device;
    }


    /**
     * Subscribes alarm push for the device; returns true on success.
     */
    public boolean enablePush(AlarmBoxDevice device, long channel) {
        // Every caller passes a login handle as channel. Without a push register id the method
        // shows a toast and returns false. The outcome is written into the alarm flag and saved
        // either way, so a failed subscribe leaves the device disarmed.
        String registerID = ProviderManager.getPushProvider().getRegisterId();
        if (registerID == null) {
            LogHelper.d("push", "\ufffd\ufffd\u0221RegisterID\u02a7\ufffd\ufffd", null);
            showToastInfo(R.string.push_subscribe_failed, Toast.LENGTH_SHORT);
            return false;
        }
        LogHelper.i("push", "start push", null);
        // Subscribe and cancel use the same provider call with the same uid, name and pushTag, and
        // differ only in their two numeric arguments.
        boolean result = ProviderManager.getPushProvider().subscribePush(channel, registerID, pushTag, 500654080L, 4, device.getUid(), device.getDeviceName(), "");
        if (result) {
            device.setAlarm(true);
            DeviceManager.instance().updateDevice(device);
            return true;
        } else {
            device.setAlarm(false);
            DeviceManager.instance().updateDevice(device);
            showToastInfo(R.string.push_push_failed, Toast.LENGTH_SHORT);
            return false;
        }
    }

    /**
     * The LoginManager entry for the device id is released whatever the subscribe result. Only
     * success clears and saves the alarm flag, and a failure leaves the flag as stored.
     */
    public boolean cancelPush(AlarmBoxDevice device, long channel) {
        String registerID = ProviderManager.getPushProvider().getRegisterId();
        if (registerID == null) {
            showToastInfo(R.string.push_subscribe_failed, Toast.LENGTH_SHORT);
            return false;
        }
        boolean result = ProviderManager.getPushProvider().subscribePush(channel, registerID, pushTag, 1000L, 3, device.getUid(), device.getDeviceName(), "");
        LoginManager.instance().release(String.valueOf(device.getId()));
        if (!result) {
            showToastInfo(R.string.push_cancel_push_failed, Toast.LENGTH_SHORT);
            return false;
        } else {
            device.setAlarm(false);
            DeviceManager.instance().updateDevice(device);
            return true;
        }
    }

    /**
     * Returns boxId under box_id with result 101 and then finishes. saveDevice calls it from a
     * worker thread, and onActivityResult calls it on the UI thread.
     */
    private void returnResultAndFinish() {
        Intent intent = new Intent();
        intent.putExtra("box_id", boxId);
        setResult(101, intent);
        AlarmBoxDetailActivity.this.finish();
    }


    /**
     * Request 126 returning 101 finishes with the child's deviceId, and returning RESULT_OK only
     * adopts deviceId when the extra is present. A scanner result has its port removed by
     * stripPort and replaces the serial field, clearing any error on it when the text is
     * non-empty.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 126 && resultCode == 101) {
            boxId = data.getIntExtra("deviceId", -1);
            returnResultAndFinish();
            finish();
        } else if (requestCode == 126 && resultCode == RESULT_OK) {
            if (data.getExtras().containsKey("deviceId")) {
                boxId = data.getIntExtra("deviceId", -1);
            }
        }
        // -1 is RESULT_OK, so a cancelled scan leaves the serial field unchanged.
        if (resultCode == -1 && requestCode == AppDefine.IntentCode.CAPTUER_REQUEST_CODE) {
            String snOrIp = AlarmBoxHelper.stripPort(data.getExtras()
                    .getString("result"));
            if (!TextUtils.isEmpty(snOrIp)) {
                serialEdit.setError(null);
            }
            serialEdit.setText(snOrIp);
        }
    }
}
