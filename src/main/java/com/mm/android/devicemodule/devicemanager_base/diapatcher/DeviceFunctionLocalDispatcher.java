/*
 * Routes device-setting actions from a weakly held view to SDK queries and background tasks, then
 * sends each outcome back to the view as dialogs, toasts, results or activity launches. Remote
 * configuration runs two capability queries in parallel and joins them with a two-party
 * CyclicBarrier, whose action opens the config list using extras gathered in one shared Intent.
 * Alarm-out settings chain AlarmOutModule callbacks, each filling the shared AllAlarmOutInfo and
 * starting the next query until the horn result reaches the view. The local upgrade check keeps
 * its outcome in fields and a CountDownLatch, so checkLocalUpgradeState can reuse it, wait for a
 * check in flight, or start a new one.
 */
package com.mm.android.devicemodule.devicemanager_base.diapatcher;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.CFG_CAP_EVENTMANAGER_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE;
import com.company.NetSDK.NET_IN_CHECK_CLOUD_UPGRADER;
import com.company.NetSDK.NET_OUT_CHECK_CLOUD_UPGRADER;
import com.company.NetSDK.NET_OUT_GET_CLOUD_UPGRADER_STATE;
import com.company.NetSDK.SDK_TSECT;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceFunctionCombineConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceFunctionCombinePresenter;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudUpgradeLatestActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.LocalUpgradeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.SoundSpinnerActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekDetectTimeListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.QueryAlarmCapsTaskEx;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.TeleConfigListActivity;
import com.mm.android.mobilecommon.cache.DeviceAbilityCache;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmHornInfo;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmboxAlarmOutInfo;
import com.mm.android.mobilecommon.entity.alarmbox.AllAlarmOutInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.alarmbox.GetAlarmBoxScheduleTask;
import com.mm.buss.alarmbox.GetAlarmBoxSoundTask;
import com.mm.buss.alarmbox.SetAlarmBoxSoundTask;
import com.mm.buss.cctv.alarmout.AlarmOutModule;
import com.mm.buss.commonmodule.device.CloudUpdateQueryProgress;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;

import org.jetbrains.annotations.Nullable;

import rx.Observable;

/**
 * The class implements the listener interface of every task and module it starts, so it passes
 * itself as the callback. Fields such as resultIntent, alarmOutInfo and the upgrade flags are
 * written by one step of a flow and read by a later callback, often on a different thread.
 */
public class DeviceFunctionLocalDispatcher<T extends DeviceFunctionCombineConstract.View> implements QueryAlarmCapsTaskEx.OnQueryAlarmCapsResultListenerEx, GetAlarmBoxScheduleTask.OnGetAlarmBoxScheduleListener, GetAlarmBoxSoundTask.OnGetAlarmBoxSoundTaskListener, SetAlarmBoxSoundTask.OnSetAlarmBoxSoundTaskListener, AlarmOutModule.AlarmOutCallBack{
    /**
     * Held weakly so pending background work does not keep the view alive. get() returns null once
     * the view is collected; only some paths check for that before using it.
     */
    protected WeakReference<T> viewRef;
    /**
     * Callbacks read the current device and channel status from here, not from the Device argument
     * of the call that started the flow.
     */
    private DeviceFunctionCombinePresenter presenter;

    private Handler handler;

    /**
     * 闪光灯 + 告警输入 + 告警输出
     **/
    private CyclicBarrier remoteBarrier;
    private CyclicBarrier alarmOutBarrier = new CyclicBarrier(4);
    /**
     * Collects the results of the alarm-out callback chain. openAlarmOut replaces it so a new
     * query does not show flags left over from an earlier one.
     */
    private AllAlarmOutInfo alarmOutInfo = new AllAlarmOutInfo();
    /**
     * Reused by every goRemoteConfig call. Keys are overwritten by each run, not cleared, before
     * the barrier action passes the Intent to the config list screen.
     */
    private android.content.Intent resultIntent = new android.content.Intent();
    /**
     * onQueryResult sets this to false when the alarm caps query fails. The barrier action reads
     * it and resets it to true, so the next attempt starts from success.
     */
    private boolean remoteConfigResult = true; //远程设置获取能力集是否获取成功

