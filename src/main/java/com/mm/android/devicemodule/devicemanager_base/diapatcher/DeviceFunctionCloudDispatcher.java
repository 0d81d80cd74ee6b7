/*
 * Backs the cloud-device rows of a device settings screen. The query and save methods first build
 * a Handler that turns a reply message into calls on the weakly held view. They then wrap a
 * blocking SaaS service call in a BaseRxOnSubscribe and hand it to RxThread.createThread; every
 * doTask here posts what == 1 with its result. Upgrade state is the one flow that shares fields:
 * queryUpgradeState marks a query as in flight, and onStatusResult stores the version, status and
 * percent and opens a one-shot latch. openUpgradePage either waits on that latch or reads the
 * stored values to pick the upgrade page or the already-latest page. Subscription setup chains
 * three fetches (subscription info, alarm input count, face database info) before
 * SubscribeActivity opens.
 */
package com.mm.android.devicemodule.devicemanager_base.diapatcher;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceFunctionCombineConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.SharedCompanyModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceFunctionCombinePresenter;
import com.mm.android.devicemodule.devicemanager_base.upgrade.QueryDeviceStatusTask;
import com.mm.android.devicemodule.devicemanager_base.upgrade.UpGradeModule;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudUpgradeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudUpgradeLatestActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.subscribe.SubscribeActivity;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.bean.DeviceVersion;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.SubscribeBean;
import com.mm.android.mobilecommon.entity.SubscribeFullBean;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.FaceDBCloudInfo;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Implements the upgrade-status listener so queryUpgradeState can pass itself to UpGradeModule and
 * receive the answer in onStatusResult. T fixes which view contract the callbacks drive.
 */
public class DeviceFunctionCloudDispatcher<T extends DeviceFunctionCombineConstract.View> implements QueryDeviceStatusTask.QueryDeviceStatueListener{
    /**
     * Held weakly so a closed screen can be collected while requests are still running. Handlers
     * that test view.get() for null skip their UI update in that case.
     */
    protected WeakReference<T> view;
    private DeviceFunctionCombinePresenter presenter;
    private SharedCompanyModel sharedCompanyModel;
    /**
     * Last reply of the Wi-Fi query in queryWifiLinkState, which may be null. It stays null until
     * that handler runs and is read back through getCurWifiInfo.
     */
    private CurWifiInfo curWifiInfo;
    /**
     * One shared instance runs the restart, breathing-light, flag, ringtone and motion-level
     * tasks; the other methods create a new RxThread for each call.
     */
    private RxThread rxThread;
    /**
     * True from the moment queryUpgradeState sends its request until onStatusResult runs with a
     * live view. openUpgradePage uses it to decide whether it must wait for the reply.
     */
    private boolean queryingUpgrade = false;
    /**
     * This and the two strings below are written only by onStatusResult and read by
     * openUpgradePage to fill the upgrade page extras.
     */
    private DeviceVersion deviceVersion;
    private String upgradeStatus;
    private String upgradePercent;
    /**
     * Count of one and never recreated. After the first countDown every later await returns at
     * once and sees whatever the fields above hold at that moment.
     */
    private CountDownLatch upgradeStateLatch = new CountDownLatch(1);
    private Handler handler;

    /**
     * Only a weak reference to the view is kept. The share model and the shared RxThread are
     * created here, once per dispatcher.
     */
    public DeviceFunctionCloudDispatcher(T v, DeviceFunctionCombinePresenter p, Handler h) {
        view = new WeakReference<T>(v);
        presenter = p;
        handler = h;
        sharedCompanyModel = new SharedCompanyModel();
        rxThread = new RxThread();
    }

    /**
     * Fills the share row's text. A device shared to this account shows a fixed label at once.
     * Local devices and deviceType 6 leave the row untouched. Any other device asks the share
     * model for its friend list and sets the label from the reply.
     */
    public void checkShareState(final Device device) {
        if (view == null) {
            view.get().showSwitchText(false, "");
            return;
        }
        // isShared == 1 marks a device that someone else shared to this account, so no friend list
        // is fetched for it.
        if (device.getCloudDevice() != null && device.getCloudDevice().getIsShared() == 1) {
            view.get().showSwitchText(true, view.get().getContextInfo().getString(R.string.device_function_share_be_shared));
            return;
        }
        // An id below CLOUD_DEVICE_BASE marks a device that is not a cloud device. Both cases
        // return without calling showSwitchText, so the row keeps whatever it showed before.
        if (device.getId() < DeviceEntity.CLOUD_DEVICE_BASE || device.getCloudDevice().getDeviceType() == 6) {
            return;
        }

        // This local handler shadows the handler field; it is the one passed to loadShareFriends
        // below and receives the friend list.
        LCBusinessHandler handler = new LCBusinessHandler(view.get().getContextInfo()) {
            @Override
            public void handleBusiness(Message msg) {
                switch (msg.what){
                    case AppDefine.SHARE_ACCOUNT_LIST:
                        if (null != view && null != view.get()) {
                            List<ShareFriendInfo> shareFriendInfos = (List<ShareFriendInfo>) msg.obj;
                            // Only entries whose share type is not "1" count as a share. For
                            // example, types ["1", "2"] set hasShare and show the has-share label.
                            // Types ["1", "1"] leave hasShare false, and then no showSwitchText
                            // call is made at all.
                            if (null != shareFriendInfos && shareFriendInfos.size() > 0) {
                                boolean hasShare = false;
                                for (ShareFriendInfo shareFriendInfo : shareFriendInfos) {
                                    if ("1".equals(shareFriendInfo.getShareType())) {
                                        continue;
                                    }
                                    hasShare = true;
                                }
                                if (hasShare) {
                                    view.get().showSwitchText(true, view.get().getContextInfo().getString(R.string.device_function_share_has_share));
                                }
                            } else {
                                // A null or empty list still shows the row as enabled, with empty
                                // text.
                                view.get().showSwitchText(true, "");
                            }
                        }
                    break;
                    default:
                        // Any message other than SHARE_ACCOUNT_LIST disables the row.
                        view.get().showSwitchText(false, "");
                    break;
                }
            }
        };
        // The device's getIp() value is the key passed to the share model.
        sharedCompanyModel.loadShareFriends(handler, device.getIp());
    }

