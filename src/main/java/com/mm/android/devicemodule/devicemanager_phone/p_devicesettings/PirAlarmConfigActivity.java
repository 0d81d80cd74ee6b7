/*
 * Shows and edits the motion-detection alarm settings for channel 0 of the device passed in as the
 * "device" extra. onCreate starts two loads at once. loadAlarmConfig refreshes alarm configs to
 * set the on/off switch, and MotionRegionTask reads the motion region and reports to loadHandler
 * to fill in the sensitivity value. Tapping the switch runs setMotionAlarm, which asks
 * DeviceAbilityTaskServer to change one ability key and then writes the outcome to the channel and
 * device tables. The switch's tag holds 1 for on and -1 for off, and the switch handler decides
 * what to request from it.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.buss.ability.DeviceAbilityTaskServer;
import com.cloud.buss.ability.SetChannelListAbilityStatusTask;
import com.cloud.buss.task.GetSingeDeviceAlarmConfigsWithBackTask;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.VTOMotionActivity;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import rx.Observable;

public class PirAlarmConfigActivity extends BaseMvpActivity implements View.OnClickListener {
    /**
     * Opens VTOMotionActivity for the device serial; it is hidden for device type 12.
     */
    private View areaEntry;

    //设备
    Device device;
    /**
     * Channel 0 entity from ChannelDao, read again once alarm configs load. The switch handler
     * reads its ability string.
     */
    private ChannelEntity channel;
    private ImageView switchImage;
    private View switchProgress;
    private View switchError;
    /**
     * Holds the device's stall value or a 1 to 5 level from calcSensitivity, or the value returned
     * by the picker. It starts at 0 and is passed to DetectionSensitivityActivity.
     */
    private int sensitivity;   //移动侦测灵敏度
    private LinearLayout motionLayout; //移动侦测
    private View motionAreaView;

    private View stallValueView;
    private TextView stallValueText;
    private ProgressBar stallProgress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_alarm_config);
        device = (Device) getIntent().getSerializableExtra("device");
        initTitleBar();
        areaEntry = findViewById(R.id.device_function_pir_area);
        switchImage = (ImageView) findViewById(R.id.motion_switch);
        switchProgress = findViewById(R.id.motion_switch_progressbar);
        switchError = findViewById(R.id.motion_switch_error);
        switchError.setOnClickListener(this);
        areaEntry.setOnClickListener(this);
        switchImage.setOnClickListener(this);
        switchImage.setVisibility(View.GONE);
        motionLayout = (LinearLayout) findViewById(R.id.ll_db_motion);
        stallValueText = (TextView) findViewById(R.id.stall_value);
        motionAreaView = findViewById(R.id.device_function_motion_area);
        stallValueView = findViewById(R.id.device_function_stall_value);
        stallProgress = (ProgressBar) findViewById(R.id.stall_value_progressbar);

        motionAreaView.setOnClickListener(this);
        stallValueView.setOnClickListener(this);
        // The sensitivity row stays disabled with a spinner until loadHandler receives the motion
        // region.
        stallValueView.setEnabled(false);
        stallProgress.setVisibility(View.VISIBLE);
        // Only device types 5 and 12 show the motion section.
        if (device.getCloudDevice().getDeviceType() == 5 || device.getCloudDevice().getDeviceType() == 12) {
            motionLayout.setVisibility(View.VISIBLE);
        }

        if (device.getCloudDevice().getDeviceType() == 12) {
            areaEntry.setVisibility(View.GONE);
        }

        // Both loads run in parallel. MotionRegionTask reads this activity's device field, so
        // device must already be set.
        loadAlarmConfig();
        new RxThread().createThread(new MotionRegionTask(this, loadHandler));
        // The motion-area entry is shown only when the device reports the "MDW" ability.
        if (!device.getCloudDevice().hasAbility("MDW")) {
            motionAreaView.setVisibility(View.GONE);
        }
    }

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

    private void initTitleBar() {
        ImageView title_left_image = (ImageView) findViewById(R.id.title_left_image);
        title_left_image.setBackgroundResource(R.drawable.title_manage_back_btn);
        title_left_image.setOnClickListener(this);
        ImageView title_right_image = (ImageView) findViewById(R.id.title_right_image);
        title_right_image.setVisibility(View.INVISIBLE);
        title_right_image.setOnClickListener(this);
        TextView title_center = (TextView) findViewById(R.id.title_center);
        title_center.setText(getResources().getString(R.string.fix_device_function_motion_setting));
    }

    /**
     * Also the retry path from the error icon. Without a cached channel 0, it shows the error and
     * makes no request.
     */
    private void loadAlarmConfig() {
        switchError.setVisibility(View.GONE);
        ChannelDao channelDao = ChannelDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3));
        channel = channelDao.getChannelBySNAndNum(device.getIp(), 0);
        if (channel == null) {
            switchProgress.setVisibility(View.GONE);
            switchError.setVisibility(View.VISIBLE);
            return;
        }

        switchProgress.setVisibility(View.VISIBLE);
        GetSingeDeviceAlarmConfigsWithBackTask task = new GetSingeDeviceAlarmConfigsWithBackTask(
                PirAlarmConfigActivity.this, ProviderManager.getAccountCustomProvider().getUsername(3),
                device.getIp(), new GetSingeDeviceAlarmConfigsWithBackTask.Callback() {
            @Override
            public void result(boolean success) {
                if (success) {
                    switchProgress.setVisibility(View.GONE);
                    switchImage.setVisibility(View.VISIBLE);

                    // Reads channel 0 again from ChannelDao, not the copy read before the task, so
                    // the switch reflects the record after the refresh.
                    channel = ChannelDao.getInstance(PirAlarmConfigActivity.this, ProviderManager.getAccountCustomProvider().getUsername(3))
                            .getChannelBySNAndNum(device.getIp(), 0);
                    // On when the alarm type string contains "motionDetect" or "mobileDetect",
                    // giving tag 1. A null or empty string, or one without either word, gives off
                    // with tag -1.
                    if (channel != null && !TextUtils.isEmpty(channel.getAlarmTypeString())
                            && (channel.getAlarmTypeString().contains("motionDetect") || channel.getAlarmTypeString().contains("mobileDetect"))) {
                        switchImage.setImageResource(R.drawable.common_body_switchon_n);
                        switchImage.setTag(1);
                    } else {
                        switchImage.setImageResource(R.drawable.common_body_switchoff_n);
                        switchImage.setTag(-1);
                    }
                } else {
                    // On failure the spinner is replaced by the error icon, which reruns this
                    // method when tapped.
                    switchProgress.setVisibility(View.GONE);
                    switchError.setVisibility(View.VISIBLE);

                }
            }
        });
        // Each call runs the task on a newly created cached thread pool.
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Requests one ability change for channel 0: b true enables abilityKey and false disables it.
     * The dialog shown here is hidden in the callback on both the failure and success paths.
     */
    private void setMotionAlarm(final String abilityKey, final boolean b) {
        showProgressDialog(R.string.common_msg_wait, false);
        new RxThread().createThread(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                // Map shape is channel number to ability key to wanted state, for example {0:
                // {"motionDetect": true}}.
                final HashMap<Integer, HashMap<String, Boolean>> map = new HashMap<Integer, HashMap<String, Boolean>>();
                final HashMap<String, Boolean> abilities = new HashMap<String, Boolean>();
                abilities.put(abilityKey, b);
                map.put(0, abilities);
                SetChannelListAbilityStatusTask.SetChannelAbilityStatusListener callback = new SetChannelListAbilityStatusTask.SetChannelAbilityStatusListener() {

                    @Override
                    public void setChannelAbilityStatusResult(int result, String message, HashMap<Integer, HashMap<String, Boolean>> resultMap) {
                        // Any result other than 20000 hides the dialog and leaves the switch and
                        // stored data unchanged.
                        if (result != 20000) {
                            hideProgressDialog();
                            return;
                        }
                        // The list gets abilityKey only if the device reported it enabled, so it
                        // is either empty or holds that one key.
                        final List<String> alarmTypeList = new ArrayList<String>();
                        if (resultMap.get(0).get(abilityKey)) {
                            alarmTypeList.add(abilityKey);
                        }

                        //保存结果到数据库
                        ChannelDao channelDao = ChannelDao.getInstance(PirAlarmConfigActivity.this, ProviderManager.getAccountCustomProvider().getUsername(3));
                        // Stores the new alarm types for channel 0 so that a later loadAlarmConfig
                        // reads the same state.
                        channelDao.updateChannelAlarm(device.getIp(), 0, alarmTypeList);

                        //订阅消息服务
                        DeviceDao deviceDao = DeviceDao.getInstance(PirAlarmConfigActivity.this, ProviderManager.getAccountCustomProvider().getUsername(3));
                        DeviceEntity device_tmp = deviceDao.getDeviceBySN(device.getIp());
                        // Subscription becomes "1" when an alarm type stayed enabled and "0" when
                        // the list is empty.
                        device_tmp.setAlarmSunscription(alarmTypeList.isEmpty() ? "0" : "1");
                        deviceDao.updateDevice(device_tmp);

                        hideProgressDialog();
                        // The switch follows the stored subscription flag, not the requested value
                        // b.
                        if ("1".equals(device_tmp.getAlarmSunscription())) {
                            switchImage.setImageResource(R.drawable.common_body_switchon_n);
                            switchImage.setTag(1);

                        } else {
                            switchImage.setImageResource(R.drawable.common_body_switchoff_n);
                            switchImage.setTag(-1);
                        }
                    }
                };

                DeviceAbilityTaskServer.instance().setChannelListAblityStatus(callback, device.getIp(), map);
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 138 matches the code used when opening DetectionSensitivityActivity. A missing "value"
        // reads as -1 and is ignored, keeping the current sensitivity.
        if (requestCode == 138 && resultCode == RESULT_OK) {
            int sensitivity = data.getIntExtra("value", -1);
            if (sensitivity != -1) {
                this.sensitivity = sensitivity;
                stallValueText.setText(String.valueOf(this.sensitivity));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.device_function_pir_area) {
            Intent intent = new Intent();
            intent.putExtra("sn", device.getIp());
            intent.setClass(this, VTOMotionActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.device_function_motion_area) {
            // Uses the device's first channel. When the device has no channels, the tap does
            // nothing.
            List<Channel> channels = ChannelManager.instance().getChannelsByDid(device.getId());
            if (channels != null && channels.size() > 0) {
                ARouter.getInstance().build("/DMSSPlayModule/activity/ DetectAreaPlayActivity").withInt("channel_id", channels.get(0).getId()).withBoolean("is_from_new_area_detect", true).withSerializable("motionDetect", (Serializable) null).navigation(this);
            }
        } else {
            //灵敏度
            if (v.getId() == R.id.device_function_stall_value) {
                ChannelDao channelDao = ChannelDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3));
                if(null == channelDao){
                    return;
                }
                ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(device.getIp(), 0);
                if (channelEntity != null) {

                    Intent intent = new Intent(PirAlarmConfigActivity.this, DetectionSensitivityActivity.class);
                    intent.putExtra("device", device);
                    intent.putExtra("sensitivity", sensitivity);
                    // Sensitivity mode depends on whether the device or channel ability string
                    // contains "MobileDetect"; the picker receives this as "ability".
                    boolean support = (device.getCloudDevice().getAbility() != null && device.getCloudDevice().getAbility().contains("MobileDetect")) || (channelEntity.getAbility() != null && channelEntity.getAbility().contains("MobileDetect"));
                    intent.putExtra("ability", support);
                    startActivityForResult(intent, 138);

                }
            }
            //移动激活开关
            else if (v.getId() == R.id.motion_switch) {
                String abilityKey = "motionDetect";
                // The key is "mobileDetect" when the device or channel ability string contains
                // "MobileDetect", otherwise "motionDetect".
                if((device.getCloudDevice().getAbility() != null && device.getCloudDevice().getAbility().contains("MobileDetect")) || (channel.getAbility() != null && channel.getAbility().contains("MobileDetect"))){
                    abilityKey = "mobileDetect";
                }
                // Asks for the opposite of the current state: tag 1 (on) sends false, and tag -1
                // (off) sends true.
                setMotionAlarm(abilityKey, (int) switchImage.getTag() != 1);
            }
            //点击报错图标重新加载
            else if (v.getId() == R.id.motion_switch_error) {
                loadAlarmConfig();
            }
        }
    }

    /**
     * Maps two raw values to a level from 1 to 5 using the first row that matches. For example, 75
     * and 2 fail the first row (75 < 80) and match the second, giving 4. 50 and 5 give 2, and 90
     * with 9 fails every row, giving 1.
     */
    private int calcSensitivity(int stationary, int mobile) {
        int progress = 3;
        if (stationary >= 80 && mobile <= 1) {
            progress = 5;
        } else if (stationary >= 70 && mobile <= 3) {
            progress = 4;
        } else if (stationary >= 60 && mobile <= 8) {
            progress = 3;
        } else if (stationary >= 40 && mobile <= 8) {
            progress = 2;
        } else {
            progress = 1;
        }
        return progress;
    }

    /**
     * Always hides the spinner first. Code 1 carries a MotionRegionInfo, and any other code shows
     * the load-failure text.
     */
    @SuppressLint("HandlerLeak")
    private Handler loadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            stallProgress.setVisibility(View.GONE);
            if (msg.what == 1) {
                //成功
                MotionRegionInfo motionRegionInfo = (MotionRegionInfo) msg.obj;
                if (motionRegionInfo != null) {
                    // Without MobileDetect support, the stall value is replaced below by a level
                    // computed from sensitive and threshold.
                    sensitivity = motionRegionInfo.getStall();
                    ChannelDao channelDao = ChannelDao.getInstance(PirAlarmConfigActivity.this, ProviderManager.getAccountCustomProvider().getUsername(3));
                    // If the DAO or channel 0 is missing, the row stays disabled and its text is
                    // left unchanged.
                    if(null == channelDao){
                        return;
                    }
                    ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(device.getIp(), 0);
                    if(null == channelEntity){
                        return;
                    }
                    boolean ability = (device.getCloudDevice().getAbility() != null && device.getCloudDevice().getAbility().contains("MobileDetect")) || (channelEntity.getAbility() != null && channelEntity.getAbility().contains("MobileDetect"));
                    if (!ability) {
                        sensitivity = calcSensitivity(motionRegionInfo.getSensitive(), motionRegionInfo.getThreshold());
                    }
                    // Only a fully loaded region enables the sensitivity row, so the picker always
                    // opens with a loaded value.
                    stallValueView.setEnabled(true);
                    stallValueText.setText(String.valueOf(sensitivity));
                }
            } else {
                //失败
                stallValueText.setText(R.string.device_function_common_load_fail);
            }
        }
    };

}