    /**
     * Replaced with a fresh count of 1 at the start of each check. That check counts it down once
     * its result has been handled.
     */
    private CountDownLatch upgradeStateLatch = new CountDownLatch(1);
    /**
     * True from the start of getLocalUpgrade until its handler runs with a live view.
     * checkLocalUpgradeState uses it to decide whether to wait on upgradeStateLatch.
     */
    private boolean gettingLocalUpgrade = false;//是否正在获取本地升级信息
    /**
     * Set to true only when CheckCloudUpgrader succeeded and its handler saw a live view. A later
     * failed check resets it to false.
     */
    private boolean hasLocalUpgradeResult = false;
    /**
     * Output of the last successful upgrade check. It is kept after a later failure and is also
     * passed to LocalUpgradeActivity.
     */
    private NET_OUT_CHECK_CLOUD_UPGRADER upgradeInfo;
    /**
     * Stays -1 until the first upgrade check. Each check then stores INetSDK.GetLastError() here
     * before posting its message, so the handler and the waiting thread can choose which failure
     * toast to show.
     */
    private int lastErrorCode = -1;

    /**
     * The raw WeakReference constructor wraps the view. The handler argument is only stored.
     */
    public DeviceFunctionLocalDispatcher(T view, DeviceFunctionCombinePresenter presenter, Handler handler) {
        viewRef = new WeakReference(view);
        this.presenter = presenter;
        this.handler = handler;
    }

