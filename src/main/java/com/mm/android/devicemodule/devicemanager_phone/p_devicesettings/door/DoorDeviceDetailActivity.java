/*
 * Drives a form that creates or edits a locally stored door device record. An integer connection
 * type read from the launching intent decides which fields show. onCreate reads the intent and
 * binds the views; in edit mode it also loads the stored DoorDevice into the saved* fields and the
 * form. The save, preview and next buttons validate the form, then either hand a serial number to
 * DeviceDetailController or save locally and log in on a worker thread. Login and push calls run
 * off the UI thread, guarded by the shared busy flag. Results reach the caller through setResult
 * codes 1000, 101 or 200, followed by finish.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.door;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cloud.buss.task.DeviceListTask;
import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.company.NetSDK.CFG_VTO_CALL_INFO_EXTEND;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.api.IDeviceDetailView;
import com.mm.android.devicemodule.devicemanager_base.controller.DeviceDetailController;
import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginParams;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.LocalDeviceToCloudEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.GoLoginSuccessEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.ext.CopyExtKt;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.door.QuerySerialRoomNoTask;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 增加/编辑 门口机.
 */
public class DoorDeviceDetailActivity extends BaseMvpActivity implements View.OnClickListener,
        IDeviceDetailView,
        QuerySerialRoomNoTask.OnQuerySerialRoomNoListener {
    /**
     * Built in readIntentParams. Its buildDeviceEntity and checkDevice calls start the cloud add
     * path, whose outcome comes back through notifyResult, updateStatus, showErrorTip or
     * refreshDetail.
     */
    private DeviceDetailController controller;
    /**
     * Either "add" or "edit", taken from the intent extra "type". Both save paths switch it to
     * "edit" after a successful add, so a later save updates the record instead of inserting a
     * second one. onCreate and initTitle call equals on it, so the extra must be present.
     */
    private String mode;
    /**
     * -1 means no stored record yet. saveNewDevice replaces it with the sequence of the "devices"
     * table. A failed login of a new record deletes the row and resets it to -1, and handleBack
     * only warns about unsaved input while it is -1.
     */
    private int deviceId = -1;

    private ImageView titleLeftImage;
    private TextView registerModeText;
    private View registerModeRow;
    private ImageView subscribeImage;
    private View previewButton;
    private View nextButton;

    private ClearPasswordEditText nameEdit;
    private ClearPasswordEditText portEdit;
    private ClearPasswordEditText userNameEdit;
    private ClearPasswordEditText passwordEdit;
    private ClearPasswordEditText addressEdit;
    private TextView snEdit;
    private View portRow;
    private View snRow;
    private View addressRow;
    private View usernameRow;
    private View passwordRow;

    private ImageView copyImage;
    /**
     * Makes the back-key warning in handleBack appear once; the next back press leaves the page.
     */
    private boolean previewWarned = false;
    /**
     * 0 or 1, toggled by soundOnlyImage and written to the record through setSoundOnly.
     */
    private int soundOnly = 0;
    private ImageView soundOnlyImage;
    private View soundOnlyRow;

    /**
     * The saved* fields hold the values last loaded from or written to the store. validateFullForm
     * compares the form against savedName, savedIp and savedPort so that unchanged values skip the
     * duplicate checks, and checkDeviceOnline queries savedIp.
     */
    private String savedName;
    private String savedIp;
    private String savedPort;
    private String savedUserName;
    private String savedPassword;

    /**
     * Address as loaded in edit mode. Both save paths compare the form against it and refuse an
     * address change while the push switch is on.
     */
    private String originalIp;

    // 房间号相关
    private String roomNo = "";
    /**
     * Room number shown to the user. onQueryResult derives it from the scanned room and the
     * device's room rule; otherwise it is roomNo plus one when empty.
     */
    private String showRoomNo = "";
    /**
     * 0 or 1. In add mode the switch only flips this value, and the save paths apply it after
     * login. In edit mode it mirrors the stored subscription and changes only after a push call
     * succeeds, through updateSubscribeUi.
     */
    private int subscribeState = 0;
    private View roomNoRow;
    private TextView roomNoText;

    private ImageView overlayImage;
    /**
     * Result of splitting a scan on commas in onActivityResult. Only a four-part array is used,
     * read as [0] address placed in the serial field, [1] user name, [2] password, [3] room
     * number.
     */
    private String[] callInfoParts;
    /**
     * Connection type from the intent extra "deviceType" (default 3), overwritten by the stored
     * value in edit mode. Types 1 and 2 use the address field with a suffix hint, 3 uses address
     * and port, 0 and 4 use the serial field with an online check, and 5 uses the serial field and
     * the next button.
     */
    private int deviceType = 0;
    private TextView onlineStatusText;
    private View onlineStatusRow;

    /**
     * Set while a worker thread saves, logs in or toggles push. saveAndLogin and retryLoginAndSave
     * return at once while it is true.
     */
    private boolean busy = false;

    /**
     * Passed to configPush by subscribeDevicePush and cancelDevicePush.
     */
    private String packageName;

    private ProgressBar onlineProgress;

    private String[] streamTypes;

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initPresenter() {

    }

    /**
     * Receives the result of checkDeviceOnline. msg.what carries the code returned by
     * isDeviceOnline: 0 shows online, 1 shows offline, and any other value shows a fetch failure.
     * Built without a Looper argument inside a field initializer, it binds to the thread that
     * constructs the activity.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The progress spinner is hidden whatever the outcome.
            onlineProgress.setVisibility(View.GONE);
            if (msg.what == 0) {
                onlineStatusText.setText(R.string.device_detail_online_status_online);
            } else if (msg.what == 1) {
                onlineStatusText.setText(R.string.device_detail_online_status_outline);
            } else {
                onlineStatusText.setText(R.string.text_get_failed);
            }
        }
    };

    /**
     * Callback of the QuerySerialRoomNoTask started after a four-part scan. On success with a
     * CFG_VTO_CALL_INFO_EXTEND it swaps the credential rows for the room-number row, fills the
     * hidden credentials from the scan and computes the displayed room number. Any other code
     * shows the provider's error text as a toast.
     */
    @Override
    public void onQueryResult(int code, Object extend) {
        hideProgressDialog();
        if ((code == 0) && (extend instanceof CFG_VTO_CALL_INFO_EXTEND)) {
            // Nothing changes unless the scan supplied a room number and a four-part result.
            if (roomNo == null || (roomNo.equals("")) || callInfoParts.length != 4) {
                return;
            }
            usernameRow.setVisibility(View.GONE);
            passwordRow.setVisibility(View.GONE);
            roomNoRow.setVisibility(View.VISIBLE);
            // The credentials stay in the hidden fields so that buildDoorDevice and the save paths
            // still send them at login.
            userNameEdit.setText(callInfoParts[1]);
            passwordEdit.setText(callInfoParts[2]);
            CFG_VTO_CALL_INFO_EXTEND extent = (CFG_VTO_CALL_INFO_EXTEND) extend;
            // Rule 1 spreads the room number over extensions. With nMaxExtensionIndex 2 the
            // multiplier is 99 / 3 = 33, so a scanned 205 gives 205/100*33 + 205%100 + 1 = 66 + 5
            // + 1 = 72.
            if (extent.emRoomRule == 1) {
                int muit = 99 / (extent.nMaxExtensionIndex + 1);
                int value = Integer.valueOf(callInfoParts[3]);
                int newRoot = value / 100 * muit + value % 100 + 1;
                showRoomNo = newRoot + "";
            } else {
                // Any other rule shows the scanned room number plus one, so "7" becomes "8".
                int newRoot = Integer.parseInt(roomNo) + 1;
                showRoomNo = newRoot + "";
            }

            try {
                roomNoText.setText(showRoomNo);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            // 失败.
            showToastInfo(ProviderManager.getDMSSMainProvider().getErrorString(DoorDeviceDetailActivity.this, code, ""), Toast.LENGTH_SHORT);
        }
    }

    /**
     * EventBus handler that runs on the main thread after a login event. When the bundle carries a
     * server address, it normalises and stores the address and starts DeviceListTask with the
     * current user name and token. Whenever a token exists, it then initialises the REST SDK with
     * the app's REST address and the user identity, and sets the client UA info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GoLoginSuccessEvent event) {
        LogHelper.d("blue", "GoLoginSuccessEvent receive", null);
        Bundle bundle = event.getmBundle();
        String serviceAddressInfo = bundle.getString("serviceAddressInfo");
        if (serviceAddressInfo != null) {
            // checkServerAddress normalises the text before it is stored, so the provider never
            // keeps the raw bundle value.
            serviceAddressInfo = StringUtils.checkServerAddress(serviceAddressInfo);
            ProviderManager.getDMSSMainProvider().setServerAddress(serviceAddressInfo);

            String userName = ProviderManager.getAccountCustomProvider().getUsername(3);
            String token = ProviderManager.getUserProvider().getToken();
            new DeviceListTask(this, userName, token, null).execute("");
        }
        // The token is read on its own here, so SDK initialisation also runs when no server
        // address was sent.
        String token = ProviderManager.getUserProvider().getToken();
        if (!TextUtils.isEmpty(token)) {
            String result = CommonHelper.getAppVersionName(this);
            String codeName = Build.VERSION.CODENAME;
            String mobileType = Build.BRAND;
            String mobilePlatform = "";
            String userName = ProviderManager.getAccountCustomProvider().getUsername(3);
            // SAAS SDK初始化
            LCSDK_RestApi.getInstance().init(ProviderManager.getAppProvider().getRestApiAddress(), 1, "uuid\\" + userName, token);
            LCSDK_RestApi.getInstance().setClientUaInfo("phone", result, codeName, mobileType, mobilePlatform);
        }
    }


    /**
     * Leaves with RESULT_CANCELED, except while adding a device whose name, address, port and user
     * name are all filled. In that case the first back press shows the no-preview toast and stays,
     * and the second press closes the page.
     */
    private void handleBack() {
        if (deviceId == -1) {
            int count = 0;
            if (nameEdit.getText().toString().length() > 0) {
                count++;
            }
            if (getDeviceAddress(deviceType).length() > 0) {
                count++;
            }
            if (portEdit.getText().toString().length() > 0) {
                count++;
            }
            if (userNameEdit.getText().toString().length() > 0) {
                count++;
            }
            // 四项都已填写时提示一次
            if (count == 4 && !previewWarned) {
                // The flag is set before the toast, so the count check never blocks a second
                // press.
                previewWarned = true;
                showToastInfo(R.string.dev_msg_no_preview, Toast.LENGTH_SHORT);
                return;
            }
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Handles the back key here instead of passing it to super. A visible overlay is hidden first
     * and its tip flag cleared; otherwise handleBack decides whether to leave.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (overlayImage != null && overlayImage.getVisibility() == View.VISIBLE) {
                overlayImage.setVisibility(View.GONE);
                // Clears the shared tip flag so other screens see the tip as no longer showing.
                ProviderManager.getDMSSLocalDataProvider().setTipShowing(false);
                return false;
            }
            handleBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. readIntentParams must set mode and deviceType before findViews, because
        // initTitle inside findViews reads both. The views must exist before initAddressHint,
        // loadDevice and updateDeviceType fill them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_door_device_edit);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        readIntentParams();
        findViews();
        initAddressHint();
        // Add mode hides the sound-only row and pre-fills user name "admin" and a generated
        // default device name.
        if (mode.equals("add")) {
            soundOnlyRow.setVisibility(View.GONE);
            userNameEdit.setText("admin");
            nameEdit.setText(DeviceManager.instance().getDefaultDevName("Device", 1));

        } else if (mode.equals("edit")) {
            soundOnlyRow.setVisibility(View.VISIBLE);
            deviceId = getIntent().getIntExtra("id", -1);
            // An id of 0 means the caller passed the serial number in the "ip" extra. The record
            // found by that serial supplies the real id before loading.
            if (deviceId == 0) {
                String sn = getIntent().getStringExtra("ip");
                Device d = DeviceManager.instance().getDeviceBySN(sn);
                deviceId = d.getId();
            }
            loadDevice(deviceId);
            // Shows the push switch off when the stored record is not subscribed. loadDevice has
            // already set it from the same value.
            if (((DoorDevice) DeviceManager.instance().getDeviceByID(deviceId)).getSubscribe() == 0) {
                subscribeImage.setBackgroundResource(R.drawable.common_body_switchoff_n);
            }
            // In edit mode the main button saves and logs in, so its label changes accordingly.
            TextView savebutton = (TextView) findViewById(R.id.start_preview_btn_text);
            savebutton.setText(R.string.device_function_edit_save_and_login);
        }
        // Runs after loadDevice so an edited record's stored type decides which rows show. Types 0
        // and 4 also start the online check from here.
        updateDeviceType(deviceType);
        // 录像流配置
        streamTypes = new String[]{
                getString(R.string.dev_stream_main),
                getString(R.string.dev_stream_extra),
        };

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, streamTypes);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


    }

    /**
     * Copies the form into a DoorDevice: a fresh one with a random UUID when newOne is true,
     * otherwise the stored record for deviceId. Type 1 and preview type 1 are fixed, the address
     * is upper-cased with Locale.US, and switch values come from subscribeState and soundOnly.
     */
    private DoorDevice buildDoorDevice(boolean newOne) {
        DoorDevice device;
        if (!newOne) {
            device = (DoorDevice) DeviceManager.instance().getDeviceByID(deviceId);
        } else {
            device = new DoorDevice();
            device.setUid(UUID.randomUUID().toString().trim());
        }
        device.setType(1);
        device.setDeviceName(nameEdit.getText().toString().trim());
        device.setIp(getDeviceAddress(deviceType).toUpperCase(Locale.US));
        device.setPort(portEdit.getText().toString().trim());
        device.setUserName(userNameEdit.getText().toString().trim());
        device.setPassWord(passwordEdit.getText().toString().trim());
        device.setDeviceType(deviceType);
        device.setSubscribe(subscribeState);
        device.setSoundOnly(soundOnly);
        // Room numbers are copied only from a four-part scan; otherwise the record keeps whatever
        // it had.
        if (callInfoParts != null && callInfoParts.length == 4) {
            device.setmRoomNo(callInfoParts[3]);
            device.setmShowRoomNo(showRoomNo);
        }
        device.setPreviewType(1);
        return device;
    }

    /**
     * Must run before findViews, because initTitle reads mode and deviceType. deviceType falls
     * back to 3 when the extra is absent.
     */
    private void readIntentParams() {
        controller = new DeviceDetailController(this, this);
        packageName = getPackageName();
        mode = getIntent().getStringExtra("type");
        deviceType = getIntent().getIntExtra("deviceType", 3);
    }

    /**
     * Types 1 and 2 get a domain suffix as the hint. When the address field is empty and gains
     * focus, the suffix is written in with the cursor at position 0, so the user types the host in
     * front of it. Other types get no hint and a null suffix.
     */
    private void initAddressHint() {
        String hint = null;
        switch (deviceType) {
            case 1:
                hint = ".dyn-one.example";
                break;
            case 2:
                hint = ".dyn-two.example";
                break;
            default:
                break;
        }
        addressEdit.setHint(hint);
        final String defaultSuffix = hint;
        String body = addressEdit.getText().toString().trim();
        // Clears a field that holds only one of the two suffixes, so a bare suffix is never kept
        // as an address.
        if (".dyn-two.example".equals(body) || ".dyn-one.example".equals(body)) {
            addressEdit.setText("");
        }
        addressEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {
            @Override
            public void onClearPasswordEditTextFocusChange(View v, boolean hasFocus) {
                // Only an empty field is filled, so typed text is never replaced.
                if (addressEdit.getText().toString().length() != 0) {
                    return;
                }
                if (hasFocus) {
                    addressEdit.setText(defaultSuffix);
                    addressEdit.setSelection(0);
                }
            }
        });
    }

    /**
     * 添加门口TD设备--扫描二维码.
     *
     * @param v 点击的视图.
     */
    public void onTDCodeClick(View v) {
        // Opens the scanner only from onGuarantee, once the camera permission is granted; closing
        // or denying does nothing. The scan text returns to onActivityResult, where the RESULT_OK
        // branch splits it.
        HiPermission.create(this).checkSinglePermission("android.permission.CAMERA", new PermissionCallback() {
            @Override
            public void onClose() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onGuarantee(String permission, int position) {
                Intent saveIntent = new Intent(DoorDeviceDetailActivity.this, CaptureActivity.class);
                goToActivityForResult(saveIntent, AppDefine.IntentCode.CAPTUER_REQUEST_CODE);
            }

            @Override
            public void onDeny(String permission, int position) {
            }
        });
    }

    /**
     * Inserts a new record built from the form and takes the last sequence of the "devices" table
     * as deviceId; a sequence of -1 leaves deviceId unchanged. The saved* fields are refreshed
     * from what was written. Any exception is printed and swallowed, so callers learn of failure
     * only from the deviceId lookup that follows.
     */
    private void saveNewDevice() {
        try {
            DoorDevice device = buildDoorDevice(true);
            DeviceManager.instance().addDevice(device);
            // The sequence is read right after the insert so the new row's id is picked up.
            int seq = DBHelper.instance().getSequence("devices");
            if (-1 != seq) {
                deviceId = seq;
            }
            savedName = device.getDeviceName();
            savedIp = device.getIp();
            savedPort = device.getPort();
            savedUserName = device.getUserName();
            savedPassword = device.getPassWord();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every view the other methods touch and installs the push, sound-only and copy
     * listeners. initTitle also wires the save, preview and next buttons to onClick.
     */
    private void findViews() {
        // initTitle hides this row for the connection types that have no online check.
        onlineStatusRow = findViewById(R.id.rl_online_status);
        initTitle();

        portRow = findViewById(R.id.port_row);
        snRow = findViewById(R.id.sn_row);
        addressRow = findViewById(R.id.address_row);

        nameEdit = (ClearPasswordEditText) findViewById(R.id.device_edit_name);
        nameEdit.setNeedEye(false);
        // The name filter rejects the listed emoji and symbol ranges and caps input at 63
        // characters, below the 80-character limit checked by the validators.
        nameEdit.setFilters(new InputFilter[]{
                new WordInputFilter("[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]"),
                new InputFilter.LengthFilter(63)});

        addressEdit = (ClearPasswordEditText) findViewById(R.id.device_edit_address);
        addressEdit.setNeedEye(false);

        snEdit = (TextView) findViewById(R.id.device_edit_sn);
        onlineProgress = (ProgressBar) findViewById(R.id.pb_switch_progressbar);
        onlineStatusText = (TextView) findViewById(R.id.device_edit_online_status);
        portEdit = (ClearPasswordEditText) findViewById(R.id.device_edit_port);
        portEdit.setNeedEye(false);

        userNameEdit = (ClearPasswordEditText) findViewById(R.id.device_edit_user_name);
        userNameEdit.setNeedEye(false);

        passwordEdit = (ClearPasswordEditText) findViewById(R.id.device_edit_password);
        passwordEdit.setNeedEye(true);

        usernameRow = findViewById(R.id.username_row);
        passwordRow = findViewById(R.id.password_row);
        roomNoRow = findViewById(R.id.roomNoRow);
        roomNoText = (TextView) findViewById(R.id.room_no_name);

        // 订阅推送
        subscribeImage = (ImageView) findViewById(R.id.subscribeitemimage);
        // In edit mode the switch talks to the device on a worker thread. A subscribed record is
        // cancelled, otherwise it is subscribed, and the stored record and switch change only when
        // the push call succeeds. In add mode it only flips subscribeState.
        subscribeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode.equals("edit")) {
                    showProgressDialog(R.string.common_msg_wait, false);
                    busy = true;
                    new Thread() {
                        @Override
                        public void run() {
                            DoorDevice device = (DoorDevice) DeviceManager.instance().getDeviceByID(deviceId);
                            if (subscribeState == 1) {
                                // cancelDevicePush and subscribeDevicePush each log in and show
                                // their own failure toast, so a false result needs nothing more
                                // here.
                                if (cancelDevicePush(device)) {
                                    device.setSubscribe(0);
                                    DeviceManager.instance().updateDevice(device);
                                    // View changes go through runOnUiThread because this code runs
                                    // on the worker thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateSubscribeUi(false);
                                        }
                                    });
                                    showToastInfo(R.string.push_cancel_push, AppDefine.TOAST_COMPLETE_CODE);
                                }
                                // The progress dialog closes whether or not the push call
                                // succeeded.
                                hideProgressDialog();
                            } else {
                                if (subscribeDevicePush(device)) {
                                    device.setSubscribe(1);
                                    DeviceManager.instance().updateDevice(device);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            updateSubscribeUi(true);
                                        }
                                    });
                                    showToastInfo(R.string.push_push_success, AppDefine.TOAST_COMPLETE_CODE);
                                }
                                hideProgressDialog();
                            }
                            // busy is cleared last; until then saveAndLogin and retryLoginAndSave
                            // ignore taps.
                            busy = false;
                        }
                    }.start();
                } else {
                    // Add mode changes only the local flag and icon, so 0 becomes 1 and the switch
                    // turns on.
                    subscribeState = (subscribeState == 1) ? 0 : 1;
                    if (subscribeState == 1) {
                        subscribeImage.setBackgroundResource(R.drawable.common_body_switchon_n);
                    } else {
                        subscribeImage.setBackgroundResource(R.drawable.common_body_switchoff_n);
                    }
                }
            }
        });

        // 音视频分离
        soundOnlyImage = (ImageView) findViewById(R.id.soundOnlyImage);
        soundOnlyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between 0 and 1. The value reaches a record only through buildDoorDevice,
                // buildDefaultDevice or the save paths.
                soundOnly = (soundOnly == 1) ? 0 : 1;
                if (soundOnly == 1) {
                    soundOnlyImage.setBackgroundResource(R.drawable.common_body_switchon_n);
                } else {
                    soundOnlyImage.setBackgroundResource(R.drawable.common_body_switchoff_n);
                }

            }
        });
        soundOnlyRow = findViewById(R.id.soundOnly);

        // 注册模式
        registerModeText = (TextView) findViewById(R.id.register_mode_text);
        registerModeRow = findViewById(R.id.register_mode_row);

        copyImage = (ImageView) findViewById(R.id.copy_iv);
        copyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the trimmed serial number to the clipboard when it is not empty, and
                // confirms with a toast.
                String sn = snEdit.getText().toString().trim();
                if (StringUtils.notNullNorEmpty(sn)) {
                    CopyExtKt.copyStr(DoorDeviceDetailActivity.this, sn);
                    showToast(R.string.copy_success);
                }
            }
        });

    }

    /**
     * Sets the back button, title and action buttons. In add mode the title follows deviceType,
     * and the online-status row is hidden for types 1, 2, 3 and 5, so only 0 and 4 keep it. In
     * edit mode the title is the "name" extra. The right text button, preview and next all route
     * to onClick.
     */
    private void initTitle() {
        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        titleLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        TextView titleText = (TextView) findViewById(R.id.title_center);
        String deviceName = null;
        if (mode.equals("add")) {
            switch (deviceType) {
                case 1:
                    deviceName = getString(R.string.quick_ddns);
                    onlineStatusRow.setVisibility(View.GONE);
                    break;
                case 2:
                    deviceName = getString(R.string._ddns);
                    onlineStatusRow.setVisibility(View.GONE);
                    break;
                // 无线设备
                case 5:
                    deviceName = getString(R.string.dev_type_smart_cinfig);
                    onlineStatusRow.setVisibility(View.GONE);
                    break;
                case 3:
                    deviceName = getString(R.string.ip_domian);
                    onlineStatusRow.setVisibility(View.GONE);
                    break;
                case 0:
                case 4:
                    deviceName = getString(R.string.p_to_p);
                    break;
                default:
                    break;
            }
        } else {
            // Edit mode shows the name the caller passed rather than a type label.
            deviceName = getIntent().getStringExtra("name");
        }
        titleText.setText(deviceName);
        TextView rightBtn = (TextView) findViewById(R.id.title_right_text);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText(R.string.common_save);
        rightBtn.setOnClickListener(this);
        previewButton = findViewById(R.id.preview_btn);
        previewButton.setOnClickListener(this);
        nextButton = findViewById(R.id.next_btn);
        nextButton.setOnClickListener(this);
    }

    /**
     * Runs isDeviceOnline for savedIp on an RxThread worker with a 1024-byte buffer. It then posts
     * a message whose what is the returned code and whose obj is the buffer text. messageHandler
     * uses only the code.
     */
    private void checkDeviceOnline(final Handler handler) {
        BaseRxOnSubscribe rxTask = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                byte[] pptpAddress = new byte[1024];
                int code = LoginSAASModule.instance().isDeviceOnline(savedIp, pptpAddress);
                if (handler != null) {
                    // trim drops the unused zero bytes at the end of the buffer, since trim
                    // removes every character at or below a space.
                    Message message = handler.obtainMessage(code, new String(pptpAddress).trim());
                    message.sendToTarget();
                }
            }
        };
        new RxThread().createThread(rxTask);
    }

    /**
     * Stores the type, shows the rows it needs and writes the type's label into the register-mode
     * text. Values outside 0 to 5 change no rows and leave the label null. Type 5 copies the
     * "devSN" extra into the serial field; in add mode it swaps preview for next, and in edit mode
     * it hides both.
     */
    private void updateDeviceType(int deviceType) {
        this.deviceType = deviceType;

        String type = null;
        switch (deviceType) {
            case 1:
                portRow.setVisibility(View.GONE);
                addressRow.setVisibility(View.VISIBLE);
                snRow.setVisibility(View.GONE);
                type = getString(R.string.quick_ddns);
                break;
            case 2:
                portRow.setVisibility(View.GONE);
                addressRow.setVisibility(View.VISIBLE);
                snRow.setVisibility(View.GONE);
                type = getString(R.string._ddns);
                break;
            case 3:
                portRow.setVisibility(View.VISIBLE);
                addressRow.setVisibility(View.VISIBLE);
                snRow.setVisibility(View.GONE);
                type = getString(R.string.ip_domian);
                break;
            case 0:
            case 4:
                portRow.setVisibility(View.GONE);
                addressRow.setVisibility(View.GONE);
                snRow.setVisibility(View.VISIBLE);
                type = getString(R.string.p_to_p);
                // The online query starts each time this type is applied, including after a scan
                // switches the form to type 0.
                checkDeviceOnline(messageHandler);
                onlineStatusRow.setVisibility(View.VISIBLE);
                break;
            // 无线设备
            case 5:
                portRow.setVisibility(View.GONE);
                addressRow.setVisibility(View.GONE);
                snRow.setVisibility(View.GONE);
                // 把序列号填上去
                String devSN = getIntent().getStringExtra("devSN");
                snEdit.setText(devSN);
                if (mode.equals("add")) {
                    registerModeRow.setVisibility(View.GONE);
                    previewButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.VISIBLE);
                } else if (mode.equals("edit")) {
                    previewButton.setVisibility(View.GONE);
                    nextButton.setVisibility(View.GONE);
                }
                type = getString(R.string.dev_type_smart_cinfig);
                break;
            default:
                break;
        }

        registerModeText.setText(type);
    }

    /**
     * Reads the stored record into the saved* fields, the type, both switch flags and the room
     * numbers, then fills the form from them. originalIp keeps the loaded address for the later
     * address-change check. The record is cast to DoorDevice, so the id must belong to one.
     */
    private void loadDevice(int aDeviceId) {
        DoorDevice device = (DoorDevice) DeviceManager.instance().getDeviceByID(aDeviceId);
        savedIp = device.getIp();
        savedPort = device.getPort();
        savedUserName = device.getUserName();
        savedPassword = device.getPassWord();
        savedName = device.getDeviceName();
        deviceType = device.getDeviceType();
        subscribeState = device.getSubscribe();
        soundOnly = device.getSoundOnly();
        roomNo = device.getmRoomNo();
        showRoomNo = device.getmShowRoomNo();
        showDeviceFields();
        originalIp = device.getIp();
    }

    /**
     * Clears field errors, fills the address or serial field according to deviceType, and sets
     * both switches. When a room number exists, the user name and password rows give way to the
     * room-number row. It shows showRoomNo or, when that is empty, roomNo plus one; a non-numeric
     * roomNo leaves the text unchanged.
     */
    private void showDeviceFields() {
        nameEdit.setError(null);
        addressEdit.setError(null);
        portEdit.setError(null);
        userNameEdit.setError(null);
        passwordEdit.setError(null);

        fillAddressField(deviceType);
        nameEdit.setText(savedName);
        portEdit.setText(savedPort);
        userNameEdit.setText(savedUserName);
        passwordEdit.setText(savedPassword);

        if (subscribeState == 1) {
            subscribeImage.setBackgroundResource(R.drawable.common_body_switchon_n);
        } else {
            subscribeImage.setBackgroundResource(R.drawable.common_body_switchoff_n);
        }

        if (soundOnly == 1) {
            soundOnlyImage.setBackgroundResource(R.drawable.common_body_switchon_n);
        } else {
            soundOnlyImage.setBackgroundResource(R.drawable.common_body_switchoff_n);
        }

        // 显示房间号
        if (roomNo == null || (roomNo.equals(""))) {
            return;
        }
        usernameRow.setVisibility(View.GONE);
        passwordRow.setVisibility(View.GONE);
        roomNoRow.setVisibility(View.VISIBLE);
        try {
            if (null == showRoomNo || ("".equals(showRoomNo))) {
                roomNoText.setText(Integer.parseInt(roomNo) + 1 + "");
            } else {
                roomNoText.setText(showRoomNo);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps subscribeState and the switch icon in step. Callers on worker threads reach it through
     * runOnUiThread.
     */
    private void updateSubscribeUi(boolean isSubscribe) {
        if (isSubscribe) {
            subscribeState = 1;
            subscribeImage.setBackgroundResource(R.drawable.common_body_switchon_n);
        } else {
            subscribeState = 0;
            subscribeImage.setBackgroundResource(R.drawable.common_body_switchoff_n);
        }
    }

    /**
     * Path for the next button and for type 5 after the cloud check. It builds a record from the
     * serial field on port 37777 and returns silently when a device with that serial and port
     * already exists. Otherwise it inserts the record, seeds channel and alarm-channel rows for
     * the new id, and logs in through connectNewDevice.
     */
    private void addSnDevice() {
        DoorDevice device = buildDefaultDevice();
        if (DeviceManager.instance().isDevExist(getDeviceAddress(5), String.valueOf(37777), 1)) {
            return;
        }

        DeviceManager.instance().addDevice(device);
        int seq = DBHelper.instance().getSequence("devices");
        if (-1 != seq) {
            // The rows are seeded only when a sequence was read, using resource names for the
            // channel and alarm output.
            ChannelManager.instance().insertChannelsByDid(seq, 1, getString(R.string.remote_chn_num));
            AlarmChannelManager.instance().insertAlarmChannelByDev(seq, 20, getString(R.string.fun_alarm_out));
        }

        // Looks the record up again by serial so the instance passed on carries the id set by the
        // insert; a null lookup makes connectNewDevice return.
        connectNewDevice((DoorDevice) DeviceManager.instance().getDeviceBySN(device.getIp()));
    }

    /**
     * 保存设置并登录设备.
     *
     * @param hasTitle	为 true 时保存成功后返回结果并关闭页面.
     */
    private void saveAndLogin(boolean hasTitle) {
        // A second tap while the worker runs is ignored.
        if (busy) {
            return;
        }
        showProgressDialog(R.string.common_msg_wait, false);
        busy = true;
        // The worker first logs out any session open for deviceId, then inserts a new record or
        // copies the form onto the stored one, and logs in. On success in edit mode, it writes the
        // record, optionally syncs it to the cloud and finishes. On success in add mode, it
        // switches to edit and names the first channel; with hasTitle it returns 1000 with the id
        // under "gIds".
        new Thread() {
            @Override
            public void run() {
                boolean newDev = (deviceId == -1);
                DoorDevice device = null;
                LoginModule.instance().logOut(deviceId);
                if (newDev) {
                    saveNewDevice();
                    device = (DoorDevice) DeviceManager.instance().getDeviceByID(deviceId);
                } else {
                    if (!addressEdit.getText().toString().trim().equals(originalIp) && !snEdit.getText().toString().trim().equals(originalIp) && subscribeState == 1) {    //地址改变情况下需要先退订旧的推送记录
                        // For example, a subscribed record loaded with address A whose form now
                        // shows B stops here with a toast. The switch must be turned off first so
                        // the old push record is cancelled.
                        showToastInfo(R.string.door_cancel_prepush, Toast.LENGTH_SHORT);
                        hideProgressDialog();
                        busy = false;
                        return;
                    }
                    // Edits are applied to the record in memory; the store is written only after a
                    // successful login.
                    device = (DoorDevice) DeviceManager.instance().getDeviceByID(deviceId);
                    device.setDeviceName(nameEdit.getText().toString().trim());
                    device.setIp(getDeviceAddress(deviceType).toUpperCase(Locale.US));
                    device.setPort(portEdit.getText().toString().trim());
                    device.setUserName(userNameEdit.getText().toString().trim());
                    device.setPassWord(passwordEdit.getText().toString().trim());
                    device.setDeviceType(deviceType);
                    device.setSoundOnly(soundOnly);

                    device.setmRoomNo(roomNo);
                    device.setmShowRoomNo(showRoomNo);
                    newDev = false;
                }

                final LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                // A handle of 0 means the login failed, and errorCode and leftLogTimes describe
                // why. A record inserted by this attempt is deleted and deviceId returns to -1, so
                // the next save inserts again.
                if (loginHandle.handle == 0) {
                    if (newDev) {
                        DeviceManager.instance().delDeviceById(deviceId);
                        deviceId = -1;
                    }
                    hideProgressDialog();
                    busy = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The first group of codes shows the remaining attempts when 1 to 5
                            // are left, otherwise the provider's error text. The second group
                            // shows the lock message, and any other code becomes a toast.
                            switch (loginHandle.errorCode) {
                                case -2147483548:
                                case -2147483547:
                                case -2147483531:
                                case 201:
                                case 202:
                                case 217:
                                    if (loginHandle.leftLogTimes > 0 && loginHandle.leftLogTimes <= 5) {
                                        // The format string receives leftLogTimes twice.
                                        String message = String.format(getResources().getString(R.string.device_add_login_error_count),
                                                loginHandle.leftLogTimes, loginHandle.leftLogTimes);
                                        new CommonAlertDialog.Builder(DoorDeviceDetailActivity.this).setMessage(message).setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                            @Override
                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).setCancelable(false).show();
                                    } else {
                                        String errorString = ProviderManager.getDMSSMainProvider().getErrorString(DoorDeviceDetailActivity.this, loginHandle.errorCode, "");
                                        new CommonAlertDialog.Builder(DoorDeviceDetailActivity.this).setMessage(errorString).setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                            @Override
                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).setCancelable(false).show();
                                    }
                                    break;
                                case -2147483544:
                                case 205:
                                    new CommonAlertDialog.Builder(DoorDeviceDetailActivity.this).setMessage(R.string.device_add_lock_tag).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                                        @Override
                                        public void onClick(CommonAlertDialog dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setCancelable(false).show();
                                    break;
                                default:
                                    String errorString = ProviderManager.getDMSSMainProvider().getErrorString(DoorDeviceDetailActivity.this, loginHandle.errorCode, "");
                                    showToastInfo(errorString, Toast.LENGTH_SHORT);
                                    break;
                            }
                        }
                    });
                    return;
                }
                // Edit mode writes the changes and closes without setting a result.
                if (mode.equals("edit")) {
                    DeviceManager.instance().updateDevice(device);
                    String userToken = ProviderManager.getUserProvider().getToken();
                    // Cloud sync runs only when the OEM setting asks for it and a user token
                    // exists. A false result keeps the page open with a save-failed toast, while a
                    // BusinessException is printed and the page still closes.
                    if (OEMMoudle.instance().isNeedSynchronize() && !TextUtils.isEmpty(userToken)) {
                        LocalDeviceToCloudEntity localDeviceToCloudEntity = new LocalDeviceToCloudEntity(ProviderManager.getUserProvider().getUserId(),
                                device.getDeviceType(), device.getType(), device.getIp(), device.getPort(), device.getUserName(),
                                device.getPassWord(), device.getDeviceName(), device.getChannelCount(), device.getPreviewType(),
                                device.getPlaybackType(), 0, "", "");
                        // Sound-only is sent as the text "true" or "false".
                        localDeviceToCloudEntity.setSoundOnly(device.getSoundOnly() == 0 ? "false" : "true");
                        localDeviceToCloudEntity.setRoomName(device.getmRoomNo());
                        localDeviceToCloudEntity.setShowRoomName(device.getmShowRoomNo());
                        try {
                            // The modify call waits up to 15 seconds on this worker thread.
                            boolean result = ProviderManager.getSaasService().modifyDevice(localDeviceToCloudEntity, 15 * 1000);
                            LogHelper.d("blue", " modify result = " + result, null);
                            if (!result) {
                                showToastInfo(R.string.emap_save_failed, Toast.LENGTH_SHORT);
                                hideProgressDialog();
                                busy = false;
                                return;
                            }

                        } catch (BusinessException e) {
                            e.printStackTrace();
                        }
                    }
                    finish();
                    return;
                }
                // After a successful add the page becomes an edit page, so a further save updates
                // this record.
                mode = "edit";
                ChannelManager.instance().updateChannelNames(deviceId, new String[]{"Channel 01"});
                if (hasTitle) {
                    DeviceManager.instance().updateDevice(device);
                    Intent returnIntent = new Intent();
                    Bundle b = new Bundle();
                    b.putInt("gIds", deviceId);
                    returnIntent.putExtras(b);
                    setResult(1000, returnIntent);
                    finish();
                }
                // Without hasTitle the page stays open, showing the now-saved record in edit mode.
                hideProgressDialog();
            }
        }.start();
    }

    /**
     * 登录设备并保存，成功后返回设备 id.
     *
     */
    private void retryLoginAndSave() {
        // Reached from onActivityResult for request 127 with result 101. It inserts or updates
        // like saveAndLogin, but skips the initial logout. A login failure shows only a toast, and
        // a new record with the switch on must also subscribe, or it is deleted. On success it
        // logs out, writes the record and returns 1000 with the id under "gIds".
        if (busy) {
            return;
        }
        showProgressDialog(R.string.common_msg_wait, false);
        busy = true;
        new Thread() {
            @Override
            public void run() {
                boolean newDev = (deviceId == -1);
                DoorDevice device = null;
                if (newDev) {
                    saveNewDevice();
                    device = (DoorDevice) DeviceManager.instance().getDeviceByID(deviceId);
                } else {
                    if (!addressEdit.getText().toString().trim().equals(originalIp) && !snEdit.getText().toString().trim().equals(originalIp) && subscribeState == 1) {    //地址改变情况下需要先退订旧的推送记录
                        showToastInfo(R.string.door_cancel_prepush, Toast.LENGTH_SHORT);
                        hideProgressDialog();
                        busy = false;
                        return;
                    }
                    device = (DoorDevice) DeviceManager.instance().getDeviceByID(deviceId);
                    device.setDeviceName(nameEdit.getText().toString().trim());
                    device.setIp(getDeviceAddress(deviceType).toUpperCase(Locale.US));
                    device.setPort(portEdit.getText().toString().trim());
                    device.setUserName(userNameEdit.getText().toString().trim());
                    device.setDeviceType(deviceType);
                    device.setSoundOnly(soundOnly);
                    newDev = false;

                }
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                // A failed login deletes a just-inserted record and resets deviceId, then reports
                // the error as a toast.
                if (loginHandle.handle == 0) {
                    if (newDev) {
                        DeviceManager.instance().delDeviceById(deviceId);
                        deviceId = -1;
                    }
                    String errorString = ProviderManager.getDMSSMainProvider().getErrorString(DoorDeviceDetailActivity.this, loginHandle.errorCode, "");
                    showToastInfo(errorString, Toast.LENGTH_SHORT);
                    hideProgressDialog();
                    busy = false;
                    return;
                }

                // 新设备需要订阅时先订阅推送，失败则删除设备
                if (newDev && subscribeState == 1) {
                    // subscribeDevicePush opens its own login, so this check works against a
                    // second session. Failure turns the switch off and removes the new record.
                    if (!subscribeDevicePush(device)) {
                        device.setSubscribe(0);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateSubscribeUi(false);
                            }
                        });
                        DeviceManager.instance().delDeviceById(deviceId);
                        deviceId = -1;
                        hideProgressDialog();
                        busy = false;
                        return;
                    }
                    device.setSubscribe(1);
                }

                // The session opened above is closed before the record is written and the page
                // closes.
                mode = "edit";
                LoginModule.instance().logOut(deviceId);
                DeviceManager.instance().updateDevice(device);
                Intent returnIntent = new Intent();
                Bundle b = new Bundle();
                b.putInt("gIds", deviceId);
                returnIntent.putExtras(b);
                setResult(1000, returnIntent);
                finish();
                hideProgressDialog();
            }
        }.start();
    }

    /**
     * Subscribes with a login handle the caller already holds, always passing 2 and an empty room
     * number. A null push register id fails before any device call. After configPush, the device's
     * LoginManager entry is released by id, whatever the result.
     */
    private boolean subscribePushWithHandle(Device deviceInfo, LoginHandle loginHandle) {
        String registerId = ProviderManager.getDMSSMainProvider().getPushRegisterId();
        if (registerId == null) {
            LogHelper.d("push", "获取RegisterID失败", null);
            showToastInfo(R.string.push_subscribe_failed, Toast.LENGTH_SHORT);
            return false;
        }
        String packageName = getPackageName();
        // Same alarm-type value that subscribeDevicePush passes.
        long alarmType = 500654080;
        boolean success = ProviderManager.getDMSSMainProvider().configPush(loginHandle.handle, registerId, packageName, alarmType, 2, deviceInfo.getUid(), deviceInfo.getDeviceName(), "");

        LoginManager.instance().release(String.valueOf(deviceInfo.getId()));


        if (!success) {
            showToastInfo(R.string.push_push_failed, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }


    /**
     * Logs in on its own, then calls configPush. It passes 1 with the room number when the record
     * has one, and 2 with an empty room otherwise. A failed login or a missing register id returns
     * false with a toast. The device is released after configPush, and the argument must be a
     * DoorDevice for the cast.
     */
    private boolean subscribeDevicePush(Device deviceInfo) {
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(deviceInfo);
        if (loginHandle.handle == 0) {
            String errorString = ProviderManager.getDMSSMainProvider().getErrorString(DoorDeviceDetailActivity.this, loginHandle.errorCode, "");
            showToastInfo(errorString, Toast.LENGTH_SHORT);
            return false;
        }
        String registerId = ProviderManager.getDMSSMainProvider().getPushRegisterId();
        if (registerId == null) {
            LogHelper.d("push", "获取RegisterID失败", null);
            showToastInfo(R.string.push_subscribe_failed, Toast.LENGTH_SHORT);
            return false;
        }
        long alarmType = 500654080;
        DoorDevice doorDeviceInfo = (DoorDevice) deviceInfo;
        boolean success;
        if (doorDeviceInfo.getmRoomNo() != null && !"".equals(doorDeviceInfo.getmRoomNo())) {
            success = ProviderManager.getDMSSMainProvider().configPush(loginHandle.handle, registerId, packageName, alarmType, 1, deviceInfo.getUid(), deviceInfo.getDeviceName(), doorDeviceInfo.getmRoomNo());
        } else {
            success = ProviderManager.getDMSSMainProvider().configPush(loginHandle.handle, registerId, packageName, alarmType, 2, deviceInfo.getUid(), deviceInfo.getDeviceName(), "");
        }
        LoginManager.instance().release(String.valueOf(deviceInfo.getId()));


        if (!success) {
            showToastInfo(R.string.push_push_failed, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * Follows subscribeDevicePush but passes 3 and alarm type 1000 with no room number, and shows
     * its own cancel-failed toast.
     */
    private boolean cancelDevicePush(Device deviceInfo) {
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(deviceInfo);
        if (loginHandle.handle == 0) {
            String errorString = ProviderManager.getDMSSMainProvider().getErrorString(DoorDeviceDetailActivity.this, loginHandle.errorCode, "");
            showToastInfo(errorString, Toast.LENGTH_SHORT);
            return false;
        }
        String registerId = ProviderManager.getDMSSMainProvider().getPushRegisterId();
        if (registerId == null) {
            LogHelper.d("push", "获取RegisterID失败", null);
            showToastInfo(R.string.push_subscribe_failed, Toast.LENGTH_SHORT);
            return false;
        }
        long alarmType = 1000;
        boolean success = ProviderManager.getDMSSMainProvider().configPush(loginHandle.handle, registerId, packageName, alarmType, 3, deviceInfo.getUid(), deviceInfo.getDeviceName(), "");
        LoginManager.instance().release(String.valueOf(deviceInfo.getId()));

        if (!success) {
            showToastInfo(R.string.push_cancel_push_failed, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    // 校验完整信息.
    private boolean validateFullForm() {
        // Checks stop at the first failure, show a toast and focus the field. Name: empty,
        // invalid, longer than 80, or used by another device. Port: empty, non-numeric, or outside
        // 1..65535. Then address or serial empty, and duplicate address with port. User name:
        // empty or invalid. Password: over 32 UTF-8 bytes.
        if (nameEdit.getText().toString().trim().length() == 0) {
            showToastInfo(R.string.dev_msg_name_null, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
            return false;
        }
        if (!StringHelper.stringFilter(nameEdit.getText().toString().trim())) {
            showToastInfo(R.string.common_name_invalid, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
            return false;
        }
        if (nameEdit.getText().toString().trim().length() > 80) {
            showToastInfo(R.string.remote_chn_chn_name_too_long, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
            return false;
        }
        // The uniqueness check is skipped when the name equals savedName, so re-saving an
        // unchanged record does not collide with itself.
        if (!nameEdit.getText().toString().trim().equals(savedName) && DeviceManager.instance().isNameExist(
                nameEdit.getText().toString().trim(), 1)) {
            showToastInfo(R.string.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
            return false;
        }
        if (portEdit.getText().toString().length() == 0) {
            showToastInfo(R.string.dev_msg_port_null, Toast.LENGTH_SHORT);
            portEdit.requestFocus();
            return false;
        }
        int port;
        try {
            // Text beyond int range, such as "99999999999", throws here and is reported as an
            // invalid port.
            port = Integer.parseInt(portEdit.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
            showToastInfo(R.string.dev_msg_port_invalid, Toast.LENGTH_SHORT);
            portEdit.requestFocus();
            return false;
        }
        // "0" and "70000" are rejected; "37777" passes.
        if (port > 65535 || port <= 0) {
            showToastInfo(R.string.dev_msg_port_invalid, Toast.LENGTH_SHORT);
            portEdit.requestFocus();
            return false;
        }
        switch (deviceType) {

            case 0:
            case 4:
            case 5:
                if (getDeviceAddress(deviceType).length() == 0) {
                    showToastInfo(R.string.dev_msg_sn_null, Toast.LENGTH_SHORT);
                    snEdit.requestFocus();
                    return false;
                }
                break;
            default:
                if (getDeviceAddress(deviceType).length() == 0) {
                    showToastInfo(R.string.dev_msg_ip_null, Toast.LENGTH_SHORT);
                    addressEdit.requestFocus();
                    return false;
                }
                break;
        }
        // 地址或端口有改动且设备已存在
        if (!(getDeviceAddress(deviceType).equals(savedIp) && portEdit.getText().toString().trim().equals(savedPort))
                && DeviceManager.instance().isDevExist(getDeviceAddress(deviceType).toUpperCase(Locale.US), portEdit.getText().toString().trim(), 1)) {
            // Runs only when the address or port differs from the saved pair and that pair already
            // exists. With savedIp and savedPort unchanged, no lookup happens. Type 5 only toasts,
            // types 0 and 4 fall through to the serial-field message below, and other types focus
            // the address field.
            switch (deviceType) {
                case 5:
                    showToastInfo(getString(R.string.dev_msg_dev_exsit), Toast.LENGTH_SHORT);
                    return false;
                case 0:
                case 4:
                    break;
                default:
                    showToastInfo(R.string.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
                    addressEdit.requestFocus();
                    return false;
            }

            showToastInfo(R.string.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
            snEdit.requestFocus();
            return false;

        }
        if (userNameEdit.getText().toString().trim().length() == 0) {
            showToastInfo(R.string.dev_msg_username_null, Toast.LENGTH_SHORT);
            userNameEdit.requestFocus();
            return false;
        }
        if (!StringHelper.stringFilter(userNameEdit.getText().toString().trim())) {
            showToastInfo(R.string.dev_msg_username_invalid, Toast.LENGTH_SHORT);
            userNameEdit.requestFocus();
            return false;
        }
        if (!isPasswordLengthValid()) {
            showToastInfo(R.string.dev_msg_password_invalid, Toast.LENGTH_SHORT);
            passwordEdit.requestFocus();
            return false;
        }
        return true;
    }

    // 校验基本的信息.
    private boolean validateBasicForm() {
        // Same name, address or serial, user name and password checks as validateFullForm, without
        // the port and duplicate checks. It is used before the cloud serial-number check, which
        // settles duplicates itself.
        if (nameEdit.getText().toString().trim().length() == 0) {
            showToastInfo(R.string.dev_msg_name_null, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
            return false;
        }
        if (!StringHelper.stringFilter(nameEdit.getText().toString().trim())) {
            showToastInfo(R.string.common_name_invalid, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
            return false;
        }
        if (nameEdit.getText().toString().trim().length() > 80) {
            showToastInfo(R.string.remote_chn_chn_name_too_long, Toast.LENGTH_SHORT);
            nameEdit.requestFocus();
            return false;
        }
        switch (deviceType) {
            case 0:
            case 4:
            case 5:
                if (getDeviceAddress(deviceType).length() == 0) {
                    showToastInfo(R.string.dev_msg_sn_null, Toast.LENGTH_SHORT);
                    snEdit.requestFocus();
                    return false;
                }
                break;
            default:
                if (getDeviceAddress(deviceType).length() == 0) {
                    showToastInfo(R.string.dev_msg_ip_null, Toast.LENGTH_SHORT);
                    addressEdit.requestFocus();
                    return false;
                }
                break;
        }

        if (userNameEdit.getText().toString().trim().length() == 0) {
            showToastInfo(R.string.dev_msg_username_null, Toast.LENGTH_SHORT);
            userNameEdit.requestFocus();
            return false;
        }
        if (!StringHelper.stringFilter(userNameEdit.getText().toString().trim())) {
            showToastInfo(R.string.dev_msg_username_invalid, Toast.LENGTH_SHORT);
            userNameEdit.requestFocus();
            return false;
        }
        if (!isPasswordLengthValid()) {
            showToastInfo(R.string.dev_msg_password_invalid, Toast.LENGTH_SHORT);
            passwordEdit.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Returns true only when the WiFi network info is CONNECTED; otherwise it shows the no-WiFi
     * toast. The next button depends on it.
     */
    private boolean isWifiConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }
        showToastInfo(R.string.smartconfig_msg_no_wifi, Toast.LENGTH_SHORT);
        return false;
    }

    /**
     * Types 1, 2 and 3 put savedIp into the address field, and 0, 4 and 5 put it into the serial
     * field. Other types fill nothing.
     */
    private void fillAddressField(int deviceType) {
        switch (deviceType) {
            case 3:
                addressEdit.setText(savedIp);
                break;
            case 1:
                addressEdit.setText(savedIp);
                break;
            case 2:
                addressEdit.setText(savedIp);
                break;
            case 4:
            case 0:
            case 5:
                snEdit.setText(savedIp);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the address for a type: the upper-cased address field for 1 and 2, the address field
     * as typed for 3, the upper-cased serial field for 0, 4 and 5, and null for other values. For
     * example, "ab12cd" in the serial field with type 4 yields "AB12CD".
     */
    private String getDeviceAddress(int deviceType) {
        String address = null;

        switch (deviceType) {
            case 1:
            case 2:
                address = (addressEdit.getText().toString().trim()).toUpperCase(Locale.US);
                break;
            case 3:
                address = addressEdit.getText().toString().trim();
                break;
            case 4:
            case 0:
            case 5:
                address = (snEdit.getText().toString().trim()).toUpperCase(Locale.US);
                break;
            default:
                break;
        }
        return address;
    }

    /**
     * Counts UTF-8 bytes, not characters. 32 ASCII letters pass, while 11 three-byte characters
     * (33 bytes) fail, and an empty password passes.
     */
    private boolean isPasswordLengthValid() {
        int length = 0;
        try {
            length = passwordEdit.getText().toString().trim().getBytes("utf-8").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }

        return length <= 32;
    }

    /**
     * Handles four cases by request and result code. A device-config result forwards either the
     * returned extras or the returned entity's serial as a cloud preview with 1000. Request 127
     * returning 101 retries login and save, and request 126 forwards the extras with 200. Any
     * other RESULT_OK is treated as a scan.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 设备列表
        if (requestCode == AppDefine.IntentCode.ADD_DEVICE_CONFIG && resultCode == RESULT_OK){
            if (data != null) {
                String isBackToPlayUI = data.getStringExtra("back_device_list");
                // Only the exact text "true" forwards the whole result; otherwise the serial of
                // the returned entity is sent back.
                if (isBackToPlayUI != null && isBackToPlayUI.equals("true")) {
                    Intent intent = new Intent(); // 新页面intent 传过去的数据都有
                    intent.putExtras(data);
                    setResult(1000, intent);
                    finish();
                } else {
                    DeviceEntity backDevice = (DeviceEntity) data.getSerializableExtra("deviceEntity_back");
                    Intent intent = new Intent();
                    intent.putExtra("previewType", "cloud");
                    intent.putExtra("deviceSN", backDevice.getSN());
                    setResult(1000, intent);
                    finish();
                }
            }
            return;
        } else if (requestCode == 127 & resultCode == 101) {
            retryLoginAndSave();
        }
        else if (requestCode == 126){
            if (data != null) {
                Intent intent = new Intent(); // 新页面intent 传过去的数据都有
                intent.putExtras(data.getExtras());
                setResult(200, intent);
                finish();
            }
        } else if (resultCode == RESULT_OK) {
            // The scan text is split on commas. A four-part result is read as address, user name,
            // password and room number, and starts a room-number query. Any other result is used
            // whole as the serial. Either way the form switches to type 0 and shows the serial.
            Bundle b = data.getExtras();
            String result = b.getString("result");
            callInfoParts = result.split(",");
            if (callInfoParts != null && callInfoParts.length == 4) {
                result = callInfoParts[0];
                roomNo = callInfoParts[3];
                showProgressDialog(R.string.common_msg_wait, false);
                // This record is never stored; it only carries the login details for
                // QuerySerialRoomNoTask on port 37777, whose answer arrives in onQueryResult.
                DoorDevice deviceInfo = new DoorDevice();
                deviceInfo.setUid(UUID.randomUUID().toString().trim());
                deviceInfo.setType(1);
                deviceInfo.setDeviceName("Default");
                deviceInfo.setIp(callInfoParts[0]);
                deviceInfo.setPort("37777");
                deviceInfo.setUserName(callInfoParts[1]);
                deviceInfo.setPassWord(callInfoParts[2]);
                deviceInfo.setDeviceType(0);
                CFG_VTO_CALL_INFO_EXTEND vtoCallInfoExtend = new CFG_VTO_CALL_INFO_EXTEND();
                new QuerySerialRoomNoTask(deviceInfo, this, vtoCallInfoExtend).execute();
            }
            updateDeviceType(0);

            // A non-empty value clears any earlier error mark on the serial field.
            if (!TextUtils.isEmpty(result)) {
                snEdit.setError(null);
            }
            snEdit.setText(result);
        }

        // The device-config branch returns above, so it alone skips this call.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Hides any progress dialog still shown before the activity is torn down.
        hideProgressDialog();
        super.onDestroy();
    }

    /**
     * Save, preview and the title buttons validate, then save. Edit mode always takes the full
     * local path. When adding a type 0, 4 or 5 device with a user token present, only the basic
     * checks run and the controller checks the serial in the cloud; otherwise the full local path
     * runs. Next first requires WiFi, and without the cloud path adds through addSnDevice.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 完整的添加
        if (id == R.id.preview_btn || id == R.id.title_right_image || id == R.id.title_right_text) {
            if (mode.equals("edit")) {      //编辑
                if (validateFullForm()) {
                    saveAndLogin(true);
                }
            } else {                   //添加
                if (!TextUtils.isEmpty(ProviderManager.getUserProvider().getToken()) && (deviceType == 0 || deviceType == 4 || deviceType == 5)) {
                    if (validateBasicForm()) {
                        showProgressDialog(R.string.common_msg_wait, false);
                        // The controller receives the upper-cased serial and trimmed credentials;
                        // its answer comes back through the IDeviceDetailView callbacks below.
                        controller.buildDeviceEntity(snEdit.getText().toString().trim().toUpperCase(Locale.US), userNameEdit.getText().toString().trim(), passwordEdit.getText().toString().trim(), nameEdit.getText().toString().trim(), 1, 1);
                        controller.checkDevice(snEdit.getText().toString().trim().toUpperCase(Locale.US));
                    }
                } else {
                    if (validateFullForm()) {
                        saveAndLogin(true);
                    }
                }
            }
        } else if (id == R.id.next_btn) {
            // Without WiFi the toast from isWifiConnected is all that happens.
            if (isWifiConnected()) {// 判断连接的wifi 再去执行
                if (!TextUtils.isEmpty(ProviderManager.getUserProvider().getToken()) && (deviceType == 0 || deviceType == 4 || deviceType == 5)) {
                    if (validateBasicForm()) {
                        showProgressDialog(R.string.common_msg_wait, false);
                        controller.buildDeviceEntity(snEdit.getText().toString().trim().toUpperCase(Locale.US), userNameEdit.getText().toString().trim(), passwordEdit.getText().toString().trim(), nameEdit.getText().toString().trim(), 1, 1);
                        controller.checkDevice(snEdit.getText().toString().trim().toUpperCase(Locale.US));
                    }
                } else {
                    if (validateFullForm()) {
                        addSnDevice();
                    }
                }
            }
        }
    }

    /**
     * Builds an unsaved record for the serial-number path. It reads the address as type 5 does
     * (upper-cased serial), uses port 37777, device type 0 and a random UUID, and copies the
     * current switch values. Room numbers come only from a four-part scan.
     */
    private DoorDevice buildDefaultDevice() {
        UUID uuid = UUID.randomUUID();
        DoorDevice defaultDevice = new DoorDevice();
        defaultDevice.setType(1);
        defaultDevice.setDeviceName(nameEdit.getText().toString().trim());
        defaultDevice.setIp(getDeviceAddress(5));
        defaultDevice.setPort(String.valueOf(37777));
        defaultDevice.setUserName(userNameEdit.getText().toString().trim());
        defaultDevice.setPassWord(passwordEdit.getText().toString().trim());
        defaultDevice.setUid(uuid.toString().trim());
        defaultDevice.setDeviceType(0);
        defaultDevice.setSubscribe(subscribeState);
        defaultDevice.setSoundOnly(soundOnly);
        if (callInfoParts != null && callInfoParts.length == 4) {
            defaultDevice.setmRoomNo(callInfoParts[3]);
            defaultDevice.setmShowRoomNo(showRoomNo);
        }
        defaultDevice.setPreviewType(1);
        return defaultDevice;
    }


    /**
     * Logs in to a just-inserted record on a worker thread. On failure the record is deleted, code
     * 199 also passes the device to addDeviceToSaas, and every code then picks its dialog or
     * toast. On success, a pending subscription is tried with the open handle and its outcome
     * stored. The session is then closed and finishWithDeviceId returns 101 with the id.
     */
    private void connectNewDevice(final DoorDevice device) {
        if (device == null) {
            return;
        }

        showProgressDialog(R.string.common_msg_connecting, false);
        new Thread() {
            @Override
            public void run() {
                final LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                if (loginHandle.handle == 0) {
                    // The record is deleted before any error is shown, so a retry inserts it
                    // afresh.
                    DeviceManager.instance().delDeviceById(device.getId());
                    LinkedList<Device> devices = new LinkedList<>();
                    devices.add(device);

                    if (loginHandle.errorCode == 199) {
                        // 放入自动添加设备中
                        hideProgressDialog();
                        addDeviceToSaas(loginHandle, devices);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Code 199 shows nothing, since addDeviceToSaas has already taken the
                            // device.
                            switch (loginHandle.errorCode) {
                                case 199:
                                    break;
                                case -2147483548:
                                case -2147483547:
                                case -2147483531:
                                case 201:
                                case 202:
                                case 217:
                                    if (loginHandle.leftLogTimes > 0 && loginHandle.leftLogTimes <= 5) {
                                        String message = String.format(getResources().getString(R.string.device_add_login_error_count),
                                                loginHandle.leftLogTimes, loginHandle.leftLogTimes);
                                        new CommonAlertDialog.Builder(DoorDeviceDetailActivity.this).setMessage(message).setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                            @Override
                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).setCancelable(false).show();
                                    } else {
                                        String errorString = ProviderManager.getDMSSMainProvider().getErrorString(DoorDeviceDetailActivity.this, loginHandle.errorCode, "");
                                        new CommonAlertDialog.Builder(DoorDeviceDetailActivity.this).setMessage(errorString).setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                            @Override
                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).setCancelable(false).show();
                                    }
                                    break;
                                case -2147483544:
                                case 205:
                                    new CommonAlertDialog.Builder(DoorDeviceDetailActivity.this).setMessage(R.string.device_add_lock_tag).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                                        @Override
                                        public void onClick(CommonAlertDialog dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).setCancelable(false).show();
                                    break;
                                // Code 220 uses show(true) and is not made non-cancelable, unlike
                                // the other dialogs here.
                                case 220:
                                    new CommonAlertDialog.Builder(DoorDeviceDetailActivity.this).setMessage(R.string.gx_login_with_compatible_mode_fail).setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                        @Override
                                        public void onClick(CommonAlertDialog dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show(true);
                                    break;
                                default:
                                    String errorString = ProviderManager.getDMSSMainProvider().getErrorString(DoorDeviceDetailActivity.this, loginHandle.errorCode, "");
                                    showToastInfo(errorString, Toast.LENGTH_SHORT);
                                    break;
                            }
                        }
                    });
                    hideProgressDialog();
                    return;
                }

                //登录成功后同步订阅结果
                if (device.getSubscribe() == 1) {
                    // subscribePushWithHandle reuses this login handle instead of logging in
                    // again, and a failure turns the stored flag off.
                    if (!subscribePushWithHandle(device, loginHandle)) {
                        device.setSubscribe(0);
                    } else {
                        device.setSubscribe(1);
                    }
                    DeviceManager.instance().updateDevice(device);
                }

                LoginModule.instance().logOut(device.getId());
                finishWithDeviceId(device.getId());
                hideProgressDialog();
            }
        }.start();
    }

    /**
     * 将设备，添加到自动添加设备中
     */
    private void addDeviceToSaas(final LoginHandle loginHandle, LinkedList<Device> deviceList) {
        // Converts the local devices to login parameters and queues them with LOGIN_COMMON_TYPE.
        // Only code 199 gets through, the same code connectNewDevice checks before calling.
        if (loginHandle.errorCode == 199) {
            List<DeviceLoginParams> deviceLoginParams = LoginSAASModule.instance().getDeviceLoginParamsForLocal(deviceList);
            LoginSAASModule.instance().addDeviceWithNewMode(deviceLoginParams, LoginModule.LOGIN_COMMON_TYPE);
        }
    }

    /**
     * Returns result 101 with the device id under "gIds" and closes. connectNewDevice calls it
     * from its worker thread.
     */
    public void finishWithDeviceId(int id) {
        Intent returnIntent = new Intent();
        Bundle b = new Bundle();
        b.putInt("gIds", id);
        returnIntent.putExtras(b);
        setResult(101, returnIntent);
        finish();
    }

    /**
     * Maps controller results 700 to 707 to toasts. For 702 and 703 the object is shown as text,
     * so it must be a String. Other codes only hide the progress dialog.
     */
    @Override
    public void notifyResult(int i, Object o) {
        hideProgressDialog();
        switch (i) {
            case 700:
                showToastInfo(R.string.cloud_add_device_no_register, Toast.LENGTH_SHORT);
                break;
            case 701:
                showToastInfo(R.string.cloud_add_device_bound_by_self, Toast.LENGTH_SHORT);
                break;
            case 702:
            case 703:
                showToastInfo((String) o, Toast.LENGTH_SHORT);
                break;
            case 704:
                showToastInfo(R.string.cloud_add_device_p2p_offline, Toast.LENGTH_SHORT);
                break;
            case 705:
                showToastInfo(getResources().getString(R.string.common_connect_failed), Toast.LENGTH_SHORT);
                break;
            case 706:
                showToastInfo(R.string.cloud_add_device_not_support, Toast.LENGTH_SHORT);
                break;
            case 707:
                showToastInfo(R.string.door_us_db_tips, Toast.LENGTH_SHORT);
                break;
        }
    }

    /**
     * Uses the same error mapping as saveAndLogin, with the code and remaining attempts supplied
     * by the controller.
     */
    @Override
    public void updateStatus(int errorCode, int leftLogTimes) {
        hideProgressDialog();
        switch (errorCode) {
            case -2147483548:
            case -2147483547:
            case -2147483531:
            case 201:
            case 202:
            case 217:
                if (leftLogTimes > 0 && leftLogTimes <= 5) {
                    String message = String.format(getResources().getString(R.string.device_add_login_error_count),
                            leftLogTimes, leftLogTimes);
                    new CommonAlertDialog.Builder(this).setMessage(message).setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false).show();
                } else {
                    String errorString = ProviderManager.getDMSSMainProvider().getErrorString(DoorDeviceDetailActivity.this, errorCode, "");
                    new CommonAlertDialog.Builder(this).setMessage(errorString).setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setCancelable(false).show();
                }
                break;
            case -2147483544:
            case 205:
                new CommonAlertDialog.Builder(this).setMessage(R.string.device_add_lock_tag).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).show();
                break;
            default:
                String errorString = ProviderManager.getDMSSMainProvider().getErrorString(DoorDeviceDetailActivity.this, errorCode, "");
                showToastInfo(errorString, Toast.LENGTH_SHORT);
                break;
        }
    }

    /**
     * Treats the string as a device serial and returns it as a cloud preview. Type 5 uses result
     * 101 and every other type uses 1000.
     */
    @Override
    public void showErrorTip(String aString) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("previewType", "cloud");
        returnIntent.putExtra("deviceSN", aString);
        if (deviceType == 5) {
            setResult(101, returnIntent);
        } else {
            setResult(1000, returnIntent);
        }
        finish();
    }

    /**
     * Always reports not loading.
     */
    @Override
    public boolean isLoading() {
        return false;
    }

    /**
     * Controller signal to continue locally. After the full checks pass, type 5 adds through
     * addSnDevice and other types save through saveAndLogin with a returned result.
     */
    @Override
    public void refreshDetail() {
        hideProgressDialog();
        if (validateFullForm()) {
            if (deviceType == 5) {
                addSnDevice();
            } else {
                saveAndLogin(true);
            }
        }
    }

    @Override
    public void setChannelNames(List<String> channelNames, String aCapabilityAbility) {

    }
}
