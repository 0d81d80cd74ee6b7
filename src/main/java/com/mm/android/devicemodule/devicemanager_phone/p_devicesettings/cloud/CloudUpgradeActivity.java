/*
 * Runs a firmware upgrade for one cloud device, from showing the current and target versions,
 * through confirmation and starting the upgrade, to tracking progress until success or failure.
 * onCreate reads the version record and serial number from the intent, looks the device up
 * locally, builds the screen, and may resume an upgrade the caller reports as running. Devices on
 * platform 2 start through upgradeDevice and are then polled by a Timer through onProgressResult
 * and updateUpgradeStatus; other devices report through onPrgress and onError. Each of these paths
 * ends by posting what 1 (progress), 2 (failure) or 3 (success) to the shared handler, which
 * applies the progress text and bar, the failure state or the success state. The shared flags
 * queryActive and upgradeFinished stop polling and ignore late reports once a result is known.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.upgrade.QueryUpgradeProgressTask;
import com.mm.android.devicemodule.devicemanager_base.upgrade.UpGradeModule;
import com.mm.android.devicemodule.devicemanager_base.upgrade.UpgradeDeviceTask;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.cloud.bean.DeviceVersion;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceInfo;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.NetWorkHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.easy4IpApi.IAppListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 云设备升级
 */
public class CloudUpgradeActivity extends BaseMvpActivity implements QueryUpgradeProgressTask.QueryProgressListener, UpgradeDeviceTask.UpgradeDeviceListener, IAppListener {

    private TextView titleCenterText;
    private ImageView titleLeftImage;
    private ImageView titleRightImage;

    private TextView currentVersionText;
    private TextView latestVersionText;
    private TextView upgradeDescriptionText;

    /**
     * Version record from the intent; supplies the shown versions and description, the URL or
     * build time handed to the upgrade module, and the version shown after success.
     */
    private DeviceVersion deviceVersion;
    /**
     * Looked up by serial number in the local device table. Several upgrade paths call its methods
     * directly, so they need the serial to resolve to a stored device.
     */
    private DeviceEntity device;

    private TextView upgradeButton;

    private View progressPanel;
    private ProgressBar progressBar;
    private TextView progressText;
    private View upgradeContainer;
    /**
     * Starts true and is set true again on each confirmed upgrade; only stopQuery clears it. The
     * timer task queries only while it is true, and onDestroy posts DEVICE_CLOUD_UPGRAD if it is
     * still true.
     */
    private boolean queryActive = true;
    /**
     * Set by the success message and cleared when an upgrade starts; while true,
     * updateUpgradeStatus, onPrgress and onError send nothing, so a late report cannot replace the
     * success view.
     */
    private boolean upgradeFinished;
    private TextView upgradeErrorTip;
    private ScrollView cloudUpgradeContent;

    /**
     * Together with lastStatus, the last poll report that onProgressResult applied, used to drop a
     * percent that goes backwards within the same status.
     */
    private int lastPercent = 0;
    private String lastStatus = "";

    /**
     * A new Timer is created on each success code passed to onUpgradeResult; it is cancelled only
     * in stopQuery.
     */
    private Timer queryTimer;
    private TextView latestVersionLabel;