    //打开有线设备通用设置页面
    public void openWiredCommon(int status, Device device) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        ARouter.getInstance().build("/DeviceModule/activity/ WiredCommonActivity").withBundle("seria_param", bundle).withInt("integer_param", status).navigation();
    }

    /**
     * 查询是否支持撤布防（禁用联动）能力
     */
    public void queryXVRProtectStateCap(final Device device) {
        if (device == null) {
            return;
        }
        if (!presenter.isNoChannelNum() && device.getChannelCount() != 1) {
            return;
        }
        if (DeviceAbilityCache.newInstance().hasAbility(device.getId(), "ArmDisArm")) {
            LogHelper.d("blue", "queryXVRProtectStateCap cache", null);
            viewRef.get().showProtectStateCap(0);
        } else {
            new RxThread().createThread(new Observable.OnSubscribe() {
                @Override
                public void call(Object o) {
                    LogHelper.d("blue", "queryXVRProtectStateCap start", null);
                    LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                    long loginId = loginHandle.handle;
                    // Starts at -1 and becomes 0 only when the login handle is non-zero, the caps
                    // query and parse both succeed, and nSupportDisableLinkage is non-zero.
                    int result = -1;
                    if (loginId != 0L) {
                        CFG_CAP_EVENTMANAGER_INFO cfgcapEventMgr = new CFG_CAP_EVENTMANAGER_INFO();
                        char[] szCfg = new char[1024];
                        Integer retlen = new Integer(0);
                        if (INetSDK.QueryNewSystemInfo(loginHandle.handle, "eventManager.getCaps", 0, szCfg, retlen, 5000)
                                && INetSDK.ParseData("eventManager.getCaps", szCfg, cfgcapEventMgr, null)
                                && cfgcapEventMgr.nSupportDisableLinkage != 0) {
                            result = 0;
                        }
                    }
                    if (viewRef.get() != null) {
                        LogHelper.d("blue", "queryXVRProtectStateCap", null);
                        viewRef.get().showProtectStateCap(result);
                        // Only a positive answer is cached, so a device reported as unsupported is
                        // queried again next time.
                        if (result == 0) {
                            DeviceAbilityCache.newInstance().setAbility(device.getId(), "ArmDisArm");
                            LogHelper.d("blue", "queryXVRProtectStateCap set", null);
                        }
                    }
                }
            });
        }
    }

    /**
     * 查询撤布防（禁用联动）状态
     */
    public void queryXVRProtectState(final Device device) {
        new RxThread().createThread(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                if (loginHandle.handle == 0L) {
                    if (viewRef != null && viewRef.get() != null) {
                        viewRef.get().showProtectState(-1, -1);
                    }
                    return;
                }
                NET_CFG_DISABLE_LINKAGE linkage = new NET_CFG_DISABLE_LINKAGE();
                // Reads config 9300 for all channels (-1) with a 5000 ms timeout into the linkage
                // struct.
                if (INetSDK.GetConfig(loginHandle.handle, 9300, -1, linkage, 5000, null)) {
                    if (linkage.bEnable) {
                        if (viewRef != null && viewRef.get() != null) {
                            viewRef.get().showProtectState(0, 1);
                        }
                    } else if (viewRef != null && viewRef.get() != null) {
                        viewRef.get().showProtectState(0, 0);
                    }
                } else if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().showProtectState(-1, -1);
                }
            }
        });
    }

    /**
     * 设置撤布防（禁用联动）状态
     */
    public void setXVRProtectState(final boolean enable, final Device device) {
        // Shows the wait dialog, then does a read-modify-write on a worker thread. Fetching the
        // current config first means only bEnable changes and the other fields are written back as
        // read. Reports 0 on success and -1 on any failure.
        viewRef.get().showProgressDialog(R.string.common_msg_wait, false);
        new RxThread().createThread(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                if (loginHandle.handle == 0L) {
                    viewRef.get().showSetProtectStateResult(-1);
                    return;
                }
                NET_CFG_DISABLE_LINKAGE linkage = new NET_CFG_DISABLE_LINKAGE();
                if (INetSDK.GetConfig(loginHandle.handle, 9300, -1, linkage, 5000, null)) {
                    linkage.bEnable = enable;
                    if (INetSDK.SetConfig(loginHandle.handle, 9300, -1, linkage, 5000, null, null)) {
                        viewRef.get().showSetProtectStateResult(0);
                    } else {
                        viewRef.get().showSetProtectStateResult(-1);
                    }
                } else {
                    // Only the read failure logs the SDK's last error; a failed write reports -1
                    // without logging.
                    LogHelper.d("blue", "error = " + INetSDK.GetLastError(), null);
                    viewRef.get().showSetProtectStateResult(-1);
                }
            }
        });
    }

    /**远程设置*/

    /*
    * 获取远程设置的能力集
    * */
    public void goRemoteConfig(Device uuid) {
        // Builds a fresh two-party barrier on each call. One party is onQueryResult and the other
        // is the handler in queryEventManagerCaps. Each arrives on its own new thread, and
        // CyclicBarrier runs the action on the last thread to arrive, so the screen opens only
        // after both queries have written their extras.
        viewRef.get().showProgressDialog(R.string.common_msg_wait, false);

        remoteBarrier = new CyclicBarrier(2, new Runnable() {
            @Override
            public void run() {
                LogHelper.d("blue", "mRemoteCyclicBarrier 3 mRemoteConfigResult = " + remoteConfigResult, null);
                viewRef.get().hideProgressDialog();
                if (remoteConfigResult) {
                    // The id, channel status and device are taken from the presenter when the
                    // barrier trips, not from the uuid argument.
                    resultIntent.putExtra("id", presenter.getDevice().getId());
                    resultIntent.putExtra("channelNum", presenter.getStatus());
                    resultIntent.putExtra("device", presenter.getDevice());
                    viewRef.get().startActivityForResult2(resultIntent, 0xCC, TeleConfigListActivity.class);
                } else {
                    viewRef.get().showToastInfo(R.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
                    // A failed attempt only shows a toast. The flag reset keeps the next attempt
                    // from failing by default.
                    remoteConfigResult = true;
                }
            }
        });
        LogHelper.d("blue", "goRemoteConfig start", null);
        // Using THREAD_POOL_EXECUTOR lets this AsyncTask run in parallel instead of queuing on the
        // default serial executor. The event-manager query starts right after it.
        new QueryAlarmCapsTaskEx(uuid, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        queryEventManagerCaps(uuid);

    }

    /**
     * 获取能力集事件管理caps
     */
    private void queryEventManagerCaps(Device device) {
        Handler queryHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: {
                        Boolean nSupportDisableLinkageTimeSection = (Boolean) msg.obj;
                        // True unless the device supports disable-linkage time sections and the
                        // presenter reports no channel number. For example, support true with
                        // isNoChannelNum() false gives true.
                        resultIntent.putExtra("notSupportEventManager", !(nSupportDisableLinkageTimeSection && presenter.isNoChannelNum()));
                    }
                    break;

                    // Any other message code marks the event manager as unsupported, so the
                    // barrier is still reached.
                    default:
                        resultIntent.putExtra("notSupportEventManager", true);
                        break;
                }
                // await() runs on a new thread so the handler's looper thread is not blocked until
                // the alarm caps result arrives.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            LogHelper.d("blue", "mRemoteCyclicBarrier 2", null);
                            remoteBarrier.await();
                        } catch (BrokenBarrierException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        };

        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(queryHandler) {
            @Override
            public void doTask() throws BusinessException {
                CFG_CAP_EVENTMANAGER_INFO cfgcapEventMgr = new CFG_CAP_EVENTMANAGER_INFO();
                char[] szCfg = new char[10 * 1024]; // caps返回buf 大小已达到10K
                // Stays false when the query or the parse fails, so a failure is sent as message 1
                // carrying false, not as a separate error.
                boolean nSupportDisableLinkageTimeSection=false;
                Integer retlen = new Integer(0);
                if (INetSDK.QueryNewSystemInfo(LoginModule.instance().getLoginHandle(device).handle, "eventManager.getCaps", 0, szCfg, retlen, 5000)) {
                    if (!INetSDK.ParseData("eventManager.getCaps", szCfg, cfgcapEventMgr, null)) {
                        LogHelper.d("gdmss", "INetSDK.ParseData CFG_CAP_CMD_EVENTMANAGER error", null);
                    } else {
                        // Only the exact value 1 counts as support.
                        nSupportDisableLinkageTimeSection = cfgcapEventMgr.nSupportDisableLinkageTimeSection == 1 ? true : false;
                        LogHelper.d("gdmss", "nSupportDisableLinkageTimeSection is :" + cfgcapEventMgr.nSupportDisableLinkageTimeSection, null);
                    }
                } else {
                    LogHelper.d("gdmss", "INetSDK.QueryNewSystemInfo CFG_CAP_CMD_EVENTMANAGER error", null);
                }
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, nSupportDisableLinkageTimeSection).sendToTarget();
                }
            }
        };
        new RxThread().createThread(subscribe);
    }
