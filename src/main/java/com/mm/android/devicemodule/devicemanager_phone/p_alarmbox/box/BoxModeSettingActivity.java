/*
 * Lets the user edit which alarm-box parts are armed in the home, outside and custom modes, then
 * write those choices to the device. The device, its parts (except camera and USB parts, looked up
 * by the device IP) and each part's stored mode state are loaded at start, and the states are kept
 * in a map keyed by part serial name. Each tab tap copies the shown fragment's states into that
 * map and shows a fresh BoxModeFragment for the chosen mode. Saving is two asynchronous
 * ConfigManager steps: fetch the "CommGlobal" config, rebuild each scene's channel list from the
 * map, then set it back. This activity is the ConfigManager callback from onCreate until
 * onDestroy.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.company.NetSDK.CFG_SCENE_INFO;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicebase.helper.AlarmBoxHelper;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.buss.alarmbox.SetAlarmBoxModeTask;
import com.mm.db.AlarmPartManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BoxModeSettingActivity extends BaseMvpFragmentActivity implements View.OnClickListener,
        ConfigManager.ConfigCallback, SetAlarmBoxModeTask.SetModeFininshListener {
    // 标题栏左侧返回按钮
    ImageView titleLeftImage;

    // 防区切换fragment
    BoxModeFragment modeFragment;
    // 设备信息
    AlarmBoxDevice alarmBoxDevice;
    // 参数配置存储句柄，子设备各个模式的布防状态存储在其中
    SharedPreferences preferences;
    // 选择的模式
    AlarmBoxHelper.AlarmBoxMode mode;
    // 从设备获取的各个模式布防信息，或者下发给设备的参数
    CFG_COMMGLOBAL_INFO commGlobalInfo;
    // 主机所有子设备各个模式的布防信息集合
    HashMap<String, Integer> modeStates;

    // 当前模式对应的场景类型
    int sceneType;

    // 当前选择的模式
    int modeIndex = 0;
    // 点击的模式页签
    private TextView indoorText;
    private TextView outdoorText;
    private TextView mystyleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_alarmbox_mode_setting);

        initViews();
        loadDeviceInfo();
        // This must run after initViews and loadDeviceInfo, because it uses the tab text views and
        // alarmBoxDevice. The intent must carry a "mode" extra, since switching on a null enum
        // throws NullPointerException.
        selectMode((AlarmBoxHelper.AlarmBoxMode) getIntent().getSerializableExtra("mode"));
        // Registers this activity so the get and set results of the save sequence reach
        // onGetNewDevConfigResult and OnSetNewDevConfigResult.
        ConfigManager.instance().setCallback(this);
    }

    private void initViews() {
        initTitleBar();

        findViewById(R.id.indoor_view).setOnClickListener(this);
        findViewById(R.id.outdoor_view).setOnClickListener(this);
        findViewById(R.id.mystyle_view).setOnClickListener(this);
        // The preferences are read by restoreChildModeStates, so they must be set here, before
        // loadDeviceInfo runs.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        indoorText = (TextView) findViewById(R.id.indoor_text);
        outdoorText = (TextView) findViewById(R.id.outdoor_text);
        mystyleText = (TextView) findViewById(R.id.mystyle_text);

    }

    private void initTitleBar() {
        View titleView = findViewById(R.id.mode_setting_title);
        titleLeftImage = (ImageView) titleView.findViewById(R.id.title_left_image);
        titleLeftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        titleLeftImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView centerText = (TextView) titleView.findViewById(R.id.title_center);
        centerText.setText(R.string.alarmbox_mode_type_setting);

        ImageView imageView = (ImageView) titleView.findViewById(R.id.title_right_image);
        imageView.setVisibility(View.GONE);

        TextView textView = (TextView) titleView.findViewById(R.id.title_right_text);
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.common_save);
        textView.setOnClickListener(this);
    }

    /**
     * 功能描述：加载入参的设备信息。
     */
    private void loadDeviceInfo() {
        alarmBoxDevice = (AlarmBoxDevice) getIntent().getSerializableExtra("alarmBoxInfo");
        commGlobalInfo = (CFG_COMMGLOBAL_INFO) getIntent().getSerializableExtra("alarmBoxStateInfo");

        loadChildDevices();
    }

    /**
     * 功能描述：加载子设备列表
     */
    private void loadChildDevices() {
        AlarmPartManager alarmPartManager = AlarmPartManager.getInstance();
        List<AlarmPart> childDevList = alarmPartManager.getPartsExceptCameraAndUsb(alarmBoxDevice.getIp());
        // The cast only works if the part manager returns an ArrayList.
        alarmBoxDevice.setChildDevices((ArrayList<AlarmPart>) childDevList);

        // 先根据本地存储初始化模式设定，然后记录各子设备的布防状态
        modeStates = new HashMap<String, Integer>();
        // Stored states are restored onto the parts before they are copied, so the map starts from
        // the last saved values rather than defaults.
        AlarmBoxHelper.restoreChildModeStates(preferences, alarmBoxDevice);
        for (AlarmPart child : alarmBoxDevice.getChildDevices()) {
            modeStates.put(child.getSnName(), child.getModeState());
        }
    }

    /**
     * 功能描述：选择当前的模式。
     */
    private void selectMode(AlarmBoxHelper.AlarmBoxMode currentMode) {
        mode = currentMode;
        // A new fragment is built on every tab change; it gets the mode and the device, whose
        // parts carry the states restored above.
        modeFragment = new BoxModeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("mode", mode);
        bundle.putSerializable("alarmBoxInfo", alarmBoxDevice);
        modeFragment.setArguments(bundle);

        replaceFragment(modeFragment, R.id.mode_container);
        // Sets the selected tab and the scene and index numbers for the mode: HOME gives scene 2
        // and index 1, OUTSIDE gives 1 and 0, and CUSTOM gives 8 and 2.
        switch (mode) {
            case HOME:
                indoorText.setSelected(true);
                mystyleText.setSelected(false);
                outdoorText.setSelected(false);
                sceneType = 2;
                modeIndex = 1;
                break;
            case OUTSIDE:
                indoorText.setSelected(false);
                mystyleText.setSelected(false);
                outdoorText.setSelected(true);
                sceneType = 1;
                modeIndex = 0;
                break;
            case CUSTOM:
                indoorText.setSelected(false);
                mystyleText.setSelected(true);
                outdoorText.setSelected(false);
                sceneType = 8;
                modeIndex = 2;
                break;
            default:
                break;
        }
    }

    public void replaceFragment(Fragment fragment, int layout) {
        if (null == fragment) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(layout, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        // 更新当前模式布防信息
        updateModeStates(mode);

        int id = v.getId();
        if (id == R.id.indoor_view) {// 室内模式
            selectMode(AlarmBoxHelper.AlarmBoxMode.HOME);
        } else if (id == R.id.outdoor_view) {// 外出模式
            selectMode(AlarmBoxHelper.AlarmBoxMode.OUTSIDE);
        } else if (id == R.id.mystyle_view) {// 自定义模式
            selectMode(AlarmBoxHelper.AlarmBoxMode.CUSTOM);
        } else if (id == R.id.title_right_text) {// 保存
            // 更新防区布防数组
            alarmBoxDevice.setChildDevices(modeFragment.getAlarmParts());
            showProgressDialog(R.string.common_msg_save_cfg, false);
            // The progress dialog stays open across both steps; it is hidden in whichever callback
            // ends the sequence.
            queryCommGlobalConfig(alarmBoxDevice);
        }
    }

    @Override
    public void onModeSet(boolean result) {
        if (result) {
            showToastInfo(R.string.common_msg_save_cfg_success, AppDefine.TOAST_COMPLETE_CODE);
            AlarmBoxHelper.saveModeState(preferences, alarmBoxDevice, mode);
        } else {
            showToastInfo(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
        }

        hideProgressDialog();
        finish();
    }

    /**
     * 功能描述：获取所有的场景模式参数。
     */
    private void queryCommGlobalConfig(AlarmBoxDevice alarmBoxDevice) {
        // The fetch buffer is sized by the number of parts shown; for example, five parts create a
        // config with five channels. Channel -1 is passed for the whole device.
        int channelNum = modeFragment.getAlarmParts().size();
        CFG_COMMGLOBAL_INFO commGlobalInfo = new CFG_COMMGLOBAL_INFO(channelNum);
        ConfigManager.instance().getNewDevConfigAsync(alarmBoxDevice, -1, "CommGlobal", commGlobalInfo);
    }

    /**
     * 功能描述：配置场景模式参数。
     */
    private void applySceneConfig(AlarmBoxDevice alarmBoxDevice) {

        // Only the first three scenes are rebuilt, so stuScense must hold at least three entries.
        // A scene whose emName is not 2, 1 or 8 is treated as HOME.
        for (int i = 0; i < 3; i++) {
            CFG_SCENE_INFO sceneInfo = commGlobalInfo.stuScense[i];

            AlarmBoxHelper.AlarmBoxMode modeType = AlarmBoxHelper.AlarmBoxMode.HOME;
            if (sceneInfo.emName == 2) {// 在家
                modeType = AlarmBoxHelper.AlarmBoxMode.HOME;
            } else if (sceneInfo.emName == 1) {// 外出
                modeType = AlarmBoxHelper.AlarmBoxMode.OUTSIDE;
            } else if (sceneInfo.emName == 8) {// 自定义
                modeType = AlarmBoxHelper.AlarmBoxMode.CUSTOM;
            }

            // j counts the parts armed in this scene and packs their channel IDs at the front. For
            // example, parts on channels 3, 5 and 7, where only 3 and 7 are armed, give [3, 7] and
            // a count of 2. Slots past j keep their fetched values.
            int j = 0;
            for (AlarmPart AlarmPart : modeFragment.getAlarmParts()) {
                boolean isSet = AlarmBoxHelper.isModeBitSet(modeType, modeStates.get(AlarmPart.getSnName()));
                if (isSet) {
                    sceneInfo.pnAlarmInChannels[j++] = AlarmPart.getChannelID();
                }
            }
            sceneInfo.nAlarmInChannelsCount = j;

            commGlobalInfo.stuScense[i] = sceneInfo;
        }

        // This second step's result arrives in OnSetNewDevConfigResult.
        ConfigManager.instance().setNewDevConfigAsync(alarmBoxDevice, -1, "CommGlobal", commGlobalInfo);
    }

    @Override
    public void onGetNewDevConfigResult(int errorCode, int cbIndex, Object config) {
        if (errorCode != 0) {
            hideProgressDialog();
            showToastInfo(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
        } else {
            if (config instanceof CFG_COMMGLOBAL_INFO) {
                commGlobalInfo = (CFG_COMMGLOBAL_INFO) config;
                applySceneConfig(alarmBoxDevice);
            } else {
                hideProgressDialog();
                showToastInfo(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void OnSetNewDevConfigResult(int errorCode) {
        hideProgressDialog();
        if (errorCode != 0) {
            showToastInfo(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
        } else { // 配置在线修改
            showToastInfo(R.string.common_msg_save_cfg_success, AppDefine.TOAST_COMPLETE_CODE);
            AlarmBoxHelper.saveAllModeFlags(preferences, alarmBoxDevice);
            finish();
        }
    }

    /**
     * 功能描述：使用fragment查到的数据更新当前模式布防信息到大数组中。
     */
    public void updateModeStates(AlarmBoxHelper.AlarmBoxMode mode) {

        for (AlarmPart AlarmPart : modeFragment.getAlarmParts()) {
            modeStates.put(AlarmPart.getSnName(), AlarmPart.getModeState());
        }
    }

    /**
     * 功能描述：获取所有防区各个的布防数据。
     */
    public HashMap<String, Integer> getModeStates(AlarmBoxHelper.AlarmBoxMode mode) {
        return modeStates;
    }

    @Override
    public void OnQueryNewSystemInfoResult(int cbIndex, int errorCode, Object config) {
    }

    @Override
    protected void onDestroy() {
        // Unregisters before teardown so no late config result is delivered to a destroyed
        // activity.
        ConfigManager.instance().removeCallback(this);
        super.onDestroy();
    }

    /**
     * These base-class hooks are left empty; layout and setup happen in onCreate.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {

    }


}
