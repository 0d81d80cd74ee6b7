/*
 * Shows one alarm device. For a box-style device it fetches the device's global scene config and
 * draws the arm/disarm mode, status icons and a refreshable list or grid of its parts; for a
 * wired-style device it hosts child tabs for security, camera preview and PGM. The chain starts in
 * fetchDeviceConfig, whose asynchronous ConfigManager answer lands in onGetNewDevConfigResult.
 * That stores commGlobalInfo and redraws the state, then a worker thread fills partStateMap, posts
 * wifi, SIM and power results to messageHandler and starts QueryParListTask, whose onParListResult
 * merges device results with the local part database and fills both adapters. The ConfigManager
 * callback is registered in onResume and removed in unInitView, and the device shown comes from
 * the arguments, a device picked in another screen, or the last selected IP among stored devices.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.company.NetSDK.CFG_SCENE_INFO;
import com.company.NetSDK.CTRL_ARM_DISARM_PARAM_EX;
import com.company.NetSDK.CTRL_ARM_DISARM_PARAM_EX_IN;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_WIRELESS_DEVICE_INFO;
import com.google.gson.Gson;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicebase.helper.AlarmBoxHelper;
import com.mm.android.devicemodule.devicemanager_phone.adapter.AlarmPartAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.BoxModeChangeFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.ContactNameListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.FullyGridLayoutManager;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.FullyLinearLayoutManager;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.PartDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment.PGMFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment.SecurityFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmbox.AlarmBoxDetailActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.alarmbox.QueryParListTask;
import com.mm.db.AlarmPartManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Acts as its own click, pull-to-refresh, mode-dialog, config and part-query listener, so each of
 * those sources calls straight back into this instance and reads the shared fields device,
 * commGlobalInfo and currentScene.
 */
