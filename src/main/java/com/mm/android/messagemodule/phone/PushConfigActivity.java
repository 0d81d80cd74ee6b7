/*
 * Lets the user turn alarm push notifications for one device on or off and choose the alarm types,
 * channels, delivery method and daily period. Worker threads log in and load channels, then build
 * the pushNodes tree on the UI thread and tick the entries PushManager already holds.
 * TreeViewAdapter shows the top rows, and row clicks open spinner or selection activities whose
 * results return through onActivityResult. Saving turns the ticked entries into a type-to-channel
 * map, may first enable smart motion detection on the device, sends the map through PushHelper
 * and, on success, rewrites the stored records and period. loadIntentData must run before
 * initViews, which reads the resolved device.
 */
package com.mm.android.messagemodule.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.company.NetSDK.DEV_VARIABLE_CARS_MANAGER_FUN_TYPE_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_SMART_MOTION_DETECT;
import com.company.NetSDK.NET_IN_DEV_VARIABLE_CAPS_MANAGER_CHECK_START_INFO;
import com.company.NetSDK.NET_IN_DEV_VARIABLE_CAPS_MANAGER_GET_FUNC_TYPE_LIST_INFO;
import com.company.NetSDK.NET_OUT_DEV_VARIABLE_CAPS_MANAGER_CHECK_START_INFO;
import com.company.NetSDK.NET_OUT_DEV_VARIABLE_CAPS_MANAGER_GET_FUNC_TYPE_LIST_INFO;
import com.company.NetSDK.NET_OUT_FIND_GROUP_INFO;
import com.company.NetSDK.SDK_TSECT;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.common.IndexRecorder;
import com.mm.android.messagemodule.common.PushHelper;
import com.mm.android.messagemodule.common.PushNode;
import com.mm.android.messagemodule.common.commonSpinner.CommonSpinnerActivity;
import com.mm.android.messagemodule.common.commonSpinner.CommonSpinnerItem;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.mobilecommon.mm.db.PushItem;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.PeriodSelectDialog;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.cctv.exalarm.QueryExAlarmChannelsTask;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements QueryExAlarmChannelsListener so that onResult receives the alarm box channel query
 * started from the other-alarm row. As the View.OnClickListener it serves the time section row,
 * the title-bar clear text and the save button.
 */
public class PushConfigActivity extends BaseMvpFragmentActivity implements View.OnClickListener, QueryExAlarmChannelsTask.QueryExAlarmChannelsListener {
    /**
     * Storage alarm type names, matched to R.array.push_storage_type by index. initHddNodes pairs
     * names[i] with storageTypes[i], so that resource array must not be longer than this one.
     * loadSubscribedItems maps a saved type back to hddNodes by the same index.
     */
    private static final String[] storageTypes = {
            "StorageNotExist",
            "StorageLowSpace",
            "StorageFailure"
    };
    /**
     * Created in initViews; the background threads refresh it only through runOnUiThread.
     */
    private TreeViewAdapter treeAdapter = null;
    /**
     * Level 0 means the push-type spinner was opened and level 1 a list row, with the row position
     * as the index. onActivityResult reads it to decide where a spinner or selection result
     * belongs.
     */
    private IndexRecorder indexRecorder;
    /**
     * Stays -1 when the extra is absent. Values at or above DeviceEntity.CLOUD_DEVICE_BASE select
     * the cloud path in loadIntentData and loadDeviceChannels, while loginDevice tests
     * device.getId() instead. Its string form is the key used to release the login.
     */
    private int deviceId;
    private boolean supportEventSchedule = false;
    /**
     * True when the period wraps past midnight. It is set from a two-part stored period or by
     * setTimePeriodText, and buildTimeSections reads it to choose the two-section layout.
     */
    private boolean overnightPeriod = false;
    private Device device;
    /**
     * Guards the cloud password decryption so that the decrypted text written back into device is
     * not decrypted a second time.
     */
    private boolean passwordDecrypted = false;
    /**
     * Filled on a worker thread by loadDeviceChannels and read by the init*Nodes methods and by
     * buildTypeNodes. Several of them index channels.get(0), so the list needs at least one entry.
     */
    private List<Channel> channels;
    /**
     * Defaults to 0 when the extra is missing. Zero hides the local and network alarm input groups
     * and leaves their child loops empty.
     */
    private Integer alarmInCount;
    /**
     * Per-type child lists built in loadDeviceChannels and attached to rows by buildPushNodes. The
     * row holds the same list object, so ticks made through either one are shared until a
     * PushSelectActivity result replaces that row's children.
     */
    private ArrayList<PushNode> smartMotionNodes;
    private ArrayList<PushNode> sceneChangeNodes;
    private ArrayList<PushNode> videoBlindNodes;
    private ArrayList<PushNode> hddNodes;
    private ArrayList<PushNode> videoMotionNodes;
    private ArrayList<PushNode> crossRegionNodes;
    private ArrayList<PushNode> crossLineNodes;
    private ArrayList<PushNode> videoLossNodes;
    private ArrayList<PushNode> faceNodes;
    private ArrayList<PushNode> anatomyTempNodes;
    private ArrayList<PushNode> otherAlarmNodes;
    private ArrayList<PushNode> lowPowerNodes;
    /**
     * Top-level rows shown by TreeViewAdapter. List clicks find a row by its position, while the
     * restore, collect and alarm box code find rows by their ids.
     */
    private ArrayList<PushNode> pushNodes;
    /**
     * Push records loaded from PushManager for this device. checkNodeFromItems matches them
     * against nodes by channel id and type.
     */
    private ArrayList<PushItem> savedPushItems;
    /**
     * Alarm box channel keys and their counts from the last onResult, passed on to
     * PushSelectActivity.
     */
    private ArrayList<Integer> alarmBoxChannels;
    private ArrayList<Integer> alarmBoxChannelCounts;
    /**
     * Per-box sizes that collectSelectedPushes reads lazily from the int list stored under the
     * device name, which onResult writes.
     */
    private ArrayList<Integer> alarmBoxSizes;
    /**
     * Two labels for the delivery-method spinner. pushTypeIndex selects one of them, and
     * mapPushIndex turns that index into the value stored in each PushItem.
     */
    private String[] spinnerLabels;
    private TextView pushTypeText;
    private ArrayList<CommonSpinnerItem> pushTypeItems;
    private int pushTypeIndex;
    private ImageView enableImage;
    private View switchOpenLayout;
    private View pushTypeLayout;
    private ListView listView;
    private TextView deviceNameView;
    private String[] pushTypeNames;
    private TextView titleRightText;
    private TextView timeSectionView;
    private TextView saveButton;
    private PeriodSelectDialog periodDialog;
    /**
     * Start and end of the daily push period. The begin second is kept from a stored period, while
     * the end second is replaced by 59 whenever sections or stored text are built.
     */
    private int beginHour, beginMinute, beginSecond;
    private int endHour, endMinute, endSecond;
    private String beginPeriodText;
    private String endPeriodText;
    /**
     * Kept so that onDestroy can wait for a running save.
     */
    private Thread saveThread;
    /**
     * Comma-separated capability names from buildCapabilityString, tested with String.contains.
     */
    private String capabilities;
    private boolean supportRpcPush = false;
    private boolean supportFaceDb = false;
    /**
     * Face database groups from the intent. checkNodeFromItems uses their ids and names to label
     * restored face selections, and the same object is passed to the face database pickers.
     */
    private NET_OUT_FIND_GROUP_INFO faceDbInfo = null;
    /**
     * -1 is the usual mode. Any other value is a single channel number, which turns the
     * per-channel rows into check boxes that add or remove that number.
     */
    private int channelNum = -1;
    /**
     * Face database selections keyed by channel number. It is filled from stored records or picker
     * results, and it is sent to PushHelper and written into the face PushItems when supportFaceDb
     * is set.
     */
    private HashMap<Integer, ArrayList<FaceDBInfo>> faceDbMap = new HashMap<>();

    /**
     * Left empty because onCreate sets the content view itself.
     */
    @Override
    protected void initLayout() {
    }

    /**
     * Intent data is read first because initViews dereferences device and uses the spinner items
     * and capability string prepared in loadIntentData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_module_push_config_layout);
        loadIntentData();
        initViews(getContentView(this));
    }

    /**
     * Returns the root view inflated by setContentView, which is the first child of the
     * android.R.id.content frame.
     */
    public View getContentView(Activity activity) {
        ViewGroup view = (ViewGroup) activity.findViewById(android.R.id.content);
        return view.getChildAt(0);
    }

