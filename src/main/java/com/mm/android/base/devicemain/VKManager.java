/*
 * Fetches a VK from each channel or device whose media encryption config has key-frame encryption
 * on, posts it as a VKEvent, and attaches this object as the SDK callback for later VK changes.
 * Channel ids enter taskQueue through EnqueueRunnable and are handled one at a time by the loop
 * that processQueue starts. addTask does the same work for a whole device (channel 0) on an
 * RxThread pool. Both paths record "loginHandle,attachHandle" text in attachHandles. invoke
 * searches that map to turn a callback back into an id, and stop uses it to detach everything
 * before calling INetSDK.Cleanup. In this class taskQueue and vkByChannel are guarded by the
 * VKManager class lock, and attachHandles by its own monitor.
 */
package com.mm.android.base.devicemain;

import android.content.Context;

import com.company.NetSDK.CB_fAttachVK;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_ATTACH_VK;
import com.company.NetSDK.NET_IN_GET_VKINFO;
import com.company.NetSDK.NET_MEDIA_ENCRYPT_INFO;
import com.company.NetSDK.NET_OUT_ATTACH_VK;
import com.company.NetSDK.NET_OUT_GET_VKINFO;
import com.company.NetSDK.NET_VKINFO;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.event.VKEvent;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

/**
 * VK 管理类：查询设备是否开启帧数据加密，开启的获取VK并订阅VK变化。
 */

public class VKManager implements CB_fAttachVK {

    /**
     * Private, so the only instance is the one Holder creates.
     */
    private VKManager() {
    }

    /**
     * The nested class is initialized on the first getInstance call, so the instance is built
     * lazily and JVM class initialization creates it exactly once.
     */
    private static class Holder {
        private static final VKManager instance = new VKManager();
    }

    public static VKManager getInstance() {
        return Holder.instance;
    }

    /**
     * Pending channel ids. The head is the item in progress and is removed only after that item's
     * work ends. A duplicate id is processed once per occurrence.
     */
    LinkedList<Integer> taskQueue = new LinkedList<Integer>();
    /**
     * Last VK fetched per queue id by processQueue. addTask does not write here.
     */
    HashMap<Integer, String> vkByChannel = new HashMap<Integer, String>();
    /**
     * Maps an id to "loginHandle,attachHandle"; for example, login 123 and attach 456 give
     * "123,456". invoke compares against this exact text, and stop and DetachRunnable split it at
     * the comma.
     */
    HashMap<Integer, String> attachHandles = new HashMap<Integer, String>();

    private ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Volatile so the worker loop sees a stop() made on another thread. Nothing here resets it, so
     * after stop() a new processQueue thread exits at once.
     */
    private volatile boolean stopped = false;