public class AlarmBoxFragment extends BaseMvpFragment
        implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener,
        BoxModeChangeFragment.ChangeModeListener,
        ConfigManager.ConfigCallback,
        QueryParListTask.OnQueryParListListener {

    private FrameLayout wiredContent;
    private SecurityFragment securityFragment;
    /**
     * Count of parts placed in partList by the last onParListResult; zero switches the screen to
     * the no-part view and hides the mode-change row.
     */
    private int partCount;
    private AlarmPartAdapter gridAdapter;
    private AlarmPartAdapter listAdapter;
    /**
     * Hosts the pull-to-refresh spinner; every setRefreshing call goes through post, so it runs on
     * the UI thread even when the caller is the background config or control thread.
     */
    SwipeRefreshLayout refreshLayout;

    /**
     * View
     */
    private View titleView;
    private View titleDivider;
    private LinearLayout wiredDeviceLayout;
    private LinearLayout alarmBoxLayout;
    private RelativeLayout boxStateLayout; //盒子状态布局
    private LinearLayout largeTitleLayout; //标题布局
    private View addLayout;
    private ImageView titleLeftImage;
    private TextView titleCenter;
    private TextView wiredTitleCenter;
    private ImageView titleRightImage;
    private ImageView titleRightImage2;
    private RecyclerView gridRecyclerView;
    private RecyclerView listRecyclerView;
    private View gridModeView;
    private View listModeView;
    private View mode1View;
    private View mode2View;
    //无防区时显示
    private View noPartView;
    //用户名或密码错误视图
    private View usernameErrorView;
    private View changeModeLayout;

    //wired
    private ImageView contactNameList;  //联系人清单图标
    private RadioGroup bottomRadioGroup;
    private RadioButton securityRb;
    private RadioButton cameraRb;
    private RadioButton pgmRb;

    private ImageView stateImage;
    /**
     * Scene picked by refreshStateView from commGlobalInfo.stuScense for the current mode, or null
     * when the device is disarmed; onParListResult reads its alarm-in channel array.
     */
    private CFG_SCENE_INFO currentScene;
    /**
     * Last CommGlobal config received from the device; null until the first successful fetch, and
     * refreshStateView does nothing while it is null.
     */
    private CFG_COMMGLOBAL_INFO commGlobalInfo;
    private ImageView simState;
    private ImageView wifiState;
    private ImageView powerState;

    /**
     * Message codes for messageHandler; each worker result is posted with one of these as what and
     * a Boolean as obj, except the toast code, whose obj is an Integer string id.
     */
    private final int wifiMsgWhat = 1111;
    private final int simMsgWhat = 2222;
    private final int powerMsgWhat = 3333;
    private final int toastMsgWhat = 2234343;

    /**
     * Page identifiers for the wired tabs; alarmPage holds one of them and the same values arrive
     * through the "alarm_page" argument.
     */
    private final int securityPage = 111;
    private final int cameraPage = 222;
    private final int pgmPage = 333;
    /**
     * Caps how many distinct channel ids switchWiredContent collects for the camera preview.
     */
    private final int maxZoneCount = 4;//视频通道数量

    //0: grid(网格布局)    1: 线性布局
    private int viewMode = 1;

    //获取的AlarmPart列表
    private List<AlarmPart> partList = new ArrayList<>();
    //获取的partList中的AlarmPart的emState
    private List<Boolean> partStateList = new ArrayList<>();
    //获取的partList中的AlarmPart的emState
    private HashMap<String, Boolean> partStateMap = new HashMap<>();
    /**
     * Device currently on screen. It is set from the arguments, a picked result, the stored device
     * list or startPreview, and it is read by nearly every handler, including the worker threads.
     */
    private Device device;
    /**
     * Filled from DeviceManager when no device was passed in, with wired devices added before type
     * 2 ones.
     */
    public List<Device> devices = new ArrayList<>();

    /**
     * Zone-to-channel map last loaded by loadZoneChannels, keyed by the preference key.
     */
    private Map<String, Integer> zoneMap;//通道索引

    /**
     * When set, the right title button opens the device function screen instead of the device
     * list, and the second settings button is hidden.
     */
    private boolean playShowSettings;

    /**
     * When set, both right-hand title buttons are hidden.
     */
    private boolean playShowNone;

    /**
     * Chooses the wired title bar's right-side buttons: only a settings button when set, otherwise
     * a device-list button plus a settings button.
     */
    private boolean onlyPlaySettings;

    /**
     * Active wired tab page; defaults to the security page and is updated by switchWiredContent,
     * except for the camera page, which returns before the update.
     */
    private int alarmPage = 111;

    /**
     * Reacts to app-wide events. A rename whose deviceId equals this device's id (compared as
     * text, ignoring case) updates both titles and the cached name; any DEVICE_DELETED event
     * finishes the host activity, whichever device it names.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        //设备名修改
        if (event instanceof DMSSCommonEvent) {
            String code = event.getCode();
            if (DMSSCommonEvent.DEVICE_NAME_MODITY.equalsIgnoreCase(code)) {
                Bundle bundle = ((DMSSCommonEvent)event).getBundle();
                String deviceId = bundle.getString("deviceId");
                String deviceName = bundle.getString("devName");
                if (device != null && String.valueOf(device.getId()).equalsIgnoreCase(deviceId)) {
                    titleCenter.setText(deviceName);
                    wiredTitleCenter.setText(deviceName);
                    device.setDeviceName(deviceName);
                }
            } else if (DMSSCommonEvent.DEVICE_DELETED.equalsIgnoreCase(code)) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }
    }



    /**
     * 获取页面信息
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All arguments are optional; without them device stays null here and onActivityCreated
        // falls back to the stored device list.
        if (getArguments() != null) {
            device = (AlarmBoxDevice) getArguments().getSerializable("alarmBoxInfo");
            // Falls back to the security page when "alarm_page" is absent.
            alarmPage = getArguments().getInt("alarm_page", securityPage);
            playShowSettings = getArguments().getBoolean("play_show_settings");
            playShowNone = getArguments().getBoolean("play_show_none");
            onlyPlaySettings = getArguments().getBoolean("only_play_show_settings");
        }
    }

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before anything below touches the view fields, since it assigns them
        // all.
        rootView = inflater.inflate(R.layout.device_moudle_alarm_box, null);
        initViews(rootView);
        if (device != null) {
            // Type 2 gets the box layout (state header plus part lists) and type 3 gets the wired
            // layout with bottom tabs; any other type leaves the views as inflated.
            if (device.getType() == 2) {
                showDeviceLayout();
                wiredDeviceLayout.setVisibility(View.GONE);
                titleCenter.setText(device.getDeviceName());
            } else if (device.getType() == 3) {
                showWiredLayout();
                wiredDeviceLayout.setVisibility(View.VISIBLE);
                // initWiredTabs already checked this same button before attaching its listener,
                // and RadioGroup.check does not fire for an already checked id, so
                // switchWiredContent is called explicitly below to actually load the tab.
                if (alarmPage == securityPage) {
                    bottomRadioGroup.check(R.id.security_rb);
                } else if (alarmPage == cameraPage) {
                    bottomRadioGroup.check(R.id.camera_rb);
                } else if (alarmPage == pgmPage) {
                    bottomRadioGroup.check(R.id.pgm_rb);
                }
                // Loads the tab for the requested page; for the camera page this starts the
                // preview player at once.
                switchWiredContent(alarmPage);
                titleCenter.setText(device.getDeviceName());
                wiredTitleCenter.setText(device.getDeviceName());
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this fragment for ConfigManager results; fetchDeviceConfig depends on it being
        // set when the asynchronous answer comes back.
        ConfigManager.instance().setCallback(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleBarWhite();
        // The settings button, disabled in initTitleViews, is enabled here unless either play flag
        // hides it.
        if (playShowSettings || playShowNone) {
            titleRightImage2.setVisibility(View.GONE);
        } else {
            titleRightImage2.setVisibility(View.VISIBLE);
            UIUtils.setEnabledWithAlpha(true, titleRightImage2);
        }
        if (getArguments() != null) {
            // When arguments exist without this key, device becomes null and the stored-list
            // branch below runs.
            device = (Device) getArguments().getSerializable("alarmBoxInfo");
        }
        if (device != null) {
            // The spinner starts before the fetch; onGetNewDevConfigResult and onParListResult
            // stop it.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });

            // Remembers this device's IP, so a later open without arguments selects it again.
            ProviderManager.getDMSSLocalDataProvider().setLastSelectedDeviceIp(device.getIp());//保存为曾经登陆设备
            fetchDeviceConfig(device);
            titleCenter.setText(device.getDeviceName());
            wiredTitleCenter.setText(device.getDeviceName());
        } else {
            // 1.判断是否有盒子设备
            List<Device> alarmBoxDevices = DeviceManager.instance().getAllDevice(2);
            List<Device> wireAlarms = DeviceManager.instance().getAllDevice(3);
            String deviceIP = ProviderManager.getDMSSLocalDataProvider().getLastSelectedDeviceIp();//上一次选中的设备
            // Wired devices go in before type 2 devices, so index 0 is a wired one whenever any
            // exists; for example, one wired device and two boxes puts the wired device at index
            // 0.
            if (wireAlarms != null && wireAlarms.size() > 0) {
                devices.addAll(wireAlarms);
            }
            if (alarmBoxDevices != null && alarmBoxDevices.size() > 0) {
                devices.addAll(alarmBoxDevices);
            }
            //2.有设备则显示第一台
            if (devices != null && devices.size() > 0) {
                //如果上一次选中的设备不为空
                if (deviceIP != null) {
                    // Picks the first stored device whose IP equals the remembered one; an IP not
                    // found falls through to index 0 below.
                    for (int i = 0; i < devices.size(); i++) {
                        if (deviceIP.equals(devices.get(i).getIp())) {
                            device = devices.get(i);
                            break;
                        }
                    }
                    //如果上一次选中的设备和列表设备信息一直没有找到，则取第一个设备
                    if (device == null) {
                        // Remembered IP not found: fall back to the first entry and remember that
                        // one instead.
                        device = devices.get(0);
                        if (device != null) {
                            //保存这一次为曾经登陆设备
                            ProviderManager.getDMSSLocalDataProvider().setLastSelectedDeviceIp(device.getIp());
                        }
                    }
                    //如果上一次选中的设备为空
                } else {
                    device = devices.get(0);
                    if (device != null) {
                        //保存这一次为曾经登陆设备
                        ProviderManager.getDMSSLocalDataProvider().setLastSelectedDeviceIp(device.getIp());
                    }
                }
                // Same layout choice as in onCreateView, except the wired branch always opens the
                // security tab rather than the argument page.
                if (device != null) {
                    if (device.getType() == 2) {
                        showDeviceLayout();
                        wiredDeviceLayout.setVisibility(View.GONE);
                        titleCenter.setText(device.getDeviceName());
                    } else if (device.getType() == 3) {
                        showWiredLayout();
                        wiredDeviceLayout.setVisibility(View.VISIBLE);
                        bottomRadioGroup.setVisibility(View.VISIBLE);
                        bottomRadioGroup.check(R.id.security_rb);
                        switchWiredContent(securityPage);
                        titleCenter.setText(device.getDeviceName());
                        wiredTitleCenter.setText(device.getDeviceName());
                    }
                }
                LogUtil.i("alarm box device onActivityCreated: " + device);
                // Called even when the chosen entry is null; fetchDeviceConfig then only stops the
                // spinner.
                fetchDeviceConfig(device);
            } else {//无设备
                // No stored device: the wired layout is shown empty, with the bottom tabs hidden,
                // the non-white title icons and add button visible, and the settings button greyed
                // out.
                titleCenter.setText(getString(R.string.main_menu_alarm_all));
                wiredTitleCenter.setText(R.string.main_menu_alarm_all);
                bottomRadioGroup.setVisibility(View.GONE);
                wiredDeviceLayout.setVisibility(View.GONE);
                showWiredLayout();
                setTitleBarNormal();
                UIUtils.setEnabledWithAlpha(false, titleRightImage2);
            }
        }
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void unInitView() {
        super.unInitView();
        // Pairs with setCallback in onResume, so a torn-down view no longer receives config
        // results.
        ConfigManager.instance().removeCallback(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Title buttons are reset to the white style on every return, since the no-device branch
        // may have switched them to the normal style.
        setTitleBarWhite();
        if (playShowSettings || playShowNone) {
            titleRightImage2.setVisibility(View.GONE);
        } else {
            titleRightImage2.setVisibility(View.VISIBLE);
            UIUtils.setEnabledWithAlpha(true, titleRightImage2);
        }
        // A result for request 120 with RESULT_OK carries the newly picked device under "device";
        // it replaces the current one, its layout is chosen by type, and the fetch chain restarts
        // for it.
        if (requestCode == 120 && resultCode == Activity.RESULT_OK) {
            device = (Device) data.getSerializableExtra("device");
            if (device != null) {
                LogHelper.d("blue", device.getDeviceName(), null);
                titleCenter.setText(device.getDeviceName());
                Bundle b = new Bundle();
                b.putSerializable("alarmBoxInfo", device);
                if (device.getType() == 2) {
                    showDeviceLayout();
                    wiredDeviceLayout.setVisibility(View.GONE);
                    titleCenter.setText(device.getDeviceName());
                } else if (device.getType() == 3) {
                    showWiredLayout();
                    wiredDeviceLayout.setVisibility(View.VISIBLE);
                    bottomRadioGroup.setVisibility(View.VISIBLE);
                    bottomRadioGroup.check(R.id.security_rb);
                    switchWiredContent(securityPage);
                    titleCenter.setText(device.getDeviceName());
                }
                //保存这一次为曾经登陆设备
                ProviderManager.getDMSSLocalDataProvider().setLastSelectedDeviceIp(device.getIp());
            }
            // Posted after the layout change, so the spinner shows while the new device's config
            // loads.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
            // Runs even if the returned device was null, in which case fetchDeviceConfig only
            // stops the spinner.
            fetchDeviceConfig(device);
        } else {
            // Any other result reloads the current device; with none set, the first stored device
            // (wired first) is taken without checking the remembered IP.
            if (device != null) {
                titleCenter.setText(device.getDeviceName());
                wiredTitleCenter.setText(device.getDeviceName());
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });
                ProviderManager.getDMSSLocalDataProvider().setLastSelectedDeviceIp(device.getIp());//保存为曾经登陆设备
                fetchDeviceConfig(device);
            } else {
                // 1.判断是否有盒子设备
                List<Device> alarmBoxDevices = DeviceManager.instance().getAllDevice(2);
                List<Device> wireAlarms = DeviceManager.instance().getAllDevice(3);
                if (wireAlarms != null && wireAlarms.size() > 0) {
                    devices.addAll(wireAlarms);
                }
                if (alarmBoxDevices != null && alarmBoxDevices.size() > 0) {
                    devices.addAll(alarmBoxDevices);
                }
                //2.有设备则显示第一台
                if (devices != null && devices.size() > 0) {
                    device = devices.get(0);
                    if (device != null) {
                        if (device.getType() == 2) {
                            showDeviceLayout();
                            wiredDeviceLayout.setVisibility(View.GONE);
                            titleCenter.setText(device.getDeviceName());
                        } else if (device.getType() == 3) {
                            showWiredLayout();
                            wiredDeviceLayout.setVisibility(View.VISIBLE);
                            bottomRadioGroup.setVisibility(View.VISIBLE);
                            bottomRadioGroup.check(R.id.security_rb);
                            switchWiredContent(securityPage);
                            titleCenter.setText(device.getDeviceName());
                            wiredTitleCenter.setText(device.getDeviceName());
                        }
                        //保存这一次为曾经登陆设备
                        ProviderManager.getDMSSLocalDataProvider().setLastSelectedDeviceIp(device.getIp());
                    }
                    fetchDeviceConfig(device);
                } else {
                    // Still no device: the same empty wired screen as in onActivityCreated.
                    setTitleBarNormal();
                    showWiredLayout();
                    UIUtils.setEnabledWithAlpha(false, titleRightImage2);
                }
            }
        }
    }

    /**
     * Dark title icons used on the empty screen. The left icon is a home button when opened from
     * the home page, the right icon is settings or device list depending on playShowSettings, and
     * the add-device area is shown.
     */
    private void setTitleBarNormal() {
        if (getArguments() != null && getArguments()
                .getBoolean("from_home_page")) {
            titleLeftImage.setBackgroundResource(R.drawable.common_nav_home_selector);
        } else {
            titleLeftImage.setBackgroundResource(R.drawable.title_btn_back);
        }

        if (playShowSettings) {
            titleRightImage.setBackgroundResource(R.drawable.title_setting_btn_selector);
        } else {
            titleRightImage.setBackgroundResource(R.drawable.title_dev_list_btn);
        }
        addLayout.setVisibility(View.VISIBLE);
    }

    /**
     * White counterpart of setTitleBarNormal for the box header; it hides the add-device area, so
     * the two calls toggle that area.
     */
    private void setTitleBarWhite() {
        if (getArguments() != null && getArguments()
                .getBoolean("from_home_page")) {
            titleLeftImage.setBackgroundResource(R.drawable.common_nav_home_white_selector);
        } else {
            titleLeftImage.setBackgroundResource(R.drawable.title_btn_back_white);
        }

        if (playShowSettings) {
            titleRightImage.setBackgroundResource(R.drawable.title_setting_btn_white_selector);
        } else {
            titleRightImage.setBackgroundResource(R.drawable.title_dev_list_btn_white);
        }
        addLayout.setVisibility(View.GONE);
    }

    /**
     * Wired and empty look: hides the box state header and the refreshable part area, and gives
     * the title a page background and a divider. showDeviceLayout sets each of these views the
     * other way.
     */
    private void showWiredLayout() {
        titleCenter.setTextColor(
                getResources().getColor(R.color.color_common_all_tabbar_text_n));
        boxStateLayout.setVisibility(View.GONE);
        largeTitleLayout
                .setBackgroundResource(R.color.color_transParent);
        titleView.setBackgroundResource(R.color.color_common_all_page_bg);
        refreshLayout.setVisibility(View.GONE);
        titleDivider.setVisibility(View.VISIBLE);
    }

    private void showDeviceLayout() {
        titleCenter.setTextColor(
                getResources().getColor(R.color.color_common_button_text));
        boxStateLayout.setVisibility(View.VISIBLE);
        largeTitleLayout.setBackgroundResource(R.drawable.access_body_bg);
        titleView.setBackgroundResource(R.color.color_transParent);
        refreshLayout.setVisibility(View.VISIBLE);
        titleDivider.setVisibility(View.GONE);
    }

    /**
     * 初始化布局
     */
    private void initViews(View rootView) {
        // Looks up all views and wires listeners; onCreateView calls it before any field such as
        // titleCenter or bottomRadioGroup is used.
        titleView = rootView.findViewById(R.id.title);
        alarmBoxLayout = rootView.findViewById(R.id.alarm_box_ll);
        wiredDeviceLayout = rootView.findViewById(R.id.wired_alarm_device_ll);
        addLayout = rootView.findViewById(R.id.alarmbox_add_layout);
        boxStateLayout = rootView.findViewById(R.id.box_state);
        largeTitleLayout = rootView.findViewById(R.id.large_title);
        rootView.findViewById(R.id.alarmbox_add_img)
                .setOnClickListener(this);
        initTitleViews(rootView);
        initWiredTitle(rootView);
        initPartLists(rootView);
        initWiredTabs(rootView);
        // On tablets the state image and text sit side by side with equal weight instead of
        // stacked.
        if (ProviderManager.getDMSSLocalDataProvider().isTablet()) {
            LinearLayout boxState = rootView.findViewById(R.id.box_state_linear_area);
            boxState.setOrientation(LinearLayout.HORIZONTAL);
            ImageView stateImg = rootView.findViewById(R.id.iv_state_img);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) stateImg.getLayoutParams();
            layoutParams.weight = 1;
            stateImg.setLayoutParams(layoutParams);
            TextView stateText = rootView.findViewById(R.id.state_text);
            layoutParams = (LinearLayout.LayoutParams) stateText.getLayoutParams();
            layoutParams.weight = 1;
            stateText.setLayoutParams(layoutParams);
        }
    }

    /**
     * The settings button starts disabled and dimmed, and is only enabled in onActivityCreated or
     * onActivityResult once a device screen is set up.
     */
    private void initTitleViews(View rootView) {
        titleCenter = rootView.findViewById(R.id.title_center);
        titleLeftImage = rootView.findViewById(R.id.title_left_image);
        titleLeftImage.setOnClickListener(this);
        if (getArguments() != null && getArguments()
                .getBoolean("from_home_page")) {
            titleLeftImage.setBackgroundResource(R.drawable.common_nav_home_white_selector);
        } else {
            titleLeftImage.setBackgroundResource(R.drawable.title_btn_back_white);
        }
        titleRightImage = rootView.findViewById(R.id.title_right_image);
        titleRightImage2 = rootView.findViewById(R.id.title_right_image2);
        titleRightImage2.setBackgroundResource(R.drawable.title_setting_btn_white_selector);
        UIUtils.setEnabledWithAlpha(false, titleRightImage2);
        if (playShowSettings) {
            titleRightImage.setVisibility(View.VISIBLE);
            titleRightImage2.setVisibility(View.GONE);
            titleRightImage.setBackgroundResource(R.drawable.title_setting_btn_white_selector);
        } else {
            titleRightImage.setBackgroundResource(R.drawable.title_dev_list_btn_white);
            titleRightImage.setVisibility(View.VISIBLE);
        }
        // playShowNone overrides the choices above and hides both right-hand buttons.
        if (playShowNone) {
            titleRightImage2.setVisibility(View.GONE);
            titleRightImage.setVisibility(View.GONE);
        }
        titleRightImage.setOnClickListener(this);
        titleRightImage2.setOnClickListener(this);
        titleDivider = rootView.findViewById(R.id.title_divider);
    }

    private void initWiredTitle(View rootView) {
        // The wired layout has its own title bar with separate buttons; its back button does what
        // the main title's left button does.
        View wiredTitleView = rootView.findViewById(R.id.wired_alarm_title);
        ImageView imgLeft = wiredTitleView.findViewById(R.id.title_left_image);
        imgLeft.setBackgroundResource(R.drawable.title_btn_back);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProviderManager.getDMSSMainProvider().goBack(AlarmBoxFragment.this);
            }
        });

        wiredTitleCenter = wiredTitleView.findViewById(R.id.title_center);
        // Every button here is guarded by a 500 ms double-click check, so one tap opens one
        // screen.
        if (onlyPlaySettings) {
            ImageView imgRight = wiredTitleView.findViewById(R.id.title_right_image);
            imgRight.setVisibility(View.VISIBLE);
            imgRight.setBackgroundResource(R.drawable.title_setting_btn_selector);
            imgRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                                    /* 防止狂点 */
                    if (UIUtils.isFastDoubleClick(500)) {
                        return;
                    }
                    // Opens the device function screen through the router with the current device;
                    // the device is read at click time, so it follows later device switches.
                    Postcard postcard = ARouter.getInstance().build(
                            "/DeviceModule/activity/ DeviceFunctionCombineActivity")
                            .withBoolean("is_from_play_page", true)
                            .withSerializable("device", device);
                    postcard.navigation();
                }
            });
        } else {
            ImageView imgRight = wiredTitleView.findViewById(R.id.title_right_image);
            imgRight.setVisibility(View.VISIBLE);
            imgRight.setBackgroundResource(R.drawable.title_dev_list_btn);
            imgRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                                    /* 防止狂点 */
                                    if (UIUtils.isFastDoubleClick(500)) {
                                        return;
                                    }

                                    ProviderManager.getDMSSMainProvider().openDeviceList(AlarmBoxFragment.this, 0, "singleopen_alarm");
                }
            });

            // Second right button, present only outside onlyPlaySettings, opens the same function
            // screen.
            ImageView imgRight2 = wiredTitleView.findViewById(R.id.title_right_image2);
            imgRight2.setVisibility(View.VISIBLE);
            imgRight2.setBackgroundResource(R.drawable.title_setting_btn_selector);
            imgRight2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                                    /* 防止狂点 */
                    if (UIUtils.isFastDoubleClick(500)) {
                        return;
                    }
                                    Postcard postcard = ARouter.getInstance().build(
                                            "/DeviceModule/activity/ DeviceFunctionCombineActivity")
                                            .withBoolean("is_from_play_page", true)
                                            .withSerializable("device", device);
                                    postcard.navigation();
                }
            });
        }
    }

    private void initPartLists(View rootView) {
        // Box-layout views: status icons, the contact list button, the spinner, and two adapters
        // over the same part data, one per display mode.
        simState = rootView.findViewById(R.id.sim_state);
        wifiState = rootView.findViewById(R.id.wifi_state);
        powerState = rootView.findViewById(R.id.power_state);
        contactNameList = rootView.findViewById(R.id.contact_namelist);
        changeModeLayout = rootView.findViewById(R.id.change_mode_layout);
        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.color_common_default_main_bg);
        gridRecyclerView = rootView.findViewById(R.id.recyclerView_grid);
        gridAdapter = new AlarmPartAdapter(getActivity());
        // Both adapters open PartDetailActivity for the tapped part with request code 110; its
        // result reaches onActivityResult, which reloads the current device because the code is
        // not 120.
        gridAdapter.setOnItemClickListener(new AlarmPartAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AlarmPart part) {
                if (UIUtils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), PartDetailActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("alarmPartInfo", part);
                intent.putExtras(b);
                startActivityForResult(intent, 110);
            }
        });
        gridRecyclerView.setAdapter(gridAdapter);
        // The grid is 5 columns wide on tablets and 2 on phones.
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(
                getActivity(),
                ProviderManager.getDMSSLocalDataProvider().isTablet() ? 5 : 2);
        gridRecyclerView.setLayoutManager(layoutManager);
        listRecyclerView = rootView.findViewById(R.id.recyclerView_list);
        listAdapter = new AlarmPartAdapter(getActivity());
        listAdapter.setLayoutMode(1);
        listAdapter.setOnItemClickListener(new AlarmPartAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AlarmPart part) {
                if (UIUtils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), PartDetailActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("alarmPartInfo", part);
                intent.putExtras(b);
                startActivityForResult(intent, 110);
            }
        });
        listRecyclerView.setAdapter(listAdapter);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(
                getActivity());
        listRecyclerView.setLayoutManager(linearLayoutManager);
        gridModeView = rootView.findViewById(R.id.gird_mode);
        gridModeView.setOnClickListener(this);
        listModeView = rootView.findViewById(R.id.list_mode);
        listModeView.setOnClickListener(this);
        // List mode is preselected to match viewMode starting at 1.
        listModeView.setSelected(true);
        rootView.findViewById(R.id.iv_state_img).setOnClickListener(this);
        mode1View = rootView.findViewById(R.id.mode1);
        mode2View = rootView.findViewById(R.id.mode2);
        noPartView = rootView.findViewById(R.id.no_part);

        usernameErrorView = rootView.findViewById(R.id.username_error);
        rootView.findViewById(R.id.change_pwd).setOnClickListener(this);
    }

    private void initWiredTabs(View rootView) {
        // The starting check is set before the listener is attached, so it does not load a tab by
        // itself; callers load the first tab explicitly.
        wiredContent = rootView.findViewById(R.id.wired_content);
        bottomRadioGroup = rootView.findViewById(R.id.bottom_rg);
        securityRb = rootView.findViewById(R.id.security_rb);
        cameraRb = rootView.findViewById(R.id.camera_rb);
        pgmRb = rootView.findViewById(R.id.pgm_rb);
        if (alarmPage == securityPage) {
            bottomRadioGroup.check(R.id.security_rb);
        } else if (alarmPage == cameraPage) {
            bottomRadioGroup.check(R.id.camera_rb);
        } else if (alarmPage == pgmPage) {
            bottomRadioGroup.check(R.id.pgm_rb);
        }
        // Later tab changes by the user map each button to its page id and load that page.
        bottomRadioGroup.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.security_rb) {
                            switchWiredContent(securityPage);
                        } else if (checkedId == R.id.camera_rb) {
                            switchWiredContent(cameraPage);
                        } else if (checkedId == R.id.pgm_rb) {
                            switchWiredContent(pgmPage);
                        }
                    }
                });
    }

    /**
     * 切换主页视图
     *
     * @param page
     */
    private void switchWiredContent(int page) {
        // Each page builds a fresh child fragment; an unknown page id leaves the empty Fragment,
        // which still replaces the content.
        Fragment fragment = new Fragment();
        if (page == securityPage) {
            fragment = new SecurityFragment();
            Bundle b = new Bundle();
            b.putBoolean("isFromAlarmBox", true);
            b.putSerializable("device", device);
            fragment.setArguments(b);
            titleView.setVisibility(View.VISIBLE);
        } else if (page == cameraPage) {
            // Camera page: the distinct channel ids bound to zones are collected in key order, at
            // most maxZoneCount of them; keys ending _1→3, _2→3 and _3→5 give [3, 5].
            ArrayList<Integer> gIds = new ArrayList<>();//预览用
            zoneMap = loadZoneChannels();
            if (zoneMap != null && zoneMap.entrySet().size() != 0) {
                for (Map.Entry<String, Integer> map : zoneMap.entrySet()) {
                    if (!gIds.contains(map.getValue())) {
                        gIds.add(map.getValue());
                    }
                    if (gIds.size() >= maxZoneCount) {
                        break;
                    }
                }
            }
            Bundle bundle = new Bundle();
            bundle.putIntegerArrayList("gIds", gIds);
            bundle.putSerializable("alarm_device", device);
            bundle.putInt("alarm_page", alarmPage);
            bundle.putBoolean("isPushWireAlarm", true);

            // The camera page starts the preview player instead of a child fragment, and returns,
            // so the current content and alarmPage stay as they were.
            startPlay(bundle, AppDefine.PlayType.preview.ordinal());

            return;
        } else if (page == pgmPage) {
            fragment = new PGMFragment();
            Bundle b = new Bundle();
            b.putSerializable("device", device);
            fragment.setArguments(b);
            titleView.setVisibility(View.VISIBLE);
        }
        // Keeps a reference to the security child fragment whenever that page is shown.
        if (fragment instanceof SecurityFragment) {
            securityFragment = (SecurityFragment) fragment;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.wired_content, fragment);
        // commitAllowingStateLoss lets the swap run without throwing even after the fragment's
        // state has been saved, in which case the change is not part of that saved state.
        transaction.commitAllowingStateLoss();
        alarmPage = page;
    }

    /**
     * 读取防区绑定的视频通道
     */
    private Map<String, Integer> loadZoneChannels() {
        // Reads zone-to-channel bindings stored in a preference file named after the device IP;
        // the result is also kept in zoneMap, and null is returned when the fragment is detached.
        zoneMap = new TreeMap<String, Integer>();
        if (getActivity() == null) {
            return null;
        }
        // Private preferences scoped by device IP, so each device keeps its own zone bindings.
        SharedPreferences zoneSP = getActivity()
                .getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + device.getIp(),
                        Context.MODE_PRIVATE);
        if (zoneSP == null) {
            return null;
        }
        Map<String, ?> items = zoneSP.getAll();
        if (items != null) {
            for (Map.Entry<String, ?> entry : items.entrySet()) {
                // Only keys containing the channel-id prefix count. Each value must have been
                // stored as an int, since it is cast directly, and -1 marks a zone without a
                // channel, which is skipped.
                if (entry.getKey().contains("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_")) {
                    int value = (Integer) entry.getValue();
                    if (value == -1) {
                        continue;
                    }
                    zoneMap.put(entry.getKey(), value);
                }
            }
        }
        // Entries are ordered by plain string comparison of keys, so a key ending _10 comes before
        // one ending _2; zoneMap is then refilled from that order.
        List<Map.Entry<String, Integer>> entryList = new ArrayList<>(zoneMap.entrySet());
        Collections.sort(entryList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareEntries((Map.Entry<String, Integer>) o1, (Map.Entry<String, Integer>) o2);
            }

            public int compareEntries(Map.Entry<String, Integer> entry1, Map.Entry<String, Integer> entry2) {
                // 按键名排序
                return entry1.getKey().compareTo(entry2.getKey());
            }
        });
        zoneMap.clear();
        for (Map.Entry<String, Integer> entry : entryList) {
            zoneMap.put(entry.getKey(), entry.getValue());
        }
        return zoneMap;
    }

    public void startPreview(Device d, int channelID) {
        // Public entry that switches to the given device and previews a single channel; the flag
        // key put in the bundle depends on whether the device is type 3.
        device = d;
        ArrayList<Integer> gIds = new ArrayList<>();
        gIds.add(channelID);
        Bundle bundle = new Bundle();
        bundle.putSerializable("alarm_device", device);
        bundle.putIntegerArrayList("gIds", gIds);
        bundle.putInt("alarm_page", alarmPage);
        if (d.getType() == 3) {
            bundle.putBoolean("isPushWireAlarm", true);
        } else {
            bundle.putBoolean("isPushAlarmBox", true);
        }

        startPlay(bundle, AppDefine.PlayType.preview.ordinal());
    }

    private void startPlay(Bundle bundle, int requestCode) {
        // The request code is the preview play type's ordinal, handed on with the bundle to the
        // play provider.
        ProviderManager.getDMSSPlayCompatibleProvider()
                .startPlay(bundle, requestCode, getContext());
    }

    private void refreshStateView() {
        // Needs config from a successful fetch and an attached activity.
        if (commGlobalInfo == null || getActivity() == null) {
            return;
        }
        // Status icons are reset here: SIM gone; wifi, power and contact list invisible. The
        // worker's handler messages then show SIM and power when their checks pass.
        contactNameList.setOnClickListener(this);
        simState.setVisibility(View.GONE);
        wifiState.setVisibility(View.INVISIBLE);
        powerState.setVisibility(View.INVISIBLE);
        contactNameList.setVisibility(View.INVISIBLE);
        // The state image is looked up from rootView each time and sized to 100 dp square, the
        // same as on the offline path.
        stateImage = rootView.findViewById(R.id.iv_state_img);
        ViewGroup.LayoutParams layoutParams = stateImage.getLayoutParams();
        layoutParams.height = UIUtils.dip2px(getActivity(), 100);
        layoutParams.width = UIUtils.dip2px(getActivity(), 100);
        stateImage.setLayoutParams(layoutParams);
        TextView stateTextView = rootView.findViewById(R.id.state_text);
        stateTextView.setVisibility(View.VISIBLE);
        // Tag 0 marks a reachable device, so a tap on the state image opens the mode dialog; the
        // failed-fetch path sets -1 instead.
        stateImage.setTag(0);
        // A disabled global config means disarmed and clears currentScene. Otherwise
        // emCurrentScene picks the image, the text and the stuScense entry: 1 or 5 use index 1, 8
        // uses index 2, and 2 or any other value uses index 0.
        if (commGlobalInfo.bEnable) {
            switch (commGlobalInfo.emCurrentScene) {
                case 1://外出模式
                    stateImage.setImageResource(R.drawable.alarmbox_body_model_goout_h);
                    stateTextView.setText(R.string.alarmbox_state_outdoor);
                    currentScene = commGlobalInfo.stuScense[1];
                    break;
                case 5://外出模式
                    stateImage.setImageResource(R.drawable.alarmbox_body_model_goout_h);
                    stateTextView.setText(R.string.alarmbox_state_outdoor);
                    currentScene = commGlobalInfo.stuScense[1];
                    break;
                case 2://居家模式
                    stateImage.setImageResource(R.drawable.alarmbox_body_model_home_n);
                    stateTextView.setText(R.string.alarmbox_state_indoor);
                    currentScene = commGlobalInfo.stuScense[0];
                    break;
                case 8://私人模式
                    stateImage.setImageResource(R.drawable.alarmbox_body_model_custom_n);
                    stateTextView.setText(R.string.alarmbox_state_mystyle);
                    currentScene = commGlobalInfo.stuScense[2];
                    break;
                default:
                    stateImage.setImageResource(R.drawable.alarmbox_body_model_home_n);
                    stateTextView.setText(R.string.alarmbox_state_indoor);
                    currentScene = commGlobalInfo.stuScense[0];
                    break;
            }
        } else {
            stateImage.setImageResource(R.drawable.alarmbox_body_model_disarm_h);
            stateTextView.setText(R.string.alarmbox_state_disarm);
            currentScene = null;
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Pull-to-refresh re-runs the whole config chain, not just the part query.
        if (device != null) {
            fetchDeviceConfig(device);
        } else {
            // No device to refresh: stop the spinner the gesture started.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    private void queryPartList() {
        if (device != null) {
            // Runs the part query task for the device; its result arrives in onParListResult. The
            // config chain's worker thread calls this as its last step.
            new QueryParListTask(device, this).execute("");
        } else {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        int i = v.getId();
        if (i == R.id.title_left_image) {
            ProviderManager.getDMSSMainProvider().goBack(this);

        } else if (i == R.id.title_right_image) {
                            /* 防止狂点 */
                            if (UIUtils.isFastDoubleClick(500)) {
                                return;
                            }
                            // playShowSettings swaps the device-list button for a direct settings
                            // entry.
                            if (playShowSettings) {
                                ARouter.getInstance()
                                        .build("/DeviceModule/activity/ DeviceFunctionCombineActivity")
                                        .withSerializable("device", device)
                                        .withBoolean("is_from_play_page", true)
                                        .navigation();
                            } else {
                                //跳转到设备列表界面
                                ProviderManager.getDMSSMainProvider()
                                        .openDeviceList(this, 0, "singleopen_alarm");
                            }
        } else if (i == R.id.title_right_image2) {
                            /* 防止狂点 */
                            if (UIUtils.isFastDoubleClick(500)) {
                                return;
                            }
                            Postcard postcard = ARouter.getInstance().build(
                                    "/DeviceModule/activity/ DeviceFunctionCombineActivity")
                                    .withBoolean("is_from_play_page", true)
                                    .withSerializable("device", device);
                            postcard.navigation();
        } else if (i == R.id.iv_state_img) {
            // The state image's tag decides the action: 1 opens add-device, -1 (offline) does
            // nothing, and null or any other value (0 after a successful fetch) opens the mode
            // change dialog, which reports back through onChangeMode.
            if (v.getTag() != null && (Integer) v.getTag() == 1) {//添加设备
                ProviderManager.getDeviceAddProvider().startAddDevice(getActivity(), 100);
            } else if (v.getTag() == null || (Integer) v.getTag() != -1) {
                Bundle b = new Bundle();
                // The dialog gets the device cast to AlarmBoxDevice plus the latest
                // commGlobalInfo.
                b.putSerializable("alarmBoxInfo", (AlarmBoxDevice) device);
                b.putSerializable("alarmBoxStateInfo", commGlobalInfo);
                BoxModeChangeFragment changeModeFragment = new BoxModeChangeFragment();
                changeModeFragment.setChangeModeListener(this);
                changeModeFragment.setArguments(b);
                changeModeFragment.show(getChildFragmentManager(), "1");
            }

        } else if (i == R.id.contact_namelist) {
            // Opens the contact list for this device; the button's listener is only attached once
            // refreshStateView has run after a successful fetch.
            intent.setClass(getActivity(), ContactNameListActivity.class);
            Bundle b = new Bundle();
            b.putSerializable("alarmBoxInfo", device);
            intent.putExtras(b);
            startActivity(intent);

        } else if (i == R.id.gird_mode) {
            // Already in grid mode: nothing to change.
            if (viewMode == 0) {
                return;
            }
            gridModeView.setSelected(true);
            listModeView.setSelected(false);
            viewMode = 0;
            gridRecyclerView.setVisibility(View.VISIBLE);
            listRecyclerView.setVisibility(View.GONE);

        } else if (i == R.id.list_mode) {
            if (viewMode == 1) {
                return;
            }
            gridModeView.setSelected(false);
            listModeView.setSelected(true);
            viewMode = 1;
            listRecyclerView.setVisibility(View.VISIBLE);
            gridRecyclerView.setVisibility(View.GONE);
            // Switching to list also hides the mode1 and mode2 views; switching to grid leaves
            // them as they are.
            mode1View.setVisibility(View.GONE);
            mode2View.setVisibility(View.GONE);

        } else if (i == R.id.change_pwd) {
            openDeviceDetail();

        } else if (i == R.id.alarmbox_add_img) {
            ProviderManager.getDeviceAddProvider().startAddDevice(getActivity(), 100);

        }
    }

    private void openDeviceDetail() {
        // Reached from the change-password button on the credential-error view; the device IP is
        // sent under the "sn" key.
        Intent intent = new Intent(getActivity(), AlarmBoxDetailActivity.class);
        intent.putExtra("name", device.getDeviceName());
        intent.putExtra("sn", device.getIp());
        intent.putExtra("id", device.getId());
        intent.putExtra("type", device.getDeviceType());
        intent.putExtra("action", 0);
        startActivity(intent);
    }

    @Override
    public void onParListResult(int result, int parListType,
                                List<NET_WIRELESS_DEVICE_INFO> partResults) {
        // Skipped when detached; otherwise the spinner is stopped before the result is checked.
        if (getActivity() == null) {
            return;
        }

        LogHelper.i("yizhou", "result=" + result + "--partList:" + new Gson().toJson(partResults),
                null);
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
        // A null list or a nonzero result keeps the previous parts on screen; a nonzero code shows
        // its error text as a toast.
        if (partResults == null) {
            return;
        }
        if (result != 0) {
            showToastInfo(ProviderManager.getDMSSMainProvider().getErrorDescription(getActivity(), result, ""), Toast.LENGTH_SHORT);
            return;
        }
        // Stored parts for this device, keyed by snName; the merge below rebuilds partList from
        // these objects and prunes the store.
        Map<String, AlarmPart> sourceMap = AlarmPartManager.getInstance()
                .getPartMapByBoxSn(
                        device.getIp());//数据库里存储的childSns----->AlarmPart,key=snName
        for (Map.Entry<String, AlarmPart> map : sourceMap.entrySet()) {
            LogHelper.i("yizhou", "1:" + map.getKey(), null);
        }
        // partList is rebuilt from scratch on every result, and both adapters receive this same
        // list object.
        partList.clear();
        //盒子当前布防模式的布防通道
        int[] alarmInChannels = currentScene == null ?
                new int[0] :
                ArrayUtils.subarray(currentScene.pnAlarmInChannels, 0,
                        currentScene.nRetAlarmInChannelsCount);
        // alarmInChannels holds the first nRetAlarmInChannelsCount entries of the current scene's
        // channel array, or is empty when disarmed; subarray clamps the end to the array length,
        // so a count of 3 over [4,7,9,0] gives [4,7,9].
        LogHelper.i("yizhou", ArrayUtils.toString(alarmInChannels), null);
        LogHelper.i("yizhou",
                "a=" + partStateList.size() + ",b=" + partResults.size(), null);
        // First pass: stored parts are walked and those of type 9 are added without any device
        // result.
        List<AlarmPart> partsList = AlarmPartManager.getInstance()
                .getPartsByBoxSn(device.getIp());//布防防区AlarmPart及AlarmPart的统计值
        LogHelper.i("yizhou", "partsList:" + partsList, null);
        for (int i = 0; i < partsList.size(); i++) {
            AlarmPart part = partsList.get(i);
            // Type 9 parts come only from the database and are never matched against partResults.
            if (partsList.get(i).getPartType() == 9) {
                AlarmPart aimPart = sourceMap.get(part.getSnName());

                // Scenes other than 1, 2, 5 and 8 leave the mode at HOME.
                AlarmBoxHelper.AlarmBoxMode mode = AlarmBoxHelper.AlarmBoxMode.HOME;
                // The mode comes from emCurrentScene: 1 or 5 give OUTSIDE, 8 gives CUSTOM. When
                // armed with scene 8, a part that isPartInMode rejects for CUSTOM is disabled;
                // when disarmed, every such part is disabled.
                if (commGlobalInfo.bEnable) {
                    switch (commGlobalInfo.emCurrentScene) {
                        case 1:
                        case 5:
                            mode = AlarmBoxHelper.AlarmBoxMode.OUTSIDE;
                            break;
                        case 2:
                            mode = AlarmBoxHelper.AlarmBoxMode.HOME;
                            break;
                        case 8:
                            mode = AlarmBoxHelper.AlarmBoxMode.CUSTOM;
                            break;
                    }
                    aimPart.setEnable(AlarmBoxHelper.isPartInMode(mode, partsList.get(i)));
                } else {
                    aimPart.setEnable(false);
                }
                // These parts are always marked with state true.
                aimPart.setState(true);
                partList.add(aimPart);
            }
        }
        // Second pass: each wireless device result is matched to a stored part by serial number;
        // unmatched results are dropped.
        for (int j = 0; j < partResults.size(); j++) {
            NET_WIRELESS_DEVICE_INFO info = partResults.get(j);
            String childSn = "";
            try {
                // The whole byte array is decoded as UTF-8, so a match needs the decoded text to
                // equal the stored snName exactly; on an encoding exception the key stays empty.
                childSn = new String(info.szSerialNumber, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            LogHelper.i("yizhou", "2:" + childSn, null);
            AlarmPart aimPart = sourceMap.get(childSn);
            if (aimPart != null) {
                // The enabled flag is set only when emOnlineState equals 2. State comes from
                // partStateMap, which the worker thread filled before starting this task, and a
                // serial not in the map keeps its stored state.
                aimPart.setEnable(info.emOnlineState == 2);
                // Locks the same map the worker thread rebuilds, so a concurrent refresh cannot
                // clear it mid-read.
                synchronized (partStateMap) {
                    if (partStateMap.containsKey(aimPart.getSnName())) {
                        aimPart.setState(partStateMap.get(aimPart.getSnName()).booleanValue());
                    }
                }
                // The power flag is set only when emPowerState equals 2.
                aimPart.setPowerState(info.emPowerState == 2);
                partList.add(aimPart);
            }
        }
        //将新的防区信息与数据库中已存在的进行比较, 若未发现则将防区数据库中的防区信息删除
        for (AlarmPart part : sourceMap.values()) {
            // Stored parts that neither pass added are deleted from the database; containment uses
            // AlarmPart.equals, and the added objects are the very ones taken from sourceMap.
            if (!partList.contains(part)) {
                AlarmPartManager.getInstance().deletePartBySn(
                        part.getSnName(), part.getAlarmboxsn());
            }
        }
        // The merged list is saved with its states before the screen is redrawn.
        AlarmPartManager.getInstance().savePartsWithState(partList);
        partCount = partList.size();
        // Every part-area view is hidden first and only the applicable ones are shown again, which
        // also clears a credential-error view left by an earlier fetch; exactly one of grid or
        // list then shows, according to viewMode.
        usernameErrorView.setVisibility(View.GONE);
        noPartView.setVisibility(View.GONE);
        mode1View.setVisibility(View.GONE);
        mode2View.setVisibility(View.GONE);
        gridRecyclerView.setVisibility(View.GONE);
        listRecyclerView.setVisibility(View.GONE);
        if (viewMode == 0) {
            gridRecyclerView.setVisibility(View.VISIBLE);
        } else {
            listRecyclerView.setVisibility(View.VISIBLE);
        }
        gridAdapter.setParts(partList);
        listAdapter.setParts(partList);
        // With at least one part the mode-change row shows; with none the no-part view replaces
        // it.
        if (partCount > 0) {
            LogHelper.i("yizhou", "mPartCount=" + partCount, null);
            noPartView.setVisibility(View.GONE);
            changeModeLayout.setVisibility(View.VISIBLE);
        } else {
            noPartView.setVisibility(View.VISIBLE);
            changeModeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 获取设备配置
     */
    private void fetchDeviceConfig(Device device) {

        // Starts the config chain; a null device only hides the progress dialog and stops the
        // spinner.
        LogUtil.i("alarm box device getDeviceConfig: " + device);
        if (device == null) {
            hideProgressDialog();
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
            return;
        }
        // Requests the "CommGlobal" config into a fresh info object; the answer comes
        // asynchronously to onGetNewDevConfigResult through the callback registered in onResume.
        CFG_COMMGLOBAL_INFO sceneInfo = new CFG_COMMGLOBAL_INFO(50);
        //获取CFG_COMMGLOBAL_INFO
        ConfigManager.instance().getNewDevConfigAsync(device, -1,
                "CommGlobal", sceneInfo);
    }

    /**
     * Required by ConfigCallback; this screen only reads config, so set results are ignored.
     */
    @Override
    public void OnSetNewDevConfigResult(int errorCode) {

    }

    /**
     * 获取配置信息的回调
     *
     * @param result
     * @param type
     * @param data
     */
    @Override
    public void onGetNewDevConfigResult(final int result, int type, Object data) {
        // Result of a config request: progress dialog and spinner are stopped first, then either
        // an offline state is shown or the status and part queries start.
        LogHelper.i("info", "result2:" + result + "--data:" + new Gson().toJson(data), null);
        hideProgressDialog();
        if (getActivity() == null) {
            return;
        }
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
        if (result != 0) {

            // Any failure shows the offline image and text at 100 dp and tags the image -1, so
            // taps on it do nothing.
            TextView stateTextView = (TextView) rootView.findViewById(R.id.state_text);
            stateTextView.setText(R.string.alarmbox_state_offline);
            ImageView stateImage = (ImageView) rootView.findViewById(R.id.iv_state_img);
            stateImage.setImageResource(R.drawable.alarmbox_body_outline_n);
            stateImage.setTag(-1);
            ViewGroup.LayoutParams layoutParams = stateImage.getLayoutParams();
            layoutParams.height = UIUtils.dip2px(getActivity(), 100);
            layoutParams.width = UIUtils.dip2px(getActivity(), 100);
            stateImage.setLayoutParams(layoutParams);

            // 2. 密码错误
            if (result == -2147483548
                || result == -2147483547) {
                // These two result codes show the credential-error view with its change-password
                // button, hide every part view and the mode row, and disable pull-to-refresh.
                noPartView.setVisibility(View.GONE);
                mode1View.setVisibility(View.GONE);
                mode2View.setVisibility(View.GONE);
                gridRecyclerView.setVisibility(View.GONE);
                listRecyclerView.setVisibility(View.GONE);
                usernameErrorView.setVisibility(View.VISIBLE);
                changeModeLayout.setVisibility(View.GONE);
                refreshLayout.setEnabled(false);
            } else {
                // 3.其他异常
                noPartView.setVisibility(View.VISIBLE);
                // Any other failure code shows the no-part view with the part lists and mode row
                // hidden; pull-to-refresh stays enabled.
                mode1View.setVisibility(View.GONE);
                mode2View.setVisibility(View.GONE);
                gridRecyclerView.setVisibility(View.GONE);
                listRecyclerView.setVisibility(View.GONE);
                changeModeLayout.setVisibility(View.GONE);
            }

        } else {
            //获取当前模式场景
            if (!(data instanceof CFG_COMMGLOBAL_INFO)) {
                // A success code with an unexpected payload is treated as a connection failure;
                // the state image and its tag are left unchanged.
                showToastInfo(R.string.common_connect_failed, Toast.LENGTH_SHORT);
                TextView stateTextView = (TextView) rootView.findViewById(R.id.state_text);
                stateTextView.setText(R.string.alarmbox_state_offline);
                return;
            }
            // Stored for the state view, the mode dialog and onParListResult, then applied to the
            // device through AlarmBoxHelper before the redraw.
            commGlobalInfo = (CFG_COMMGLOBAL_INFO) data;
            LogHelper.d("yizhou", "currentInfo:" + new Gson().toJson(commGlobalInfo), null);
            AlarmBoxHelper.applySceneConfig(commGlobalInfo, (AlarmBoxDevice) device);
            //刷新显示状态
            refreshStateView();

            // The spinner restarts because the part query below still has to finish;
            // onParListResult stops it.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });

            // Blocking device queries run off the UI thread; their results return to the UI only
            // through messageHandler and the part task.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // All queries below share one login handle for the device.
                    LoginHandle loginHandle = LoginModule.instance()
                            .getLoginHandle(device);
                    //遍历已有防区信息
                    ArrayList<AlarmPart> partsList = AlarmBoxHelper
                            .queryAlarmParts(getContext(), loginHandle,
                                    (AlarmBoxDevice) device);
                    LogHelper.d("yizhou", "list:" + new Gson().toJson(partsList), null);
                    // This query only refreshes the state cache and the database; the screen is
                    // updated later by onParListResult.
                    if (partsList != null && partsList.size() > 0) {//数据库存储
                        //获取partsStateList
                        synchronized (partStateMap) {
                            // partStateList and partStateMap are rebuilt together under the map's
                            // lock; a failed or empty query keeps the previous states.
                            partStateList.clear();
                            for (AlarmPart part : partsList) {
                                partStateList.add(part.getState());
                            }
                            partStateMap.clear();
                            for (AlarmPart part : partsList) {
                                partStateMap.put(part.getSnName(), part.getState());
                            }
                        }
                        AlarmPartManager.getInstance().savePartsWithState(partsList);
                    }
                    //设置wifi, sim
                    if (AlarmBoxHelper.checkNetworkWorking(loginHandle)) {
                        // Each check posts one message whose obj is its Boolean outcome; wifi, SIM
                        // and power go out in that order.
                        Message msg = messageHandler.obtainMessage();
                        msg.obj = true;
                        msg.what = wifiMsgWhat;
                        messageHandler.sendMessage(msg);
                    } else {
                        Message msg = messageHandler.obtainMessage();
                        msg.obj = false;
                        msg.what = wifiMsgWhat;
                        messageHandler.sendMessage(msg);
                    }
                    if (AlarmBoxHelper.querySimState(loginHandle)) {
                        Message msg = messageHandler.obtainMessage();
                        msg.obj = true;
                        msg.what = simMsgWhat;
                        messageHandler.sendMessage(msg);
                    } else {
                        Message msg = messageHandler.obtainMessage();
                        msg.obj = false;
                        msg.what = simMsgWhat;
                        messageHandler.sendMessage(msg);
                    }
                    //电量
                    if (AlarmBoxHelper.queryPowerStatus(loginHandle)) {
                        Message msg = messageHandler.obtainMessage();
                        msg.obj = true;
                        msg.what = powerMsgWhat;
                        messageHandler.sendMessage(msg);
                    } else {
                        Message msg = messageHandler.obtainMessage();
                        msg.obj = false;
                        msg.what = powerMsgWhat;
                        messageHandler.sendMessage(msg);
                    }
                    // The part list query is started last, so partStateMap is already filled when
                    // onParListResult reads it.
                    AlarmBoxHelper.queryMmsConfig(loginHandle);
                    queryPartList();
                }
            }).start();
        }
    }

    /**
     * Created at field initialization, so it handles messages on the looper of the thread that
     * builds the fragment; the worker thread uses it to get view updates off the background
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case wifiMsgWhat:
                    // Both outcomes leave the wifi icon INVISIBLE; only a working network also
                    // loads the wifi image.
                    if ((Boolean) msg.obj) {
                        wifiState.setVisibility(View.INVISIBLE);
                        wifiState.setImageResource(R.drawable.alarmbox_body_wifi_n);
                    } else {
                        wifiState.setVisibility(View.INVISIBLE);
                    }
                    break;
                case simMsgWhat:
                    if ((Boolean) msg.obj) {
                        // The SIM icon shows only when the check passed and the helper's stored
                        // simStateInfo has emMode 2.
                        if (AlarmBoxHelper.simStateInfo.emMode == 2) {
                            simState.setVisibility(View.VISIBLE);
                            simState.setImageResource(R.drawable.alarmbox_body_signal_n);
                        } else {
                            simState.setVisibility(View.GONE);
                        }
                    } else {
                        simState.setVisibility(View.GONE);
                    }
                    break;
                //电量
                case powerMsgWhat:
                    //电池是否在供电
                    if ((Boolean) msg.obj) {
                        // Battery in use: the icon shows and its image follows the remaining
                        // percentage.
                        powerState.setVisibility(View.VISIBLE);
                        //剩余的电池电量
                        int percent = AlarmBoxHelper.powerStatus.stuBatteries[0].nPercent;
                        // The first battery's percentage picks the icon in bands of 25: 60 gives
                        // the middle icon, 24 the low-power icon, and a value outside 0 to 100
                        // keeps whatever image was there.
                        if (0 <= percent && percent < 25) {//电池电量<25
                            powerState.setImageResource(R.drawable.alarmbox_body_state_lowpower);
                        } else if (25 <= percent && percent < 50) {//电池25<=电量<50
                            powerState.setImageResource(R.drawable.alarmbox_body_electricity_low_n);
                        } else if (50 <= percent && percent < 75) {//50<=电量<75
                            powerState.setImageResource(
                                    R.drawable.alarmbox_body_electricity_middle_n);
                        } else if (75 <= percent && percent <= 100) {//75<=电量<=100
                            powerState.setImageResource(R.drawable.alarmbox_body_electricity_n);
                        }
                        //当前没供电
                    } else {
                        powerState.setVisibility(View.INVISIBLE);
                    }
                    break;
                case toastMsgWhat:
                    // obj is a string resource id passed straight to Toast.
                    int toastText = (Integer) msg.obj;

                    Toast.makeText(getActivity(),
                            toastText, Toast.LENGTH_SHORT)
                            .show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called by the mode dialog with its chosen mode; the control request runs on a new thread,
     * with a progress dialog shown until the refetch answer or a failure.
     */
    @Override
    public void onChangeMode(int mode) {
        //修改模式,以新模式的防区信息为准, 设置盒子状态
        showProgressDialog(R.string.alarmbox_state_changing, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginHandle handle = LoginModule.instance()
                        .getLoginHandle(device);
                // A zero handle means no login, so the thread reports failure and stops.
                if (handle.handle == 0) {
                    hideProgressDialog();
                    showToastInfo(R.string.common_login_failed, Toast.LENGTH_SHORT);
                    return;
                }
                // The request carries the device IP and password. Modes 0 to 3 each set a fixed
                // emState and emSceneMode pair, and any other mode leaves both fields unset by
                // this code.
                CTRL_ARM_DISARM_PARAM_EX info = new CTRL_ARM_DISARM_PARAM_EX();
                info.stuIn = new CTRL_ARM_DISARM_PARAM_EX_IN();
                info.stuIn.szDevID = device.getIp();
                info.stuIn.szDevPwd = device.getPassWord();
                switch (mode) {
                    case 0:
                        info.stuIn.emState = 0;
                        info.stuIn.emSceneMode = 2;
                        break;
                    case 1:
                        info.stuIn.emState = 1;
                        info.stuIn.emSceneMode = 2;
                        break;
                    case 2:
                        info.stuIn.emState = 1;
                        info.stuIn.emSceneMode = 1;
                        break;
                    case 3:
                        info.stuIn.emState = 1;
                        info.stuIn.emSceneMode = 6;
                        break;
                    default:
                        break;
                }
                boolean success = INetSDK
                        .ControlDevice(handle.handle, 265,
                                info, 5 * 1000);
                // The control call waits up to 5000 ms. On success fetchDeviceConfig reloads the
                // config, and its callback hides the progress dialog and redraws the new mode.
                if (success) {
                    fetchDeviceConfig(device);
                } else {
                    hideProgressDialog();
                    showToastInfo(R.string.alarmbox_state_change_failed, Toast.LENGTH_SHORT);
                }
            }
        }).start();
    }

    /**
     * Required by ConfigCallback; system info results are ignored.
     */
    @Override
    public void OnQueryNewSystemInfoResult(int errorCode, int type, Object result) {

    }
}