    /**
     * Reads the launch extras and resolves device. initViews and loginDevice dereference device
     * without a check, so a valid deviceId extra is a precondition for this screen.
     */
    private void loadIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            deviceId = bundle.getInt("deviceId", -1);
            alarmInCount = bundle.getInt("alarmInCount", 0);
            supportEventSchedule = bundle.getBoolean("supportPushEventSchedule");
            supportRpcPush = bundle.getBoolean("supportRPCPush");
            supportFaceDb = bundle.getBoolean("supportFaceDB");
            faceDbInfo = (NET_OUT_FIND_GROUP_INFO) bundle.getSerializable("faceDBInfo");
            // When extras exist but lack this key, channelNum stays -1, so the single-channel mode
            // that the list code tests against -1 stays off.
            channelNum = bundle.getInt("channelNum", -1);
        }
        if (deviceId != -1) {
            // Ids from 1000000 up are cloud devices, offset from their stored ids
            if (deviceId >= DeviceEntity.CLOUD_DEVICE_BASE) {
                // Cloud ids are offset: with base B, activity id B+5 loads stored cloud device 5.
                // The entity is converted to a Device so that later code handles both kinds alike.
                DeviceEntity entity = DeviceDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceById(deviceId - DeviceEntity.CLOUD_DEVICE_BASE);
                device = entity.toDevice();
            } else {
                device = DeviceManager.instance().getDeviceByID(deviceId);
            }
        }
        // Starts at level 0, index 0, until a click records another position.
        indexRecorder = new IndexRecorder(0, 0);
        // Index 1 titles the camera-masking row and index 3 prefixes the alarm-input names, so
        // this array needs at least four entries.
        pushTypeNames = getResources().getStringArray(R.array.push_type);
        pushNodes = new ArrayList<>();
        initPushTypeSpinner();
        // Built once here. loadDeviceChannels and buildPushNodes test the same string, so the
        // optional per-type lists and the rows that attach them stay in step.
        capabilities = buildCapabilityString();
    }

    /**
     * Chooses feature names by app type. Plus, EasyViewerPlus, Pad, PadLite or a full-featured app
     * get fourteen names, and each name ends with a comma. Any other app type gets an empty
     * string, so every optional row tied to these names is left out.
     */
    public static String buildCapabilityString() {
        StringBuilder builder = new StringBuilder();
        String appType = String.valueOf(ProviderManager.getAppProvider().getAppType());
        if ("Plus".equals(appType) || "EasyViewerPlus".equals(appType)
                || "Pad".equals(appType) || "PadLite".equals(appType)
                || ProviderManager.getAppProvider().isFullFeatured()) {
            builder.append("IVS,");
            builder.append("ThermalImage,");
            builder.append("CamMasking,");
            builder.append("Defocus,");
            builder.append("FaceDetect,");
            builder.append("AudioDetect,");
            builder.append("HddAlarm,");
            builder.append("VoltageTest,");
            builder.append("NetworkAlarm,");
            builder.append("SensorAlarm,");
            builder.append("LowPowerAlarm,");
            builder.append("SolarAlarm,");
            builder.append("SBA,");
            builder.append("TrafficJunction,");
        } else if ("Lite".equals(appType) || "EasyViewerLite".equals(appType)) {
            builder.append("IVS,");
            builder.append("ThermalImage,");
            builder.append("CamMasking,");
            builder.append("Defocus,");
            builder.append("FaceDetect,");
            builder.append("AudioDetect,");
            builder.append("HddAlarm,");
            builder.append("VoltageTest,");
            builder.append("NetworkAlarm,");
            builder.append("SensorAlarm,");
            builder.append("LowPowerAlarm,");
            builder.append("SBA,");
            builder.append("TrafficJunction,");
        }
        return builder.toString();
    }

    /**
     * Builds the two delivery-method items with spinner ids 1 and 2. onActivityResult uses the
     * returned value as a position in this list and in spinnerLabels.
     */
    private void initPushTypeSpinner() {
        spinnerLabels = new String[2];
        pushTypeItems = new ArrayList<>();
        spinnerLabels[0] = getString(R.string.fun_preview);
        spinnerLabels[1] = getString(R.string.local_file_video);
        for (int i = 0; i < spinnerLabels.length; i++) {
            CommonSpinnerItem item = new CommonSpinnerItem(spinnerLabels[i], i + 1);
            pushTypeItems.add(item);
        }
    }

    /**
     * Wires the title bar, the enable switch, the push-type row, the alarm list and the time row.
     * The save button starts hidden, and loadDeviceChannels shows it together with the switch-open
     * layout after a successful load.
     */
    private void initViews(View rootView) {
        initTitleBar(rootView);
        saveButton = (TextView) rootView.findViewById(R.id.sub_save_btn);
        saveButton.setOnClickListener(this);
        saveButton.setVisibility(View.GONE);
        switchOpenLayout = rootView.findViewById(R.id.switch_open_layout);
        deviceNameView = (TextView) rootView.findViewById(R.id.push_config_device_name);
        deviceNameView.setText(device.getDeviceName());
        enableImage = (ImageView) rootView.findViewById(R.id.push_config_enable_img);
        // An existing subscription loads channels at once so that the stored choices appear. The
        // switch itself is turned on in loadDeviceChannels, not here.
        if (PushManager.instance().isDeviceSubscribed(deviceId)) {
            loadDeviceChannels();
        }
        // Fast double taps are ignored, so one tap cannot start two loads or two cancel requests.
        enableImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UIUtils.isFastDoubleClick()) {
                    return;
                }
                // A selected switch turns push off. With a stored subscription the device is told
                // after the user confirms; otherwise the tree is only cleared locally. An
                // unselected switch starts loading channels, and that load turns the switch on.
                if (enableImage.isSelected()) {
                    if (PushManager.instance().isDeviceSubscribed(deviceId)) {
                        new CommonAlertDialog.Builder(PushConfigActivity.this).setMessage(R.string.push_delete_push)
                                .setCancelable(false)
                                .setPositiveButton(R.string.common_confirm,
                                        new CommonAlertDialog.OnClickListener() {
                                            @Override
                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                showProgressDialog(getString(R.string.common_msg_connecting), false);
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Runs on a worker thread because login blocks. On
                                                        // failure, loginDevice has already posted the error
                                                        // toast.
                                                        LoginHandle loginHandle = loginDevice();
                                                        if (loginHandle.handle == 0) {
                                                            hideProgressDialog();
                                                            return;
                                                        }
                                                        final String pushIp = ProviderManager.getAppProvider().getPushId(PushConfigActivity.this);
                                                        if (pushIp == null) {
                                                            hideProgressDialog();
                                                            LoginManager.instance().release(String.valueOf(deviceId));
                                                            return;
                                                        }
                                                        // The cancel is sent as an ordinary push request
                                                        // with an empty selection map and no time sections
                                                        // or face map. The UI treats the success of this
                                                        // request as a cancelled subscription.
                                                        final boolean success = PushHelper.getInstance().startPushAlarm(loginHandle.handle, pushIp, 1000L,
                                                                new HashMap<String, ArrayList<Integer>>(), device.getUid(), device.getDeviceName(), (SDK_TSECT[][]) null, null);
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Clears the tree and the stored records, returns
                                                                // the device id with the cancel result code, and
                                                                // finishes.
                                                                if (success) {
                                                                    ArrayList<Integer> selectedTypes = new ArrayList<>();
                                                                    selectedTypes.add(deviceId);
                                                                    clearSelections();
                                                                    PushManager.instance().delPushByDeviceId(deviceId);
                                                                    // Stores an empty int list under the device name,
                                                                    // through the same provider call that applySelection
                                                                    // uses to store alarm-input selections.
                                                                    ProviderManager.getAppProvider().saveIntListWithContext(PushConfigActivity.this, device.getDeviceName(), new ArrayList<Integer>());
                                                                    enableImage.setSelected(false);
                                                                    switchOpenLayout.setVisibility(View.GONE);
                                                                    saveButton.setVisibility(View.GONE);
                                                                    treeAdapter.notifyDataSetChanged();
                                                                    showToastInfo(R.string.push_cancel_push, AppDefine.TOAST_COMPLETE_CODE);
                                                                    Bundle bundle = new Bundle();
                                                                    bundle.putInt("deviceId", deviceId);
                                                                    Intent intent = new Intent();
                                                                    intent.putExtras(bundle);
                                                                    PushConfigActivity.this.setResult(AppDefine.IntentCode.PUSH_CANLCE_RESUIL_CODE, intent);
                                                                    finish();
                                                                } else {
                                                                    showToastInfo(R.string.push_cancel_push_failed, Toast.LENGTH_SHORT);
                                                                }
                                                                hideProgressDialog();
                                                            }
                                                        });
                                                        // Released on the worker thread right after the UI
                                                        // work is posted, whether or not the request
                                                        // succeeded.
                                                        LoginManager.instance().release(String.valueOf(deviceId));
                                                    }
                                                }).start();
                                            }
                                        }
                                ).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    }else {
                        // clearSelections also empties the child lists, so turning the switch on
                        // again reloads them through loadDeviceChannels.
                        clearSelections();
                        enableImage.setSelected(false);
                        switchOpenLayout.setVisibility(View.GONE);
                        saveButton.setVisibility(View.GONE);
                        treeAdapter.notifyDataSetChanged();
                    }
                } else {
                    // The worker in loadDeviceChannels hides this dialog on both success and
                    // failure.
                    showProgressDialog(getString(R.string.common_msg_wait), false);
                    loadDeviceChannels();
                }
            }
        });
        pushTypeLayout = rootView.findViewById(R.id.push_config_pushtype_layout);
        pushTypeText = (TextView) rootView.findViewById(R.id.push_config_pushtype_text);
        pushTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Level 0 tells onActivityResult that the spinner result is a delivery method.
                // eventId 9 also keeps the "from" extra out of the bundle.
                indexRecorder.record(0, 0);
                startSpinnerActivity("", pushTypeItems, false, getResources().getString(R.string.push_type), 9);
            }
        });
        listView = (ListView) rootView.findViewById(R.id.common_list);
        treeAdapter = new TreeViewAdapter(this);
        listView.setAdapter(treeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Recorded before any activity starts, so that the result can later be applied to
                // this row's children.
                indexRecorder.record(1, position);
                // With a single channel given, these types are toggled from the row's check box instead
                if (channelNum != -1 && ("VideoMotion".equals(pushNodes.get(position).getType()) || "CrossRegionDetection".equals(pushNodes.get(position).getType()) || "CrossLineDetection".equals(pushNodes.get(position).getType())
                        || "VideoAbnormalDetection&SceneChange".equals(pushNodes.get(position).getType()) || "VideoBlind".equals(pushNodes.get(position).getType())
                        || "AnatomyTempDetectToPhone".equals(pushNodes.get(position).getType()) || ("FaceComparision::FaceDetection".equals(pushNodes.get(position).getType()) && !supportFaceDb))) {
                    return;
                }
                // In single-channel mode the face row opens the face database picker for that
                // channel instead, when the device supports face databases.
                if (channelNum != -1 && "FaceComparision::FaceDetection".equals(pushNodes.get(position).getType()) && supportFaceDb) {
                    openFaceDbSelect();
                    return;
                }
                // Rows for which hasGrandson holds open PushSelectActivity. The other-alarm row
                // (id 27) first runs the alarm box query and continues in onResult.
                if (pushNodes.get(position).hasGrandson()) {
                    if (pushNodes.get(position).getId() == 27) {
                        showProgressDialog(R.string.common_msg_wait, false);
                        // Cloud devices keep an encrypted password. It is decrypted once with the
                        // cloud key before the query task logs in with it.
                        if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE && !passwordDecrypted) {
                            String password = Easy4IpComponentApi.instance().AesDecrypt256(ProviderManager.getCloudProvider().getCloudKey(), device.getPassWord());
                            device.setPassWord(password);
                            passwordDecrypted = true;
                            new QueryExAlarmChannelsTask(device, PushConfigActivity.this).execute();
                        } else {
                            new QueryExAlarmChannelsTask(device, PushConfigActivity.this).execute();
                        }
                    } else {
                        // eventId 0; the result comes back in the PUSH_SELECT_REQUEST_CODE branch
                        // of onActivityResult.
                        startPushSelectActivity(pushNodes.get(position).getPushItems(), pushNodes.get(position).getTitle(), 0);
                    }
                } else {
                    // Other rows open a multi-select spinner built from their children.
                    // onActivityResult treats the returned values as positions in the row's child
                    // list.
                    startSpinnerActivity(pushNodes.get(position).getType(), toSpinnerItems(pushNodes.get(position).getPushItems()), true, pushNodes.get(position).getTitle(), 10);
                }
            }
        });
        // Returns false so that long presses are not consumed.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                return false;
            }
        });
        initTimeSection();
    }

    /**
     * Restores the push period from the JSON that savePushPeriod stores. Only the "sun" array is
     * read, since every day is saved with the same array. One entry of the form "H:M:S-H:M:S" is a
     * same-day period. Two entries are an overnight period, taking the begin from the first and
     * the end from the second. The view shows hours and minutes. Without a "sun" key nothing is
     * set, and the six fields keep their zero defaults.
     */
    private void initTimeSection() {
        findViewById(R.id.time_section_layout).setOnClickListener(this);
        findViewById(R.id.time_section_layout).setVisibility(supportEventSchedule ? View.VISIBLE : View.GONE);
        timeSectionView = (TextView) findViewById(R.id.time_section_value);
        String pushReceivePeriod = DeviceManager.instance().getPushReceivePeriod(deviceId);
        // No stored period means the full day, 00:00:00 to 23:59:59.
        if (TextUtils.isEmpty(pushReceivePeriod)) {
            beginHour = 0;
            beginMinute = 0;
            beginSecond = 0;
            endHour = 23;
            endMinute = 59;
            endSecond = 59;
            timeSectionView.setText("00:00-23:59");
        } else {
            try {
                JSONObject data = new JSONObject(pushReceivePeriod);
                if (data.has("sun")) {
                    JSONArray sunArray = data.getJSONArray("sun");
                    // Example: ["8:5:0-17:30:59"] gives 08:05:00 to 17:30:59 and shows
                    // "08:05-17:30".
                    if (sunArray.length() == 1) {
                        beginPeriodText = sunArray.getString(0);
                        String[] beginPeriods = beginPeriodText.split("-");
                        String[] beginTimes = beginPeriods[0].split(":");
                        String[] endTimes = beginPeriods[1].split(":");
                        beginHour = Integer.valueOf(beginTimes[0]);
                        beginMinute = Integer.valueOf(beginTimes[1]);
                        beginSecond = Integer.valueOf(beginTimes[2]);
                        endHour = Integer.valueOf(endTimes[0]);
                        endMinute = Integer.valueOf(endTimes[1]);
                        endSecond = Integer.valueOf(endTimes[2]);
                        String showText = "";
                        showText += String.format("%02d", beginHour) + ":" + String.format("%02d", beginMinute) + "-" + String.format("%02d", endHour) + ":" + String.format("%02d", endMinute);
                        timeSectionView.setText(showText);
                    } else if (sunArray.length() == 2) {
                        // An overnight period is stored as two parts, the second ending on the next day
                        overnightPeriod = true;
                        // Example: ["22:0:0-23:59:59","0:0:0-6:30:59"] gives a begin of 22:00:00
                        // and an end of 06:30:59, shown as "22:00-" plus the next-day label plus
                        // "06:30".
                        beginPeriodText = sunArray.getString(0);
                        endPeriodText = sunArray.getString(1);
                        String[] beginPeriods = beginPeriodText.split("-");
                        String[] endPeriods = endPeriodText.split("-");
                        String[] beginTimes = beginPeriods[0].split(":");
                        beginHour = Integer.valueOf(beginTimes[0]);
                        beginMinute = Integer.valueOf(beginTimes[1]);
                        beginSecond = Integer.valueOf(beginTimes[2]);
                        String[] endTimes = endPeriods[1].split(":");
                        endHour = Integer.valueOf(endTimes[0]);
                        endMinute = Integer.valueOf(endTimes[1]);
                        endSecond = Integer.valueOf(endTimes[2]);
                        String showText = "";
                        showText += String.format("%02d", beginHour) + ":" + String.format("%02d", beginMinute) + "-" + getResources().getString(R.string.next_day)
                                + String.format("%02d", endHour) + ":" + String.format("%02d", endMinute);
                        timeSectionView.setText(showText);
                    }
                    LogHelper.d("blue", "mBeginHour = " + beginHour + ",mBeginMinute = " + beginMinute + ",mBeginSecond = " + beginSecond + ",mEndHour = " + endHour + ",mEndMinute = " + endMinute + ",mEndSecond = " + endSecond, null);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogHelper.d("blue", "initPushSchedule exception", null);
                beginHour = 0;
                beginMinute = 0;
                beginSecond = 0;
                endHour = 23;
                endMinute = 59;
                endSecond = 59;
                timeSectionView.setText("00:00-23:59");
            }
        }
    }

    /**
     * One leaf per channel, holding the channel id, name, event type and channel number.
     * collectSelectedPushes sends the numbers of ticked leaves, while stored records are matched
     * back by channel id. The other per-channel init methods below differ only in the event type.
     */
    private void initVideoMotionNodes() {
        videoMotionNodes = new ArrayList<>();
        for (int i = 0; i < channels.size(); i++) {
            Channel channel = channels.get(i);
            PushNode node = new PushNode(channel.getId(), channel.getName(), "VideoMotion", channel.getNum());
            videoMotionNodes.add(node);
        }
    }

    /**
     * Two type groups, human and vehicle, each with per-channel children built by buildTypeNodes,
     * so this row opens PushSelectActivity.
     */
    private void initSmartMotionNodes() {
        smartMotionNodes = new ArrayList<>();
        ArrayList<String> typeList = new ArrayList<>();
        ArrayList<String> titleList = new ArrayList<>();
        typeList.add("SmartMotionHuman");
        titleList.add(getString(R.string.push_type_smartmotionhuman));
        typeList.add("SmartMotionVehicle");
        titleList.add(getString(R.string.push_type_smartmotionvehicle));
        buildTypeNodes(smartMotionNodes, titleList, typeList);
    }

    private void initCrossLineNodes() {
        crossLineNodes = new ArrayList<>();
        for (int i = 0; i < channels.size(); i++) {
            Channel channel = channels.get(i);
            PushNode node = new PushNode(channel.getId(), channel.getName(), "CrossLineDetection", channel.getNum());
            crossLineNodes.add(node);
        }
    }

    private void initCrossRegionNodes() {
        crossRegionNodes = new ArrayList<>();
        for (int i = 0; i < channels.size(); i++) {
            Channel channel = channels.get(i);
            PushNode node = new PushNode(channel.getId(), channel.getName(), "CrossRegionDetection", channel.getNum());
            crossRegionNodes.add(node);
        }
    }

    private void initSceneChangeNodes() {
        sceneChangeNodes = new ArrayList<>();
        for (int i = 0; i < channels.size(); i++) {
            Channel channel = channels.get(i);
            PushNode node = new PushNode(channel.getId(), channel.getName(), "VideoAbnormalDetection&SceneChange", channel.getNum());
            sceneChangeNodes.add(node);
        }
    }

    private void initVideoBlindNodes() {
        videoBlindNodes = new ArrayList<>();
        for (int i = 0; i < channels.size(); i++) {
            Channel channel = channels.get(i);
            PushNode node = new PushNode(channel.getId(), channel.getName(), "VideoBlind", channel.getNum());
            videoBlindNodes.add(node);
        }
    }

    private void initFaceNodes() {
        faceNodes = new ArrayList<>();
        for (int i = 0; i < channels.size(); i++) {
            Channel channel = channels.get(i);
            PushNode node = new PushNode(channel.getId(), channel.getName(), "FaceComparision::FaceDetection", channel.getNum());
            faceNodes.add(node);
        }
    }

    /**
     * Storage alarm leaves, one per resource name, all tied to the first channel's id with number
     * 0. collectSelectedPushes sends them by type with no channel list.
     */
    private void initHddNodes() {
        hddNodes = new ArrayList<>();
        String[] names = getResources().getStringArray(R.array.push_storage_type);
        for (int i = 0; i < names.length; i++) {
            PushNode node = new PushNode(channels.get(0).getId(), names[i], storageTypes[i], 0);
            hddNodes.add(node);
        }
    }

    private void initAnatomyTempNodes() {
        anatomyTempNodes = new ArrayList<>();
        for (int i = 0; i < channels.size(); i++) {
            Channel channel = channels.get(i);
            PushNode node = new PushNode(channel.getId(), channel.getName(), "AnatomyTempDetectToPhone",
                    channel.getNum());
            anatomyTempNodes.add(node);
        }
    }

    /**
     * The row order follows the list order. Both lists must stay the same length, because
     * buildTypeNodes walks titles and reads types at the same index.
     */
    private void initOtherAlarmNodes() {
        otherAlarmNodes = new ArrayList<>();
        ArrayList<String> typeList = new ArrayList<>();
        ArrayList<String> titleList = new ArrayList<>();
        typeList.add("NetMonitorAbort");
        titleList.add(getString(R.string.push_type_pic_outline));
        typeList.add("TrafficJunction");
        titleList.add(getString(R.string.vehicle_license_recognition));
        typeList.add("VideoUnFocus");
        titleList.add(getString(R.string.push_type_unfocus_detection));
        typeList.add("LeftDetection");
        titleList.add(getString(R.string.push_type_left_detection));
        typeList.add("TakenAwayDetection");
        titleList.add(getString(R.string.push_type_takenaway_detection));
        typeList.add("MoveDetection");
        titleList.add(getString(R.string.push_type_quick_move));
        typeList.add("QueueStayDetection");
        titleList.add(getString(R.string.push_type_queue_stay));
        typeList.add("QueueNumDetection");
        titleList.add(getString(R.string.push_type_queue_num));
        typeList.add("ParkingDetection");
        titleList.add(getString(R.string.car_stop_check));
        typeList.add("WanderDetection");
        titleList.add(getString(R.string.up_down_check));
        typeList.add("TumbleDetection");
        titleList.add(getString(R.string.sba_tumble));
        typeList.add("StayDetection");
        titleList.add(getString(R.string.sba_stay));
        typeList.add("FightDetection");
        titleList.add(getString(R.string.sba_fight));
        typeList.add("DistanceDetection");
        titleList.add(getString(R.string.sba_distance));
        typeList.add("ManNumDetection");
        titleList.add(getString(R.string.sba_man_num));

        typeList.add("HeatImagingTemper");
        titleList.add(getString(R.string.push_type_temperature));
        typeList.add("FireWarning");
        titleList.add(getString(R.string.push_type_firewaring));
        typeList.add("BetweenRulesTemperDiffAlarm");
        titleList.add(getString(R.string.push_type_difference_in_temperature));
        typeList.add("HotSpotWarning");
        titleList.add(getString(R.string.push_type_hotspot_warning));
        typeList.add("ColdSpotWarning");
        titleList.add(getString(R.string.push_type_coldspot_warning));

        typeList.add("SmokingDetect");
        titleList.add(getString(R.string.Smoking_alarm));
        typeList.add("PhoneCallDetect");
        titleList.add(getString(R.string.Phonecall_alarm));
        typeList.add("SmokeDetection");
        titleList.add(getString(R.string.visible_smoking_alarm));
        typeList.add("AudioAnomaly");
        titleList.add(getString(R.string.push_type_audio_detection));
        typeList.add("AudioMutation");
        titleList.add(getString(R.string.push_type_audio_mutation));
        typeList.add("AlarmIPC");
        titleList.add(getString(R.string.push_type_pic_outside));
        typeList.add("CoaxialAlarmLocal");
        titleList.add(getString(R.string.push_type_part_switch));
        typeList.add("CoaxialHighTemperatureAlarm");
        titleList.add(getString(R.string.push_type_high_temperature_simulate));
        typeList.add("CoaxialLowTemperatureAlarm");
        titleList.add(getString(R.string.push_type_low_temperature_simulate));
        typeList.add("CoaxialHighHumidityAlarm");
        titleList.add(getString(R.string.push_type_high_humidity_simulate));
        typeList.add("CoaxialLowHumidityAlarm");
        titleList.add(getString(R.string.push_type_low_humidity_simulate));
        typeList.add("UnderVoltage");
        titleList.add(getString(R.string.push_type_under_voltage));
        typeList.add("OverVoltage");
        titleList.add(getString(R.string.push_type_over_voltage));
        // Local and network alarm input groups appear only when the device reports alarm inputs.
        if (alarmInCount > 0) {
            typeList.add("AlarmLocal");
            titleList.add(getString(R.string.remote_type_alarm_local));
            typeList.add("AlarmNet");
            titleList.add(getString(R.string.push_type_net_alarm));
        }
        // onResult removes AlarmBoxAlarm again when the alarm box query fails or finds no
        // channels.
        typeList.add("AlarmBoxAlarm");
        titleList.add(getString(R.string.push_type_alarm_box));
        buildTypeNodes(otherAlarmNodes, titleList, typeList);
    }

    /**
     * Two device-level leaves tied to the first channel's id. loadSubscribedItems and
     * checkNodeFromItems tick them by position, 0 for battery and 1 for solar, so this order must
     * hold.
     */
    private void initLowPowerNodes() {
        lowPowerNodes = new ArrayList<>();
        PushNode item1 = new PushNode();
        item1.setTitle(getString(R.string.push_type_low_power_alarm_kind));
        item1.setType("BatteryLowPower");
        item1.setId(channels.get(0).getId());
        item1.setNum(0);
        PushNode item2 = new PushNode();
        item2.setTitle(getString(R.string.Solar_alarm));
        item2.setType("SCADADevAlarm");
        item2.setId(channels.get(0).getId());
        item2.setNum(0);
        lowPowerNodes.add(item1);
        lowPowerNodes.add(item2);
    }

    private void initVideoLossNodes() {
        videoLossNodes = new ArrayList<>();
        for (int i = 0; i < channels.size(); i++) {
            Channel channel = channels.get(i);
            PushNode node = new PushNode(channel.getId(), channel.getName(), "VideoLoss", channel.getNum());
            videoLossNodes.add(node);
        }
    }

    /**
     * Login and database reads run off the main thread; the tree is built on it, where the list
     * reads it. The per-type lists must exist before buildPushNodes attaches them.
     * loadSubscribedItems must come after, because it walks pushNodes. The switch is shown as on
     * only after a successful login.
     */
    private void loadDeviceChannels() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both branches hide the progress dialog and then release the login, so the switch
                // stays off when login fails.
                if (loginDevice().handle != 0) {
                    if (deviceId >= DeviceEntity.CLOUD_DEVICE_BASE) {
                        String username = ProviderManager.getAccountCustomProvider().getUsername(3);
                        DeviceEntity entity = DeviceDao.getInstance(PushConfigActivity.this, username).getDeviceById(deviceId - DeviceEntity.CLOUD_DEVICE_BASE);
                        // Cloud channels are read from the local cloud tables by the device serial
                        // number.
                        List<ChannelEntity> channelEntities = ChannelDao.getInstance(PushConfigActivity.this, username).getChannelListBySN(entity.getSN());
                        channels = new ArrayList<>();
                        for (ChannelEntity channelEntity : channelEntities) {
                            channels.add(channelEntity.toChannel());
                        }
                    } else {
                        channels = ChannelManager.instance().getNormalChannelsByDid(deviceId);
                    }
                    initVideoMotionNodes();
                    initSmartMotionNodes();
                    initCrossRegionNodes();
                    initCrossLineNodes();
                    initSceneChangeNodes();
                    initAnatomyTempNodes();
                    initOtherAlarmNodes();
                    // The same capability tests guard the matching rows in buildPushNodes, so each
                    // optional list is built exactly when its row is added.
                    if (capabilities.contains("CamMasking")) {
                        initVideoBlindNodes();
                    }
                    if (capabilities.contains("Video_Loss")) {
                        initVideoLossNodes();
                    }
                    if (capabilities.contains("FaceDetect")) {
                        initFaceNodes();
                    }
                    if (capabilities.contains("HddAlarm")) {
                        initHddNodes();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            buildPushNodes();
                            loadSubscribedItems();
                            // loadSubscribedItems has just set pushTypeIndex to 1, so the label
                            // and the checked spinner item show the second method.
                            pushTypeText.setText(spinnerLabels[pushTypeIndex]);
                            pushTypeItems.get(pushTypeIndex).isChecked = true;
                            enableImage.setSelected(true);
                            switchOpenLayout.setVisibility(View.VISIBLE);
                            saveButton.setVisibility(View.VISIBLE);
                            treeAdapter.notifyDataSetChanged();
                        }
                    });
                    // Hidden from the worker thread, as in the failure branch.
                    hideProgressDialog();
                } else {
                    hideProgressDialog();
                }
                LoginManager.instance().release(String.valueOf(deviceId));
            }
        }).start();
    }

    /**
     * Builds one group node per title, with children chosen by type. AlarmNet and AlarmLocal get
     * one child per alarm input, numbered from 0. CoaxialAlarmLocal gets one child per channel
     * plus a USB child with id and number -1. Other types get one child per channel. The low-power
     * group (id 17) is inserted right after AudioMutation.
     */
    private void buildTypeNodes(ArrayList<PushNode> node, ArrayList<String> titles, ArrayList<String> types) {
        int tsize = titles.size();
        for (int i = 0; i < tsize; i++) {
            PushNode option = new PushNode();
            option.setTitle(titles.get(i));
            option.setType(types.get(i));
            ArrayList<PushNode> pushItems = new ArrayList<>();
            // Alarm inputs may outnumber channels; each input beyond the last channel borrows that
            // last channel's id.
            if (types.get(i).equals("AlarmNet")) {
                for (int c = 0; c < alarmInCount; c++) {
                    Channel channel = null;
                    // Example: 4 inputs and 2 channels give children numbered 0 to 3 and named
                    // "01" to "04", with the last two using the second channel's id.
                    if (c >= channels.size()) {
                        channel = channels.get(channels.size() - 1);
                    } else {
                        channel = channels.get(c);
                    }
                    String name = getString(R.string.remote_alarm_in) + " " + String.format(Locale.US, "%02d", (c + 1));
                    int channelId = channel.getId();
                    pushItems.add(new PushNode(channelId, name, "AlarmNet", c));
                }
            } else if (types.get(i).equals("CoaxialAlarmLocal")) {
                for (int c = 0; c < channels.size() + 1; c++) {
                    if (c == channels.size()) {
                        pushItems.add(new PushNode(-1, "USB", types.get(i), -1));
                        continue;
                    }
                    Channel channel = channels.get(c);
                    String name = channel.getName();
                    int channelId = channel.getId();
                    pushItems.add(new PushNode(channelId, name, types.get(i), channel.getNum()));
                }
            } else if (types.get(i).equals("AlarmLocal")) {
                for (int c = 0; c < alarmInCount; c++) {
                    Channel channel = null;
                    if (c >= channels.size()) {
                        channel = channels.get(channels.size() - 1);
                    } else {
                        channel = channels.get(c);
                    }
                    String name = pushTypeNames[3] + " " + String.format(Locale.US, "%02d", (c + 1));
                    int channelId = channel.getId();
                    pushItems.add(new PushNode(channelId, name, "AlarmLocal", c));
                }
            } else {
                for (int c = 0; c < channels.size(); c++) {
                    Channel channel = channels.get(c);
                    pushItems.add(new PushNode(channel.getId(), channel.getName(), types.get(i), channel.getNum()));
                }
            }
            option.setPushItems(pushItems);
            node.add(option);
            // Inserted here so that the low-power group sits right after AudioMutation inside the
            // other-alarm row. initLowPowerNodes also refreshes lowPowerNodes, which the restore
            // code ticks by position.
            if (types.get(i).equals("AudioMutation")) {
                initLowPowerNodes();
                PushNode lowPowerNode = new PushNode();
                lowPowerNode.setTitle(getString(R.string.push_type_low_power_alarm_title));
                lowPowerNode.setId(17);
                lowPowerNode.setType("BatteryLowPower");
                lowPowerNode.setPushItems(lowPowerNodes);
                node.add(lowPowerNode);
            }
        }
    }


    private void buildPushNodes() {
        pushNodes = new ArrayList<>();
        PushNode videoMotion = new PushNode();
        videoMotion.setTitle(getString(R.string.push_type_vedio_motion));
        videoMotion.setType("VideoMotion");
        videoMotion.setId(0);
        videoMotion.setPushItems(videoMotionNodes);
        pushNodes.add(videoMotion);

        PushNode smartMotion = new PushNode();
        smartMotion.setTitle(getString(R.string.smart_detection));
        smartMotion.setType("SMDType");
        smartMotion.setId(22);
        smartMotion.setPushItems(smartMotionNodes);
        pushNodes.add(smartMotion);

        PushNode corssRegionDetection = new PushNode();
        corssRegionDetection.setTitle(getString(R.string.push_type_crossregion_detection));
        corssRegionDetection.setType("CrossRegionDetection");
        corssRegionDetection.setId(23);
        corssRegionDetection.setPushItems(crossRegionNodes);
        pushNodes.add(corssRegionDetection);

        PushNode cossLineDetection = new PushNode();
        cossLineDetection.setTitle(getString(R.string.push_type_crossLine_detection));
        cossLineDetection.setType("CrossLineDetection");
        cossLineDetection.setId(24);
        cossLineDetection.setPushItems(crossLineNodes);
        pushNodes.add(cossLineDetection);

        PushNode videoSceneChangeDetection = new PushNode();
        videoSceneChangeDetection.setTitle(getString(R.string.push_type_scenechange));
        videoSceneChangeDetection.setType("VideoAbnormalDetection&SceneChange");
        videoSceneChangeDetection.setId(25);
        videoSceneChangeDetection.setPushItems(sceneChangeNodes);
        pushNodes.add(videoSceneChangeDetection);


        if (capabilities.contains("CamMasking")) {
            PushNode videoBlind = new PushNode();
            videoBlind.setTitle(pushTypeNames[1]);
            videoBlind.setType("VideoBlind");
            videoBlind.setId(1);
            videoBlind.setPushItems(videoBlindNodes);
            pushNodes.add(videoBlind);
        }

        if (capabilities.contains("HddAlarm")) {
            PushNode hddAlarm = new PushNode();
            hddAlarm.setTitle(getResources().getString(R.string.push_type_disk_alarm));
            hddAlarm.setType("HDD Alarm");
            hddAlarm.setId(5);
            hddAlarm.setPushItems(hddNodes);
            pushNodes.add(hddAlarm);
        }

        if (capabilities.contains("FaceDetect")) {
            PushNode faceDetect = new PushNode();
            faceDetect.setTitle(getResources().getString(R.string.push_type_face_alarm));
            faceDetect.setType("FaceComparision::FaceDetection");
            faceDetect.setId(2);
            faceDetect.setPushItems(faceNodes);
            pushNodes.add(faceDetect);
        }
        PushNode temperatureDetect = new PushNode();
        temperatureDetect.setTitle(getString(R.string.push_type_anatomytemp_detect));
        temperatureDetect.setType("AnatomyTempDetectToPhone");
        temperatureDetect.setId(26);
        temperatureDetect.setPushItems(anatomyTempNodes);
        pushNodes.add(temperatureDetect);

        if (capabilities.contains("Video_Loss")) {
            PushNode offlineAlarm = new PushNode();
            offlineAlarm.setTitle(getString(R.string.push_type_alarm_offline));
            offlineAlarm.setType("VideoLoss");
            offlineAlarm.setId(19);
            offlineAlarm.setPushItems(videoLossNodes);
            pushNodes.add(offlineAlarm);
        }
        // This row has no type of its own. Its groups carry the types, which collectSelectedPushes
        // reads one level down.
        PushNode otherAlarm = new PushNode();
        otherAlarm.setTitle(getString(R.string.other_alarm));
        otherAlarm.setId(27);
        otherAlarm.setPushItems(otherAlarmNodes);
        pushNodes.add(otherAlarm);
    }

    /**
     * Ticks the nodes that match stored push records. A row with id 5 matches by storage type
     * name, a row with id 17 by the two low-power types, and the rest go through
     * checkNodeFromItems.
     */
    private void loadSubscribedItems() {
        savedPushItems = new ArrayList<>();
        savedPushItems = (ArrayList<PushItem>) PushManager.instance().getPushItemsByDid(deviceId);
        for (PushItem item : savedPushItems) {
            LogHelper.d("blue", "pushItem : type = " + item.getType() + ", channelid = " + item.getChannelId(), null);
        }
        for (int i = 0; i < pushNodes.size(); i++) {
            PushNode node = pushNodes.get(i);
            // Dispatches by row id, not by position, so the capability-dependent positions do not
            // matter here.
            switch (node.getId()) {
                case 5:
                    for (PushItem item : savedPushItems) {
                        for (int j = 0; j < storageTypes.length; j++) {
                            if (item.getType().equals(storageTypes[j])) {
                                hddNodes.get(j).setChecked(true);
                            }
                        }
                    }
                    break;
                case 17:
                    for (PushItem item : savedPushItems) {
                        if (item.getType().equals("BatteryLowPower")) {
                            lowPowerNodes.get(0).setChecked(true);
                        }
                        if (item.getType().equals("SCADADevAlarm")) {
                            lowPowerNodes.get(1).setChecked(true);
                        }
                    }
                    break;
                default:
                    checkNodeFromItems(node);
            }
        }
        // Resets the delivery method to the second spinner entry, whatever the stored records
        // hold; loadDeviceChannels then shows that label.
        pushTypeIndex = 1;
    }

    /**
     * Restores ticks within one top row. For a row with grandchildren it walks each group: nested
     * groups match by channel id and type, alarm-input groups use string sets saved under the
     * device name, and other groups match stored records by channel id or by id -1. Leaf rows
     * match by channel id and type, with the two stored face types mapped onto the combined face
     * row and their face database ids rebuilt into faceDbMap.
     */
    private void checkNodeFromItems(PushNode node) {
        String type = node.getType();
        if (node.hasGrandson()) {
            for (PushNode childNode : node.getPushItems()) {
                if (childNode.hasGrandson()) {
                    for (PushNode grandsonNode : childNode.getPushItems()) {
                        for (int i = 0; i < channels.size(); i++) {
                            Channel channel = channels.get(i);
                            for (PushItem item : savedPushItems) {
                                if (channel.getId() == item.getChannelId() && item.getType().equals(grandsonNode.getType())) {
                                    PushNode nodeItem = grandsonNode.getPushChildByChildId(channel.getId());
                                    if (nodeItem != null) {
                                        nodeItem.setChecked(true);
                                    }
                                }
                            }
                        }
                    }
                    continue;
                }
                // Alarm-input choices are matched against the string sets saved under the device
                // name, not against stored records. Each string is read as an input number and
                // looked up by child number.
                if ("AlarmNet".equals(childNode.getType())) {
                    for (int d = 0; d < alarmInCount; d++) {
                        HashSet<String> set = ProviderManager.getAppProvider().getSavedStringSetByKey(PushConfigActivity.this, device.getDeviceName());
                        if (set.size() > 0) {
                            for (String s : set) {
                                PushNode nodeItem = childNode.getPushChildByChildNum(Integer.valueOf(s));
                                if (nodeItem != null) {
                                    nodeItem.setChecked(true);
                                }
                            }
                        }
                    }
                } else if ("AlarmLocal".equals(childNode.getType())) {
                    for (int d = 0; d < alarmInCount; d++) {
                        HashSet<String> set = ProviderManager.getAppProvider().getSavedStringSet(PushConfigActivity.this, device.getDeviceName());
                        if (set.size() > 0) {
                            for (String s : set) {
                                PushNode nodeItem = childNode.getPushChildByChildNum(Integer.valueOf(s));
                                if (nodeItem != null) {
                                    nodeItem.setChecked(true);
                                }
                            }
                        }
                    }
                } else {
                    // A stored battery or solar record ticks the low-power leaves here as well,
                    // whichever group is being walked.
                    for (int i = 0; i < channels.size(); i++) {
                        Channel channel = channels.get(i);
                        for (PushItem item : savedPushItems) {
                            if (item.getType().equals("BatteryLowPower")) {
                                lowPowerNodes.get(0).setChecked(true);
                            } else if (item.getType().equals("SCADADevAlarm")) {
                                lowPowerNodes.get(1).setChecked(true);
                            } else if (channel.getId() == item.getChannelId() || item.getChannelId() == -1) {
                                if (item.getType().equals(childNode.getType())) {
                                    PushNode nodeItem = childNode.getPushChildByChildId(item.getChannelId());
                                    if (nodeItem != null) {
                                        nodeItem.setChecked(true);
                                    }
                                }
                            }
                        }
                    }
                }

            }
        } else {
            // A leaf row of alarm inputs restores from the same saved string set as the nested
            // AlarmLocal group.
            if ("AlarmLocal".equals(node.getType())) {
                for (int d = 0; d < alarmInCount; d++) {
                    HashSet<String> set = ProviderManager.getAppProvider().getSavedStringSet(PushConfigActivity.this, device.getDeviceName());
                    if (set.size() > 0) {
                        for (String s : set) {
                            PushNode nodeItem = node.getPushChildByChildNum(Integer.valueOf(s));
                            if (nodeItem != null) {
                                nodeItem.setChecked(true);
                            }
                        }
                    }
                }
            } else {
                for (int i = 0; i < channels.size(); i++) {
                    Channel channel = channels.get(i);
                    for (PushItem item : savedPushItems) {
                        // Face records are stored as two types, FaceComparision and FaceDetection,
                        // and both tick the one combined face row.
                        if (item.getType().equals("FaceComparision") || item.getType().equals("FaceDetection")) {
                            if (channel.getId() == item.getChannelId() && "FaceComparision::FaceDetection".equals(type)) {
                                PushNode nodeItem = node.getPushChildByChildId(channel.getId());
                                if (nodeItem != null) {
                                    nodeItem.setChecked(true);
                                    // The stored ids are comma-separated. Each becomes a selected
                                    // FaceDBInfo, named from the device's group list or, for
                                    // "Stranger" in any letter case, given the localized stranger
                                    // label.
                                    String[] groupIds = item.getFaceDBIds().split(",");
                                    if (groupIds.length > 0) {
                                        ArrayList<FaceDBInfo> faceDBInfos = new ArrayList<>();
                                        for (int k = 0; k < groupIds.length; k++) {
                                            FaceDBInfo faceDBInfo = new FaceDBInfo();
                                            faceDBInfo.setSelected(true);
                                            faceDBInfo.setGroupId(groupIds[k]);
                                            // When the device reported no groups, only "Stranger"
                                            // gets a name, and the other ids carry just their
                                            // group id.
                                            if (this.faceDbInfo.nRetGroupNum <= 0) {
                                                if ("Stranger".equalsIgnoreCase(groupIds[k])) {
                                                    faceDBInfo.setGroupName(getString(R.string.common_stranger));
                                                }
                                            } else {
                                                for (int j = 0; j < this.faceDbInfo.nRetGroupNum; j++) {
                                                    if (groupIds[k].equalsIgnoreCase(new String(this.faceDbInfo.pGroupInfos[j].szGroupId).trim())) {
                                                        faceDBInfo.setGroupName(new String(this.faceDbInfo.pGroupInfos[j].szGroupName).trim());
                                                    }
                                                    if ("Stranger".equalsIgnoreCase(groupIds[k])) {
                                                        faceDBInfo.setGroupName(getString(R.string.common_stranger));
                                                    }
                                                }
                                            }
                                            faceDBInfos.add(faceDBInfo);
                                        }
                                        // Keyed by the channel number of the ticked leaf, the same
                                        // key that the pickers and submitPush use.
                                        faceDbMap.put(nodeItem.getNum(), faceDBInfos);
                                    }
                                }
                            }
                        } else if (channel.getId() == item.getChannelId() && item.getType().equals(type)) {
                            PushNode nodeItem = node.getPushChildByChildId(channel.getId());
                            if (nodeItem != null) {
                                nodeItem.setChecked(true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The picker gets the current channel, the device groups and the present selections. Its
     * result returns through the FACEDB_SPINNER_REQUEST_CODE branch.
     */
    private void openFaceDbSelect() {
        Intent intent = new Intent();
        intent.putExtra("channelNum", channelNum);
        intent.putExtra("faceDBInfo", faceDbInfo);
        intent.putExtra("mapFaceDBList", faceDbMap);
        intent.setClass(this, FaceDBSpinnerActivity.class);
        startActivityForResult(intent, AppDefine.IntentCode.FACEDB_SPINNER_REQUEST_CODE);
    }

    /**
     * Face database extras are added only for the combined face type on devices that support face
     * databases, so that the spinner can edit faceDbMap. The edited map comes back under
     * "mapFaceDBList".
     */
    private void startSpinnerActivity(String type, ArrayList<CommonSpinnerItem> items, boolean isMutSelect, String title, int eventId) {
        Bundle bundle = buildSpinnerBundle(items, title, isMutSelect, eventId);
        if (type.equals("FaceComparision::FaceDetection") && supportFaceDb) {
            bundle.putBoolean("isFaceDB", true);
            bundle.putSerializable("faceDBInfo", faceDbInfo);
            bundle.putSerializable("mapFaceDBList", faceDbMap);
        }
        Intent mIntent = new Intent();
        mIntent.putExtras(bundle);
        mIntent.setClass(this, CommonSpinnerActivity.class);
        startActivityForResult(mIntent, AppDefine.IntentCode.COMMON_SPINNER_REQUEST_CODE);
    }

    /**
     * The node list is serialized into the intent, so PushSelectActivity edits a copy, and
     * onActivityResult replaces the row's children with the returned list. The alarm box lists are
     * null if no query has finished yet.
     */
    private void startPushSelectActivity(ArrayList<PushNode> items, String title, int eventId) {
        Bundle bundle = buildNodeBundle(items, title, eventId);
        bundle.putIntegerArrayList("AlarmBoxChannels", alarmBoxChannels);
        bundle.putIntegerArrayList("AlarmBoxChannelCount", alarmBoxChannelCounts);
        bundle.putInt("channelNum", channelNum);
        Intent mIntent = new Intent();
        mIntent.putExtras(bundle);
        mIntent.setClass(this, PushSelectActivity.class);
        startActivityForResult(mIntent, AppDefine.IntentCode.PUSH_SELECT_REQUEST_CODE);

    }

    /**
     * Every spinner except the delivery-method one (eventId 9) also gets "from" set to 0.
     */
    private Bundle buildSpinnerBundle(ArrayList<CommonSpinnerItem> items, String title, boolean isMutSelect, int eventId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("items", items);
        bundle.putBoolean("isMutSelect", isMutSelect);
        bundle.putInt("eventId", eventId);
        if (eventId != 9) {
            bundle.putInt("from", 0);
        }
        bundle.putString("title", title);
        return bundle;
    }

    /**
     * The node list goes under "data", the key that onActivityResult reads the returned list from.
     */
    private Bundle buildNodeBundle(ArrayList<PushNode> items, String title, int eventId) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", items);
        bundle.putInt("eventId", eventId);
        bundle.putString("title", title);
        return bundle;
    }

    /**
     * Each spinner item takes the node's title, its id as the spinner id, and its checked state.
     */
    private ArrayList<CommonSpinnerItem> toSpinnerItems(ArrayList<PushNode> nodes) {
        ArrayList<CommonSpinnerItem> items = new ArrayList<>();
        for (PushNode node : nodes) {
            CommonSpinnerItem item = new CommonSpinnerItem(node.getTitle(), node.getId());
            item.isChecked = node.isChecked();
            items.add(item);
        }
        return items;
    }

    /**
     * Unchecks and then empties each row's child list. Afterwards the tree shows no choices, and
     * loadDeviceChannels must rebuild the lists before they can be edited or saved again.
     */
    private void clearSelections() {
        for (PushNode parent : pushNodes) {
            for (PushNode node : parent.getPushItems()) {
                node.setChecked(false);
            }
            parent.getPushItems().clear();
        }
    }

    /**
     * Unlike clearSelections, this keeps the tree and only unchecks children and grandchildren, so
     * the choices can be redone before saving. Deeper levels and faceDbMap are left as they are.
     */
    private void clearAllChecks() {
        for (PushNode parent : pushNodes) {
            ArrayList<PushNode> items = parent.getPushItems();
            for (PushNode node : items) {
                node.setChecked(false);
                if (node.hasChildren()) {
                    for (PushNode childNode : node.getPushItems()) {
                        childNode.setChecked(false);
                    }
                }
            }
        }
    }

    /**
     * Sets the device name as the title, a back button that finishes, and the right-hand clear
     * text, which onClick handles.
     */
    private void initTitleBar(View contentView) {
        View titleLayout = contentView.findViewById(R.id.title_layout);
        TextView centerTitle = (TextView) titleLayout.findViewById(R.id.title_center);
        centerTitle.setText(device.getDeviceName());
        ImageView leftImage = (ImageView) titleLayout.findViewById(R.id.title_left_image);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleRightText = (TextView) titleLayout
                .findViewById(R.id.title_right_text);
        titleRightText.setText(R.string.subscribe_clear);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setOnClickListener(this);
    }

    /**
     * Runs on a worker thread with an open login, which it releases at the end on both success and
     * failure. The selections go to the device together with time sections when schedules are
     * supported and with the face map when face databases are. On success, the stored records for
     * the device are replaced by one or more records per ticked node, up to three levels deep. The
     * period is then saved and the activity finishes with the device id.
     */
    private void submitPush(long lHandle, String pushIp, HashMap<String, ArrayList<Integer>> pushSelections) {
        // A device without a UID gets a random one, saved before sending, so that the stored
        // records and the push request carry the same value.
        if (device.getUid() == null || "".equals(device.getUid())) {
            device.setUid(UUID.randomUUID().toString().trim());
            DeviceManager.instance().updateDevice(device);
        }
        for (Map.Entry<String, ArrayList<Integer>> entry : pushSelections.entrySet()) {
            LogHelper.i("blue", "local sub map transfer : " + entry.getKey() + "-" + entry.getValue(), null);
        }
        // The device must accept the whole selection before any local record changes.
        boolean isSuccess = PushHelper.getInstance().startPushAlarm(lHandle, pushIp, 500654080L,
                pushSelections, device.getUid(), device.getDeviceName(), supportEventSchedule ? buildTimeSections() : (SDK_TSECT[][]) null, supportFaceDb ? faceDbMap : null);
        if (isSuccess) {
            ArrayList<Integer> list = new ArrayList<>();
            list.add(deviceId);
            // The old records are deleted before the new ones go in, so records for unticked
            // entries do not remain.
            PushManager.instance().delPushByDeviceId(deviceId);
            long timeTail;
            for (PushNode parent : pushNodes) {
                ArrayList<PushNode> items = parent.getPushItems();
                for (PushNode node : items) {
                    if (node.hasChildren()) {
                        for (PushNode secondNode : node.getPushItems()) {
                            if (secondNode.hasChildren()) {
                                for (PushNode checkedNode : secondNode.getPushItems()) {
                                    if (checkedNode.isChecked()) {
                                        // Each record's time is the current time plus the same
                                        // constant that is passed to startPushAlarm.
                                        timeTail = System.currentTimeMillis() + 500654080L;
                                        if (checkedNode.getType().equals("FaceComparision::FaceDetection")) {
                                            ArrayList<FaceDBInfo> faceDBInfos = new ArrayList<>();
                                            if (supportFaceDb) {
                                                // Looks up face selections by the leaf's channel
                                                // number. Without face database support or a
                                                // matching key, the records get an empty list.
                                                for (Map.Entry<Integer, ArrayList<FaceDBInfo>> entry : faceDbMap.entrySet()) {
                                                    if (checkedNode.getNum() == entry.getKey()) {
                                                        faceDBInfos = entry.getValue();
                                                    }
                                                }
                                            }
                                            // The combined face choice is stored as two records,
                                            // one per face event type, both with the same face
                                            // database list and time.
                                            PushItem item = new PushItem(checkedNode.getId(), deviceId, device.getUid(), "FaceComparision", mapPushIndex(pushTypeIndex), timeTail);
                                            item.setFaceDBInfo(faceDBInfos);
                                            PushItem item2 = new PushItem(checkedNode.getId(), deviceId, device.getUid(), "FaceDetection", mapPushIndex(pushTypeIndex), timeTail);
                                            item2.setFaceDBInfo(faceDBInfos);
                                            PushManager.instance().insertPushItem(item);
                                            PushManager.instance().insertPushItem(item2);
                                        } else if (checkedNode.getType().equals("SMDType")) {
                                            PushItem item = new PushItem(checkedNode.getId(), deviceId, device.getUid(), "SmartMotionHuman", mapPushIndex(pushTypeIndex), timeTail);
                                            PushItem item2 = new PushItem(checkedNode.getId(), deviceId, device.getUid(), "SmartMotionVehicle", mapPushIndex(pushTypeIndex), timeTail);
                                            PushManager.instance().insertPushItem(item);
                                            PushManager.instance().insertPushItem(item2);
                                        } else {
                                            PushItem item = new PushItem(checkedNode.getId(), deviceId, device.getUid(), checkedNode.getType(), mapPushIndex(pushTypeIndex), timeTail);
                                            PushManager.instance().insertPushItem(item);
                                            // A coaxial local alarm is stored a second time as
                                            // AlarmLocal with the same channel id.
                                            if (checkedNode.getType().equals("CoaxialAlarmLocal")) {
                                                PushItem item2 = new PushItem(checkedNode.getId(), deviceId, device.getUid(), "AlarmLocal", mapPushIndex(pushTypeIndex), timeTail);
                                                PushManager.instance().insertPushItem(item2);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Leaves at the second level, such as the channels inside a group,
                                // are stored by the same rules as the deeper leaves above.
                                if (secondNode.isChecked()) {
                                    timeTail = System.currentTimeMillis() + 500654080L;
                                    if (secondNode.getType().equals("FaceComparision::FaceDetection")) {
                                        ArrayList<FaceDBInfo> faceDBInfos = new ArrayList<>();
                                        if (supportFaceDb) {
                                            for (Map.Entry<Integer, ArrayList<FaceDBInfo>> entry : faceDbMap.entrySet()) {
                                                if (secondNode.getNum() == entry.getKey()) {
                                                    faceDBInfos = entry.getValue();
                                                }
                                            }
                                        }
                                        PushItem item = new PushItem(secondNode.getId(), deviceId, device.getUid(), "FaceComparision", mapPushIndex(pushTypeIndex), timeTail);
                                        item.setFaceDBInfo(faceDBInfos);
                                        PushManager.instance().insertPushItem(item);
                                        PushItem item2 = new PushItem(secondNode.getId(), deviceId, device.getUid(), "FaceDetection", mapPushIndex(pushTypeIndex), timeTail);
                                        item2.setFaceDBInfo(faceDBInfos);
                                        PushManager.instance().insertPushItem(item2);
                                    } else if (secondNode.getType().equals("SMDType")) {
                                        PushItem item = new PushItem(secondNode.getId(), deviceId, device.getUid(), "SmartMotionHuman", mapPushIndex(pushTypeIndex), timeTail);
                                        PushManager.instance().insertPushItem(item);
                                        PushItem item2 = new PushItem(secondNode.getId(), deviceId, device.getUid(), "SmartMotionVehicle", mapPushIndex(pushTypeIndex), timeTail);
                                        PushManager.instance().insertPushItem(item2);
                                    } else {
                                        PushItem item = new PushItem(secondNode.getId(), deviceId, device.getUid(), secondNode.getType(), mapPushIndex(pushTypeIndex), timeTail);
                                        PushManager.instance().insertPushItem(item);
                                        if (secondNode.getType().equals("CoaxialAlarmLocal")) {
                                            PushItem item2 = new PushItem(secondNode.getId(), deviceId, device.getUid(), "AlarmLocal", mapPushIndex(pushTypeIndex), timeTail);
                                            PushManager.instance().insertPushItem(item2);
                                        }
                                    }
                                }
                            }
                        }

                    } else {
                        // Direct leaves of plain rows, such as the per-channel rows, follow the
                        // same rules.
                        if (node.isChecked()) {
                            timeTail = System.currentTimeMillis() + 500654080L;
                            if (node.getType().equals("FaceComparision::FaceDetection")) {
                                ArrayList<FaceDBInfo> faceDBInfos = new ArrayList<>();
                                if (supportFaceDb) {
                                    for (Map.Entry<Integer, ArrayList<FaceDBInfo>> entry : faceDbMap.entrySet()) {
                                        if (node.getNum() == entry.getKey()) {
                                            faceDBInfos = entry.getValue();
                                        }
                                    }
                                }
                                PushItem item = new PushItem(node.getId(), deviceId, device.getUid(), "FaceComparision", mapPushIndex(pushTypeIndex), timeTail);
                                item.setFaceDBInfo(faceDBInfos);
                                PushManager.instance().insertPushItem(item);
                                PushItem item2 = new PushItem(node.getId(), deviceId, device.getUid(), "FaceDetection", mapPushIndex(pushTypeIndex), timeTail);
                                item2.setFaceDBInfo(faceDBInfos);
                                PushManager.instance().insertPushItem(item2);
                            } else if (node.getType().equals("SMDType")) {
                                PushItem item = new PushItem(node.getId(), deviceId, device.getUid(), "SmartMotionHuman", mapPushIndex(pushTypeIndex), timeTail);
                                PushManager.instance().insertPushItem(item);
                                PushItem item2 = new PushItem(node.getId(), deviceId, device.getUid(), "SmartMotionVehicle", mapPushIndex(pushTypeIndex), timeTail);
                                PushManager.instance().insertPushItem(item2);
                            } else {
                                PushItem item = new PushItem(node.getId(), deviceId, device.getUid(), node.getType(), mapPushIndex(pushTypeIndex), timeTail);
                                PushManager.instance().insertPushItem(item);
                                if (node.getType().equals("CoaxialAlarmLocal")) {
                                    PushItem item2 = new PushItem(node.getId(), deviceId, device.getUid(), "AlarmLocal", mapPushIndex(pushTypeIndex), timeTail);
                                    PushManager.instance().insertPushItem(item2);
                                }
                            }
                        }
                    }
                }
            }

            // Body temperature subscriptions get their own success message.
            if (pushSelections.containsKey("AnatomyTempDetectToPhone")) {
                showToastInfo(R.string.anatomytemp_tips, AppDefine.TOAST_COMPLETE_CODE);
            } else {
                showToastInfo(R.string.push_push_success, AppDefine.TOAST_COMPLETE_CODE);
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("deviceId", deviceId);
            intent.putExtras(bundle);
            PushConfigActivity.this.setResult(AppDefine.IntentCode.PUSH_SUCCESS_RESUIL_CODE, intent);
            // The period is saved only after the device has accepted the request.
            savePushPeriod(deviceId);
            finish();
        } else {
            showToastInfo(R.string.push_push_failed, Toast.LENGTH_SHORT);
        }
        // Reached on both outcomes, so the login taken by the caller is released here.
        LoginManager.instance().release(String.valueOf(deviceId));
        hideProgressDialog();
    }

    /**
     * Asks the device for its list of function types (query 49) and reports whether type 7 is
     * among them. A failed query counts as no support.
     */
    private boolean hasSmartMotionSupport(long lHandle) {
        NET_IN_DEV_VARIABLE_CAPS_MANAGER_GET_FUNC_TYPE_LIST_INFO stGetIn = new NET_IN_DEV_VARIABLE_CAPS_MANAGER_GET_FUNC_TYPE_LIST_INFO();
        NET_OUT_DEV_VARIABLE_CAPS_MANAGER_GET_FUNC_TYPE_LIST_INFO stGetOut = new NET_OUT_DEV_VARIABLE_CAPS_MANAGER_GET_FUNC_TYPE_LIST_INFO();
        boolean result = INetSDK.QueryDevInfo(lHandle, 49, stGetIn, stGetOut, null, 5000);
        if (result) {
            LogHelper.d("blue", "QueryDevInfoGetFuncTypeListInfo success.", null);
            for (int type : stGetOut.emFuncTypeList) {
                LogHelper.d("blue", "QueryDevInfoGetFuncTypeListInfo Type = " + type, null);
                // 7 is the smart motion detection function type
                if (type == 7) {
                    LogHelper.d("blue", "QueryDevInfoGetFuncTypeListInfo find SMD in ConlictTypeList", null);
                    return true;
                }
            }
        } else {
            LogHelper.d("blue", "QueryDevInfoGetFuncTypeListInfo failed,LastError:" + INetSDK.GetLastError(), null);
            return false;
        }
        return false;
    }

    /**
     * Asks the device whether starting function type 7 on channel 0 with an enabled configuration
     * would clash with functions already running. Returns true when a returned entry lists at
     * least one clashing function; a failed query returns false.
     */
    private boolean hasMutexFunction(long lHandle) {
        NET_IN_DEV_VARIABLE_CAPS_MANAGER_CHECK_START_INFO stCheckIn = new NET_IN_DEV_VARIABLE_CAPS_MANAGER_CHECK_START_INFO();
        stCheckIn.nChannel = 0;
        stCheckIn.nPtzPresetNum = 0;
        stCheckIn.emFuncType = 7;
        NET_CFG_SMART_MOTION_DETECT stuConfigInfo = new NET_CFG_SMART_MOTION_DETECT();
        stuConfigInfo.bEnable = true;
        stCheckIn.pFuncTypeInfo = stuConfigInfo;
        NET_OUT_DEV_VARIABLE_CAPS_MANAGER_CHECK_START_INFO stCheckOut = new NET_OUT_DEV_VARIABLE_CAPS_MANAGER_CHECK_START_INFO(2);
        boolean check = INetSDK.QueryDevInfo(lHandle, 48, stCheckIn, stCheckOut, null, 3000);
        if (check) {
            for (DEV_VARIABLE_CARS_MANAGER_FUN_TYPE_INFO stuFunInfo : stCheckOut.pstuCheckStartInfo) {
                LogHelper.d("blue", "已启用的与请求中FuncType互斥的功能列表,列表数量为=" + stuFunInfo.nMutexFuncTypeNum, null);
                if (stuFunInfo.nMutexFuncTypeNum > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Read-modify-write of configuration 2109 on channel 0. It reads the configuration, turns on
     * detection and both the human and vehicle targets, and writes it back, so other fields such
     * as sensitivity keep their read values. Either call failing returns false.
     */
    private boolean enableSmartMotion(long lHandle) {
        NET_CFG_SMART_MOTION_DETECT stuConfigInfo = new NET_CFG_SMART_MOTION_DETECT();
        boolean result = INetSDK.GetConfig(lHandle, 2109, 0, stuConfigInfo, 5000, null);
        if (result) {
            LogHelper.d("blue", "bEnable:" + stuConfigInfo.bEnable, null);
            LogHelper.d("blue", "emMotionDetectSensitivityLevel:" + stuConfigInfo.emMotionDetectSensitivityLevel, null);
            LogHelper.d("blue", "bHuman:" + stuConfigInfo.stuMotionDetectObject.bHuman, null);
            LogHelper.d("blue", "bVehicle:" + stuConfigInfo.stuMotionDetectObject.bVehicle, null);
            stuConfigInfo.bEnable = true;
            stuConfigInfo.stuMotionDetectObject.bHuman = true;
            stuConfigInfo.stuMotionDetectObject.bVehicle = true;
            boolean set = INetSDK.SetConfig(lHandle, 2109, 0, stuConfigInfo, 5000, null, null);
            if (set) {
                LogHelper.d("blue", "SetConfig success", null);
                return true;
            } else {
                LogHelper.d("blue", "SetConfig failed,LastError:" + INetSDK.GetLastError(), null);
                return false;
            }
        } else {
            LogHelper.d("blue", "GetConfig failed,LastError:" + INetSDK.GetLastError(), null);
            return false;
        }
    }

    /**
     * Builds the 7 by 6 section grid for startPushAlarm, creating every entry so none is null, and
     * gives each of the 7 rows the same sections. A same-day period fills section 0. An overnight
     * period fills section 0 from the begin to 23:59:59 and section 1 from 00:00:00 to the end.
     * Begin seconds are 0, end seconds 59, and sections 2 to 5 keep their defaults. Example: 22:00
     * to 06:30 gives 22:00:00-23:59:59 and 00:00:00-06:30:59.
     */
    private SDK_TSECT[][] buildTimeSections() {
        int[] index = new int[]{7, 6};
        SDK_TSECT[][] _sectins = (SDK_TSECT[][]) Array.newInstance(SDK_TSECT.class, index);
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 6; j++) {
                _sectins[i][j] = new SDK_TSECT();
            }
        }
        if (!overnightPeriod) {
            for (int i = 0; i < 7; i++) {
                _sectins[i][0].bEnable = 1;
                _sectins[i][0].iBeginHour = beginHour;
                _sectins[i][0].iBeginMin = beginMinute;
                _sectins[i][0].iBeginSec = 0;
                _sectins[i][0].iEndHour = endHour;
                _sectins[i][0].iEndMin = endMinute;
                _sectins[i][0].iEndSec = 59;
            }
        } else {
            for (int i = 0; i < 7; i++) {
                _sectins[i][0].bEnable = 1;
                _sectins[i][0].iBeginHour = beginHour;
                _sectins[i][0].iBeginMin = beginMinute;
                _sectins[i][0].iBeginSec = 0;
                _sectins[i][0].iEndHour = 23;
                _sectins[i][0].iEndMin = 59;
                _sectins[i][0].iEndSec = 59;
            }
            for (int i = 0; i < 7; i++) {
                _sectins[i][1].bEnable = 1;
                _sectins[i][1].iBeginHour = 0;
                _sectins[i][1].iBeginMin = 0;
                _sectins[i][1].iBeginSec = 0;
                _sectins[i][1].iEndHour = endHour;
                _sectins[i][1].iEndMin = endMinute;
                _sectins[i][1].iEndSec = 59;

            }
        }
        return _sectins;
    }

    /**
     * Blocking login, called on worker threads. Cloud devices, with an id at or above the base,
     * log in with the cloud key; others use the stored device. A handle of 0 means failure, and
     * the error toast is posted to the UI thread here. Callers release the login through
     * LoginManager with the device id string.
     */
    private LoginHandle loginDevice() {
        LogHelper.d("blue", "Push Device Name:" + device.getDeviceName(), null);
        if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
            final LoginHandle loginHandle = LoginModule.instance().getLoginCloudHandle(device.getCloudDevice(), ProviderManager.getCloudProvider().getCloudKey());
            if (loginHandle.handle == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToastInfo(ProviderManager.getAppProvider().getErrorMessage(loginHandle.errorCode, PushConfigActivity.this), Toast.LENGTH_SHORT);
                    }
                });
            }
            return loginHandle;
        } else {
            // Local devices log in with the stored device record.
            final LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
            if (loginHandle.handle == 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToastInfo(ProviderManager.getAppProvider().getErrorMessage(loginHandle.errorCode, PushConfigActivity.this), Toast.LENGTH_SHORT);
                    }
                });
            }
            return loginHandle;
        }

    }

    /**
     * Unchecks every item and then checks the ones at the given positions, so each value must be a
     * valid index into items, and items must not be empty. When the first item is an alarm input,
     * the positions are also stored under the device name.
     */
    private void applySelection(ArrayList<PushNode> items, ArrayList<Integer> selectedTypes) {
        for (PushNode node : items) {
            node.setChecked(false);
        }
        for (int pos : selectedTypes) {
            items.get(pos).setChecked(true);
        }
        // Alarm-input lists are the only ones stored this way.
        if ("AlarmLocal".equals(items.get(0).getType())) {
            ProviderManager.getAppProvider().saveIntListWithContext(PushConfigActivity.this, device.getDeviceName(), selectedTypes);
        }
        treeAdapter.notifyDataSetChanged();
    }


    /**
     * Turns the ticked nodes into a map from event type to channel or input numbers. Rows with ids
     * 5, 17 and 20 send ticked leaf types with no list. Rows with grandchildren send one entry per
     * group, or per nested group for untyped groups, and plain rows send the row type with the
     * ticked leaf numbers. Types with nothing ticked are left out, so an empty map means nothing
     * is selected.
     */
    private HashMap<String, ArrayList<Integer>> collectSelectedPushes() {
        HashMap<String, ArrayList<Integer>> pushSelections = new HashMap<>();
        for (PushNode parent : pushNodes) {
            ArrayList<PushNode> items = parent.getPushItems();
            switch (parent.getId()) {
                // Disk rows send each ticked storage type with a null list, so the device gets the
                // type without channels.
                case 5:
                    for (PushNode node : items) {
                        if (node.isChecked()) {
                            pushSelections.put(node.getType(), null);
                        }
                    }
                    break;
                case 17:
                case 20:
                    for (PushNode node : items) {
                        if (node.isChecked()) {
                            pushSelections.put(node.getType(), null);
                        }
                    }
                    break;
                default:
                    if (parent.hasGrandson()) {
                        for (PushNode node : items) {
                            ArrayList<Integer> gsons = new ArrayList<>();
                            ArrayList<PushNode> gNodes = node.getPushItems();
                            if (node.getType() != null) {
                                // Alarm box groups expand ticked boxes into ranges of alarm
                                // numbers, using the sizes that onResult stored.
                                if (node.getType().equals("AlarmBoxAlarm")) {
                                    for (PushNode boxNode : gNodes) {
                                        if (boxNode.isChecked()) {
                                            if (alarmBoxSizes == null) {
                                                alarmBoxSizes = ProviderManager.getAppProvider().getSavedIntList(device.getDeviceName(), PushConfigActivity.this);
                                            }
                                            if (alarmBoxSizes != null && boxNode.getNum() < alarmBoxSizes.size()) {
                                                // A ticked box k with stored size n adds the numbers
                                                // k*n through (k+1)*n-1, so box 1 of size 8 adds 8
                                                // to 15. A box without a stored size adds nothing.
                                                for (int i = boxNode.getNum() * alarmBoxSizes.get(boxNode.getNum()); i < (boxNode.getNum() + 1) * alarmBoxSizes.get(boxNode.getNum()); i++) {
                                                    gsons.add(i);
                                                }
                                            }
                                        }
                                    }
                                    if (gsons.size() > 0) {
                                        pushSelections.put(node.getType(), gsons);
                                    }
                                } else {
                                    for (PushNode gNode : gNodes) {
                                        if (gNode.isChecked()) {
                                            gsons.add(gNode.getNum());
                                        }
                                    }
                                    if (gsons.size() > 0) {
                                        pushSelections.put(node.getType(), gsons);
                                    }
                                }
                            } else {
                                // A group without a type but with groups below it sends one entry
                                // per nested group.
                                if (node.hasGrandson()) {
                                    for (PushNode gNode : gNodes) {
                                        ArrayList<Integer> childrenNum = new ArrayList<>();
                                        for (PushNode g_Node : gNode.getPushItems()) {
                                            if (g_Node.isChecked()) {
                                                childrenNum.add(g_Node.getNum());
                                            }
                                        }
                                        if (childrenNum.size() > 0) {
                                            pushSelections.put(gNode.getType(), childrenNum);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Plain rows collect the ticked leaf numbers under the row's own type.
                        ArrayList<Integer> gsons = new ArrayList<>();
                        for (PushNode node : items) {
                            if (node.isChecked()) {
                                gsons.add(node.getNum());
                            }
                        }
                        if (gsons.size() > 0) {
                            pushSelections.put(parent.getType(), gsons);
                        }
                    }
                    break;
            }
        }
        return pushSelections;
    }

    /**
     * Handles the time row, the clear text and the save button.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.time_section_layout) {
            showTimePicker();
        } else if (viewId == R.id.title_right_text) {
            // Unticks without emptying the lists; nothing reaches the device until the next save.
            clearAllChecks();
            treeAdapter.notifyDataSetChanged();
        } else if (viewId == R.id.sub_save_btn) {
            if (UIUtils.isFastDoubleClick()) {
                return;
            }
            // The map is built on the UI thread before the worker starts, and the worker reads it
            // through a final reference.
            final HashMap<String, ArrayList<Integer>> pushSelections = collectSelectedPushes();
            boolean isAddSMD = false;
            boolean isFaceDb = false;
            // Marks whether face or smart motion types were chosen. Smart motion decides below
            // whether the device must be prepared first.
            for (Map.Entry<String, ArrayList<Integer>> entry : pushSelections.entrySet()) {
                LogHelper.i("blue", "local sub map : " + entry.getKey() + "-" + entry.getValue(), null);
                if (entry.getKey().equals("FaceComparision::FaceDetection")) {
                    isFaceDb = true;
                } else if (entry.getKey().equals("SMDType") || entry.getKey().equals("SmartMotionHuman") || entry.getKey().equals("SmartMotionVehicle")) {
                    isAddSMD = true;
                }
            }
            // The combined UI types are pushed to the device as their separate event types
            if (isFaceDb) {
                pushSelections.put("FaceComparision", pushSelections.get("FaceComparision::FaceDetection"));
                pushSelections.put("FaceDetection", pushSelections.get("FaceComparision::FaceDetection"));
                pushSelections.remove("FaceComparision::FaceDetection");
            }
            if (pushSelections.containsKey("SMDType")) {
                pushSelections.put("SmartMotionHuman", pushSelections.get("SMDType"));
                pushSelections.put("SmartMotionVehicle", pushSelections.get("SMDType"));
                pushSelections.remove("SMDType");
            }

            final boolean hasSmd = isAddSMD;
            // Checked after the renames, which only add keys in place of the ones they remove, so
            // an empty map still means nothing was ticked.
            if (pushSelections.size() == 0) {
                showToastInfo(R.string.push_no_data, Toast.LENGTH_SHORT);
                return;
            }
            showProgressDialog(getString(R.string.common_msg_wait), false);
            saveThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Reads the push id on the worker; an empty one ends the save quietly.
                    final String pushIp = ProviderManager.getAppProvider().getPushId(PushConfigActivity.this);
                    if (TextUtils.isEmpty(pushIp)) {
                        hideProgressDialog();
                        return;
                    }
                    // The login stays open until submitPush or a failure path releases it,
                    // including while the confirmation dialog is showing.
                    final LoginHandle loginHandle = loginDevice();
                    if (loginHandle.handle == 0) {
                        hideProgressDialog();
                        return;
                    }
                    // Smart motion is prepared only on devices with at most one channel. If the
                    // device lists the function and a running function clashes with it, the user
                    // must confirm before it is enabled; otherwise it is enabled directly. Each
                    // enabling failure releases the login, and success continues into submitPush,
                    // which releases it.
                    if (hasSmd && device.getChannelCount() <= 1) {
                        if (hasSmartMotionSupport(loginHandle.handle)) {
                            // The dialog is built on the UI thread, and its confirm button starts
                            // a new worker for the enable and submit steps.
                            if (hasMutexFunction(loginHandle.handle)) {
                                hideProgressDialog();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new CommonAlertDialog.Builder(PushConfigActivity.this)
                                                .setMessage(R.string.smd_mutual_exclusion)
                                                .setPositiveButton(R.string.common_confirm,
                                                        new CommonAlertDialog.OnClickListener() {
                                                            @Override
                                                            public void onClick(CommonAlertDialog dialog, int which) {
                                                                showProgressDialog(getString(R.string.common_msg_wait), false);
                                                                new Thread(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        if (enableSmartMotion(loginHandle.handle)) {
                                                                            submitPush(loginHandle.handle, pushIp, pushSelections);
                                                                        } else {
                                                                            hideProgressDialog();
                                                                            showToastInfo(R.string.smd_enable_failed, Toast.LENGTH_SHORT);
                                                                            LoginManager.instance().release(String.valueOf(deviceId));
                                                                        }
                                                                    }
                                                                }).start();
                                                            }
                                                        }
                                                )
                                                .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                                                    @Override
                                                    public void onClick(CommonAlertDialog dialog, int which) {
                                                        dialog.dismiss();
                                                        // Cancelling drops the save and releases the login
                                                        // still held from the worker.
                                                        LoginManager.instance().release(String.valueOf(deviceId));
                                                    }
                                                })
                                                .show();
                                    }
                                });
                            } else {
                                // No clash, so smart motion is enabled and the push submitted on
                                // this worker.
                                if (enableSmartMotion(loginHandle.handle)) {
                                    submitPush(loginHandle.handle, pushIp, pushSelections);
                                } else {
                                    hideProgressDialog();
                                    showToastInfo(R.string.smd_enable_failed, Toast.LENGTH_SHORT);
                                    LoginManager.instance().release(String.valueOf(deviceId));
                                }
                            }
                        } else {
                            if (enableSmartMotion(loginHandle.handle)) {
                                submitPush(loginHandle.handle, pushIp, pushSelections);
                            } else {
                                hideProgressDialog();
                                showToastInfo(R.string.smd_enable_failed, Toast.LENGTH_SHORT);
                                LoginManager.instance().release(String.valueOf(deviceId));
                            }
                        }
                    } else {
                        // Without smart motion, or on multi-channel devices, the selections go
                        // straight to submitPush on this worker.
                        submitPush(loginHandle.handle, pushIp, pushSelections);
                    }
                }
            });
            saveThread.start();
        }
    }


    /**
     * Opens the picker with the current hours and minutes. On confirm it stores the new times and
     * passes "HH:MM-HH:MM" to setTimePeriodText, which also sets overnightPeriod. The seconds are
     * left unchanged.
     */
    private void showTimePicker() {
        showPeriodDialog(beginHour, beginMinute, endHour, endMinute, new PeriodSelectDialog.PeriodSelectListener() {
            @Override
            public void onPeriodConfirm(int beginHour, int beginMinute, int endHour, int endMinute, BaseDialogFragment dialog) {
                PushConfigActivity.this.beginHour = beginHour;
                PushConfigActivity.this.beginMinute = beginMinute;
                PushConfigActivity.this.endHour = endHour;
                PushConfigActivity.this.endMinute = endMinute;
                String timeText = String.format("%02d", beginHour) + ":" + String.format("%02d", beginMinute) + "-" + String.format("%02d", endHour)
                        + ":" + String.format("%02d", endMinute);
                LogHelper.d("blue", "onPeriodConfirm time；" + timeText, null);
                setTimePeriodText(timeText);
                dialog.dismiss();
            }
        });
    }

    /**
     * The dialog reads its start values and title from these argument keys.
     */
    private void showPeriodDialog(int beginHour, int beginMinute, int endHour, int endMinute, PeriodSelectDialog.PeriodSelectListener listener) {
        periodDialog = new PeriodSelectDialog();
        periodDialog.setPeriodSelectListener(listener);
        Bundle bundle = new Bundle();
        bundle.putInt("BEGIN_HOUR", beginHour);
        bundle.putInt("BEGIN_MINUTE", beginMinute);
        bundle.putInt("END_HOUR", endHour);
        bundle.putInt("END_MINUTE", endMinute);
        bundle.putString("commonSelectDialogTitle", getResources().getString(R.string.time_section));
        periodDialog.setArguments(bundle);
        periodDialog.show(getSupportFragmentManager(), "MessagePushTimeSelectDialog");
    }

    /**
     * Shows the period and sets overnightPeriod. Example: "22:00-06:30" ends before it begins, so
     * the flag is set and the view shows "22:00-" plus the next-day label plus "06:30". Text
     * without "-" shows 00:00-23:59 and leaves the flag unchanged.
     */
    public void setTimePeriodText(String timeText) {
        String beginTime = "00:00";
        String endTime = "23:59";
        String nextDay = "";
        // Expects "HH:MM-HH:MM"; the parts are split at the dash and compared by isOvernight.
        if (timeText.contains("-")) {
            String[] timePeriods = timeText.split("-");
            beginTime = timePeriods[0];
            endTime = timePeriods[1];
            if (isOvernight(beginTime, endTime)) {
                overnightPeriod = true;
                nextDay = getResources().getString(R.string.next_day);
            } else {
                overnightPeriod = false;
            }
        }
        timeText = beginTime + "-" + nextDay + endTime;
        timeSectionView.setText(timeText);
    }

    /**
     * Compares hours, then minutes. An end at or before the begin wraps into the next day, so
     * "08:00" to "08:00" counts as overnight and "08:00" to "08:01" does not.
     */
    public boolean isOvernight(String beginTime, String endTime) {
        String[] beginTimeArr = beginTime.split(":");
        String[] endTimeArr = endTime.split(":");
        int beginHour = Integer.parseInt(beginTimeArr[0]);
        int beginMin = Integer.parseInt(beginTimeArr[1]);
        int endHour = Integer.parseInt(endTimeArr[0]);
        int endMin = Integer.parseInt(endTimeArr[1]);
        if (beginHour > endHour) {
            return true;
        } else if (beginHour == endHour && beginMin >= endMin) {
            return true;
        }
        return false;
    }

    /**
     * Stores the period as JSON, with the same array under every day key; initTimeSection reads it
     * back from "sun". Numbers are written unpadded, the end second is 59, and an overnight period
     * is split at midnight. Example, with a begin second of 0: 8:05 to 17:30 gives
     * "8:5:0-17:30:59", and 22:00 to 06:30 gives "22:0:0-23:59:59" and "0:0:0-6:30:59".
     */
    private void savePushPeriod(int deviceId) {
        try {
            JSONObject data = new JSONObject();
            JSONArray period = new JSONArray();
            boolean overnight = false;
            // The same test as isOvernight, applied to the fields rather than to text.
            if (beginHour > endHour) {
                overnight = true;
            } else if (beginHour == endHour && beginMinute >= endMinute) {
                overnight = true;
            }
            if (overnight) {
                String firstHalf = beginHour + ":" + beginMinute + ":" + beginSecond + "-" + "23:59:59";
                String secondHalf = "0:0:0" + "-" + endHour + ":" + endMinute + ":59";
                period.put(firstHalf);
                period.put(secondHalf);
            } else {
                String timeText = beginHour + ":" + beginMinute + ":" + beginSecond + "-" + endHour + ":" + endMinute + ":59";
                period.put(timeText);
            }
            // The same JSONArray instance goes under each day key.
            data.put("sun", period);
            data.put("mon", period);
            data.put("tue", period);
            data.put("wed", period);
            data.put("thu", period);
            data.put("fri", period);
            data.put("sat", period);
            LogHelper.d("blue", data.toString(), null);
            DeviceManager.instance().updatePushReceivePeriod(deviceId, data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds one row's views so that recycled rows skip the lookups.
     */
    class ViewHolder {
        View dividerView;
        ImageView icon;
        TextView descText;
        TextView stateText;
        ImageView arrowImage;
        View lineView;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    /**
     * One list row per top-level node. It reads pushNodes, channelNum and supportFaceDb from the
     * activity, so it must be notified after those change.
     */
    private class TreeViewAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public TreeViewAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // pushNodes is empty until loading finishes, which gives an empty list.
            return pushNodes == null ? 0 : pushNodes.size();
        }

        @Override
        public Object getItem(int position) {
            return getNode(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycled views keep their old state, so the row's visibility, texts and arrow image are
         * reset on each bind. In single-channel mode, per-channel rows show a check box that
         * reflects whether that channel is ticked and toggles it in place; other rows show an
         * arrow and open a picker when clicked. The state text shows the ticked count, or nothing
         * in single-channel mode.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.push_config_message_module_device_item, null);
                holder = new ViewHolder();
                holder.dividerView = convertView.findViewById(R.id.big_divider);
                holder.icon = (ImageView) convertView.findViewById(R.id.device_icon);
                holder.descText = (TextView) convertView.findViewById(R.id.device_item_desc);
                holder.stateText = (TextView) convertView.findViewById(R.id.device_state);
                holder.arrowImage = (ImageView) convertView.findViewById(R.id.device_arrow);
                holder.lineView = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final PushNode node = pushNodes.get(position);
            // Reset before the conditional parts, since the row may last have shown another node.
            holder.lineView.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.GONE);
            holder.stateText.setVisibility(View.VISIBLE);
            holder.stateText.setText("");
            holder.arrowImage.setVisibility(View.VISIBLE);
            // Divider above the face (2) and other-alarm (27) rows.
            if (2 == node.getId() || 27 == node.getId()) {
                holder.dividerView.setVisibility(View.VISIBLE);
            } else {
                holder.dividerView.setVisibility(View.GONE);
            }


            // Per-channel types, and the face type without face database support, are toggled in
            // place; the remaining rows keep the arrow.
            if (channelNum != -1) {
                if (!"VideoMotion".equals(pushNodes.get(position).getType()) && !"CrossRegionDetection".equals(pushNodes.get(position).getType()) && !"CrossLineDetection".equals(pushNodes.get(position).getType())
                        && !"VideoAbnormalDetection&SceneChange".equals(pushNodes.get(position).getType()) && !"VideoBlind".equals(pushNodes.get(position).getType())
                        && !"AnatomyTempDetectToPhone".equals(pushNodes.get(position).getType())
                        && !(("FaceComparision::FaceDetection".equals(node.getType()) && !supportFaceDb))) {
                    holder.arrowImage.setImageResource(R.drawable.common_body_next_half_n);
                    setViewWidthDp(holder.arrowImage, 17.0f);
                } else {
                    holder.arrowImage.setImageResource(R.drawable.common_body_check_selector);
                    setViewWidthDp(holder.arrowImage, 34.0f);
                    if (isAnyChildChecked(node)) {
                        holder.arrowImage.setSelected(true);
                    } else {
                        holder.arrowImage.setSelected(false);
                    }
                    // Set again on each bind, replacing the listener left from the row's previous
                    // node. The new state flips first, then updateChannelSelection adds or removes
                    // channelNum and applySelection applies the result.
                    holder.arrowImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            boolean isSelected = true;
                            if (view.isSelected()) {
                                isSelected = false;
                                view.setSelected(false);
                            } else {
                                view.setSelected(true);
                            }
                            ArrayList<Integer> selections = new ArrayList<>();
                            updateChannelSelection(node, isSelected, selections);
                            applySelection(node.getPushItems(), selections);
                        }
                    });
                }
            } else {
                holder.arrowImage.setImageResource(R.drawable.common_body_next_half_n);
                setViewWidthDp(holder.arrowImage, 17.0f);
            }

            holder.descText.setText(node.getTitle());
            ArrayList<String> titles = new ArrayList<>();
            collectCheckedTitles(node, titles);
            // The count comes from collectCheckedTitles, so three ticked channels show "3".
            if (titles.size() > 0) {
                StringBuffer checkedTitles = new StringBuffer();
                for (int i = 0; i < titles.size(); i++) {
                    checkedTitles.append(titles.get(i));
                    if (i == titles.size() - 1) {
                        break;
                    }
                    checkedTitles.append("  ");
                }
                // In single-channel mode the check box shows the state, so the count is hidden.
                if (channelNum != -1) {
                    holder.stateText.setText("");
                } else {
                    holder.stateText.setText("" + titles.size());
                }
            }
            return convertView;
        }

        /**
         * Depth-first: a ticked node is counted without looking inside it, and an unticked one is
         * searched deeper, so a group with two ticked channels adds two titles.
         */
        private void collectCheckedTitles(PushNode node, ArrayList<String> titles) {
            if (!node.hasChildren()) {
                return;
            }
            for (PushNode item : node.getPushItems()) {
                if (item.isChecked()) {
                    titles.add(item.getTitle());
                } else {
                    collectCheckedTitles(item, titles);
                }
            }
        }

        /**
         * The answer comes from direct children: true when one is ticked and its number equals
         * channelNum.
         */
        private boolean isAnyChildChecked(PushNode node) {
            if (!node.hasChildren()) {
                return false;
            }
            for (PushNode item : node.getPushItems()) {
                if (item.isChecked() && item.getNum() == channelNum) {
                    return true;
                } else {
                    isAnyChildChecked(item);
                }

            }
            return false;
        }

        /**
         * The same walk as collectCheckedTitles, gathering numbers instead of titles;
         * updateChannelSelection calls it.
         */
        public void collectCheckedNums(PushNode node, ArrayList<Integer> selections) {
            if (!node.hasChildren()) {
                return;
            }
            for (PushNode item : node.getPushItems()) {
                if (item.isChecked()) {
                    selections.add(item.getNum());
                } else {
                    collectCheckedNums(item, selections);
                }

            }
        }

        /**
         * Returns the top-level node at a list position; getItem uses it.
         */
        public PushNode getNode(int position) {
            return pushNodes.get(position);
        }
    }

    /**
     * Shows a non-cancelable alert with one button whose handler does nothing further.
     */
    @Override
    protected void showAlertDialog(int messageResId, int ensureResId) {

        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(getString(messageResId));

        builder.setPositiveButton(getString(ensureResId), new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {

            }
        }).show();
    }

    /**
     * Routes results by request code. The level and index recorded at click time say which node a
     * spinner result belongs to.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Builds the top rows if they are missing, so that the recorded index can be resolved.
        if (pushNodes == null || pushNodes.size() == 0) {
            buildPushNodes();
        }
        if (requestCode == AppDefine.IntentCode.COMMON_SPINNER_REQUEST_CODE && resultCode == RESULT_OK) {
            ArrayList<Integer> selectedTypes = data.getIntegerArrayListExtra("item_selected_ids");
            switch (indexRecorder.getLevel()) {
                case 0:
                    // Level 0: the first returned value is the new delivery-method position, used
                    // for both the label and the checked item.
                    int newPos = selectedTypes.get(0);
                    for (CommonSpinnerItem item : pushTypeItems) {
                        item.isChecked = false;
                    }
                    pushTypeItems.get(newPos).isChecked = true;
                    pushTypeText.setText(spinnerLabels[newPos]);
                    pushTypeIndex = newPos;
                    break;
                case 1:
                    // Level 1: the returned positions tick the children of the row clicked last.
                    applySelection(pushNodes.get(indexRecorder.getIndex()).getPushItems(), selectedTypes);
                    break;
                default:
                    break;
            }
            // Face database edits made in the spinner replace the whole map.
            if (data.getBooleanExtra("isFaceDB", false)) {
                faceDbMap = (HashMap<Integer, ArrayList<FaceDBInfo>>) data.getSerializableExtra("mapFaceDBList");
            }
        } else if (requestCode == AppDefine.IntentCode.PUSH_SELECT_REQUEST_CODE && resultCode == RESULT_OK) {
            // The returned nodes are copies, so they replace the row's children. For the
            // other-alarm row, the ticked local and network alarm input numbers are also stored
            // under the device name.
            ArrayList<PushNode> returnData = (ArrayList<PushNode>) data.getSerializableExtra("data");
            PushNode node = pushNodes.get(indexRecorder.getIndex());
            node.setPushItems(returnData);
            treeAdapter.notifyDataSetChanged();
            if (returnData != null && node.getId() == 27) {
                ArrayList<Integer> localIntegers = new ArrayList<>();
                ArrayList<Integer> netIntegers = new ArrayList<>();
                for (PushNode childNode : returnData) {
                    if ("AlarmLocal".equals(childNode.getType())) {
                        for (PushNode item : childNode.getPushItems()) {
                            if (item.isChecked()) {
                                localIntegers.add(item.getNum());
                            }
                        }
                    }
                    if ("AlarmNet".equals(childNode.getType())) {
                        for (PushNode item : childNode.getPushItems()) {
                            if (item.isChecked()) {
                                netIntegers.add(item.getNum());
                            }
                        }
                    }
                }
                // Local and network input numbers are stored through two different provider calls
                // under the same device name.
                ProviderManager.getAppProvider().saveIntListWithContext(PushConfigActivity.this, device.getDeviceName(), localIntegers);
                ProviderManager.getAppProvider().saveIntListByKey(PushConfigActivity.this, device.getDeviceName(), netIntegers);
            }
        } else if (requestCode == AppDefine.IntentCode.FACEDB_SPINNER_REQUEST_CODE && resultCode == RESULT_OK) {
            // An empty returned list unticks the channel and a non-empty one ticks it; either way
            // the list becomes that channel's entry in faceDbMap. Row 7 is the face row for the
            // full capability list traced in buildPushNodes.
            ArrayList<FaceDBInfo> faceDBInfos = (ArrayList<FaceDBInfo>) data.getSerializableExtra("faceDBInfoList");
            int channel = data.getIntExtra("channelNum", channelNum);
            boolean check = true;
            if (faceDBInfos.size() <= 0) {
                check = false;
            }
            faceDbMap.put(channel, faceDBInfos);
            ArrayList<Integer> selections = new ArrayList<>();
            updateChannelSelection(pushNodes.get(7), check, selections);
            applySelection(pushNodes.get(7).getPushItems(), selections);
        }
    }

    /**
     * Waits on the UI thread for a running save, so that its device calls and record writes finish
     * before teardown continues.
     */
    @Override
    protected void onDestroy() {
        // Only a thread that is still running is joined.
        if (saveThread != null && saveThread.isAlive()) {
            try {
                saveThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        hideProgressDialog();
        super.onDestroy();
    }

    /**
     * Receives the result of the alarm box query started from the other-alarm row. A nonzero
     * result or no channels removes the AlarmBoxAlarm group. Otherwise the channel keys and counts
     * are kept for PushSelectActivity, and the counts are stored under the device name, which is
     * the key collectSelectedPushes reads box sizes from. PushSelectActivity opens in both cases.
     */
    @Override
    public void onResult(int result, SparseArray<Integer> channels) {
        hideProgressDialog();
        PushNode node = new PushNode();
        // The last row with id 27 is used.
        for (PushNode parent : pushNodes) {
            if (parent.getId() == 27) {
                node = parent;
            }
        }
        if (result != 0) {
            if (node.getId() == 27) {
                int pos = -1;
                for (int i = 0; i < node.getPushItems().size(); i++) {
                    if ("AlarmBoxAlarm".equals(node.getPushItems().get(i).getType())) {
                        pos = i;
                    }
                }
                if (pos != -1) {
                    node.getPushItems().remove(pos);
                }
            }
            startPushSelectActivity(node.getPushItems(), node.getTitle(), 0);
            return;
        }
        alarmBoxChannels = new ArrayList<>();
        alarmBoxChannelCounts = new ArrayList<>();
        for (int i = 0; i < channels.size(); i++) {
            alarmBoxChannels.add(channels.keyAt(i));
            alarmBoxChannelCounts.add(channels.valueAt(i));
        }
        // No channels found means there is nothing to subscribe under the alarm box group, so it
        // is removed from the row.
        if (alarmBoxChannels.size() == 0) {
            if (node.getId() == 27) {
                int pos = -1;
                for (int i = 0; i < node.getPushItems().size(); i++) {
                    if ("AlarmBoxAlarm".equals(node.getPushItems().get(i).getType())) {
                        pos = i;
                    }
                }
                if (pos != -1) {
                    node.getPushItems().remove(pos);
                }
            }
        } else {
            // The stored counts are indexed by box position when collectSelectedPushes expands
            // ticked boxes.
            ProviderManager.getAppProvider().saveIntList(device.getDeviceName(), this, alarmBoxChannelCounts);
        }
        startPushSelectActivity(node.getPushItems(), node.getTitle(), 0);
    }

    /**
     * Maps the spinner position to the stored method: 0 to 2, 1 to 0, 2 to 1, and anything else to
     * 0. With the two spinner entries, the first is stored as 2 and the second as 0.
     */
    private int mapPushIndex(int pushIndex) {
        int pushMethodIndex = 0;
        switch (pushIndex) {
            case 0:
                pushMethodIndex = 2;
                break;
            case 1:
                pushMethodIndex = 0;
                break;
            case 2:
                pushMethodIndex = 1;
                break;
        }
        return pushMethodIndex;
    }

    /**
     * Sets the width in dp, converted to pixels for this context.
     */
    private void setViewWidthDp(View view, float dp) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = UIUtils.dp2px(this.mContext, dp);
        view.setLayoutParams(layoutParams);
    }


    /**
     * Starts from the numbers already ticked under node, then removes the first copy of channelNum
     * on deselect or appends it on select. applySelection treats these values as positions, so
     * this relies on each child's number matching its position.
     */
    public void updateChannelSelection(PushNode node, boolean isSelected, ArrayList<Integer> selections) {
        treeAdapter.collectCheckedNums(node, selections);
        if (!isSelected) {
            int index = -1;
            for (int i = 0; i < selections.size(); i++) {
                if (selections.get(i) == channelNum) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                selections.remove(index);
            }
        } else {
            // Appending may repeat a number already present; applySelection then checks the same
            // position twice, which changes nothing more.
            selections.add(channelNum);
        }
    }
}
