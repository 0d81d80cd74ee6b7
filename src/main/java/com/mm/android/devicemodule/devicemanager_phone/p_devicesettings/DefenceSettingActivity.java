/*
 * Shows and edits a device's motion detection settings: an alarm switch for channel 0, a
 * sensitivity value, a switch driven by the presenter, and a link to area editing. initData reads
 * the Device from the intent, then starts loading the alarm config and the sensitivity in the
 * background, and shows or hides rows by device ability. The results come back through a task
 * callback and two Handlers, which update the views and the shared sensitivity field. Switch state
 * is kept in view tags, 1 for on and -1 for off. The presenter reads channelEntity and the device
 * through the View methods, and drives the human detect row through setSelectedIndex, setEnabled
 * and the show methods.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.buss.ability.DeviceAbilityTaskServer;
import com.cloud.buss.ability.SetChannelListAbilityStatusTask;
import com.cloud.buss.task.GetSingeDeviceAlarmConfigsWithBackTask;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DefenceSettingConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DefenceSettingPresenter;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

/**
 * T is the presenter type; initPresenter builds a DefenceSettingPresenter and casts it to T, so T
 * must accept that class.
 */
public class DefenceSettingActivity<T extends DefenceSettingConstract.Presenter> extends BaseMvpActivity<T> implements View.OnClickListener, DefenceSettingConstract.View {
    private TextView stallValueText;
    private ImageView arrowImage;
    private ProgressBar stallValueProgress;
    private View humanDetectLayout;
    private ImageView humanDetectSwitch;
    private ImageView motionSwitch;
    private View humanDetectProgress;
    private View motionSwitchProgress;
    private View humanDetectError;
    private View motionSwitchError;
    private View motionLayout;
    private View stallSwitchError;
    private View motionAreaView;
    private View stallValueView;
    /**
     * Set only in initData from the "device" extra. The click handler, the loaders and the
     * callbacks use it without a null check, so it must be set before any of them run.
     */
    private Device device;
    /**
     * The last known sensitivity level. The two Handlers and onActivityResult write it; it is
     * shown in stallValueText and passed to DetectionSensitivityActivity.
     */
    private int sensitivity;
    /**
     * Channel 0 of the device, read from the local ChannelDao for the current account.
     * loadAlarmConfig reloads it, it is null when no row exists, and the presenter reads it
     * through getChannel.
     */
    private ChannelEntity channelEntity;

    @Override
    protected void initLayout() {
        // initView looks up every id it uses in this layout, so they must all exist here.
        this.setContentView(R.layout.device_module_area_config);
    }

    @Override
    protected void initView() {
        ((TextView)this.findViewById(R.id.title_center)).setText(this.getResources().getString(R.string.fix_device_function_motion_setting));
        ImageView leftImageView = (ImageView)this.findViewById(R.id.title_left_image);
        leftImageView.setBackgroundResource(R.drawable.title_manage_back_btn);
        leftImageView.setOnClickListener(this);
        ImageView rightImageView = (ImageView)this.findViewById(R.id.title_right_image);
        // INVISIBLE rather than GONE, so the title bar keeps its layout space.
        rightImageView.setVisibility(View.INVISIBLE);
        this.motionAreaView = this.findViewById(R.id.device_function_motion_area);
        this.stallValueView = this.findViewById(R.id.device_function_stall_value);
        this.stallValueProgress = (ProgressBar) this.findViewById(R.id.stall_value_progressbar);
        this.motionLayout = this.findViewById(R.id.device_function_motion_layout);
        this.motionSwitch = (ImageView)this.findViewById(R.id.motion_switch);
        this.stallValueText = (TextView) this.findViewById(R.id.stall_value);
        this.arrowImage = (ImageView)this.findViewById(R.id.arrow2);
        this.motionSwitchProgress = this.findViewById(R.id.motion_switch_progressbar);
        this.motionSwitchError = this.findViewById(R.id.motion_switch_error);
        this.motionSwitchError.setOnClickListener(this);
        this.motionAreaView.setOnClickListener(this);
        this.stallValueView.setOnClickListener(this);
        // The sensitivity row stays disabled until a handler gets a value. The handlers enable it
        // on success and leave it disabled on failure.
        this.stallValueView.setEnabled(false);
        this.motionSwitch.setOnClickListener(this);
        // The motion switch stays hidden and the sensitivity progress stays visible until the
        // loaders in initData report back.
        this.motionSwitch.setVisibility(View.GONE);
        this.stallValueProgress.setVisibility(View.VISIBLE);
        this.humanDetectLayout = this.findViewById(R.id.device_function_human_detect_layout);
        this.humanDetectSwitch = (ImageView)this.findViewById(R.id.human_detect_switch);
        this.humanDetectSwitch.setOnClickListener(this);
        this.humanDetectProgress = this.findViewById(R.id.human_detect_switch_progressbar);
        this.humanDetectError = this.findViewById(R.id.human_detect_switch_error);
        this.humanDetectError.setOnClickListener(this);
        this.stallSwitchError = this.findViewById(R.id.stall_switch_error);
        this.stallSwitchError.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        // The activity is passed both as the context and as the View the presenter drives.
        this.mPresenter = (T) new DefenceSettingPresenter<>(this, this);
    }