//远程设置能力集的查询结果，写入跳转参数后等待另一项查询完成
    @Override
    public void onQueryResult(int ret, int channelNum, boolean isSupport, int inNumber, int outNumber, ArrayList<Integer> bufferIn, ArrayList<Integer> bufferOut) {
        if (ret != 0) {
            remoteConfigResult = false;
        } else {
            resultIntent.putExtra("ioCount", channelNum);
            resultIntent.putExtra("hasFlash", isSupport);
            resultIntent.putExtra("alarmBoxInCount", inNumber);
            resultIntent.putExtra("alarmBoxOutCount", outNumber);
            resultIntent.putExtra("alarmBoxInArr", bufferIn);
            resultIntent.putExtra("alarmBoxOutArr", bufferOut);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LogHelper.d("blue", "mRemoteCyclicBarrier 1", null);
                    remoteBarrier.await();
                } catch (BrokenBarrierException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /*******ALARM BOX*******/
    /*
    * 查询告警设置时段*/
    public void getAlarmBoxSchedule(Device device) {
        viewRef.get().showProgressDialog(R.string.common_msg_wait, false);
        new GetAlarmBoxScheduleTask(device, this).execute();
    }
    @Override
    public void onScheduleResult(int result, NET_CFG_ARMSCHEDULE_INFO netCfgArmscheduleInfo) {
        viewRef.get().hideProgressDialog();
        if (result == 0) {
            if (presenter.getDevice() != null && netCfgArmscheduleInfo != null) {
                android.content.Intent intent = new android.content.Intent();
                Bundle bundle = new Bundle();
                bundle.putString("type", "type_alarm_box");
                bundle.putSerializable("time", buildWeekTimeMap(netCfgArmscheduleInfo));
                bundle.putSerializable("device", presenter.getDevice());
                intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
                viewRef.get().startActivity(intent, WeekDetectTimeListActivity.class);
            }
        } else {
            String result_error = ProviderManager.getMainProvider().getErrorTip(ProviderManager.getAppProvider().getAppContext(), result, "");
            viewRef.get().showToastInfo(result_error, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Builds a map keyed 0 to 6, one entry per day, each holding six time sections with their
     * enable flag. The indexing expects stuTimeSection to be at least 7 by 6. Locale.US keeps the
     * digits ASCII. For example, begin 8:0 and end 24:0 format as "08:00 - 24:00", which
     * clampEndTime turns into "08:00 - 23:59".
     */
    private HashMap<Integer, ArrayList<DetectWeekTimeBean>> buildWeekTimeMap(NET_CFG_ARMSCHEDULE_INFO netCfgArmscheduleInfo) {
        HashMap<Integer, ArrayList<DetectWeekTimeBean>> stringArrayListHashMap = new HashMap<Integer, ArrayList<DetectWeekTimeBean>>();
        SDK_TSECT[][] stuTimeSection = netCfgArmscheduleInfo.stuTimeSection;
        for (int i = 0; i < 7; i++) {
            ArrayList<DetectWeekTimeBean> timeIntervals = new ArrayList<>();
            for (int j = 0; j < 6; j++) {
                String period = String.format(Locale.US, "%02d:%02d - %02d:%02d", stuTimeSection[i][j].iBeginHour, stuTimeSection[i][j].iBeginMin, stuTimeSection[i][j].iEndHour, stuTimeSection[i][j].iEndMin);
                timeIntervals.add(new DetectWeekTimeBean(stuTimeSection[i][j].bEnable, clampEndTime(period)));
            }
            stringArrayListHashMap.put(i, timeIntervals);
        }
        return stringArrayListHashMap;
    }

    @Nullable
    private String clampEndTime(String period) {
        if (StringUtils.notNullNorEmpty(period)) {
            if (period.contains("24:00")) {
                String[] split = period.split(" - ");
                if (split[1].equals("24:00")) {
                    period = split[0] + " - " + "23:59";
                }
            }
        }
        return period;
    }

    /**
     * 查询告警输入的提示音配置*/
    public void getAlarmBoxSound(Device device) {
        viewRef.get().showProgressDialog(R.string.common_msg_wait, false);
        new GetAlarmBoxSoundTask(device, this).execute();
    }
    @Override
    public void onSoundResult(int result, int level) {
        viewRef.get().hideProgressDialog();
        if (result == 0) {
            ArrayList<String> titles = new ArrayList<>();
            titles.addAll(Arrays.asList(ProviderManager.getAppProvider().getAppContext().getString(R.string.alarmbox_config_sound_close), ProviderManager.getAppProvider().getAppContext().getString(R.string.alarmbox_config_sound_middle), ProviderManager.getAppProvider().getAppContext().getString(R.string.alarmbox_config_sound_high)));
            ArrayList<Integer> selectedIds = new ArrayList<>();
            selectedIds.add(level - 1);
            android.content.Intent intent = new android.content.Intent();
            intent.putExtra("title", ProviderManager.getAppProvider().getAppContext().getString(R.string.alarmbox_config_sound));
            intent.putStringArrayListExtra("item_titles", titles);
            intent.putIntegerArrayListExtra("item_selected_ids", selectedIds);
            intent.putExtra("eventId", 154);
            viewRef.get().startActivityForResult2(intent, 0x76, SoundSpinnerActivity.class);
        } else {
            String result_error = ProviderManager.getMainProvider().getErrorTip(ProviderManager.getAppProvider().getAppContext(), result, "");
            viewRef.get().showToastInfo(result_error, Toast.LENGTH_SHORT);
        }
    }
    /*
    * 设置告警输入的提示音配置*/
    public void setAlarmBoxSound(int level, Device device) {
        viewRef.get().showProgressDialog(R.string.common_msg_wait, false);
        new SetAlarmBoxSoundTask(device, this, level).execute();
    }

    @Override
    public void onSoundSetResult(int result) {
        viewRef.get().hideProgressDialog();
        viewRef.get().showFunction(result);
    }

    /**alarm out*/
    public void openAlarmOut(Device device) {
        viewRef.get().showProgressDialog(R.string.common_msg_wait, false);
        alarmOutInfo = new AllAlarmOutInfo();
        alarmOutBarrier.reset();
        AlarmOutModule.getInstance().setCallBack(this);
        AlarmOutModule.getInstance().queryAlarmOutMode(device);
    }

    @Override
    public void onAlarmOutModes(final int result, final TRIGGER_MODE_CONTROL[] modes) {
        // 不支持告警触发模式时，直接查询告警输出状态
        if(result == -2147483569){
            AlarmOutModule.getInstance().queryAlarmOutState(presenter.getDevice());
        }else {
            // The next query is issued from a new thread, not from the module's callback thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The mode data is stored only for a successful, non-empty answer. The result
                    // code is stored in every case so the view can tell a failure apart from no
                    // data.
                    if (result == 0 && modes != null && modes.length > 0) {
                        alarmOutInfo.setHasThreeMode(true);
                        alarmOutInfo.setAlarmTriggerMode(modes);
                    }
                    alarmOutInfo.setThreeModeResult(result);
                    AlarmOutModule.getInstance().queryAlarmboxAlarmOut(presenter.getDevice());
                }
            }).start();
        }
    }

    /**
     * Not used by the chain started in openAlarmOut.
     */
    @Override
    public void onAlarmOutControls(int result, ALARM_CONTROL[] controls) {

    }

    /**
     * Not used by the chain started in openAlarmOut.
     */
    @Override
    public void onAlarmOutTriggerModes(int result, TRIGGER_MODE_CONTROL[] modes) {

    }

    @Override
    public void onAlarmOutStates(final int result, final ALARM_CONTROL[] controls) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (result == 0 && controls != null && controls.length > 0) {
                    alarmOutInfo.setHasSwithMode(true);
                    alarmOutInfo.setAlarmCtrol(controls);
                }
                alarmOutInfo.setSwithModeResult(result);
                AlarmOutModule.getInstance().queryAlarmboxAlarmOut(presenter.getDevice());
            }
        }).start();
    }

    @Override
    public void onAlarmboxAlarmOuts(final int result, final ArrayList<AlarmboxAlarmOutInfo> infos) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (result == 0 && infos != null && infos.size() > 0) {
                    alarmOutInfo.setHasAlarmboxMode(true);
                    alarmOutInfo.setExAlarmOutputStates(infos);
                }
                alarmOutInfo.setAlarmboxModeResult(result);
                AlarmOutModule.getInstance().queryLightAlarmOut(presenter.getDevice(), viewRef.get().getContextInfo().getString(R.string.alarm_out_horn));
            }
        }).start();
    }

    @Override
    public void onAlarmHorns(final int result, final ArrayList<AlarmHornInfo> infos) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (result == 0 && infos != null && infos.size() > 0) {
                    alarmOutInfo.setHasAlarmLightMode(true);
                    alarmOutInfo.setAlarmLightOutStates(infos);
                }
                alarmOutInfo.setAlarmLightModeResult(result);
                viewRef.get().showAlarmOut(alarmOutInfo);
            }
        }).start();
    }
    /**获取本地升级信息*/
    public void getLocalUpgrade(Device mDevice, boolean needNext) {
        LogHelper.d("blue", "getLocalUpgrade", null);
        gettingLocalUpgrade = true;
        final CountDownLatch latch = new CountDownLatch(1);
        upgradeStateLatch = latch;
        Handler getUpgradeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Returning here leaves gettingLocalUpgrade and hasLocalUpgradeResult as they were,
                // but still releases a thread waiting in checkLocalUpgradeState.
                if (viewRef == null || viewRef.get() == null) {
                    LogHelper.d("blue", "getLocalUpgrade mView is null", null);
                    latch.countDown();
                    return;
                }
                viewRef.get().hideProgressDialog();
                gettingLocalUpgrade = false;
                // Message 1 means CheckCloudUpgrader returned true. Any other value goes to the
                // failure branch.
                if (msg.what == 1) {
                    hasLocalUpgradeResult = true;
                    upgradeInfo = (NET_OUT_CHECK_CLOUD_UPGRADER) msg.obj;
                    LogHelper.d("blue", "szOldVersion = " + new String(upgradeInfo.szOldVersion).trim(), null);
                    LogHelper.d("blue", "szNewVersion = " + new String(upgradeInfo.szNewVersion).trim(), null);
                    viewRef.get().showUpgradeCheck(true, upgradeInfo);
                    if (needNext) {
                        // States 0 and 1 open the latest-version screen with the trimmed current
                        // version. Any other state queries the upgrade progress.
                        if (upgradeInfo.emState == 0 ||
                                upgradeInfo.emState == 1) {
                            android.content.Intent intent = new android.content.Intent();
                            intent.putExtra("currentVersion", new String(upgradeInfo.szOldVersion).trim());
                            viewRef.get().startActivity(intent, CloudUpgradeLatestActivity.class);
                            latch.countDown();
                            return;
                        } else {
                            queryUpgradeProgress(mDevice);
                        }
                    }
                } else {
                    viewRef.get().showUpgradeCheck(false, null);
                    if (needNext) {
                        // lastErrorCode was written by doTask before the message was sent, so it
                        // belongs to this check.
                        if (lastErrorCode == -2147483569) {
                            viewRef.get().showToastInfo(R.string.livepreview_function_paas_not_support, Toast.LENGTH_SHORT);
                        } else {
                            viewRef.get().showToastInfo(R.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
                        }
                    }
                    LogHelper.d("blue", "getLocalUpgrade failed", null);
                    hasLocalUpgradeResult = false;
                }
                latch.countDown();
            }
        };

        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(getUpgradeHandler) {
            @Override
            public void doTask() throws BusinessException {
                NET_IN_CHECK_CLOUD_UPGRADER netInCheckCloudUpgrader = new NET_IN_CHECK_CLOUD_UPGRADER();
                NET_OUT_CHECK_CLOUD_UPGRADER netOutCheckCloudUpgrader = new NET_OUT_CHECK_CLOUD_UPGRADER();
                // Uses empty input, a 5000 ms timeout and the device's current login handle. The
                // output struct is sent as the message object even when the call fails.
                boolean ret = INetSDK.CheckCloudUpgrader(LoginModule.instance().getLoginHandle(mDevice).handle, netInCheckCloudUpgrader, netOutCheckCloudUpgrader, 5000);
                LogHelper.d("blue", "getLocalUpgrade ret = " + ret + ", errorCode = " + INetSDK.GetLastError(), null);
                lastErrorCode = INetSDK.GetLastError();
                getUpgradeHandler.obtainMessage(ret ? 1 : 0, netOutCheckCloudUpgrader).sendToTarget();
            }
        };
        new RxThread().createThread(subscribe);
    }
    // 检查升级状态CheckUpgradeState
    public void checkLocalUpgradeState(final Device mDevice) {
        LogHelper.d("blue", "mIsGetLocalUpgradeState = " + gettingLocalUpgrade, null);
        if (gettingLocalUpgrade) {
            viewRef.get().showProgressDialog(R.string.common_msg_wait, false);
            // Created on the calling thread, so queryUpgradeProgress is posted back to that
            // thread. The toasts and the latest-version launch run on the waiting thread itself.
            final Handler handler = new Handler();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Reads the field when the wait starts, which is the latch of the most
                        // recent getLocalUpgrade call.
                        upgradeStateLatch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (viewRef == null || viewRef.get() == null) {
                        return;
                    }
                    viewRef.get().hideProgressDialog();
                    if (!hasLocalUpgradeResult) {
                        // Uses the same error-code test as the handler to choose between the
                        // unsupported toast and the generic failure toast.
                        if (lastErrorCode == -2147483569) {
                            viewRef.get().showToastInfo(R.string.livepreview_function_paas_not_support, Toast.LENGTH_SHORT);
                        } else {
                            viewRef.get().showToastInfo(R.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
                        }
                    } else {
                        if (upgradeInfo != null && (upgradeInfo.emState == 0 ||
                                upgradeInfo.emState == 1)) {
                            android.content.Intent intent = new android.content.Intent();
                            intent.putExtra("currentVersion", new String(upgradeInfo.szOldVersion).trim());
                            viewRef.get().startActivity(intent, CloudUpgradeLatestActivity.class);
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    queryUpgradeProgress(mDevice);
                                }
                            });
                        }
                    }
                }
            }).start();
        } else {
            // A cached success is reused without asking the device again.
            if (hasLocalUpgradeResult) {
                if (upgradeInfo != null && (upgradeInfo.emState == 0 ||
                        upgradeInfo.emState == 1)) {
                    android.content.Intent intent = new android.content.Intent();
                    intent.putExtra("currentVersion", new String(upgradeInfo.szOldVersion).trim());
                    viewRef.get().startActivity(intent, CloudUpgradeLatestActivity.class);
                } else {
                    queryUpgradeProgress(mDevice);
                }
            } else {
                viewRef.get().showProgressDialog(R.string.common_msg_wait, false);
                getLocalUpgrade(mDevice, true);
            }
        }
    }
    /**
     * Shows the dialog and queries progress once. The listener always opens LocalUpgradeActivity.
     * "stout_state" tells whether "stout" holds a state, and the stored upgradeInfo and device id
     * go along with it.
     */
    private void queryUpgradeProgress(final Device mDevice) {
        LogHelper.d("blue", "getUpgradeProgress first", null);
        viewRef.get().showProgressDialog(R.string.common_msg_wait, false);
        new CloudUpdateQueryProgress(mDevice, 0, new CloudUpdateQueryProgress.QueryCloudUpdateProgressListener() {
            @Override
            public void onQueryProgress(int ret, int error, NET_OUT_GET_CLOUD_UPGRADER_STATE netOutState) {
                viewRef.get().hideProgressDialog();
                android.content.Intent intent = new android.content.Intent();
                if (ret == 0) {
                    LogHelper.d("blue", "getUpgradeProgress first state = " + netOutState.emState + ", progress = " + netOutState.nProgress, null);
                    intent.putExtra("stout", netOutState);
                    intent.putExtra("stout_state", true);
                } else {
                    LogHelper.d("blue", "CloudUpdateQueryProgress failed", null);
                    intent.putExtra("stout_state", false);
                }
                intent.putExtra("upgradeInfo", upgradeInfo);
                intent.putExtra("deviceId", mDevice.getId());
                viewRef.get().startActivity(intent, LocalUpgradeActivity.class);
            }
        }).execute();
    }

}