    /**
     * Each call starts another polling thread. That thread checks the queue head every 200 ms
     * until stopped, and holds the VKManager class lock for a whole item, network calls included.
     * So the Runnables that take that lock wait until the current item finishes.
     */
    public void processQueue(final Context context) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                while (!stopped) {
                    synchronized (VKManager.class) {
                        if (taskQueue.size() > 0) {

                            // Peeks instead of polling so the id stays at the head while it is
                            // being processed.
                            int id = taskQueue.getFirst();
                            Channel channel = null;
                            Device device = null;
                            boolean isWiFiIPC = false;
                            // Ids above CLOUD_CHANNEL_BASE are offsets into the account's cloud
                            // tables. For example, CLOUD_CHANNEL_BASE + 7 reads channel entity 7,
                            // and its device is then found by the channel's serial number.
                            if (id > ChannelEntity.CLOUD_CHANNEL_BASE) {
                                ChannelDao channelDao = ChannelDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
                                ChannelEntity channelEntityById = channelDao.getChannelEntityById(id - ChannelEntity.CLOUD_CHANNEL_BASE);
                                if (channelEntityById != null) {
                                    channel = channelEntityById.toChannel();
                                }
                                if (channel != null) {
                                    DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
                                    DeviceEntity deviceBySN = deviceDao.getDeviceBySN(channel.getChannelEntity().getDeviceSN());
                                    if (deviceBySN != null) {
                                        // A device with platform 2 is flagged, and the item is
                                        // later ended with an empty VK.
                                        if (deviceBySN.getDevPlatform() == 2) {
                                            isWiFiIPC = true;
                                        }
                                        //查询云端sn对应的设备
                                        device = deviceBySN.toDevice();
                                    }
                                }
                            } else {
                                // Other ids are looked up in the local channel and device
                                // managers.
                                channel = ChannelManager.instance().getChannelByID(id);
                                device = DeviceManager.instance().getDeviceByChannelID(id);
                            }
                            // A missing channel or device, or a flagged device, ends the item: an
                            // empty VK is posted and the head is removed. The continue then
                            // releases the lock and skips the sleep, so the next id starts at
                            // once.
                            if (channel == null
                                    || device == null || isWiFiIPC) {
                                EventBus.getDefault().post(
                                        new VKEvent(id, ""));
                                taskQueue.removeFirst();
                                continue;
                            }
                            // Cloud device passwords go through AesDecrypt256 keyed by the user
                            // token before login. setPassWord changes the Device object used for
                            // the login.
                            if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
                                String usrToken = ProviderManager.getUserProvider().getUserToken();
                                device.setPassWord(Easy4IpComponentApi.instance().AesDecrypt256(usrToken,
                                        device.getPassWord()));
                            }
                            LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                            // A handle of 0 means login failed, and the item ends with an empty
                            // VK.
                            if (loginHandle.handle == 0) {
                                LogHelper.d("dmssopt", "BasePreviewPresenter, login device failed...", null);
                                EventBus.getDefault().post(
                                        new VKEvent(id, ""));
                                taskQueue.removeFirst();
                                continue;
                            } else {
                                NET_MEDIA_ENCRYPT_INFO cfg = new NET_MEDIA_ENCRYPT_INFO();
                                LogHelper.d("dmssopt", "BasePreviewPresenter, before call GetConfig...", null);
                                // Fills NET_MEDIA_ENCRYPT_INFO from config 9 for channel -1, to
                                // learn whether key-frame encryption is on.
                                boolean getCfg = INetSDK.GetConfig(loginHandle.handle, 9, -1, cfg, 5000, null);
                                LogHelper.d("dmssopt", "BasePreviewPresenter, after call GetConfig...", null);
                                if (getCfg) {
                                    LogHelper.d("dmssopt", "BasePreviewPresenter, GetConfig output: " + cfg.toString(), null);

                                    // With key-frame encryption off, no VK is needed, so an empty
                                    // one is posted.
                                    if (!cfg.bKeyFrameEncryptEnable) {
                                        LogHelper.d("dmssopt", "BasePreviewPresenter, frame encrypt DISABLE", null);
                                        EventBus.getDefault().post(
                                                new VKEvent(id, ""));
                                        taskQueue.removeFirst();
                                        continue;
                                    } else {
                                        LogHelper.d("dmssopt", "BasePreviewPresenter, frame encrypt ENABLE", null);
                                    }
                                } else {
                                    // The error is formatted as unsigned hex, so the int
                                    // 0x80000015 becomes "80000015". Only that code ends the item;
                                    // any other error falls through, and GetVK is still tried.
                                    String error = Integer.toHexString(INetSDK.GetLastError());
                                    LogHelper.d("dmssopt", "BasePreviewPresenter, GetConfig return error:" + error, null);
                                    if (error.equals("80000015")) {
                                        EventBus.getDefault().post(
                                                new VKEvent(id, ""));
                                        taskQueue.removeFirst();
                                        continue;
                                    }
                                }

                                NET_IN_GET_VKINFO in = new NET_IN_GET_VKINFO();
                                // GetVK asks for the channel's number on the device, not the queue
                                // id.
                                in.nChannelID = channel.getNum();
                                NET_OUT_GET_VKINFO out = new NET_OUT_GET_VKINFO();
                                LogHelper.d("dmssopt", "VKManager, before call GetVK...", null);
                                boolean ret = INetSDK.GetVK(loginHandle.handle, in, out, 5000);
                                LogHelper.d("dmssopt", "VKManager, after call GetVK...", null);
                                // A failed GetVK posts the marker "getcapsbutclosed" instead of a
                                // key.
                                if (!ret) {
                                    EventBus.getDefault().post(
                                            new VKEvent(id, "getcapsbutclosed"));
                                    taskQueue.removeFirst();
                                    continue;
                                }
                                // Joins key id and key into one string, which is both cached and
                                // posted.
                                String vk = StringUtility.getVk(out.stuVKInfo.szVKID, out.stuVKInfo.szVK);
                                vkByChannel.put(id, vk);
                                EventBus.getDefault().post(
                                        new VKEvent(id, vk));
                                NET_IN_ATTACH_VK inAttach = new NET_IN_ATTACH_VK();
                                inAttach.nChannelID = channel.getNum();
                                // Registers this manager as the callback, so later key changes
                                // arrive in invoke.
                                inAttach.cbAttachVK = VKManager.this;
                                NET_OUT_ATTACH_VK outAttach = new NET_OUT_ATTACH_VK();
                                LogHelper.d("dmssopt", "VKManager, before call AttachVK...", null);
                                long lAttachHandle = INetSDK.AttachVK(loginHandle.handle, inAttach, outAttach, 5000);
                                LogHelper.d("dmssopt", "VKManager, after call AttachVK...", null);
                                // Only a nonzero attach handle is recorded, so invoke and stop
                                // never see failed attaches.
                                if (lAttachHandle != 0) {
                                    synchronized (attachHandles) {
                                        attachHandles.put(id, loginHandle.handle
                                                + "," + lAttachHandle);
                                    }
                                }
                                // The head is removed only here or on an earlier early exit, so
                                // every handled item leaves the queue exactly once.
                                taskQueue.removeFirst();
                            }
                        }
                    }
                    // An interrupt is only logged. The loop ends only through stopped.
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    public void invoke(long lLoginID, long lAttachHandle, int nChannelID, NET_VKINFO pVKInfo) {
        int id = -1;
        synchronized (attachHandles) {
            for (Map.Entry<Integer, String> entry : attachHandles
                    .entrySet()) {
                if (entry.getValue().equals(lLoginID + "," + lAttachHandle)) {
                    id = entry.getKey();
                    break;
                }
            }
        }
        if (id == -1) {
            return;
        }
        String vk = StringUtility.getVk(pVKInfo.szVKID, pVKInfo.szVK);
        EventBus.getDefault().post(new VKEvent(id, id, vk));

    }