    @Override
    protected void initData() {
        // The loaders and updateFunctionVisibility below dereference device, so the extra must be
        // present.
        this.device = (Device)this.getIntent().getSerializableExtra("device");
        // Both loads run in the background. updateFunctionVisibility then sets row visibility at
        // once from the abilities the device already holds.
        this.loadAlarmConfig();
        this.loadStallValue();
        this.updateFunctionVisibility();
    }

    private void updateFunctionVisibility() {
        // Each row shows if the device has either of its two abilities. For example, a device with
        // only "AHR" still shows the motion area row, while one with neither "COMSEN" nor "MDS"
        // hides the sensitivity row.
        if(!device.getCloudDevice().hasAbility("MDW") && !device.getCloudDevice().hasAbility("AHR")) {
            motionAreaView.setVisibility(View.GONE);
        } else {
            motionAreaView.setVisibility(View.VISIBLE);
        }

        if(!device.getCloudDevice().hasAbility("COMSEN") && !device.getCloudDevice().hasAbility("MDS")) {
            stallValueView.setVisibility(View.GONE);
        } else {
            stallValueView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 138 is the request code the sensitivity row uses to start DetectionSensitivityActivity.
        // A missing "value" extra reads as -1, which is ignored.
        if (requestCode == 138 && resultCode == RESULT_OK) {
            int value = data.getIntExtra("value", -1);
            if (value != -1) {
                sensitivity = value;
                stallValueText.setText(String.valueOf(sensitivity));

                Bundle param = new Bundle();
                param.putInt("sensitivity", value);
                // Other listeners learn of the new level through EventBus; the level goes in the
                // Bundle under "sensitivity".
                EventBus.getDefault().post(new DeviceManagerCommonEvent("device_modify_deference_sensitivity", param));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            this.finish();
        } else if (id == R.id.device_function_motion_area) {
            // For app type 101 the page depends on the MDW/AHR pair. Both open MotionAreaActivity
            // with the device, only MDW opens the detect area play page, only AHR opens the person
            // motion area page, and neither does nothing. Every other app type goes straight to
            // the detect area play page.
            if (ProviderManager.getAppProvider().getAppType() == 101) {
                if (device.getCloudDevice().hasAbility("MDW") && device.getCloudDevice().hasAbility("AHR")) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(AppConstant.DEVICE, device);
                    goToActivity(MotionAreaActivity.class, bundle);
                } else if (device.getCloudDevice().hasAbility("MDW") && !device.getCloudDevice().hasAbility("AHR")) {
                    // Only the first channel of the device is passed on. A null or empty channel
                    // list makes the click do nothing.
                    List<Channel> channelList = ChannelManager.instance().getChannelsByDid(device.getId());
                    if (channelList != null && channelList.size() > 0) {
                        ARouter.getInstance().build("/DMSSPlayModule/activity/ DetectAreaPlayActivity").withInt("channel_id", channelList.get(0).getId())
                                .withBoolean("is_from_new_area_detect", true).withSerializable("motionDetect", null)
                                .navigation(this);
                    }
                } else if (!device.getCloudDevice().hasAbility("MDW") && device.getCloudDevice().hasAbility("AHR")) {
                    List<Channel> channelList = ChannelManager.instance().getChannelsByDid(device.getId());
                    if (channelList != null && channelList.size() > 0) {
                        ARouter.getInstance().build("/DMSSPlayModule/activity/ PersonMotionAreaActivity")
                                .withInt("channel_id", channelList.get(0).getId())
                                .withBoolean("is_from_new_area_detect", true).withSerializable("motionDetect", null).navigation(this);
                    }
                }
            } else {
                List<Channel> channelList = ChannelManager.instance().getChannelsByDid(device.getId());
                if (channelList != null && channelList.size() > 0) {
                    ARouter.getInstance().build("/DMSSPlayModule/activity/ DetectAreaPlayActivity").withInt("channel_id", channelList.get(0).getId())
                            .withBoolean("is_from_new_area_detect", true).withSerializable("motionDetect", null)
                            .navigation(this);
                }
            }
        } else if (id == R.id.device_function_stall_value) {
            // Returns early when there is no DAO or no channel 0 row. The row then does nothing
            // when tapped.
            ChannelDao channelDao = ChannelDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3));
            if (channelDao == null) {
                return;
            }

            ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(device.getIp(), 0);
            if (channelEntity == null) {
                return;
            }
            Intent intent = new Intent(this, DetectionSensitivityActivity.class);
            intent.putExtra("device", device);
            intent.putExtra("sensitivity", sensitivity);
            // Tells the sensitivity page whether "MobileDetect" appears in either the device's or
            // channel 0's ability. Either null ability counts as absent.
            boolean abilityMD = (device.getCloudDevice().getAbility() != null && device.getCloudDevice().getAbility().contains("MobileDetect"))
                    || (channelEntity.getAbility() != null && channelEntity.getAbility().contains("MobileDetect"));
            intent.putExtra("ability", abilityMD);
            intent.putExtra("abilityCOMSEN", device.getCloudDevice().hasAbility("COMSEN"));
            // The chosen level comes back in onActivityResult under the same request code, 138.
            startActivityForResult(intent, 138);
        } else if (id == R.id.motion_switch) {
            // The ability key is "mobileDetect" unless the device ability contains "AlarmMD", in
            // which case it is "motionDetect". Device type 9 uses "motionDetect" regardless.
            String face = "mobileDetect";

            if (this.device.getCloudDevice().getAbility().contains("AlarmMD")) {
                face = "motionDetect";
            }

            String enabled = face;
            if (device.getCloudDevice().getDeviceType() == 9) {
                enabled = "motionDetect";
            }
            // Asks for the opposite of the current state. A tag of -1 sends enabled=true, and a
            // tag of 1 sends false.
            this.updateAlarmAbility(enabled, this.getSelectedIndex() != 1);
        } else if (id == R.id.human_detect_switch) {
            // Reads the tag that setEnabled sets, where 1 means on. A tap therefore asks the
            // presenter for the opposite state.
            if ((Integer) this.humanDetectSwitch.getTag() == 1) {
                ((DefenceSettingConstract.Presenter)this.mPresenter).switchDefence(false);
            } else {
                ((DefenceSettingConstract.Presenter)this.mPresenter).switchDefence(true);
            }
        } else if (id == R.id.motion_switch_error) {
            // The error views work as retry buttons; each one repeats the load that failed.
            this.loadAlarmConfig();
        } else if (id == R.id.human_detect_switch_error) {
            ((DefenceSettingConstract.Presenter)this.mPresenter).saveDefence();
        } else if (id == R.id.stall_switch_error) {
            this.loadStallValue();
        }
    }

    @Override
    public int getSelectedIndex() {
        // The tag may be a String, as a tag from layout XML is, or the Integer that this class
        // sets. Either way it comes back as an int, where 1 means on.
        if (this.motionSwitch.getTag() instanceof String) {
            return Integer.parseInt((String)this.motionSwitch.getTag());
        } else {
            return (Integer)this.motionSwitch.getTag();
        }
    }

    @Override
    public ChannelEntity getChannel() {
        return this.channelEntity;
    }

    @Override
    public DeviceEntity getDevice() {
        return this.device.getCloudDevice();
    }

    @Override
    public void setSelectedIndex(int index) {
        // Despite its name, this takes a View visibility constant and applies it to the human
        // detect row.
        this.humanDetectLayout.setVisibility(index);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Tags 1 and -1 match the check in onClick for human_detect_switch.
        if (enabled) {
            this.humanDetectSwitch.setImageResource(R.drawable.common_body_switchon_n);
            this.humanDetectSwitch.setTag(Integer.valueOf(1));
        } else {
            this.humanDetectSwitch.setImageResource(R.drawable.common_body_switchoff_n);
            this.humanDetectSwitch.setTag(-1);
        }

    }

    @Override
    public void showDefenceTime(int visibility) {
        // The presenter passes View visibility constants here. showDefenceTime drives the human
        // detect progress, showDefenceLevel its error/retry view, and showDefenceTip the switch
        // itself.
        this.humanDetectProgress.setVisibility(visibility);
    }

    @Override
    public void showDefenceLevel(int visibility) {
        this.humanDetectError.setVisibility(visibility);
    }

    @Override
    public void showDefenceTip(int visibility) {
        this.humanDetectSwitch.setVisibility(visibility);
    }

    private void updateAlarmAbility(final String abilityName, final boolean enabled) {
        // The wait dialog cannot be cancelled. Every path through the listener below hides it, but
        // if no callback arrives it stays up.
        this.showProgressDialog(R.string.common_msg_wait, false);
        RxThread rxThread = new RxThread();
        rxThread.createThread(new Observable.OnSubscribe() {
           @Override
           public void call(Object o) {
               // The request map is keyed by channel number: channel 0 maps to a single entry of
               // the ability name and the wanted state.
               HashMap<Integer, HashMap<String, Boolean>> abilityMap = new HashMap<>();
               HashMap<String, Boolean> abilities = new HashMap<>();
               abilities.put(abilityName, enabled);
               abilityMap.put(0, abilities);
               DeviceAbilityTaskServer.instance().setChannelListAblityStatus(new SetChannelListAbilityStatusTask.SetChannelAbilityStatusListener() {
                  @Override
                  public void setChannelAbilityStatusResult(int retCode, String retDesc, HashMap<Integer, HashMap<String, Boolean>> result) {
                      // Any code other than 20000 counts as a failure. Only the dialog is hidden,
                      // so the switch and the stored data stay as they were.
                      if (retCode != 20000) {
                          hideProgressDialog();
                          return;
                      }
                      List<String> abilities = new ArrayList<>();
                      // The returned state for channel 0 is unboxed directly. The stored alarm
                      // list holds the one ability name when it came back enabled, and is empty
                      // otherwise.
                      if (result.get(0).get(abilityName)) {
                          abilities.add(abilityName);
                      }

                      ChannelDao channelDao = ChannelDao.getInstance(DefenceSettingActivity.this, ProviderManager.getAccountCustomProvider().getUsername(3));
                      // Writes the result into the local channel and device rows, which
                      // loadAlarmConfig and loadStallValue read later. The device's subscription
                      // becomes "1" when the list is non-empty and "0" otherwise.
                      channelDao.updateChannelAlarm(device.getIp(), 0, abilities);
                      DeviceDao deviceDao = DeviceDao.getInstance(DefenceSettingActivity.this, ProviderManager.getAccountCustomProvider().getUsername(3));
                      DeviceEntity deviceEntity = deviceDao.getDeviceBySN(device.getIp());
                      deviceEntity.setAlarmSunscription(!abilities.isEmpty() ? "1" : "0");
                      deviceDao.updateDevice(deviceEntity);
                      hideProgressDialog();
                      // The switch is drawn from the stored subscription value. When on, the human
                      // detect row is shown and saved only if the presenter reports defence
                      // enabled; when off, the row is hidden.
                      if ("1".equals(deviceEntity.getAlarmSunscription())) {
                          motionSwitch.setImageResource(R.drawable.common_body_switchon_n);
                          motionSwitch.setTag(1);
                          if (((DefenceSettingConstract.Presenter)mPresenter).isDefenceEnabled()) {
                              setSelectedIndex(View.VISIBLE);
                              ((DefenceSettingConstract.Presenter)mPresenter).saveDefence();
                          }
                      } else {
                          motionSwitch.setImageResource(R.drawable.common_body_switchoff_n);
                          motionSwitch.setTag(-1);
                          setSelectedIndex(View.GONE);
                      }

                  }
               }, device.getIp(), abilityMap);
           }
        });
    }

    private void loadAlarmConfig() {
        // Without a local channel 0 row no remote fetch is made; the error view is shown and it
        // retries from here.
        this.channelEntity = ChannelDao.getInstance(this, ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(this.device.getIp(), 0);
        if (this.channelEntity == null) {
            this.motionSwitchProgress.setVisibility(View.GONE);
            this.motionSwitchError.setVisibility(View.VISIBLE);
        } else {
           this.motionSwitchError.setVisibility(View.GONE);
           this.motionSwitchProgress.setVisibility(View.VISIBLE);
           // The task reports only success or failure. On success the code re-reads channel 0 from
           // the local table and takes the switch state from its alarm type string.
           GetSingeDeviceAlarmConfigsWithBackTask task = new GetSingeDeviceAlarmConfigsWithBackTask(this, ProviderManager.getAccountCustomProvider().getUsername(3), this.device.getIp(), new GetSingeDeviceAlarmConfigsWithBackTask.Callback() {
                @Override
                public void result(boolean result) {
                    if (result) {
                            motionSwitchProgress.setVisibility(View.GONE);
                            motionSwitch.setVisibility(View.VISIBLE);
                            channelEntity = ChannelDao.getInstance(DefenceSettingActivity.this, ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(device.getIp(), 0);
                            // The rule depends on device type. Type 9 checks for "motionDetect"
                            // and type 5 for "mobileDetect". Type 8 checks for "mobileDetect" only
                            // if the device has "MobileDetect", and otherwise hides the whole
                            // motion row.
                            if (device.getCloudDevice().getDeviceType() == 9) {
                                if (!TextUtils.isEmpty(channelEntity.getAlarmTypeString()) && channelEntity.getAlarmTypeString().contains("motionDetect")) {
                                    motionSwitch.setImageResource(R.drawable.common_body_switchon_n);
                                    motionSwitch.setTag(1);
                                } else {
                                    motionSwitch.setImageResource(R.drawable.common_body_switchoff_n);
                                    motionSwitch.setTag(-1);
                                }
                            } else if (device.getCloudDevice().getDeviceType() == 8) {
                                if (device.getCloudDevice().getAbility().contains("MobileDetect")) {
                                    if (!TextUtils.isEmpty(channelEntity.getAlarmTypeString()) && channelEntity.getAlarmTypeString().contains("mobileDetect")) {
                                        motionSwitch.setImageResource(R.drawable.common_body_switchon_n);
                                        motionSwitch.setTag(1);
                                    } else {
                                        motionSwitch.setImageResource(R.drawable.common_body_switchoff_n);
                                        motionSwitch.setTag(-1);
                                    }
                                } else {
                                    motionLayout.setVisibility(View.GONE);
                                }
                            } else if (device.getCloudDevice().getDeviceType() == 5) {
                                if (!TextUtils.isEmpty(channelEntity.getAlarmTypeString()) && channelEntity.getAlarmTypeString().contains("mobileDetect")) {
                                    motionSwitch.setImageResource(R.drawable.common_body_switchon_n);
                                    motionSwitch.setTag(1);
                                } else {
                                    motionSwitch.setImageResource(R.drawable.common_body_switchoff_n);
                                    motionSwitch.setTag(-1);
                                }
                            } else {
                                // Other types are on if either pair matches: ability
                                // "MobileDetect" with "mobileDetect", or ability "AlarmMD" with
                                // "motionDetect". For example, ability "AlarmMD" with alarm string
                                // "motionDetect" gives tag 1, while an empty alarm string gives
                                // -1.
                                boolean enabled = false;
                                if (!TextUtils.isEmpty(channelEntity.getAlarmTypeString())) {
                                    if (device.getCloudDevice().getAbility().contains("MobileDetect") && channelEntity.getAlarmTypeString().contains("mobileDetect")) {
                                        enabled = true;
                                    }

                                    if (device.getCloudDevice().getAbility().contains("AlarmMD") && channelEntity.getAlarmTypeString().contains("motionDetect")) {
                                        enabled = true;
                                    }
                                }

                                if (enabled) {
                                    motionSwitch.setImageResource(R.drawable.common_body_switchon_n);
                                    motionSwitch.setTag(1);
                                } else {
                                    motionSwitch.setImageResource(R.drawable.common_body_switchoff_n);
                                    motionSwitch.setTag(-1);
                                }
                            }

                            ((DefenceSettingConstract.Presenter)mPresenter).saveDefence();
                        } else { // false
                            // On failure the switch is set to off and the retry view is shown,
                            // though motionSwitch itself stays hidden.
                            motionSwitch.setImageResource(R.drawable.common_body_switchoff_n);
                            motionSwitch.setTag(-1);
                            motionSwitchProgress.setVisibility(View.GONE);
                            motionSwitchError.setVisibility(View.VISIBLE);
                        }
                }
            });
            // Each call runs on its own new cached thread pool, with no arguments.
            task.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
        }
    }

    private void loadStallValue() {
        // Both paths reset the row to a loading state first, so a retry from stallSwitchError
        // shows progress again.
        this.stallSwitchError.setVisibility(View.GONE);
        this.stallValueProgress.setVisibility(View.VISIBLE);
        BaseRxOnSubscribe task;
        // With "COMSEN" the level is read directly through getMotionSensitivity, using the
        // credentials of the local device row and a 15000 timeout. Message 1 carries the int;
        // message 2 means there is no device row. Both go to sensitivityHandler.
        if (this.device.getCloudDevice().hasAbility(("COMSEN"))) {
            task = new BaseRxOnSubscribe(this.sensitivityHandler) {
                @Override
                public void doTask() throws BusinessException {
                    DeviceEntity deviceEntity = DeviceDao.getInstance(DefenceSettingActivity.this, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(device.getIp());
                    if (deviceEntity != null) {
                        String SN = deviceEntity.getSN();
                        String user = deviceEntity.getUserName();
                        String pwd = deviceEntity.getRealPwd();
                        int curSen = ProviderManager.getSaasService().getMotionSensitivity(SN, user, pwd, 15000);
                        sensitivityHandler.obtainMessage(1, curSen).sendToTarget();
                    } else {
                        sensitivityHandler.obtainMessage(2).sendToTarget();
                    }
                }
            };
            (new RxThread()).createThread(task);
        } else {
            task = new BaseRxOnSubscribe(this.motionHandler) {
                @Override
                public void doTask() throws BusinessException {
                    // Without "COMSEN" the motion region of channel "0" is fetched with a 15000
                    // timeout, and motionHandler derives the level from it.
                    MotionRegionInfo motionRegionInfo = ProviderManager.getSaasService().getMotionRegion(device.getIp(), "0", 15000);
                    Handler hander = this.getHander();
                    // Message 1 carries the region info, and message 2 means none was returned.
                    if (hander != null && motionRegionInfo != null) {
                        hander.obtainMessage(1, motionRegionInfo).sendToTarget();
                    } else if (hander != null) {
                        hander.obtainMessage(2).sendToTarget();
                    }

                }
            };
            (new RxThread()).createThread(task);
        }
    }

    private Handler motionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The progress is hidden before any check, so the early returns below leave the row
            // disabled and without a value.
            stallValueProgress.setVisibility(View.GONE);
            if (msg.what == 1) {
                MotionRegionInfo motionRegionInfo = (MotionRegionInfo)msg.obj;
                if (motionRegionInfo != null) {
                    // The region's stall value is the level by default. When neither the device's
                    // nor channel 0's ability contains "MobileDetect", computeSensitivity replaces
                    // it.
                    int value = motionRegionInfo.getStall();
                    sensitivity = value;
                    ChannelDao channelDao = ChannelDao.getInstance(DefenceSettingActivity.this, ProviderManager.getAccountCustomProvider().getUsername(3));
                    if(channelDao == null) {
                        return;
                    }

                    ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(device.getIp(), 0);
                    if(channelEntity == null) {
                        return;
                    }

                    if (device.getCloudDevice().getAbility() == null || !device.getCloudDevice().getAbility().contains("MobileDetect")) {
                        if(channelEntity.getAbility() == null || !channelEntity.getAbility().contains("MobileDetect")) {
                            sensitivity = computeSensitivity(motionRegionInfo.getSensitive(), motionRegionInfo.getThreshold());
                        }
                    }

                    stallValueView.setEnabled(true);
                    stallSwitchError.setVisibility(View.GONE);
                    stallValueText.setVisibility(View.VISIBLE);
                    stallValueText.setText(String.valueOf(sensitivity));
                }
            } else {
                // Message 2, or any code other than 1, disables the row and shows the retry view.
                stallValueView.setEnabled(false);
                stallSwitchError.setVisibility(View.VISIBLE);
                stallValueText.setVisibility(View.GONE);
            }

        }
    };

    private Handler sensitivityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            stallValueProgress.setVisibility(View.GONE);
            if (msg.what == 1) {
                // The message object is the Integer posted by the COMSEN task.
                sensitivity = (Integer)msg.obj;
                stallSwitchError.setVisibility(View.GONE);
                updateStallValueView();
            } else {
                stallSwitchError.setVisibility(View.VISIBLE);
                stallValueView.setEnabled(false);
                stallValueText.setVisibility(View.GONE);
            }
        }
    };

    private void updateStallValueView() {
        // App type 100 shows the load-failed text and disables the row even after a successful
        // read; the level is kept but not shown. Other app types show the level and the arrow.
        if (ProviderManager.getAppProvider().getAppType() == 100) {
            stallValueView.setEnabled(false);
            stallValueText.setVisibility(View.VISIBLE);
            stallValueText.setText(getString(R.string.device_function_common_load_fail));
            arrowImage.setVisibility(View.INVISIBLE);
        } else {
            stallValueView.setEnabled(true);
            stallValueText.setVisibility(View.VISIBLE);
            stallValueText.setText(String.valueOf(sensitivity));
            arrowImage.setVisibility(View.VISIBLE);
        }
    }

    // Maps the device's raw sensitivity and threshold onto a level from 1 to 5
    private int computeSensitivity(int value, int threshold) {
        // Tiers are checked from the highest down and the first match wins; each branch overwrites
        // the initial 3. For example, value 75 with threshold 2 fails the first tier (75 < 80) and
        // matches the second, giving 4. Value 85 with threshold 5 fails both threshold limits and
        // gives 3. Value 50 with threshold 10 gives 1.
        int sen = 3;
        if (value >= 80 && threshold <= 1) {
            sen = 5;
        } else if (value >= 70 && threshold <= 3) {
            sen = 4;
        } else if (value >= 60 && threshold <= 8) {
            sen = 3;
        } else if (value >= 40 && threshold <= 8) {
            sen = 2;
        } else {
            sen = 1;
        }

        return sen;
    }
}