    /**
     * Starts the cloud upgrade-status query for cloud devices only. Devices without upgrade
     * support get a hidden version row at once. Local devices get nothing, and queryingUpgrade
     * stays unchanged for them.
     */
    public void queryUpgradeState(Device device) {
        if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
            String deviceCapacity = device.getCloudDevice().getCapacity();

            // A devPlatform of 2 skips the capacity test, so such devices are queried even if
            // their capacity string is null or lacks "CloudUpdate".
            if (device.getCloudDevice().getDevPlatform() != 2
                && (null == deviceCapacity
                    || !deviceCapacity.contains("CloudUpdate"))) { //判断是否有升级能力
                LogHelper.d("blue", "device not contains upgrade condition", null);
                view.get().showVersion(false, "", "", null);
                return;
            }

            LogHelper.d("blue", "device go get upgrade state" , null);
            // Set before the request so that a tap on the upgrade row before the reply arrives
            // makes openUpgradePage wait on the latch instead of reading empty fields.
            queryingUpgrade = true;
            UpGradeModule.getInstance().queryDeviceStatus(device.getCloudDevice(), this);
        }
    }

    /**
     * Opens the upgrade page when the stored version can be upgraded, or the latest-version page
     * when a software version is known. If neither holds, nothing opens. While a query is in
     * flight it shows a wait dialog and defers the choice to a new thread.
     */
    public void openUpgradePage(final Device device) {
        if (queryingUpgrade) {
            view.get().showProgressDialog(R.string.common_msg_wait, false);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Waits with no time limit until onStatusResult counts the latch down. That
                        // callback counts it down even when the view is gone.
                        upgradeStateLatch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // The wait may end after the screen is gone. In that case the thread stops
                    // here and never hides the dialog or starts a page.
                    if (null == view || null == view.get()) {
                        return;
                    }
                    // This call and the startActivity calls below run on the new Thread, not
                    // through a Handler.
                    view.get().hideProgressDialog();
                    // The same two-way choice as the direct path further down. It is repeated here
                    // because it must run after the latch opens.
                    if (null != deviceVersion && deviceVersion.isCanBeUpgrade()) {
                        Intent intent1 = new Intent();
                        intent1.putExtra("devSN", device.getCloudDevice().getSN());
                        intent1.putExtra("upgradeStatus", upgradeStatus);
                        intent1.putExtra("upgradePercent", upgradePercent);
                        // The extra key is spelled "deviecVersion"; the upgrade activity has to
                        // read it under that exact key.
                        intent1.putExtra("deviecVersion", deviceVersion);
                        view.get().startActivity(intent1, CloudUpgradeActivity.class);
                    } else if (null != deviceVersion && !TextUtils.isEmpty(deviceVersion.getSWVersion())) {
                        Intent intent1 = new Intent();
                        intent1.putExtra("currentVersion", deviceVersion.getSWVersion());
                        intent1.putExtra("device", device);
                        view.get().startActivity(intent1, CloudUpgradeLatestActivity.class);
                    }
                }
            }).start();

            return;
        }

        // Reached when no query is in flight, either because none was started or because
        // onStatusResult already stored its result. If deviceVersion is still null, neither branch
        // runs and the tap does nothing.
        if (null != deviceVersion && deviceVersion.isCanBeUpgrade()) {
            Intent intent = new Intent();
            intent.putExtra("devSN", device.getCloudDevice().getSN());
            intent.putExtra("upgradeStatus", upgradeStatus);
            intent.putExtra("upgradePercent", upgradePercent);
            intent.putExtra("deviecVersion", deviceVersion);
            view.get().startActivity(intent, CloudUpgradeActivity.class);
        } else if (null != deviceVersion && !TextUtils.isEmpty(deviceVersion.getSWVersion())) {
            Intent intent = new Intent();
            intent.putExtra("currentVersion", deviceVersion.getSWVersion());
            intent.putExtra("device", device);
            view.get().startActivity(intent, CloudUpgradeLatestActivity.class);
        }
    }

    /**
     * Sets the Wi-Fi row. Devices that cannot report a Wi-Fi link show the row enabled with empty
     * text. Otherwise the current Wi-Fi is fetched and its SSID shown, or the row is disabled when
     * the link is off or the query fails. The reply is also cached in curWifiInfo.
     */
    public void queryWifiLinkState(final Device device) {
        // Local devices and devices without the "WLAN" ability stop here and never make a network
        // call.
        if (device.getId() < DeviceEntity.CLOUD_DEVICE_BASE || !device.getCloudDevice().hasAbility("WLAN")) {
            view.get().showToggleText(true, "");
            return;
        }

        if (device.getCloudDevice().getIsShared() == 1) { //共享设备
            // Shared devices of deviceType 11 get the same empty enabled row and no lookup.
            if (device.getCloudDevice().getDeviceType() == 11) {
                view.get().showToggleText(true, "");
                return;
            }

            // For shared devices the network settings depend on channel 0's functions, read from
            // the local channel database for the current account. A missing channel record counts
            // as having no rights.
            ChannelDao channelDao = ChannelDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
            ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(device.getCloudDevice().getSN(), 0);
            if (null == channelEntity) {
                view.get().showToggleText(true, "");
                return;
            }

            // Either "seniorConfigure" or "configure" is enough to let a shared device show its
            // Wi-Fi.
            boolean wifiFunction = channelEntity.hasFunction("seniorConfigure") || channelEntity.hasFunction("configure");
            if (!wifiFunction) { //不包含配网能力
                view.get().showToggleText(true, "");
                return;
            }
        }

        LogHelper.d("blue", "start get cur wifi info", null);
        // The no-argument Handler constructor binds to the calling thread's Looper. This method
        // must therefore be called on a thread that has one, such as the main thread, or
        // construction throws.
        Handler wifiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LogHelper.d("blue", "over get cur wifi info", null);
                if (null != view && null != view.get()) {
                    // An inactive view still gets a disabled row, and the reply is not stored.
                    if (!view.get().isViewActive()) {
                        view.get().showToggleText(false, "");
                        return;
                    }
                    switch (msg.what) {
                        case 1:
                            // Stored even when null, so getCurWifiInfo then returns null.
                            curWifiInfo = (CurWifiInfo) msg.obj;
                            if (null == curWifiInfo || !curWifiInfo.isLinkEnable()) {
                                LogHelper.d("blue", "isLinkEnable false", null);
                                view.get().showToggleText(false, "");
                            } else {
                                view.get().showToggleText(true, curWifiInfo.getSSID());
                            }
                            break;

                        default:
                            view.get().showToggleText(false, "");
                            break;
                    }
                }
            }
        };

        BaseRxOnSubscribe wifiTask = new BaseRxOnSubscribe(wifiHandler) {

            @Override
            public void doTask() throws BusinessException {
                // Blocks for up to 45000 ms. The reply is posted through getHander(), which is
                // checked for null before use.
                CurWifiInfo curWifiInfo = ProviderManager.getSaasService().getCurWifiInfo(device.getCloudDevice().getSN(), 45000);
                Handler subHandler = getHander();
                if (null != subHandler) {
                    subHandler.obtainMessage(1, curWifiInfo).sendToTarget();
                }
            }
        };

        RxThread rxThread = new RxThread();
        rxThread.createThread(wifiTask);
    }

    /**
     * Returns the Wi-Fi info cached by the last reply to queryWifiLinkState, or null before one
     * has arrived.
     */
    public CurWifiInfo getCurWifiInfo() {
        return curWifiInfo;
    }

    /**
     * Listener callback from UpGradeModule. It stores the upgrade state, releases any waiting
     * openUpgradePage thread, and shows or hides the version row depending on whether a
     * DeviceVersion came back. result is only logged.
     */
    @Override
    public void onStatusResult(int result, String state, String percent, DeviceVersion deviceVersion) {
        // Returning here leaves queryingUpgrade true, but countDown() still releases any thread
        // waiting in openUpgradePage.
        if (null == view || null == view.get()) {
            upgradeStateLatch.countDown();
            return;
        }
        LogHelper.d("blue", "get cloud upgrade state result = " + result, null);
        // The three fields are written before countDown on purpose. CountDownLatch makes writes
        // done before countDown visible to a thread returning from await, so the waiting thread
        // reads the new values.
        queryingUpgrade = false;
        this.upgradeStatus = state;
        this.upgradePercent = percent;
        this.deviceVersion = deviceVersion;
        upgradeStateLatch.countDown();
        if (null != view && null != view.get()) {
            // A null deviceVersion hides the version row. The null is also stored, so a later
            // openUpgradePage opens nothing.
            if (null != deviceVersion) {
                view.get().showVersion(true, state, percent, deviceVersion);
            } else {
                LogHelper.d("blue", "cloud upgrade state get failed", null);
                view.get().showVersion(false, "", "", null);
            }
        }
    }

    /**
     * Shows the done state only when no area or room is armed; otherwise a toast asks the user to
     * disarm first. With a null list it fetches the list from the device; a given list is checked
     * as is.
     */
    public void checkAreaRoomDefence(final Device device, final ArrayList<AreaRoomBean> areaRoomBeans) {
        view.get().showProgressDialog(R.string.common_msg_wait, false);
        DHBaseHandler areaHandler = new DHBaseHandler(view) {
            @Override
            protected void handleBussiness(Message msg) {
                view.get().hideProgressDialog();
                switch (msg.what) {
                    case 1:
                        List<AreaRoomBean> realAreaRoomBeans = (List<AreaRoomBean>) msg.obj;
                        if (null != realAreaRoomBeans && realAreaRoomBeans.size() > 0) {
                            List<AreaRoomBean> inAlarmBeans = new ArrayList<>();
                            for (AreaRoomBean areaRoomBean: realAreaRoomBeans) {
                                // An entry blocks only when it is enabled and its mode is "p1" or
                                // "T", ignoring case. For example, [enabled "P1", disabled "T"]
                                // gives one match and the toast; [enabled "x"] gives none and
                                // showDone.
                                if (areaRoomBean.isEnable() && ("p1".equalsIgnoreCase(areaRoomBean.getMode()) || "T".equalsIgnoreCase(areaRoomBean.getMode()))) {
                                    inAlarmBeans.add(areaRoomBean);
                                }
                            }

                            if (inAlarmBeans.size() > 0) {
                                view.get().showToastInfo(R.string.defence_is_setting_please_dis, Toast.LENGTH_SHORT);
                            } else {
                                view.get().showDone();
                            }

                        } else {
                            // A null or empty list is reported as a failed config read, not as
                            // nothing armed.
                            view.get().showToastInfo(R.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
                        }
                        break;

                    default:
                        view.get().showToastInfo(R.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
                        break;
                }
            }
        };

        // A null list triggers a fetch with the device's serial, user name and password and a
        // 30000 ms timeout.
        if (null == areaRoomBeans) {
            BaseRxOnSubscribe task = new BaseRxOnSubscribe(areaHandler) {
                @Override
                public void doTask() throws BusinessException {
                    ArrayList<AreaRoomBean> realAreaRoomBeans = ProviderManager.getSaasService().getAreaRoomList(device.getCloudDevice().getSN(), device.getUserName(), device.getPassWord(), 30000);
                    areaHandler.obtainMessage(1, realAreaRoomBeans).sendToTarget();
                }
            };
            RxThread rxThread = new RxThread();
            rxThread.createThread(task);
        } else {
            // A list the caller already holds still goes through the handler's message queue, so
            // the result is handled later, not during this call.
            areaHandler.obtainMessage(1, areaRoomBeans).sendToTarget();
        }
    }

    /**
     * Reads the audio-encode switch on channel 0 and shows it as the dual toggle. The ability key
     * sent depends on which audio-encode ability the device reports.
     */
    public void queryAudioEncodeState(final Device device) {
        LCBusinessHandler audioHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                switch (msg.what){
                    case 1:
                        AbilityStatusInfo audioStatusInfo = (AbilityStatusInfo) msg.obj;
                        SparseArray<HashMap<String, String>> channelArray = audioStatusInfo.getChannelArray();
                        // A reply with no channel data leaves the toggle untouched instead of
                        // showing a failure.
                        if (null == channelArray || channelArray.size() <= 0) {
                            return;
                        }

                        // Only key 0 is used; the break after it ends the scan as soon as channel
                        // 0 is handled.
                        for (int i = 0; i < channelArray.size(); ++i) {
                            int channel = channelArray.keyAt(i);
                            if (0 != channel) {
                                continue;
                            }

                            HashMap<String, String> stringStringHashMap = channelArray.valueAt(i);
                            // Each key of channel 0 updates the toggle in turn, so with several
                            // keys the last one seen decides the shown state.
                            for (final String realKey : stringStringHashMap.keySet()) {
                                if (null != view && null != view.get()) {
                                    view.get().showDualToggle(true, "on".equalsIgnoreCase(stringStringHashMap.get(realKey)));
                                }
                            }

                            break;
                        }
                        break;

                    default:
                        if (null != view && null != view.get()) {
                            view.get().showDualToggle(false, false);
                        }
                        break;
                }
            }
        };

        BaseRxOnSubscribe audioStatusTask = new BaseRxOnSubscribe(audioHandler) {
            @Override
            public void doTask() throws BusinessException {
                List<String> abilities = new ArrayList<>();
                // Both "AudioEncodeControl" and "AudioEncodeControlV2" map to the key
                // "audioEncodeControl". "AECV3" is used only when neither is present. With none of
                // the three, an empty list is sent.
                if (device.getCloudDevice().hasAbility("AudioEncodeControl")) {
                    abilities.add("audioEncodeControl");
                } else if (device.getCloudDevice().hasAbility("AudioEncodeControlV2")) {
                    abilities.add("audioEncodeControl");
                } else if (device.getCloudDevice().hasAbility("AECV3")) {
                    abilities.add("aecv3");
                }

                HashMap<String, List<String>> channelHashMap = new HashMap<>();
                channelHashMap.put(String.valueOf(0), abilities);
                // A null device-level ability list plus a map from channel "0" to the chosen keys
                // asks for channel-level status only.
                AbilityStatusInfo audioStatusInfo = ProviderManager.getSaasService().getAbilityStatus(device.getCloudDevice().getSN(), null, channelHashMap, 15000);
                audioHandler.obtainMessage(1, audioStatusInfo).sendToTarget();
            }
        };

        RxThread rxThread = new RxThread();
        rxThread.createThread(audioStatusTask);
    }

    /**
     * Saves the audio-encode switch for channel 0 with the same ability choice as
     * queryAudioEncodeState. The toggle moves to the new state only after the service reports
     * success.
     */
    public void setAudioEncode(final boolean enabled, final Device device) {
        view.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler saveHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                view.get().hideProgressDialog();
                switch (msg.what){
                    case 1:
                        Boolean success = (Boolean) msg.obj;
                        if (success.booleanValue()) {
                            view.get().showDualToggle(true, enabled);
                        } else {
                            view.get().showToastInfo(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
                        }
                        break;

                    default:
                        // Any message other than 1 is taken to carry a BusinessException, which is
                        // turned into a user-facing error text.
                        BusinessException e = (BusinessException) msg.obj;
                        String error = UniBusinessErrorTip.getErrorTip(e, view.get().getContextInfo());
                        view.get().showToastInfo(error, Toast.LENGTH_SHORT);
                        break;
                }
            }
        };

        BaseRxOnSubscribe saveTask = new BaseRxOnSubscribe(saveHandler) {
            @Override
            public void doTask() throws BusinessException {
                List<String> abilities = new ArrayList<>();
                if (device.getCloudDevice().hasAbility("AudioEncodeControl")) {
                    abilities.add("audioEncodeControl");
                } else if (device.getCloudDevice().hasAbility("AudioEncodeControlV2")) {
                    abilities.add("audioEncodeControl");
                } else if (device.getCloudDevice().hasAbility("AECV3")) {
                    abilities.add("aecv3");
                }

                AbilityStatusInfo audioStatusInfo = new AbilityStatusInfo();
                SparseArray<HashMap<String, String>> channelSet = new SparseArray<>();
                HashMap<String, String> subValue = new HashMap<>();
                // When the device has none of the three abilities, the map for channel 0 is empty
                // and is sent as is.
                for (final String abilityKey : abilities) {
                    subValue.put(abilityKey, enabled ? "on" : "off");
                }
                channelSet.put(0, subValue);
                audioStatusInfo.setChannelArray(channelSet);
                // Channel "0" here matches key 0 in the channel array. Timeout is 30000 ms.
                boolean success = ProviderManager.getSaasService().setAbilityStatus(device.getCloudDevice().getSN(), String.valueOf(0), audioStatusInfo, 30000);
                saveHandler.obtainMessage(1, Boolean.valueOf(success)).sendToTarget();
            }
        };

        RxThread rxThread = new RxThread();
        rxThread.createThread(saveTask);
    }

    /**
     * First step of a three-step chain: fetch subscription info, then queryAlarmInputCount, then
     * openSubscribePage, which starts SubscribeActivity. A null reply ends the chain with a
     * failure toast.
     */
    public void loadSubscribeInfo(final int channelNum, final DeviceEntity deviceEntity) {
        view.get().showProgressDialog(R.string.common_msg_wait, false);
        DHBaseHandler subscribeHandler = new DHBaseHandler(view) {
            @Override
            protected void handleBussiness(Message msg) {
                view.get().hideProgressDialog();
                switch (msg.what){
                    case 1:
                        SubscribeFullBean fullBean = (SubscribeFullBean) msg.obj;
                        if (null != fullBean) {
                            queryAlarmInputCount(channelNum, deviceEntity, fullBean);
                        } else {
                            view.get().showToastInfo(R.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
                        }
                        break;
                    default:
                        view.get().showToastInfo(R.string.common_msg_get_cfg_failed, Toast.LENGTH_SHORT);
                        break;
                }
            }
        };

        BaseRxOnSubscribe task = new BaseRxOnSubscribe(subscribeHandler) {
            @Override
            public void doTask() throws BusinessException {
                UniUserInfo userInfo = ProviderManager.getUserProvider().getUserInfo();
                // Asks for the signed-in user's subscriptions on this serial and channel, with a
                // 15000 ms timeout.
                SubscribeFullBean subscribeFullBean = ProviderManager.getSaasService().getSubscribeInfo(String.valueOf(userInfo.getUserId()), deviceEntity.getSN(), String.valueOf(channelNum), 15000);
                if (null != subscribeFullBean) {
                    ChannelDao channelDao = ChannelDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
                    List<ChannelEntity> channelEntities = channelDao.getChannelListBySN(deviceEntity.getSN());
                    List<Integer> channelList = new ArrayList<>();
                    for (ChannelEntity channelEntity : channelEntities) {
                        channelList.add(channelEntity.getNum());
                    }
                    LogHelper.d("blue", "channelList = " + channelList.toString(), null);
                    // Trims each event's channel list to channels that exist in the local channel
                    // database for this serial. Events with a null channel list are left as they
                    // are.
                    for (SubscribeBean subscribeBean : subscribeFullBean.getEvents()) {
                        if (null != subscribeBean.getNums()) {
                            LogHelper.d("blue", "alarmId = " + subscribeBean.getAlarmId() + ", subscribeBean.getNums() = " + subscribeBean.getNums().toString(), null);
                            // These five alarm ids are device-wide alarms, so their channel lists
                            // are kept unchanged.
                            if (subscribeBean.getAlarmId() == AppDefine.AlarmId.NO_DISK_ID
                                    || subscribeBean.getAlarmId() == AppDefine.AlarmId.DISK_FULL_ID
                                    || subscribeBean.getAlarmId() == AppDefine.AlarmId.DISK_FAILURE_ID
                                    || subscribeBean.getAlarmId() == AppDefine.AlarmId.ALARM_LOCAL_ID
                                    || subscribeBean.getAlarmId() == AppDefine.AlarmId.ALARM_NET_ID
                                    ) {
                                LogHelper.d("blue", "device alarm , no change" , null);
                                continue;
                            }
                            // Kept channels follow the order of the local list, and a number
                            // repeated in the event list is added again. For example, local [0, 1,
                            // 2] and event [2, 5, 0, 2] give [0, 2, 2]; 5 is dropped because no
                            // local channel has it.
                            List<Integer> finalChannels = new ArrayList<>();
                            for (Integer channel : channelList) {
                                for (Integer bLoadChannel : subscribeBean.getNums()) {
                                    if (bLoadChannel.equals(channel)) {
                                        finalChannels.add(channel);
                                    }
                                }
                            }
                            LogHelper.d("blue", "finalNums = " + finalChannels.toString(), null);
                            subscribeBean.setNums(finalChannels);
                        }
                    }
                }
                // Posted even when null; the handler turns a null bean into the failure toast.
                subscribeHandler.obtainMessage(1, subscribeFullBean).sendToTarget();
            }
        };

        RxThread rxThread = new RxThread();
        rxThread.createThread(task);
    }

    /**
     * Second step of the subscription chain. It always goes on to openSubscribePage; the alarm
     * input count is 0 when the query does not return what == 1.
     */
    private void queryAlarmInputCount(final int channelNum, final DeviceEntity deviceEntity, final SubscribeFullBean fullBean) {
        view.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                view.get().hideProgressDialog();
                int alarmInputCount = 0;
                if (msg.what == 1) {
                    alarmInputCount = (int) msg.obj;
                }
                openSubscribePage(channelNum, deviceEntity, fullBean, alarmInputCount);
            }
        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String loginName = deviceEntity.getSN();
                String userName = deviceEntity.getUserName();
                String pwd = deviceEntity.getRealPwd();
                // Uses the device's serial as the login name, with its stored user name and
                // password. Timeout is 15000 ms.
                int alarmInputCount = ProviderManager.getSaasService().getAlarmInputCount(loginName, userName, pwd, 15000);
                handler.obtainMessage(1, alarmInputCount).sendToTarget();
            }
        };
        new RxThread().createThread(task);
    }

    /**
     * Last step of the chain. It fetches the face database info and then opens SubscribeActivity
     * with every value gathered so far.
     */
    private void openSubscribePage(final int channelNum, final DeviceEntity deviceEntity, final SubscribeFullBean fullBean, final int alarmInputCount) {
        view.get().showProgressDialog(R.string.common_msg_wait, false);
        DHBaseHandler handler = new DHBaseHandler(view) {
            @Override
            protected void handleBussiness(Message msg) {
                view.get().hideProgressDialog();
                Intent subscribeIntent = new Intent();
                subscribeIntent.putExtra("fullBean", fullBean);
                subscribeIntent.putExtra("channelNum", channelNum);
                subscribeIntent.putExtra("deviceEntity", deviceEntity);
                subscribeIntent.putExtra("alarmInputs", alarmInputCount);
                // The face database extra is added only on a what == 1 reply; on any other reply
                // the page still opens without it.
                if (msg.what == 1) {
                    FaceDBCloudInfo faceDBInfos = (FaceDBCloudInfo) msg.obj;
                    subscribeIntent.putExtra("faceDBInfos", faceDBInfos);
                }
                view.get().startActivity(subscribeIntent, SubscribeActivity.class);
            }
        };

        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String loginName = deviceEntity.getSN();
                String userName = deviceEntity.getUserName();
                String pwd = deviceEntity.getRealPwd();
                FaceDBCloudInfo faceDBCloudInfo = ProviderManager.getSaasService().getFaceDBInfo(loginName, userName, pwd, 15000);
                handler.obtainMessage(1, faceDBCloudInfo).sendToTarget();
            }
        };
        new RxThread().createThread(task);
    }

    /**
     * Asks for confirmation, then restarts the device by serial on the shared rxThread. Success
     * shows a completion toast and switches the view to its loading state. A false reply or an
     * error shows a failure toast.
     */
    public void showRestartConfirm(final String deviceSn) {
        new CommonAlertDialog.Builder(view.get().getContextInfo())
                .setMessage(R.string.confirm_restart_check)
                .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        view.get().showProgressDialog(R.string.common_msg_wait, false);
                        DHBaseHandler handler = new DHBaseHandler(view) {
                            @Override
                            protected void handleBussiness(Message msg) {
                                view.get().hideProgressDialog();
                                switch (msg.what) {
                                    case 1:
                                        Boolean success = (Boolean) msg.obj;
                                        if (success.booleanValue()) {
                                            // Success uses AppDefine.TOAST_COMPLETE_CODE where the
                                            // other toasts pass a Toast duration.
                                            view.get().showToastInfo(R.string.device_restart_success, AppDefine.TOAST_COMPLETE_CODE);
                                            view.get().showLoading();
                                        } else {
                                            view.get().showToastInfo(R.string.mobile_common_bec_operate_fail, Toast.LENGTH_SHORT);
                                        }

                                        break;
                                    default:
                                        BusinessException e = (BusinessException) msg.obj;
                                        String error = UniBusinessErrorTip.getErrorTip(e, view.get().getContextInfo());
                                        view.get().showToastInfo(error, Toast.LENGTH_SHORT);
                                        break;
                                }
                            }
                        };

                        BaseRxOnSubscribe restartTask = new BaseRxOnSubscribe(handler) {
                            @Override
                            public void doTask() throws BusinessException {
                                boolean success =  ProviderManager.getSaasService().restartDevice(deviceSn, 15000);
                                handler.obtainMessage(1, Boolean.valueOf(success)).sendToTarget();
                            }
                        };

                        rxThread.createThread(restartTask);

                    }
                })
                .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // Cancel only closes the dialog; nothing is sent to the device.
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Reads the device-level "breathingLight" value and shows it as the switch pair. A reply that
     * is not what == 1 shows the pair as failed and off.
     */
    public void queryBreathingLight(final Device device) {
        LCBusinessHandler breathingHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                boolean success = true;
                boolean enabledSwitch = false;
                switch (msg.what){
                    case 1:
                        AbilityStatusInfo statusInfo = (AbilityStatusInfo) msg.obj;
                        // A null status or device map still counts as success and shows the switch
                        // off; only exactly "on", ignoring case, turns it on.
                        if (null != statusInfo && null != statusInfo.getDeviceMap()) {
                            enabledSwitch = "on".equalsIgnoreCase(statusInfo.getDeviceMap().get("breathingLight"));
                        }

                        break;
                    default:
                        success = false;
                        break;
                }
                if (null == view || null == view.get()) {
                    return;
                }
                view.get().showSwitchPair(success, enabledSwitch);
            }
        };
        
        BaseRxOnSubscribe breathingTask = new BaseRxOnSubscribe(breathingHandler) {
            @Override
            public void doTask() throws BusinessException {
                List<String> abilities = new ArrayList<>();
                abilities.add("breathingLight");
                // The ability is asked at device level, with a null channel map, unlike the
                // channel-0 audio query.
                AbilityStatusInfo statusInfo = ProviderManager.getSaasService().getAbilityStatus(device.getCloudDevice().getSN(), abilities, null, 15000);
                breathingHandler.obtainMessage(1, statusInfo).sendToTarget();
            }
        };
        rxThread.createThread(breathingTask);
    }

    /**
     * Saves the breathing-light value at device level. The switch pair changes only after the
     * service reports success.
     */
    public void setBreathingLight(final boolean enabledSwitch, final Device device) {
        view.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler saveHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                view.get().hideProgressDialog();
                switch (msg.what){
                    case 1:
                        Boolean success = (Boolean) msg.obj;
                        if (success.booleanValue()) {
                            view.get().showSwitchPair(true, enabledSwitch);
                        } else {
                            view.get().showToastInfo(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
                        }
                        break;
                    default:
                        BusinessException e = (BusinessException) msg.obj;
                        String error = UniBusinessErrorTip.getErrorTip(e, view.get().getContextInfo());
                        view.get().showToastInfo(error, Toast.LENGTH_SHORT);
                        break;
                }
            }
        };

        BaseRxOnSubscribe saveTask = new BaseRxOnSubscribe(saveHandler) {
            @Override
            public void doTask() throws BusinessException {
                AbilityStatusInfo statusInfo = new AbilityStatusInfo();
                HashMap<String, String> subValue = new HashMap<>();
                subValue.put("breathingLight", enabledSwitch ? "on" : "off");
                statusInfo.setDeviceMap(subValue);
                // An empty channel string sends the setting at device level, matching the device
                // map used above.
                boolean success =  ProviderManager.getSaasService().setAbilityStatus(device.getCloudDevice().getSN(), "", statusInfo, 30000);
                saveHandler.obtainMessage(1, Boolean.valueOf(success)).sendToTarget();
            }
        };

        rxThread.createThread(saveTask);
    }

    /**
     * Reads the named on/off flag of a device by serial and shows it in the option pair. A reply
     * that is not what == 1 shows the pair as failed and off.
     */
    public void queryDeviceFlag(final String deviceSn, final String flagKey) {
        LCBusinessHandler flagHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                boolean success = true;
                boolean enabledSwitch = false;
                switch (msg.what){
                    case 1:
                        enabledSwitch = (Boolean) msg.obj;
                        break;
                    default:
                        success = false;
                        break;
                }

                if (null == view || null == view.get()) {
                    return;
                }
                
                view.get().showOptionPair(success, enabledSwitch);
            }
        };

        BaseRxOnSubscribe flagTask = new BaseRxOnSubscribe(flagHandler) {
            @Override
            public void doTask() throws BusinessException {
                boolean flagValue = ProviderManager.getSaasService().getSwitchStatus(deviceSn, flagKey, 15000);
                flagHandler.obtainMessage(1, Boolean.valueOf(flagValue)).sendToTarget();
            }
        };
        rxThread.createThread(flagTask);
    }

    /**
     * Writes the named on/off flag of a device and, on success, updates the option pair to the
     * value that was sent.
     */
    public void saveDeviceConfig(final boolean enabledSwitch, final String deviceSn, final String flagKey) {
        view.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler saveHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                view.get().hideProgressDialog();
                switch (msg.what){
                    case 1:
                        Boolean success = (Boolean) msg.obj;
                        if (success.booleanValue()) {
                            view.get().showOptionPair(true, enabledSwitch);
                        } else {
                            view.get().showToastInfo(R.string.common_msg_save_cfg_failed, Toast.LENGTH_SHORT);
                        }
                        break;
                    default:
                        BusinessException e = (BusinessException) msg.obj;
                        String error = UniBusinessErrorTip.getErrorTip(e, view.get().getContextInfo());
                        view.get().showToastInfo(error, Toast.LENGTH_SHORT);
                        break;
                }
            }
        };

        BaseRxOnSubscribe saveTask = new BaseRxOnSubscribe(saveHandler) {
            @Override
            public void doTask() throws BusinessException {
                boolean success = ProviderManager.getSaasService().setSwitchStatus(deviceSn, flagKey, enabledSwitch, 15000);
                saveHandler.obtainMessage(1, Boolean.valueOf(success)).sendToTarget();
            }
        };

        rxThread.createThread(saveTask);
    }

    /**
     * Shows the name of the device's selected ringtone. A channelId of -1 asks for the
     * device-level setting by sending an empty channel.
     */
    public void getRingtoneName(final String deviceSn, final int channelId) {
        LCBusinessHandler nameHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                switch (msg.what){
                    case 1:
                        String ringName = (String) msg.obj;
                        view.get().showOptionText(true, ringName);
                        break;
                    default:
                        view.get().showOptionText(false, "");
                        break;
                }
            }
        };

        BaseRxOnSubscribe nameTask = new BaseRxOnSubscribe(nameHandler) {
            @Override
            public void doTask() throws BusinessException {
                RingstoneConfig ringstoneConfig = ProviderManager.getSaasService().getRingtoneConfig(deviceSn, channelId == -1 ? "" : String.valueOf(channelId), "device", 15000);
                List<RingstoneConfig.RingBean> list = ringstoneConfig.getList();
                int ringIndex = ringstoneConfig.getRingIndex();
                String ringName = "";
                // The name is used only when ringIndex lies within the list. For example, three
                // entries with ringIndex 3 give "". An out-of-range index or a null list still
                // posts what == 1, so the row shows as enabled with empty text.
                if (null != list && list.size() > ringIndex && ringIndex >= 0) {
                    ringName = list.get(ringIndex).getName();
                }
                nameHandler.obtainMessage(1, ringName).sendToTarget();
            }
        };
        rxThread.createThread(nameTask);
    }

    /**
     * Computes a motion-detect level and shows it. -1 means unknown and is shown as a disabled
     * level. Devices with "COMSEN" ask the service for a sensitivity level; the others read the
     * motion region of channel "0" and either take its stall or map its sensitivity and threshold
     * to 1 to 5.
     */
    public void queryMotionDetectLevel(final Device device) {
        LCBusinessHandler levelHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (null == view || null == view.get()) {
                    return;
                }

                switch (msg.what){
                    case 1:
                        int level = (int) msg.obj;
                        if (level == -1) {
                            view.get().showToggleLevel(false, -1);
                        } else {
                            view.get().showToggleLevel(true, level);
                        }
                        break;
                    default:
                        view.get().showToggleLevel(false, -1);

                        break;
                }
            }
        };

        BaseRxOnSubscribe levelTask = new BaseRxOnSubscribe(levelHandler) {
            @Override
            public void doTask() throws BusinessException {
                int level = -1;
                if (device.getCloudDevice().hasAbility("COMSEN")) {
                    DeviceDao deviceDao = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
                    // The device's getIp() value is used as the serial key here and in the region
                    // query below. Without a stored device entity no query is made and the level
                    // stays -1.
                    DeviceEntity deviceEntity = deviceDao.getDeviceBySN(device.getIp());
                    if (null != deviceEntity) {
                        level = ProviderManager.getSaasService().getSensitivityLevel(deviceEntity.getSN(), deviceEntity.getUserName(), deviceEntity.getRealPwd(), 15000);
                    }
                } else {
                    MotionRegionInfo motionRegionInfo = ProviderManager.getSaasService().getMotionRegionInfo(device.getIp(), "0", 15000);
                    int stall = motionRegionInfo.getStall();
                    ChannelEntity channelEntity = ChannelDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(device.getIp(), 0);
                    // The stall is used as the level when the device's ability string, or channel
                    // 0's, contains "MobileDetect" as a substring. A stall of -1 therefore also
                    // shows as disabled.
                    if ((null != device.getCloudDevice().getAbility() && device.getCloudDevice().getAbility().contains("MobileDetect")) ||
                            (null != channelEntity && null != channelEntity.getAbility() && channelEntity.getAbility().contains("MobileDetect"))) {
                        level = stall;
                    } else {
                        // The bands are tested from the highest level down, and the first match
                        // wins. For example, sensitive 90 with threshold 2 fails level 5
                        // (threshold over 1) but meets level 4. Sensitive 65 with threshold 5
                        // gives level 3. Sensitive 30 gives level 1.
                        if (motionRegionInfo.getSensitive() >= 80 && motionRegionInfo.getThreshold() <= 1) {
                            level = 5;
                        } else if (motionRegionInfo.getSensitive() >= 70 && motionRegionInfo.getThreshold() <= 3) {
                            level = 4;
                        } else if (motionRegionInfo.getSensitive() >= 60 && motionRegionInfo.getThreshold() <= 8) {
                            level = 3;
                        } else if (motionRegionInfo.getSensitive() >= 40 && motionRegionInfo.getThreshold() <= 8) {
                            level = 2;
                        } else {
                            level = 1;
                        }
                    }
                }
                levelHandler.obtainMessage(1, Integer.valueOf(level)).sendToTarget();
            }
        };

        rxThread.createThread(levelTask);
    }


}