    /**
     * Sets stopped first, so worker loops end at their next check. It then detaches every recorded
     * attach handle on a new thread and calls INetSDK.Cleanup after the detaches. Entries remain
     * in attachHandles afterwards.
     */
    public void stop() {
        stopped = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (attachHandles) {
                    if (attachHandles.size() > 0) {
                        for (Iterator<Map.Entry<Integer, String>> itr = attachHandles.entrySet().iterator(); itr.hasNext(); ) {
                            Map.Entry<Integer, String> entry = itr.next();
                            // Only entries that split into exactly two parts are detached.
                            String[] ids = entry.getValue().split(",");
                            if (ids.length == 2) {
                                try {
                                    long lAttachHandle = Long.parseLong(ids[1]);
                                    INetSDK.DetachVK(lAttachHandle, 5000);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                INetSDK.Cleanup();
            }
        }).start();

    }

    /**
     * Runs the same steps as one processQueue item, but for a whole device and on the RxThread
     * pool. It posts events as VKEvent(0, id, ...) and does not cache the VK.
     */
    public void addTask(final String deviceId) {
        BaseRxOnSubscribe runnable = new BaseRxOnSubscribe(null) {
            /**
             * 处理自己的任务
             */
            @Override
            public void doTask() throws BusinessException {
                Context context = ProviderManager.getAppProvider().getAppContext();
                Device device = null;
                boolean isWiFiIPC = false;
                // deviceId must parse as an int; otherwise Integer.valueOf throws
                // NumberFormatException inside doTask.
                int id = Integer.valueOf(deviceId);
                // Ids at or above CLOUD_DEVICE_BASE are read from the account's DeviceDao by id;
                // other ids come from the local DeviceManager.
                if (id >= DeviceEntity.CLOUD_DEVICE_BASE) {
                    DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
                    DeviceEntity deviceById = deviceDao.getDeviceById(id);
                    if (deviceById != null) {
                        if (deviceById.getDevPlatform() == 2) {
                            isWiFiIPC = true;
                        }
                        device = deviceById.toDevice();
                    }
                } else {
                    device = DeviceManager.instance().getDeviceByID(id);
                }

                // A missing or flagged device ends the task with an empty VK.
                if (device == null || isWiFiIPC) {
                    EventBus.getDefault().post(
                            new VKEvent(0, id, ""));
                    return;
                }
                if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
                    String usrToken = ProviderManager.getUserProvider().getUserToken();
                    device.setPassWord(Easy4IpComponentApi.instance().AesDecrypt256(usrToken,
                            device.getPassWord()));
                }
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                // A handle of 0 means login failed.
                if (loginHandle.handle == 0) {
                    LogHelper.d("dmssopt", "BasePreviewPresenter, login device failed...", null);
                    EventBus.getDefault().post(
                            new VKEvent(0, id, ""));
                    return;
                } else {
                    NET_MEDIA_ENCRYPT_INFO cfg = new NET_MEDIA_ENCRYPT_INFO();
                    LogHelper.d("dmssopt", "BasePreviewPresenter, before call GetConfig...", null);
                    boolean getCfg = INetSDK.GetConfig(loginHandle.handle, 9, -1, cfg, 5000, null);
                    LogHelper.d("dmssopt", "BasePreviewPresenter, after call GetConfig...", null);
                    if (getCfg) {
                        LogHelper.d("dmssopt", "BasePreviewPresenter, GetConfig output: " + cfg.toString(), null);
                        // With key-frame encryption off, an empty VK is posted and the task ends.
                        if (!cfg.bKeyFrameEncryptEnable) {
                            LogHelper.d("dmssopt", "BasePreviewPresenter, frame encrypt DISABLE", null);
                            EventBus.getDefault().post(
                                    new VKEvent(0, id, ""));
                            return;
                        } else {
                            LogHelper.d("dmssopt", "BasePreviewPresenter, frame encrypt ENABLE", null);
                        }
                    } else {
                        String error = Integer.toHexString(INetSDK.GetLastError());
                        LogHelper.d("dmssopt", "BasePreviewPresenter, GetConfig return error:" + error, null);
                        // As in processQueue, only this error code ends the task; any other error
                        // still goes on to GetVK.
                        if (error.equals("80000015")) {
                            EventBus.getDefault().post(
                                    new VKEvent(0, id, ""));
                            return;
                        }
                    }

                    NET_IN_GET_VKINFO in = new NET_IN_GET_VKINFO();
                    // Channel 0 is used because this path works per device rather than per
                    // channel.
                    in.nChannelID = 0;
                    NET_OUT_GET_VKINFO out = new NET_OUT_GET_VKINFO();
                    LogHelper.d("dmssopt", "VKManager.addTask, before call GetVK...", null);
                    boolean ret = INetSDK.GetVK(loginHandle.handle, in, out, 5000);
                    LogHelper.d("dmssopt", "VKManager.addTask, after call GetVK...", null);
                    // A failed GetVK posts "getcapsbutclosed" instead of a key.
                    if (!ret) {
                        EventBus.getDefault().post(
                                new VKEvent(0, id, "getcapsbutclosed"));
                        return;
                    }
                    String vk = StringUtility.getVk(out.stuVKInfo.szVKID, out.stuVKInfo.szVK);
                    EventBus.getDefault().post(
                            new VKEvent(0, id, vk));
                    NET_IN_ATTACH_VK inAttach = new NET_IN_ATTACH_VK();
                    inAttach.nChannelID = 0;
                    inAttach.cbAttachVK = VKManager.this;
                    NET_OUT_ATTACH_VK outAttach = new NET_OUT_ATTACH_VK();
                    LogHelper.d("dmssopt", "VKManager, before call AttachVK...", null);
                    long lAttachHandle = INetSDK.AttachVK(loginHandle.handle, inAttach, outAttach, 5000);
                    LogHelper.d("dmssopt", "VKManager, after call AttachVK...", null);
                    // Only a nonzero attach handle is recorded.
                    if (lAttachHandle != 0) {
                        synchronized (attachHandles) {
                            // Keyed by the device id here, in the same map where processQueue
                            // stores queue ids.
                            attachHandles.put(id, loginHandle.handle
                                    + "," + lAttachHandle);
                        }
                    }
                }
            }
        };
        // Hands the task to RxThread's pool, so addTask returns before any lookup or SDK call.
        rxThread.createThreadWithThreadPool(runnable);
    }

    /**
     * Runs addTask's jobs.
     */
    RxThread rxThread = new RxThread();
}