    /**
     * Messages run on the looper of the thread that builds the activity, so the timer and
     * background callbacks reach the views only through here. what 1 carries the text in obj and
     * the percent in arg2; what 2 brings the upgrade button back and does not read obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String text = (String) msg.obj;
                    progressText.setText(text);
                    progressBar.setProgress(msg.arg2);
                    break;
                case 2:
                    upgradeContainer.setVisibility(View.VISIBLE);
                    progressPanel.setVisibility(View.GONE);
                    showToastInfo(R.string.device_settings_cloud_upgrade_faild, Toast.LENGTH_SHORT);
                    break;
                case 3:
                    upgradeFinished = true;
                    // The device now runs the target version, so the current-version text takes
                    // the upgrade version.
                    currentVersionText.setText(formatVersion(deviceVersion.getUpgradeVersion()));
                    cloudUpgradeContent.setVisibility(View.GONE);
                    progressPanel.setVisibility(View.GONE);
                    latestVersionText.setVisibility(View.GONE);
                    latestVersionLabel.setText(R.string.device_upgrade_alreay_latest_version);
                    showToastInfo(R.string.device_settings_cloud_upgrade_success, AppDefine.TOAST_COMPLETE_CODE);
                    Bundle bundle = new Bundle();
                    if (device != null)
                        bundle.putInt("deviceId", device.getId() + DeviceEntity.CLOUD_DEVICE_BASE);
                    CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_CLOUD_UPGRAD, bundle);
                    break;
            }
        }
    };

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initLayout() {
    }

    @Override
    protected void initView() {
    }

    /**
     * Reacts to DEVICE_CLOUD_UPGRAD for this device's serial: an upgradeState of
     * accessUpgradeSuccess or upgradeSuccess, compared without case, shows success, and any other
     * state, null included, shows failure. An event without a matching devSN, or one that arrives
     * while device is null, changes no views, yet every event with this code stops polling.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        String action = event.getCode();
        if (DMSSCommonEvent.DEVICE_CLOUD_UPGRAD.equalsIgnoreCase(action)) {
            if (device != null) {
                Bundle bundle = ((DMSSCommonEvent) event).getBundle();
                String devSN = bundle.getString("devSN");
                if (!TextUtils.isEmpty(devSN) && devSN.equals(device.getSN())) {
                    String upgradeState = bundle.getString("upgradeState");
                    if (upgradeState != null &&
                            (UniAlarmMessageType.accessUpgradeSuccess.name().equalsIgnoreCase(upgradeState)
                                    || UniAlarmMessageType.upgradeSuccess.name().equalsIgnoreCase(upgradeState))) {
                        handler.sendEmptyMessage(3);
                    } else {
                        Message msg = handler.obtainMessage(2, -120);
                        handler.sendMessage(msg);
                    }
                }
            }
            stopQuery();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_cloud_device_update);
        // loadDeviceInfo must come before initViews, whose showVersionInfo and formatVersion read
        // deviceVersion and device; handleUpgradeStatusIntent comes last because it changes views
        // bound in initViews.
        loadDeviceInfo();
        initViews();
        handleUpgradeStatusIntent();
    }


    @Override
    protected void initData() {

    }

    private void loadDeviceInfo() {
        // getExtras must be non-null here, and the keys, spelled as they stand, must match the
        // ones the caller put in the intent.
        deviceVersion = (DeviceVersion) getIntent().getExtras().getSerializable("deviecVersion");
        String deviceSN = getIntent().getExtras().getString("devSN");
        // Returns null when no stored device has this serial.
        device = DeviceDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceSN);
    }


    /**
     * Binds the views, fills the version texts and wires the upgrade button to a confirmation
     * dialog. latestVersionLabel is bound last; only the success message reads it.
     */
    private void initViews() {
        initTitleBar();
        upgradeErrorTip = (TextView) findViewById(R.id.upgrade_error_tip_tv);
        currentVersionText = (TextView) findViewById(R.id.current_version);
        latestVersionText = (TextView) findViewById(R.id.latest_version);
        upgradeDescriptionText = (TextView) findViewById(R.id.upgrage_description);
        upgradeButton = (TextView) findViewById(R.id.upgrade);
        upgradeContainer = findViewById(R.id.upgrade_contianer);
        cloudUpgradeContent = (ScrollView) findViewById(R.id.cloud_upgrade_content);
        progressPanel = findViewById(R.id.progress_panel);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressText = (TextView) findViewById(R.id.progress_text);

        showVersionInfo();

        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CommonAlertDialog.Builder(CloudUpgradeActivity.this).setMessage(R.string.device_settings_cloud_upgrade_hints).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // Re-arms polling in case an earlier run stopped it.
                        queryActive = true;
                        if (device.getDeviceType() == 11) {
                            //云报警，需先判断是否有外接电源
                            upgradeErrorTip.setVisibility(View.GONE);
                            checkUpgradeAllowed();
                        } else {
                            startUpgrade();
                        }

                    }
                }).show();
            }
        });
        latestVersionLabel = (TextView) findViewById(R.id.latest_version_text);
    }

    /**
     * Pre-upgrade check for type-11 devices. The work runs through RxThread and reports to
     * arcHandler: what 1 with the device info and an armed flag, or what 2 when either query
     * returns nothing. The upgrade starts only when no area is armed and the power type is not 1;
     * every other outcome shows a tip, shows the content again and turns the button into a retry.
     */
    private void checkUpgradeAllowed() {
        // The dialog cannot be cancelled; handleBusiness hides it first, whatever the outcome.
        showProgressDialog(R.string.common_msg_wait, false);
        Handler arcHandler = new LCBusinessHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                hideProgressDialog();
                // Any message other than 1 is handled as a failed check.
                if (msg.what == 1) {
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        boolean isDefence = bundle.getBoolean("isDefence", false);
                        if (isDefence) {//布防状态
                            upgradeErrorTip.setVisibility(View.VISIBLE);
                            upgradeErrorTip.setText(getResources().getText(R.string.arc_defence_notallow_updrade));
                            cloudUpgradeContent.setVisibility(View.VISIBLE);
                            upgradeContainer.setVisibility(View.VISIBLE);
                            upgradeButton.setText(R.string.mobile_common_download_manager_retry);
                        } else {
                            ArcDeviceInfo arcDeviceInfo = (ArcDeviceInfo) bundle.getSerializable("arcDeviceInfo");
                            // Power type 1 blocks the upgrade with the main-power tip; any other
                            // value starts it.
                            if (arcDeviceInfo != null && arcDeviceInfo.getPowerType() == 1) {
                                upgradeErrorTip.setVisibility(View.VISIBLE);
                                upgradeErrorTip.setText(getResources().getText(R.string.arc_main_poewer_disconnect));
                                cloudUpgradeContent.setVisibility(View.VISIBLE);
                                upgradeContainer.setVisibility(View.VISIBLE);
                                upgradeButton.setText(R.string.mobile_common_download_manager_retry);
                            } else {
                                //有外接电源，开始升级
                                startUpgrade();
                            }

                        }
                    } else {
                        upgradeErrorTip.setVisibility(View.VISIBLE);
                        upgradeErrorTip.setText(getResources().getText(R.string.arc_upgrade_error));
                        cloudUpgradeContent.setVisibility(View.VISIBLE);
                        upgradeContainer.setVisibility(View.VISIBLE);
                        upgradeButton.setText(R.string.mobile_common_download_manager_retry);
                    }
                } else {
                    upgradeErrorTip.setVisibility(View.VISIBLE);
                    upgradeErrorTip.setText(getResources().getText(R.string.arc_upgrade_error));
                    cloudUpgradeContent.setVisibility(View.VISIBLE);
                    upgradeContainer.setVisibility(View.VISIBLE);
                    upgradeButton.setText(R.string.mobile_common_download_manager_retry);
                }
            }
        };

        BaseRxOnSubscribe task = new BaseRxOnSubscribe(arcHandler) {
            @Override
            public void doTask() throws BusinessException {
                ArcDeviceReq deviceReq = new ArcDeviceReq(device.getSN(), device.getUserName(), device.getPassWord());
                ArcDeviceInfo arcDeviceInfo = ProviderManager.getSaasService().getArcDeviceInfo(deviceReq, 15000);
                ArrayList<AreaRoomBean> areaRoomBeans = ProviderManager.getSaasService().getAreaRoomList(device.getSN(), device.getUserName(), device.getPassWord(), 30000);
                // An empty area list counts as failure (what 2), not as nothing armed.
                if (arcDeviceInfo != null && areaRoomBeans != null && areaRoomBeans.size() > 0) {
                    final List<AreaRoomBean> defenceArea = new ArrayList<>();
                    for (AreaRoomBean bean : areaRoomBeans) {
                        if (bean.isEnable()) {
                            // An area counts as armed when it is enabled and its mode is p1 or T,
                            // ignoring case; e.g. areas {enabled, p1}, {disabled, T}, {enabled,
                            // other} give one armed area, so isDefence is true.
                            if ("p1".equalsIgnoreCase(bean.getMode()) || "T".equalsIgnoreCase(bean.getMode())) {
                                defenceArea.add(bean);
                            }
                        }
                    }
                    boolean isDefence = defenceArea.size() > 0;
                    Message msg = Message.obtain();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("arcDeviceInfo", arcDeviceInfo);
                    bundle.putBoolean("isDefence", isDefence);
                    msg.setData(bundle);
                    msg.what = 1;
                    arcHandler.sendMessage(msg);
                } else {
                    arcHandler.obtainMessage(2).sendToTarget();
                }
            }
        };
        new RxThread().createThread(task);
    }

    /**
     * Resumes an upgrade the caller reports as running. The statuses download, upgrade and reboot
     * restart it through startUpgrade and, when a percent is given, replay it through onPrgress as
     * type 1, 2 or 3; reboot, as type 3, goes straight to the success view. On platform 2,
     * downloading and upgrading show the progress panel, start polling and show the given percent.
     */
    private void handleUpgradeStatusIntent() {
        String currentUpgradeStatus = getIntent().getExtras().getString("upgradeStatus");
        String currentUpgradePercent = getIntent().getExtras().getString("upgradePercent");
        LogUtil.d("lyw", "check is enter status:" + currentUpgradeStatus + "--percent:" + currentUpgradePercent);
        // A null status leaves the screen as showVersionInfo set it.
        if (currentUpgradeStatus != null) {
            if ("download".equals(currentUpgradeStatus) ||
                    "upgrade".equals(currentUpgradeStatus) ||
                    "reboot".equals(currentUpgradeStatus)) {
                startUpgrade();
                if (currentUpgradePercent != null && !"".equals(currentUpgradePercent)) {
                    // Integer.valueOf throws NumberFormatException on a non-numeric percent.
                    int percent = Integer.valueOf(currentUpgradePercent);
                    int type = "download".equals(currentUpgradeStatus) ? 1 : ("upgrade"
                            .equals(currentUpgradeStatus) ? 2 : 3);
                    onPrgress(type, percent);
                }
            }
            // Reached for every non-null status, so device must be non-null here.
            if (device.getDevPlatform() == 2) {
                //轮询查询状态
                if ("downloading".equals(currentUpgradeStatus)
                        || "upgrading".equals(currentUpgradeStatus)) {
                    upgradeFinished = false;
                    upgradeContainer.setVisibility(View.GONE);
                    progressPanel.setVisibility(View.VISIBLE);
                    // Passes the success code directly, without calling upgradeDevice, so polling
                    // starts for an upgrade the device is already running.
                    onUpgradeResult(20000);
                    if (currentUpgradePercent != null && !"".equals(currentUpgradePercent))
                        updateUpgradeStatus("", currentUpgradeStatus, currentUpgradePercent);
                }
            }
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
        titleLeftImage.setBackgroundResource(R.drawable.title_btn_back);
        titleLeftImage.setVisibility(View.VISIBLE);
        titleLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleCenterText = (TextView) findViewById(R.id.title_center);
        titleCenterText.setText(R.string.device_settings_cloud_upgrade_title);

        titleRightImage = (ImageView) findViewById(R.id.title_right_image);
        titleRightImage.setVisibility(View.INVISIBLE);
    }


    /**
     * With no version record, the texts keep their layout values. When the record says no upgrade
     * is possible, the description, button and content are hidden and a toast reports no new
     * version; otherwise the description and button are shown.
     */
    private void showVersionInfo() {
        if (deviceVersion != null) {
            currentVersionText.setText(formatVersion(deviceVersion.getSWVersion()));
            latestVersionText.setText(formatVersion(deviceVersion.getUpgradeVersion()));
            if (!deviceVersion.isCanBeUpgrade()) {
                upgradeDescriptionText.setVisibility(View.GONE);
                upgradeContainer.setVisibility(View.GONE);
                cloudUpgradeContent.setVisibility(View.GONE);
                showToastInfo(R.string.device_settings_cloud_upgrade_no_version, Toast.LENGTH_SHORT);
            } else {
                LogUtil.d("lyw", "getUpgradeDescription:" + deviceVersion.getUpgradeDescription());
                upgradeDescriptionText.setText(deviceVersion.getUpgradeDescription());
                upgradeContainer.setVisibility(View.VISIBLE);
                cloudUpgradeContent.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * <p>Description: 开始云更新
     */
    public void startUpgrade() {
        // Without a connection, only a toast appears and the views stay as they were.
        if (!NetWorkHelper.isConnected(this)) {
            showToastInfo(R.string.common_network_exception, Toast.LENGTH_SHORT);
            return;
        }
        upgradeFinished = false;
        upgradeErrorTip.setVisibility(View.GONE);
        upgradeContainer.setVisibility(View.GONE);
        progressPanel.setVisibility(View.VISIBLE);
        progressText.setText(getResources().getString(R.string.device_settings_cloud_upgrade_download));
        progressBar.setProgress(0);
        LogUtil.d("lyw", "startUpgrade getDevPlatform:" + device.getDevPlatform());
        // Platform 2 goes through upgradeDevice with the download URL and gets its result in
        // onUpgradeResult; other platforms get the build time formatted as yyyy-MM-dd HH:mm:ss and
        // this activity as listener.
        if (device.getDevPlatform() == 2) {
            UpGradeModule.getInstance().upgradeDevice(this, device.getSN(), deviceVersion.getUpgradeUrl());
        } else {
            UpGradeModule.getInstance().startUpgrade(device, TimeUtils.Date2String(deviceVersion.getUpgradeBuild(), "yyyy-MM-dd HH:mm:ss"), this);
        }
    }

    /**
     * 启动/隐藏 设备升级布局
     */
    public void showUpgradePanel(boolean start) {
        // true shows the upgrade button and hides the progress panel; false does the reverse.
        if (start) {
            upgradeContainer.setVisibility(View.VISIBLE);
            progressPanel.setVisibility(View.GONE);
        } else {
            upgradeContainer.setVisibility(View.GONE);
            progressPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps a polled status and percent to a handler message: upgrading or idle at 100 is success,
     * idle at any other percent is failure, and anything else is progress. E.g. downloading with
     * 45 sends what 1 with the download label plus 45% and a bar at 45. status must be non-null,
     * since a switch on a null string throws NullPointerException; on the progress path percent
     * must parse, and an unnamed status leaves the text null.
     */
    public void updateUpgradeStatus(String version, String status, String percent) {
        LogUtil.d("lyw", "version:" + version + "--status:" + status + "--percent:" + percent);
        if (upgradeFinished) {
            return;
        }
        String upgradeProgress = null;
        switch (status) {
            case "downloading":
                upgradeProgress = getString(R.string.device_settings_cloud_upgrade_download)
                        + percent + "%";
                break;
            case "upgrading":
                upgradeProgress = getString(R.string.device_settings_cloud_upgrade_upgrading)
                        + percent + "%";
                break;
            case "idle":
                upgradeProgress = getString(R.string.device_settings_cloud_upgrade_complete);
                break;
        }

        if (status.equals("upgrading") && percent.equals("100") || status.equals("idle") && percent.equals("100")) {
            handler.sendEmptyMessage(3);
        } else if(status.equals("idle")){
            Message msg = handler.obtainMessage(2, -123);
            handler.sendMessage(msg);
        }else {
            LogHelper.d("upgrade", "onPrgress " + upgradeProgress, null);
            Message msg = handler.obtainMessage(1, 0, Integer.parseInt(percent), upgradeProgress);
            handler.sendMessage(msg);
        }
    }

    /**
     * Timer.cancel lets a tick that is already running finish; clearing queryActive keeps any tick
     * that tests it afterwards from querying.
     */
    public void stopQuery() {
        queryActive = false;
        if (queryTimer != null) {
            queryTimer.cancel();
        }
    }

    /**
     * Shortens a dotted version for display. Null, empty or a type-15 device returns the input
     * unchanged; otherwise the text is uppercased. With four or more parts, and a first part that
     * contains V and has at least two characters, it keeps the last two characters of the first
     * part, the second part and the last two parts. E.g. v2.610.0000000.0.R.190506 becomes
     * V2.610.R.190506. Any other input returns the uppercased text.
     */
    public String formatVersion(String version) {
        if (version == null || TextUtils.isEmpty(version) || (device != null && device.getDeviceType() == 15)) {
            return version;
        }

        version = version.toUpperCase();

        StringBuilder builder = new StringBuilder();

        String[] versionArray = version.split("\\.");
        if (versionArray.length >= 4) {
            if (!versionArray[0].contains("V")) {
                return version;
            }

            if (versionArray[0].length() < 2) {
                return version;
            }
            String firstPart = versionArray[0].substring(versionArray[0].length() - 2, versionArray[0].length());
            String secondPart = versionArray[1];
            String forthPart = versionArray[versionArray.length - 1];
            String thirdPart = (versionArray.length >= 2) ? versionArray[versionArray.length - 2] : "R";
            builder.append(firstPart).append(".").append(secondPart).append(".").append(thirdPart).append(".").append(forthPart);
        } else {
            builder.append(version);
        }
        return builder.toString();
    }

    /**
     * Progress report, also called by handleUpgradeStatusIntent. Type 2 at 100, or any type above
     * 2, goes to success; otherwise what 1 carries the type, the percent and a text, e.g. type 1
     * at 30 gives the download label plus 30%.
     */
    @Override
    public void onPrgress(int type, int percent) {
        if (upgradeFinished) {
            return;
        }

        String upgradeProgress = null;
        switch (type) {
            case 1:
                upgradeProgress = getString(R.string.device_settings_cloud_upgrade_download)
                        + percent + "%";
                break;
            case 2:
                upgradeProgress = getString(R.string.device_settings_cloud_upgrade_upgrading)
                        + percent + "%";
                break;
            case 3:
                upgradeProgress = getString(R.string.device_settings_cloud_upgrade_installing);
                break;
            case 4:
                upgradeProgress = getString(R.string.device_settings_cloud_upgrade_complete);
                break;
        }

        if (type == 2 && percent == 100 || type > 2) {
            handler.sendEmptyMessage(3);
            LogHelper.d("upgrade", "onUpgradeFinshed", null);
        } else {

            LogHelper.d("upgrade", "onPrgress " + upgradeProgress, null);
            Message msg = handler.obtainMessage(1, type, percent, upgradeProgress);
            handler.sendMessage(msg);
        }
    }

    /**
     * Any error before success sends the failure message, with the error code as obj.
     */
    @Override
    public void onError(int type, int error) {
        if (upgradeFinished) {
            return;
        }

        Message msg = handler.obtainMessage(2, error);
        handler.sendMessage(msg);
    }

    @Override
    public void onUpgradeFinshed() {

    }

    /**
     * Handles the result of upgradeDevice, or the 20000 passed by handleUpgradeStatusIntent. 20000
     * starts a new Timer that queries at once and then on a fixed period; any other code toasts
     * failure and shows the upgrade button again.
     */
    @Override
    public void onUpgradeResult(int result) {
        LogUtil.d("lyw", "UpgradeDeviceResult result:" + result);
        if (result == 20000) {
            queryTimer = new Timer();
            //设定指定的时间time,此处为2000毫秒
            queryTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    if (queryActive)
                        UpGradeModule.getInstance().queryUpgradeProgress(CloudUpgradeActivity.this, device.getSN());
                }
            }, 0, 2000);
        } else {
            showToastInfo(R.string.device_settings_cloud_upgrade_faild, Toast.LENGTH_SHORT);
            showUpgradePanel(true);
        }
    }

    /**
     * Only result 20000 is acted on. A report applies when its status differs from the last or its
     * percent is not lower; e.g. after downloading 40, downloading 35 is dropped, downloading 40
     * applies again and upgrading 5 applies. Polling stops at upgrading 100 or any idle report,
     * applied or not. percent must be numeric whenever it is parsed.
     */
    @Override
    public void onProgressResult(int result, String version, String status, String percent) {
        LogUtil.d("lyw", "QueryProgressResult result:" + result + "--version:" + version + "--status--mStatus:" + lastStatus + "--percent:" + percent);
        if (result == 20000) {
            if (!lastStatus.equals(status) || lastPercent <= Integer.parseInt(percent)) {
                updateUpgradeStatus(version, status, percent);
                lastStatus = status;
                lastPercent = Integer.parseInt(percent);
            }
            if (status.equals("upgrading") && percent.equals("100") || status.equals("idle")) {
                stopQuery();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // queryActive starts true, so this also posts the event, with the plain local id, when no
        // upgrade was ever started or polling never stopped.
        if (queryActive) {
            Bundle bundle = new Bundle();
            if (device != null)
                bundle.putInt("deviceId", device.getId());
            CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_CLOUD_UPGRAD, bundle);
        }
        stopQuery();
    }
}
