/*
 * Runs the preview screen's device work. Each public operation wraps its work in a
 * BaseRxOnSubscribe or BaseRxOnSubscribeWithLogin task, hands it to rxThread, and reports back by
 * posting Messages to the caller's Handler, mostly what=1 for a result and what=2 with
 * INetSDK.GetLastError() for a failure. Windows split into cloud and local paths by comparing
 * their ids with ChannelEntity.CLOUD_CHANNEL_BASE or DeviceEntity.CLOUD_DEVICE_BASE: cloud work
 * goes through ProviderManager providers, local work logs in through LoginModule and calls
 * INetSDK. startMultiPreview writes the remembered layout that startAllPreview reads back. The
 * moving-object rule toggle shares one rule buffer and three flags, so loading must precede saving
 * under the lock taken in stopPreview.
 */
package com.mm.android.playmodule.mvp.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.company.NetSDK.CFG_ANALYSEGLOBAL_INFO;
import com.company.NetSDK.CFG_ANALYSERULES_INFO;
import com.company.NetSDK.CFG_CAP_ACCESSCONTROL;
import com.company.NetSDK.CFG_IVS_LETRACK_INFO;
import com.company.NetSDK.CFG_PTZ_PROTOCOL_CAPS_INFO;
import com.company.NetSDK.CFG_VIDEO_TALK_PHONE_GENERAL;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_ACCESS_OPEN;
import com.company.NetSDK.NET_IN_ADJUSTRELATIVELENSFOCUS;
import com.company.NetSDK.NET_IN_GETLENSINFO;
import com.company.NetSDK.NET_IN_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.NET_OUT_ADJUSTRELATIVELENSFOCUS;
import com.company.NetSDK.NET_OUT_GETLENSINFO;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.SDK_PRODUCTION_DEFNITION;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryDoorPreviewEntity;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryPreviewEntity;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.WhiteLightModeInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.mm.params.IN_QueryRights;
import com.mm.android.mobilecommon.mm.params.OUT_QueryRights;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.playmodule.base.BaseRxOnSubscribeWithLogin;
import com.mm.android.playmodule.dipatcher.NetSDKDispatcher;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.manager.DMSSPlayManager;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.MemoryChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Holds per-instance state: the last fetched group list, one reusable analyse-rule buffer and the
 * moving-object rule flags. Every other operation builds a fresh background task and keeps nothing
 * between calls.
 */
public class PreviewModel extends BasePlayModel implements IPreviewModel {

    /**
     * Cached list that getGroupList refills and getGroupById indexes. The constructor creates it
     * and nothing reassigns it, so a caller holding the returned reference sees its contents
     * change on the next refresh.
     */
    private List<Group> groups;
    /**
     * Shared by loadLetrackRule and saveLetrackRule. The save writes back exactly what the last
     * load read, with only moving-object entries edited, so a save must follow a load on the same
     * channel.
     */
    private CFG_ANALYSERULES_INFO analyseRules = new CFG_ANALYSERULES_INFO(100);

    // 移动物体识别规则 -- 当前配置状体
    private boolean letrackEnabled = false;
    // 移动物体识别规则 -- 本次操作状态
    private boolean toggleRule = false;
    // 移动物体识别规则 -- 规则配置是否存在
    private boolean letrackRuleFound = false;

    /**
     * Application context from the app provider, taken once at construction and reused for group
     * lookups and camera ability checks.
     */
    Context appContext;

    /**
     * Resolves the context before any lookup needs it and starts with an empty group list, so
     * getGroupList can fill it on the first call.
     */
    public PreviewModel() {
        super();
        appContext = ProviderManager.getAppProvider().getAppContext();
        groups = new ArrayList<Group>();
    }

    /**
     * Clears the cache, adds every group of the given type for the account name returned by
     * getUsername(3), and returns the same cached list instance, not a copy.
     */
    @Override
    public List<Group> getGroupList(int type) {
        if (groups != null) {
            groups.clear();
            groups.addAll(GroupManager.instance().getAllGroupsByType(appContext, type, ProviderManager.getAccountCustomProvider().getUsername(3)));
        }
        return groups;
    }

    /**
     * The argument is a position in the list from the last getGroupList call, not a group id. It
     * returns null only when that list is empty, so callers must pass an index below the cached
     * size.
     */
    @Override
    public Group getGroupById(int index) {
        if (groups != null && groups.size() > 0) {
            return groups.get(index);
        } else {
            return null;
        }
    }

    /**
     * 启动多通道预览
     */
    @Override
    public void startMultiPreview(final boolean isDoor, final int split, final List<WindowInfo> windowInfos, final Handler notifyHandler) {
        // Runs on the pool. It clears the stored layout first so the new layout replaces the old
        // one rather than merging with it. Cloud windows are stored as separate entities and local
        // windows as one MemoryChannel of ids.
        BaseRxOnSubscribe doStartMultiPreviewThread = new BaseRxOnSubscribe(notifyHandler) {
            @Override
            public void doTask() throws BusinessException {
                MemoryChannel memoryChannel = new MemoryChannel();
                //删除之前的预览通道
                PreviewModel.this.clearMemoryPreview(isDoor);
                memoryChannel.setSplit(split);
                List<Integer> ids = new ArrayList<>();
                for (WindowInfo windowInfo : windowInfos) {
                    // Ids at or above CLOUD_CHANNEL_BASE mark cloud channels. The id string must
                    // parse as an int; otherwise parseInt throws, ending the task after the old
                    // layout was cleared but before the new one is saved.
                    int id = Integer.parseInt(windowInfo.getChannelId());
                    if (id >= ChannelEntity.CLOUD_CHANNEL_BASE) {//云通道
                        // Each cloud window is stored at once with its serial, channel number and
                        // the split, so every entity carries the same split; startAllPreview reads
                        // it from the first entry.
                        if (isDoor) {
                            List<MemoryDoorPreviewEntity> channelEntityList = new ArrayList<>();
                            MemoryDoorPreviewEntity memoryDoorPreviewEntity = new MemoryDoorPreviewEntity();
                            memoryDoorPreviewEntity.setSplit(split);
                            memoryDoorPreviewEntity.setSn(windowInfo.getDeviceSN());
                            memoryDoorPreviewEntity.setChannelNum(windowInfo.getChannelNum());
                            channelEntityList.add(memoryDoorPreviewEntity);
                            addMemoryDoorPreview(memoryDoorPreviewEntity);
                        } else {
                            List<MemoryPreviewEntity> channelEntityList = new ArrayList<>();
                            MemoryPreviewEntity memoryPreviewEntity = new MemoryPreviewEntity();
                            memoryPreviewEntity.setSplit(split);
                            memoryPreviewEntity.setSn(windowInfo.getDeviceSN());
                            memoryPreviewEntity.setChannelNum(windowInfo.getChannelNum());
                            channelEntityList.add(memoryPreviewEntity);
                            addMemoryPreview(memoryPreviewEntity);
                        }
                    } else {//本地通道
                        //直连操作
                        Channel channel = PlayHelper.getWindowChannel(windowInfo);
                        // A local window whose channel cannot be resolved is skipped, so one stale
                        // window does not stop the rest of the layout from being saved.
                        if (channel == null) continue;
                        ids.add(channel.getId());
                    }
                }
                // All local ids go into one record with the split, saved under the door flag so
                // door and normal layouts stay apart.
                memoryChannel.setChannelIds(ids);
                saveMemoryChannel(memoryChannel, isDoor);
                // Boolean true is posted as what=1 only after both the cloud entities and the
                // local record have been written.
                notifyHandler.obtainMessage(1, true).sendToTarget();
            }
        };
        rxThread.createThreadWithThreadPool(doStartMultiPreviewThread);
    }

    /**
     * 启动全一预览(恢复预览)
     */
    @Override
    public void startAllPreview(final boolean isDoor, final Handler notifyHandler) {
        // Rebuilds one combined id list: cloud entries first, turned back into channel ids offset
        // by CLOUD_CHANNEL_BASE, then the stored local ids. The split starts at 1 when nothing was
        // stored.
        BaseRxOnSubscribe doStartAllPreviewThread = new BaseRxOnSubscribe(notifyHandler) {
            @Override
            public void doTask() throws BusinessException {
                int split = 1;
                List<Integer> ids = new ArrayList<>();
                // Cloud entries are read only while a cloud account is set; otherwise only the
                // local record is restored.
                if (!TextUtils.isEmpty(ProviderManager.getCloudAccountProvider().getCloudAccount())) {
                    if (isDoor) {
                        List<MemoryDoorPreviewEntity> memoryDoorPreviewEntityList = getMemoryDoorPreviewList();
                        if (memoryDoorPreviewEntityList != null && memoryDoorPreviewEntityList.size() > 0) {
                            // The split comes from the first entity because startMultiPreview
                            // writes the same value to all of them.
                            split = memoryDoorPreviewEntityList.get(0).getSplit();
                            for (int i = 0; i < memoryDoorPreviewEntityList.size(); i++) {
                                // Entities whose serial and channel number no longer resolve are
                                // dropped. For example, a ChannelEntity with id 5 yields 5 +
                                // CLOUD_CHANNEL_BASE, the same threshold startMultiPreview uses to
                                // recognise cloud windows.
                                ChannelEntity channelEntity = getChannelBySNAndNum2(memoryDoorPreviewEntityList.get(i).getSn(), memoryDoorPreviewEntityList.get(i).getChannelNum());
                                if (channelEntity != null) {
                                    ids.add(channelEntity.getId() + ChannelEntity.CLOUD_CHANNEL_BASE);
                                }
                            }
                        }
                    } else {
                        List<MemoryPreviewEntity> memoryPreviewEntityList = getMemoryPreviewList2();
                        if (memoryPreviewEntityList != null && memoryPreviewEntityList.size() > 0) {
                            split = memoryPreviewEntityList.get(0).getSplit();
                            for (int i = 0; i < memoryPreviewEntityList.size(); i++) {
                                ChannelEntity channelEntity = getChannelBySNAndNum2(memoryPreviewEntityList.get(i).getSn(), memoryPreviewEntityList.get(i).getChannelNum());
                                if (channelEntity != null) {
                                    ids.add(channelEntity.getId() + ChannelEntity.CLOUD_CHANNEL_BASE);
                                }
                            }
                        }
                    }
                }
                MemoryChannel memoryChannel = getMemoryChannel(isDoor);
                if (memoryChannel != null) {
                    // When a local record exists, its split overrides the one taken from cloud
                    // entries, and its ids are appended after the cloud ids.
                    split = memoryChannel.getSplit();
                    for (int i = 0; i < memoryChannel.getChannelIds().size(); i++) {
                        ids.add(memoryChannel.getChannelIds().get(i));
                    }
                }

                MemoryChannel memoryChannel2 = new MemoryChannel();
                memoryChannel2.setChannelIds(ids);
                memoryChannel2.setSplit(split);
                // The merged MemoryChannel is posted as what=1 for the caller to open; it is not
                // saved back.
                notifyHandler.obtainMessage(1, memoryChannel2).sendToTarget();
            }
        };
        rxThread.createThread(doStartAllPreviewThread);
    }

    /**
     * Answers whether talk is supported. With isAbility it checks AudioTalkV1 in the camera
     * parameters on the caller's thread; otherwise it logs in on a task and reads bTalkTransfer
     * from the product definition.
     */
    public void queryTalkPermission(final WindowInfo windowInfo, final boolean isAbility, final Handler notifyHandler) {
        if (isAbility) {
            notifyHandler.obtainMessage(1, PlayHelper.cameraHasAbility(ProviderManager.getAppProvider().getAppContext(), windowInfo.getCameraInfo().cameraParam, DeviceEntity.Ability.AudioTalkV1.name())).sendToTarget();
        } else {
            BaseRxOnSubscribeWithLogin doTalkPermissionTask = new BaseRxOnSubscribeWithLogin(notifyHandler, windowInfo) {
                @Override
                public void handleLoginResult(int errorCode, long loginHandle) {
                    // 设备信息;
                    SDK_PRODUCTION_DEFNITION stuProductDef = new SDK_PRODUCTION_DEFNITION();

                    LogHelper.i("talkopt", "PreviewModel.hasChannelTalkPermission, before call QueryProductionDefinition...", null);
                    boolean retValue = false;
                    // The query uses a 5000 ms timeout. If the query itself fails, false is
                    // posted, the same answer as for a device without talk transfer.
                    retValue = INetSDK.QueryProductionDefinition(loginHandle,
                            stuProductDef, 5000);
                    LogHelper.i("talkopt", "PreviewModel.hasChannelTalkPermission, after call QueryProductionDefinition...", null);
                    if (retValue) {
                        retValue = stuProductDef.bTalkTransfer;
                    }

                    notifyHandler.obtainMessage(1, retValue).sendToTarget();
                }
            };
            rxThread.createThread(doTalkPermissionTask);
        }
    }

    /**
     * 查询云台控制权限
     *
     * @param windowInfo
     * @param isCloud
     * @param notifyHandler
     */
    @Override
    public void setWindowSound(final WindowInfo windowInfo, final boolean isCloud, final Handler notifyHandler) {
        // Posts one code as what=1: 3001 by default, 3004 for a cloud channel without the PTZ
        // ability when isCloud is set, 3002 when the login lacks the MPTZ right, and 3003 when no
        // device is found or the rights query reports -7777.
        BaseRxOnSubscribe soundThread = new BaseRxOnSubscribe(notifyHandler) {
            @Override
            public void doTask() {
                // The device id picks the path: at or above CLOUD_DEVICE_BASE the device is looked
                // up by serial and converted; below it, the window's local device is used.
                int windowId = Integer.parseInt(windowInfo.getDeviceId());
                int result = 3001;
                Device device = null;
                if (windowId >= DeviceEntity.CLOUD_DEVICE_BASE) {//云通道
                    DeviceEntity deviceEntity = getDeviceBySN2(windowInfo.getDeviceSN());
                    if (deviceEntity != null) {
                        // The real password is copied onto the converted Device, so a later rights
                        // query logs in with working credentials.
                        String pwd = deviceEntity.getRealPwd();
                        device = deviceEntity.toDevice();
                        device.setPassWord(pwd);
                        if (isCloud) {
                            int channelId = Integer.parseInt(windowInfo.getChannelId());
                            // Ability lookup uses ids relative to the cloud bases. For example,
                            // device id CLOUD_DEVICE_BASE + 3 and channel id CLOUD_CHANNEL_BASE +
                            // 1 are checked as 3 and 1.
                            result = !hasAbility(windowId - DeviceEntity.CLOUD_DEVICE_BASE, channelId - ChannelEntity.CLOUD_CHANNEL_BASE, "PTZ") ? 3004 : 3001;
                            notifyHandler.obtainMessage(1, result).sendToTarget();
                            return;
                        }
                    }
                } else {
                    device = PlayHelper.getWindowDevice(windowInfo);
                }

                // A cloud device missing from the store also leaves device null and so also yields
                // 3003.
                if (device == null) {
                    result = 3003;
                } else {
                    IN_QueryRights inQuery = new IN_QueryRights();
                    inQuery.nUserName = device.getUserName();
                    inQuery.right = new String("MPTZ");
                    OUT_QueryRights outQuery = new OUT_QueryRights();

                    // The device's login handle goes straight into the rights query, and its
                    // handle value identifies the session.
                    LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                    boolean hasPTZRight = CommonConfigServer.instance().queryPTZRights(loginHandle.handle,
                            inQuery, outQuery);
                    // The -7777 error code in the out-struct is checked before the returned
                    // boolean and short-circuits to 3003.
                    if (outQuery.nErrorCode == -7777) {
                        notifyHandler.obtainMessage(1, 3003).sendToTarget();
                        return;
                    }
                    result = hasPTZRight ? 3001 : 3002;
                }

                notifyHandler.obtainMessage(1, result).sendToTarget();
            }
        };
        rxThread.createThread(soundThread);
    }

    /**
     * PTZ操作
     */
    @Override
    public void dispatchPtzOperation(final PTZDispatcher.PtzOperationType operationType, final boolean isCloud, final WindowInfo soundWindow, final boolean isZoom, final int stepSize) {
        // Routes by operation type. Focus steps go to sendFocusControl. With isZoom, zoom in or
        // out goes to sendPtzZoom only when the cloud device has ZoomFocus; every other case falls
        // to sendPtzStep. The null handler means nothing is reported back.
        BaseRxOnSubscribe operationThread = new BaseRxOnSubscribe(null) {
            @Override
            public void doTask() throws BusinessException {
                if (operationType == PTZDispatcher.PtzOperationType.focus_add || operationType == PTZDispatcher.PtzOperationType.focus_dec) {
                    sendFocusControl(stepSize, operationType, isCloud, soundWindow);
                } else if (isZoom) {
                    if ((operationType == PTZDispatcher.PtzOperationType.zoomin || operationType == PTZDispatcher.PtzOperationType.zoomout) && supportsZoomFocus(operationType, soundWindow)) {
                        sendPtzZoom(soundWindow, operationType, isCloud);
                    } else {
                        sendPtzStep(isZoom, operationType, isCloud, soundWindow);
                    }
                } else {
                    sendPtzStep(isZoom, operationType, isCloud, soundWindow);
                }
            }
        };
        rxThread.createThreadWithThreadPool(operationThread);
    }


    /**
     * PTZ 控制
     * 云通道时
     *
     * @param zoom      是否切换镜头
     * @param direction ptz操作类型
     * @param isStop    停止/开始
     * @param mWin      通道窗口
     */
    private void sendPtzStep(final boolean zoom, final PTZDispatcher.PtzOperationType direction,
                             final boolean isStop, WindowInfo mWin) {
        double hStep = 0;
        double vStep = 0;
        double zoomStep = 0;
        String cmd = "";
        // stopTime is 10000 ms for zoom in or out when zoom is set, and 200 ms for any other move;
        // it is sent to controlPtz along with the command.
        long stopTime = (zoom && (direction == PTZDispatcher.PtzOperationType.zoomin || direction == PTZDispatcher.PtzOperationType.zoomout)) ? 10000 : 200;
        // Each direction sets a command string and unit steps of ±0.625 on the horizontal or
        // vertical axis, or ±0.5 for zoom; diagonals set both axes. For example, leftUp gives cmd
        // "4", hStep -0.625, vStep 0.625 and zoomStep 0.
        if (!isStop) {
            switch (direction) {
                case left:                 //左
                    hStep = -0.625;
                    cmd = "2";
                    break;
                case right:                 //右
                    hStep = 0.625;
                    cmd = "3";
                    break;
                case up:                 //上
                    vStep = 0.625;
                    cmd = "0";
                    break;
                case down:                 //下
                    vStep = -0.625;
                    cmd = "1";
                    break;
                case leftUp:                 //左上
                    cmd = "4";
                    hStep = -0.625;
                    vStep = 0.625;
                    break;
                case leftDown:                 //左下
                    cmd = "5";
                    vStep = -0.625;
                    hStep = -0.625;
                    break;
                case rightUp:                 //右上
                    cmd = "6";
                    vStep = 0.625;
                    hStep = 0.625;
                    break;
                case rightDown:                 //右下
                    cmd = "7";
                    vStep = -0.625;
                    hStep = 0.625;
                    break;
                case zoomout:                 //zoom out
                    cmd = "8";
                    zoomStep = 0.5;
                    break;
                case zoomin:                 //zoom in
                    cmd = "9";
                    zoomStep = -0.5;
                    break;
                // Any other operation, such as a focus type, sends an empty command with all steps
                // at zero.
                default:
                    break;
            }
        } else {
            // When isStop is true the direction is ignored and only command "10" with zero steps
            // is sent.
            cmd = "10";
        }

        try {
            // The channel number is sent as a decimal string with a 15000 ms timeout. A
            // BusinessException is only printed, so callers get no failure signal.
            ProviderManager.getDeviceProvider().controlPtz(mWin.getDeviceSN(), mWin.getChannelNum() + "", hStep, vStep, zoomStep, stopTime, cmd, 15000);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
    }


    /**
     * Acts only when isStop is true. zoomout then maps to mode "large" and every other direction
     * to "small", sent with step 0.2. When isStop is false nothing is sent.
     */
    private void sendPtzZoom(final WindowInfo mWin, final PTZDispatcher.PtzOperationType direction, final boolean isStop) throws BusinessException {
        if (isStop) {
            String mode = direction == PTZDispatcher.PtzOperationType.zoomout ? "large" : "small";
            ProviderManager.getDeviceProvider().controlZoomFocus(mWin.getDeviceSN(), mWin.getChannelNum() + "", mode, 0.2, 15000);
        }
    }

    /**
     * 聚焦 调焦
     *
     * @param speed     步长
     * @param direction ptz操作类型
     * @param isStop
     * @param windowInfo
     */
    private void sendFocusControl(final int speed, final PTZDispatcher.PtzOperationType direction,
                                  final boolean isStop, final WindowInfo windowInfo) {
        // 聚焦/调焦
        int command = 0;
        // Narrowing speed to a byte wraps values above 127 to negatives; for example, 200 becomes
        // -56 in param2.
        byte param1 = 0;
        byte param2 = 0;
        switch (direction) {
            case focus_add: // 聚焦+
                command = 6;
                param1 = 0;
                param2 = (byte) speed;
                break;
            case focus_dec: // 聚焦-
                command = 7;
                param1 = 0;
                param2 = (byte) speed;
                break;
            default:
                // Any other direction sends command -1, which matches none of sendPtzAction's lens
                // branches and so goes to SDKPTZControl.
                command = -1;
                param1 = 0;
                param2 = 0;
                break;
        }

        // sendPtzAction starts its own pooled task, so the focus step runs asynchronously even
        // though this code already runs on a worker thread.
        sendPtzAction(command, isStop, param1, param2, windowInfo);
    }

    /**
     * True only for zoom in or out on a cloud channel whose device, looked up by serial, lists
     * ZoomFocus. A local channel yields false before any lookup.
     */
    private boolean supportsZoomFocus(PTZDispatcher.PtzOperationType direction, WindowInfo windowInfo) {
        boolean isZoomSupported = false;
        if ((direction == PTZDispatcher.PtzOperationType.zoomin || direction == PTZDispatcher.PtzOperationType.zoomout) && Integer.parseInt(windowInfo.getChannelId()) >= ChannelEntity.CLOUD_CHANNEL_BASE) {
            DeviceEntity deviceEntity = getDeviceBySN2(windowInfo.getDeviceSN());
            isZoomSupported = (deviceEntity != null && deviceEntity.hasAbility("ZoomFocus"));
        }
        return isZoomSupported;
    }

    @Override
    public void sendPtzAction(final int command, final boolean isStop,
                              final byte param1, final byte param2, final WindowInfo windowInfo) {
        // Returns silently without a device, or when the login handle is null or zero. For lens
        // commands 4 to 7 it asks for lens info first: on failure it falls back to plain
        // SDKPTZControl, and on success it sends a relative adjustment that ignores isStop.
        BaseRxOnSubscribe actionThread = new BaseRxOnSubscribe(null) {
            @Override
            public void doTask() {
                Device device = PlayHelper.getWindowDevice(windowInfo);
                if (device == null) return;
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                if (loginHandle == null || loginHandle.handle == 0) return;
                // 6/7: 聚焦, 4/5: 变倍
                if (command == 6 || command == 7 || command == 5 || command == 4) {
                    // 获取镜头类型
                    NET_IN_GETLENSINFO GetLensInfo_IN = new NET_IN_GETLENSINFO();
                    NET_OUT_GETLENSINFO GetLensInfo_OUT = new NET_OUT_GETLENSINFO();
                    GetLensInfo_IN.nChannel = windowInfo.getChannelNum();
                    // Only the success of the lens query picks the branch; the lens type it
                    // reports is just logged.
                    if (!INetSDK.GetLensInfo(loginHandle.handle, GetLensInfo_IN, GetLensInfo_OUT, 5000)) {
                        LogHelper.d("waylen", "GetLensInfo Failed!", null);
                        LogHelper.d("PTZOPT", "before call INetSDK.SDKPTZControl...", null);
                        INetSDK.SDKPTZControl(loginHandle.handle, windowInfo.getChannelNum(), command, param1, param2, (byte) 0, isStop);
                        LogHelper.d("PTZOPT", "after call INetSDK.SDKPTZControl...", null);
                    } else {
                        LogHelper.d("waylen", "镜头类型" + GetLensInfo_OUT.emLensType, null);
                        NET_IN_ADJUSTRELATIVELENSFOCUS adjustRelativeLensFocus_IN = new NET_IN_ADJUSTRELATIVELENSFOCUS();
                        NET_OUT_ADJUSTRELATIVELENSFOCUS netoutAdjustRelativeLensFocus_OUT = new NET_OUT_ADJUSTRELATIVELENSFOCUS();
                        adjustRelativeLensFocus_IN.nChannel = windowInfo.getChannelNum();
                        // emLensAction is set to 0. Each branch below also zeroes the axis it does
                        // not drive, so a single request moves only focus or only zoom.
                        adjustRelativeLensFocus_IN.stuCmdInfo.emLensAction = 0;
                        // The relative step for both focus and zoom is the requested speed
                        // (param2), negated for 7 (focus-) and 5 (zoom-). For example, a value of
                        // 32 gives nFocus -32 for command 7 and nZoom +32 for command 4.
                        int MaxCloudChannelCount = param2;
                        if (command == 6 || command == 7) {
                            adjustRelativeLensFocus_IN.stuCmdInfo.nZoom = 0;
                            if (command == 7) {
                                adjustRelativeLensFocus_IN.stuCmdInfo.nFocus = -MaxCloudChannelCount;
                            } else {
                                adjustRelativeLensFocus_IN.stuCmdInfo.nFocus = MaxCloudChannelCount;
                            }
                        } else {
                            adjustRelativeLensFocus_IN.stuCmdInfo.nFocus = 0;
                            if (command == 5) {
                                adjustRelativeLensFocus_IN.stuCmdInfo.nZoom = -MaxCloudChannelCount;
                            } else {
                                adjustRelativeLensFocus_IN.stuCmdInfo.nZoom = MaxCloudChannelCount;
                            }
                        }
                        // The adjustment result is only logged, because the task was created
                        // without a handler.
                        if (!INetSDK.AdjustRelativeLensFocus(loginHandle.handle, adjustRelativeLensFocus_IN, netoutAdjustRelativeLensFocus_OUT, 5000)) {
                            LogHelper.d("waylen", "AdjustRelativeLensFocus Failed!", null);
                        } else {
                            LogHelper.d("waylen", "AdjustRelativeLensFocus Success!", null);
                        }
                    }
                } else {
                    LogHelper.d("PTZOPT", "before call INetSDK.SDKPTZControl...389, control:" + command + ", step1:" + param1 + ", step2:" + param2 + ", isStop:" + isStop, null);
                    // Every non-lens command passes isStop straight through, with the extra
                    // parameter fixed at 0.
                    INetSDK.SDKPTZControl(loginHandle.handle, windowInfo.getChannelNum(), command, param1, param2, (byte) 0, isStop);
                    LogHelper.d("PTZOPT", "after call INetSDK.SDKPTZControl...389", null);
                }
            }
        };
        rxThread.createThreadWithThreadPool(actionThread);
    }

    @Override
    public void sendPtzCommand(final int command, final byte param1, final byte param2, final WindowInfo windowInfo) {
        // Sends a start-then-stop pulse for one command on a pooled task. It skips silently when
        // there is no device or the login handle is null or zero.
        BaseRxOnSubscribe commandThread = new BaseRxOnSubscribe(null) {
            @Override
            public void doTask() {
                Device device = PlayHelper.getWindowDevice(windowInfo);
                if (device == null) return;
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                if (loginHandle == null || loginHandle.handle == 0) return;
                sendPtzPulse(loginHandle.handle, windowInfo.getChannelNum(), command, param1, param2);
            }
        };
        rxThread.createThreadWithThreadPool(commandThread);
    }


    /**
     * 开启预览
     *
     * @param connectType
     * @param dmssPlayManager
     * @param decodePolicy
     * @param notifyHandler
     */
    @Override
    public void startPreview(final int connectType, final DMSSPlayManager dmssPlayManager, final int decodePolicy,
                             final Handler notifyHandler) {
        BaseRxOnSubscribe startPreviewThraed = new BaseRxOnSubscribe(notifyHandler) {
            @Override
            public void doTask() {
                // The long returned by setRealPlayPolicy is posted unchanged as what=1.
                long result = dmssPlayManager.setRealPlayPolicy(connectType, decodePolicy);
                notifyHandler.obtainMessage(1, result).sendToTarget();
            }
        };
        rxThread.createThread(startPreviewThraed);
    }

    /**
     * Sends the command with stop false, sleeps 200 ms, then sends the same command with stop
     * true, so the move lasts about that long and blocks the worker thread meanwhile. If the sleep
     * is interrupted, the exception is printed and the stop is still sent.
     */
    private void sendPtzPulse(long loginHandle, int channelId,
                              int command, byte step1, byte step2) {
        INetSDK.SDKPTZControl(loginHandle, channelId, command, step1,
                step2, (byte) 0, false);
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        INetSDK.SDKPTZControl(loginHandle, channelId, command, step1,
                step2, (byte) 0, true);
    }

    @Override
    public void stopPreview(final WindowInfo mShowWin, final Handler mainHandler) {
        // Toggles the moving-object rule on the window's channel and posts a code as what=1: 4001
        // with no device, 4002 when the rule is absent, 4003 on a read error or a scene failure,
        // 4004 or 4005 after a toggle, and -1 when writing fails. A zero login handle posts arg1
        // 5001 with the login error as arg2.
        BaseRxOnSubscribe stopRunnable = new BaseRxOnSubscribe(mainHandler) {
            @Override
            public void doTask() {
                Device device = PlayHelper.getWindowDevice(mShowWin);
                if (device == null) {
                    mainHandler.obtainMessage(1, 4001).sendToTarget();
                    return;
                }
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);

                if (loginHandle.handle == 0) {
                    mainHandler.obtainMessage(1, 5001, loginHandle.errorCode).sendToTarget();
                    return;
                }

                // The lock on this instance keeps two toggles from interleaving over the shared
                // buffer and flags. toggleRule is set first so that saveLetrackRule flips the
                // enable bit.
                synchronized (PreviewModel.this) {
                toggleRule = true;

                if (!loadLetrackRule(loginHandle, mShowWin.getChannelNum())) {
                    // 获取规则配置失败
                    if (letrackRuleFound || INetSDK.GetLastError() != 0) {
                        mainHandler.obtainMessage(1, 4003).sendToTarget();
                    } else {
                        mainHandler.obtainMessage(1, 4002).sendToTarget();
                    }
                    return;
                }
                int result = saveLetrackRule(loginHandle, mShowWin.getChannelNum());
                mainHandler.obtainMessage(1, result).sendToTarget();
                }
            }

        };
        rxThread.createThread(stopRunnable);
    }

    /** 获取移动物体识别规则 */
    private boolean loadLetrackRule(LoginHandle loginHandle, int nChannelId) {
        // Reads the VideoAnalyseRule configuration into analyseRules and scans every rule. Each
        // moving-object rule found copies its enable flag into letrackEnabled, so with several
        // such rules the last one wins. Returns false on a failed read or when no such rule
        // exists.
        boolean hasRule = false;
        letrackRuleFound = false;
        long lLoginID  = loginHandle.handle;
        if (NetSDKDispatcher.getDevConfigData("VideoAnalyseRule", analyseRules,
                lLoginID, nChannelId, 1048576)) {
            // 配置获取成功，检查是否包含移动物体识别规则
            for (int i = 0; i < analyseRules.nRuleCount; i++) {
                // Rule type 366 is the only one touched here; the existing comment names it.
                // letrackRuleFound is cleared at the start of each load and set only when this
                // load sees the rule.
                if (analyseRules.pRuleBuf[i].dwRuleType == 366) { // 移动物体识别
                    letrackEnabled = ((CFG_IVS_LETRACK_INFO) analyseRules.pIvsRuleBuf[i]).bRuleEnable ;
                    hasRule = true;
                    letrackRuleFound = true;
                }
            }
        }
        return hasRule;
    }

    /** 保存移动物体识别规则 */
    private int saveLetrackRule(LoginHandle loginHandle, int nChannelId) {
        // Edits every moving-object rule in the buffer. It flips bRuleEnable when toggleRule is
        // set, rewrites all 7 by 10 time sections to span 00:00:00 to 23:59:59 with mask 0x16,
        // then writes the whole buffer back.
        long lLoginID  = loginHandle.handle;
        for (int i = 0; i < analyseRules.nRuleCount; i++) {
            // 移动物体识别规则
            if (analyseRules.pRuleBuf[i].dwRuleType == 366) {
                CFG_IVS_LETRACK_INFO letrackRule = (CFG_IVS_LETRACK_INFO) analyseRules.pIvsRuleBuf[i];
                if (toggleRule) {
                    letrackRule.bRuleEnable = !letrackRule.bRuleEnable;
                }

                for (int j = 0; j < 7; j++) {
                    for (int k = 0; k < 10; k++) {
                        letrackRule.stuTimeSection[j][k].dwRecordMask = 0x16;
                        letrackRule.stuTimeSection[j][k].nBeginHour = 0;
                        letrackRule.stuTimeSection[j][k].nBeginMin = 0;
                        letrackRule.stuTimeSection[j][k].nBeginSec = 0;
                        letrackRule.stuTimeSection[j][k].nEndHour = 23;
                        letrackRule.stuTimeSection[j][k].nEndMin = 59;
                        letrackRule.stuTimeSection[j][k].nEndSec = 59;
                    }
                }
            }
        }
        // After a successful write the scene must also be set. The returned code then follows
        // letrackEnabled as read before the flip: enabled gives 4005 and disabled gives 4004, and
        // the flag is inverted to match the device.
        boolean result = NetSDKDispatcher.setDevConfigData("VideoAnalyseRule",
                analyseRules, lLoginID, nChannelId, 1048576);
        int code;
        if (result) {
            // 设置场景接口
            if (!setLetrackScene(loginHandle, nChannelId)) {
                // Returns before letrackEnabled and toggleRule are updated, even though the rule
                // write already succeeded.
                return 4003;
            }
            if (letrackEnabled) {
                letrackEnabled = false;
                code = 4005; // 关闭
            } else {
                letrackEnabled = true;
                code = 4004; // 开启
            }
            // toggleRule is cleared only on full success; stopPreview sets it again before every
            // load anyway.
            toggleRule = false;
        } else {
            // A failed write returns -1 and leaves both flags as they were.
            code = -1;
        }
        return code;
    }

    /** 设置移动物体识别场景 */
    private boolean setLetrackScene(LoginHandle loginHandle, int nChannelId) {
        // Reads the VideoAnalyseGlobal configuration, copies the bytes of "LeTrack" over the start
        // of szSceneType, replaces the first entry of szSceneTypeList, and writes the
        // configuration back. Returns false if the read or the write fails.
        CFG_ANALYSEGLOBAL_INFO scene = new CFG_ANALYSEGLOBAL_INFO(10, 10);

        // 获取移动物体识别场景配置
        long lLoginID = loginHandle.handle;

        if (NetSDKDispatcher.getDevConfigData("VideoAnalyseGlobal", scene,
                lLoginID, nChannelId, 4096)) {
            System.arraycopy("LeTrack".getBytes(), 0,
                    scene.szSceneType, 0, "LeTrack".getBytes().length);
            scene.szSceneTypeList[0] = "".getBytes();
            return NetSDKDispatcher.setDevConfigData("VideoAnalyseGlobal",
                    scene, lLoginID, nChannelId, 4096);
        }
        return false;
    }

    /**
     * 查询是否支持设备雨刷控制
     */
    public void queryRainBrushControl(final WindowInfo windowInfo, final Handler mHandler) {
        // Reads the product definition and posts bRainBrushControl as what=1, or the last SDK
        // error as what=2. stopWindowTalk uses it when the PTZ capability query cannot answer.
        BaseRxOnSubscribeWithLogin queryRainBrushControlThread =
                new BaseRxOnSubscribeWithLogin(mHandler, windowInfo) {
                    @Override
                    public void handleLoginResult(int errorCode, long loginHandle) {

                        SDK_PRODUCTION_DEFNITION productionDefntion = new SDK_PRODUCTION_DEFNITION();
                        if (INetSDK.QueryProductionDefinition(loginHandle,
                                productionDefntion, 5000)) {
                            boolean isSupported = productionDefntion.bRainBrushControl;
                            mHandler.obtainMessage(1, isSupported).sendToTarget();
                        } else {
                            int errorCodes = INetSDK.GetLastError();
                            mHandler.obtainMessage(2, errorCodes).sendToTarget();
                        }
                    }
                };
        rxThread.createThread(queryRainBrushControlThread);
    }

    @Override
    public void stopWindowTalk(final WindowInfo windowInfo, final Handler mHandler) {
        // Answers whether the channel has a wiper. bWiper true, or an aux entry named Wiper in any
        // case, posts true; aux support without such an entry posts false. Any failed query or
        // parse, or no aux support, hands over to queryRainBrushControl.
        BaseRxOnSubscribeWithLogin stopWindowTalkThread =
                new BaseRxOnSubscribeWithLogin(mHandler, windowInfo) {
                    @Override
                    public void handleLoginResult(int errorCode, long loginHandle) {
                        CFG_PTZ_PROTOCOL_CAPS_INFO ptzProtocolCapsInfo = new CFG_PTZ_PROTOCOL_CAPS_INFO();
                        // A 10 KB char buffer receives the capability reply that ParseData then
                        // decodes into the caps struct.
                        char[] szBuffer = new char[10 * 1024];
                        Integer error = new Integer(0);
                        boolean isNewSystemInfo = INetSDK.QueryNewSystemInfo(loginHandle, "ptz.getCurrentProtocolCaps", windowInfo.getChannelNum(), szBuffer, error, 5000);
                        if (isNewSystemInfo) {
                            if (INetSDK.ParseData("ptz.getCurrentProtocolCaps", szBuffer, ptzProtocolCapsInfo, null)) {
                                if (ptzProtocolCapsInfo.bWiper) {
                                    mHandler.obtainMessage(1, true).sendToTarget();
                                } else {
                                    if (ptzProtocolCapsInfo.bAux) {
                                        boolean isAux = false;
                                        for (int i = 0; i < ptzProtocolCapsInfo.szAuxs.length; i++) {
                                            // Each aux name is built from its raw array and
                                            // trimmed, so padding around the name does not block
                                            // the match.
                                            String auxName = new String(ptzProtocolCapsInfo.szAuxs[i]).trim();
                                            if ("Wiper".equalsIgnoreCase(auxName)) {
                                                isAux = true;
                                                mHandler.obtainMessage(1, true).sendToTarget();
                                                break;
                                            }
                                        }
                                        if (!isAux) mHandler.obtainMessage(1, false).sendToTarget();
                                    } else {
                                        //查询产品定义 把结果返回给前端
                                        queryRainBrushControl(windowInfo, mHandler);
                                    }
                                }
                            } else {
                                //再次查询产品定义 把结果返回给前端
                                queryRainBrushControl(windowInfo, mHandler);
                            }
                        } else {
                            //再次查询产品定义 把结果值返回给前端
                            queryRainBrushControl(windowInfo, mHandler);
                            // The fallback runs as its own task, so this log line can appear
                            // before that query posts its result.
                            LogHelper.d("gdmss", "INetSDK.QueryNewSystemInfo CFG_CAP_CMD_PTZ error", null);
                        }
                    }
                };
        rxThread.createThread(stopWindowTalkThread);
    }

    @Override
    public void setWindowTalk(final WindowInfo windowInfo, final boolean isCloud, final Handler mHandler) {
        // Decides whether light or siren control applies and posts 6001 or 6002 as what=1, or 6003
        // when the cloud device or channel is unknown. A local login or capability failure posts
        // the SDK error as what=2.
        BaseRxOnSubscribe setWindowTalkThread =
                new BaseRxOnSubscribe(mHandler) {
                    @Override
                    public void doTask() {
                        int result = 6001;
                        if (isCloud) {
                            DeviceEntity deviceEntity = getDeviceBySN2(windowInfo.getDeviceSN());
                            ChannelEntity channelEntity = getChannelBySNAndNum2(windowInfo.getDeviceSN(), windowInfo.getChannelNum());
                            if (channelEntity == null || deviceEntity == null) {
                                mHandler.obtainMessage(1, 6003).sendToTarget();
                                return;
                            } else {
                                // A single-channel cloud device is judged by its device abilities
                                // first: Siren, WhiteLight, SearchLight or WLV2 anywhere in the
                                // string gives 6001 at once, since matching is by substring.
                                if (deviceEntity != null && deviceEntity.getChannelCount() == 1) {
                                    String ability = deviceEntity.getAbility();
                                    if (ability.contains("Siren") || ability.contains("WhiteLight") || ability.contains("SearchLight") || ability.contains("WLV2")) {
                                        mHandler.obtainMessage(1, 6001).sendToTarget();
                                        return;
                                    }
                                }
                                String channelAbility = channelEntity.getAbility();
                                if (channelAbility == null || channelAbility.isEmpty()) {
                                    mHandler.obtainMessage(1, 6002).sendToTarget();
                                    return;
                                }
                                // && binds tighter than ||, so 6001 needs Siren together with
                                // WhiteLight, or SearchLight alone, or WLV2 alone. For example,
                                // "Siren,WLV2" gives 6001, while "Siren" alone gives 6002.
                                result = (channelAbility != null && channelAbility.contains("Siren") && channelAbility.contains("WhiteLight"))
                                        || channelAbility.contains("SearchLight") || channelAbility.contains("WLV2") ? 6001 : 6002;
                            }
                        } else {
                            Device device = PlayHelper.getWindowDevice(windowInfo);
                            if (device != null) {
                                NET_IN_GET_COAXIAL_CONTROL_IO_CAPS coaxialControl = new NET_IN_GET_COAXIAL_CONTROL_IO_CAPS();
                                coaxialControl.nChannel = windowInfo.getChannelNum();
                                LoginHandle mloginHandle = LoginModule.instance().getLoginHandle(device);
                                if (mloginHandle.handle == 0) {
                                    int errorCodes = INetSDK.GetLastError();
                                    mHandler.obtainMessage(2, errorCodes).sendToTarget();
                                    return;
                                }
                                NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS caps = new NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS();
                                // Capability type 30 is queried with a 10000 ms timeout. Support
                                // for either light or speaker control yields 6001.
                                if (!INetSDK.GetDevCaps(mloginHandle.handle, 30, coaxialControl, caps, 10000)) {
                                    int errorCodes = INetSDK.GetLastError();
                                    mHandler.obtainMessage(2, errorCodes).sendToTarget();
                                    return;
                                }
                                result = caps.bSupportControlLight || caps.bSupportControlSpeaker ? 6001 : 6002;
                            } else {
                                // A window with no resolvable local device gets 6002, not an error
                                // message.
                                result = 6002;
                            }

                        }
                        mHandler.obtainMessage(1, result).sendToTarget();
                    }
                };
        rxThread.createThread(setWindowTalkThread);
    }

    @Override
    public void capturePicture(final WindowInfo windowInfo, final Handler mHandler) {
        // The device lookup runs on the calling thread. Cloud devices of type 12 ask the device
        // provider with IP and credentials; every other device, including one not found, logs in
        // and queries INetSDK. A group count of 2 posts 9001, any other count 9002, and any
        // failure -1.
        final Device device = PlayHelper.getWindowDevice(windowInfo);
        if (device == null || device.getCloudDevice() == null || device.getCloudDevice().getDeviceType() != 12) {
            BaseRxOnSubscribeWithLogin capturePicTask = new BaseRxOnSubscribeWithLogin(mHandler, windowInfo) {
                @Override
                public void handleLoginResult(int errorCode, long loginHandle) {
                    CFG_CAP_ACCESSCONTROL cfg_cap_accesscontrol = new CFG_CAP_ACCESSCONTROL();
                    char[] szBuffer = new char[10 * 1024];
                    Integer error = new Integer(0);
                    if (!INetSDK.QueryNewSystemInfo(loginHandle, "accessControlManager.getCaps", 0, szBuffer, error, 5000)) {
                        mHandler.obtainMessage(1, -1).sendToTarget();
                        return;
                    }
                    if (!INetSDK.ParseData("accessControlManager.getCaps", szBuffer, cfg_cap_accesscontrol, null)) {
                        mHandler.obtainMessage(1, -1).sendToTarget();
                    } else {
                        if (cfg_cap_accesscontrol.nAccessControlGroups == 2) {
                            mHandler.obtainMessage(1, 9001).sendToTarget();
                        } else {
                            mHandler.obtainMessage(1, 9002).sendToTarget();
                        }
                    }
                }
            };

            rxThread.createThread(capturePicTask);
        } else {
            BaseRxOnSubscribe capturePicRunnable = new BaseRxOnSubscribe(mHandler) {
                @Override
                public void doTask() throws BusinessException {
                    String state = ProviderManager.getDeviceProvider().getAccessControlGroups(device.getIp(), device.getUserName(), device.getPassWord(), 15000);
                    if (state != null) {
                        try {
                            // A state that is not a decimal integer is caught and reported as -1,
                            // the same as a null reply.
                            if (Integer.valueOf(state) == 2) {
                                mHandler.obtainMessage(1, 9001).sendToTarget();
                            } else {
                                mHandler.obtainMessage(1, 9002).sendToTarget();
                            }
                        } catch (NumberFormatException e) {
                            mHandler.obtainMessage(1, -1).sendToTarget();
                        }
                    } else {
                        mHandler.obtainMessage(1, -1).sendToTarget();
                    }
                }
            };
            rxThread.createThread(capturePicRunnable);
        }
    }

    @Override
    public void startPreviewWindow(final WindowInfo windowInfo, final int entranceOrExitId, final Handler mHandler) {
        // Opens the entrance or exit numbered entranceOrExitId and posts what=1 with 0 on success.
        // A failure posts what=2 with the SDK error on the login path or -1 on the provider path,
        // with the same type-12 split as capturePicture.
        final Device device = PlayHelper.getWindowDevice(windowInfo);
        if (device == null || device.getCloudDevice() == null || device.getCloudDevice().getDeviceType() != 12) {
            BaseRxOnSubscribeWithLogin startPreviewTask = new BaseRxOnSubscribeWithLogin(mHandler, windowInfo) {
                @Override
                public void handleLoginResult(int errorCode, long lLogin) {
                    NET_CTRL_ACCESS_OPEN net_ctrl_access_open = new NET_CTRL_ACCESS_OPEN();
                    net_ctrl_access_open.nChannelID = entranceOrExitId;
                    net_ctrl_access_open.szTargetID = null;
                    // Control type 254 is sent with a 10000 ms timeout, and szTargetID is left
                    // null.
                    boolean isPassWay = INetSDK.ControlDevice(lLogin, 254, net_ctrl_access_open, 10000);
                    if (isPassWay) {
                        mHandler.obtainMessage(1, 0).sendToTarget();
                    } else {
                        mHandler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                    }
                }
            };

            rxThread.createThread(startPreviewTask);
        } else {
            BaseRxOnSubscribe openDoorRunnable = new BaseRxOnSubscribe(mHandler) {
                @Override
                public void doTask() throws BusinessException {
                    boolean isOpenDoor = ProviderManager.getDeviceProvider().openDoor(device.getIp(), device.getUserName(), device.getPassWord(), entranceOrExitId, 15000);
                    if (isOpenDoor) {
                        mHandler.obtainMessage(1, 0).sendToTarget();
                    } else {
                        mHandler.obtainMessage(2, -1).sendToTarget();
                    }

                }
            };
            rxThread.createThread(openDoorRunnable);
        }
    }

    @Override
    public void switchStream(final WindowInfo windowInfo, final int netSdkCommand, final Handler mHandler) {
        // Sends the caller's netSdkCommand through ControlDevice with an access-open struct set to
        // channel 0, so the command value alone selects the action. Success posts 0 as what=1;
        // failure posts the SDK error as what=2.
        BaseRxOnSubscribeWithLogin switchStreamTask = new BaseRxOnSubscribeWithLogin(mHandler, windowInfo) {
            @Override
            public void handleLoginResult(int errorCode, long loginHandle) {
                NET_CTRL_ACCESS_OPEN net_ctrl_access_open = new NET_CTRL_ACCESS_OPEN();
                net_ctrl_access_open.nChannelID = 0;
                boolean isSwitchStream = INetSDK.ControlDevice(
                        loginHandle,
                        netSdkCommand,
                        net_ctrl_access_open, 10000);
                if (isSwitchStream) {
                    mHandler.obtainMessage(1, 0).sendToTarget();
                } else {
                    mHandler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                }
            }
        };

        rxThread.createThread(switchStreamTask);
    }

    @Override
    public void stopWindowRecord(final WindowInfo windowInfo, final Handler mHandler) {
        // Reads the VideoTalkPhoneGeneral configuration and posts bLeaveMessageUpload as what=1. A
        // parse failure posts false, and a read failure posts the SDK error as what=2.
        BaseRxOnSubscribeWithLogin stopWindowRecoderTask = new BaseRxOnSubscribeWithLogin(mHandler, windowInfo) {
            @Override
            public void handleLoginResult(int errorCode, long loginHandle) {
                CFG_VIDEO_TALK_PHONE_GENERAL cfg_video_talk_phone_Genera = new CFG_VIDEO_TALK_PHONE_GENERAL();
                Integer error = new Integer(0);
                char[] buf_getPort = new char[10 * 1024];
                // Channel -1 is passed, and the length argument matches the 10 KB buffer it fills.
                if (INetSDK.GetNewDevConfig(loginHandle, "VideoTalkPhoneGeneral", -1, buf_getPort, 10 * 1024, error, 10000)) {
                    if (INetSDK.ParseData("VideoTalkPhoneGeneral",
                            buf_getPort, cfg_video_talk_phone_Genera, null)) {
                        LogHelper.i("queryLeaveWordAbility", "ParseData true!", null);
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = cfg_video_talk_phone_Genera.bLeaveMessageUpload;
                        // arg1 carries the window's device id only when a device is attached;
                        // otherwise it stays 0.
                        if (windowInfo != null && windowInfo.getDevice() != null)
                            msg.arg1 = windowInfo.getDevice().getId();
                        mHandler.sendMessage(msg);
                    } else {
                        LogHelper.i("queryLeaveWordAbility", "ParseData false!", null);
                        mHandler.obtainMessage(1, false).sendToTarget();
                    }
                } else {
                    LogHelper.i("queryLeaveWordAbility", "RemoteSpeackCaps Failed!", null);
                    mHandler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                }
            }
        };

        rxThread.createThread(stopWindowRecoderTask);
    }

    @Override
    public void setWindowMute(final WindowInfo windowInfo, final boolean isHasSound, final Handler mHandler) {
        // Stops the siren through the cloud provider: per channel when isHasSound is set and the
        // camera has ChnSiren, otherwise for the whole device. The provider's boolean is posted as
        // what=1.
        BaseRxOnSubscribe setWindowMuteRunnable = new BaseRxOnSubscribe(mHandler) {
            @Override
            public void doTask() throws BusinessException {
                List<Integer> idList = new ArrayList<Integer>();
                idList.add(windowInfo.getChannelNum());
                boolean isSiren = PlayHelper.cameraHasAbility(appContext, windowInfo.getCameraInfo().getCameraParam(), "ChnSiren");
                boolean resultBoolean = false;
                if (isHasSound && isSiren) {
                    resultBoolean = ProviderManager.getDeviceProvider().stopChannelSiren(windowInfo.getDeviceSN(), idList, 15000);
                } else {
                    resultBoolean = ProviderManager.getDeviceProvider().stopSiren(windowInfo.getDeviceSN(), 15000);
                }
                mHandler.obtainMessage(1, resultBoolean).sendToTarget();
            }
        };
        rxThread.createThread(setWindowMuteRunnable);
    }

    @Override
    public void startWindowRecord(final WindowInfo windowInfo, final boolean isHasSound, final String searchLightOverTime, final Handler mHandler) {
        // Starts the siren for the given duration string. It chooses the per-channel call under
        // the same ChnSiren rule as setWindowMute and posts the returned status object as what=1.
        BaseRxOnSubscribe startWindowRecordRunnable = new BaseRxOnSubscribe(mHandler) {
            @Override
            public void doTask() throws BusinessException {
                List<Integer> idList = new ArrayList<Integer>();
                idList.add(windowInfo.getChannelNum());
                boolean isSiren = PlayHelper.cameraHasAbility(appContext, windowInfo.getCameraInfo().getCameraParam(), "ChnSiren");
                SoundCameraStatusInfo soundCameraStatusInfo = null;
                if (isHasSound && isSiren) {
                    soundCameraStatusInfo = ProviderManager.getDeviceProvider().setChannelSiren(windowInfo.getDeviceSN(), searchLightOverTime, idList, 15000);
                } else {
                    soundCameraStatusInfo = ProviderManager.getDeviceProvider().setSiren(windowInfo.getDeviceSN(), searchLightOverTime, 15000);
                }
                mHandler.obtainMessage(1, soundCameraStatusInfo).sendToTarget();

            }
        };
        rxThread.createThread(startWindowRecordRunnable);
    }

    @Override
    public void startRemotePreview(final WindowInfo windowInfo, final String searchLightOverTime, final Handler mHandler) {
        // Turns the light on only when the window exists, the camera has a light ability and the
        // window is online; in every other case null is posted as what=1.
        BaseRxOnSubscribe startRemotePreviewRunnable = new BaseRxOnSubscribe(mHandler) {
            @Override
            public void doTask() throws BusinessException {
                SoundCameraStatusInfo soundCameraStatusInfo = null;
                if (windowInfo != null) {
                    boolean isWhiteLight = PlayHelper.hasLightAbility(appContext, windowInfo.getCameraInfo().getCameraParam());
                    boolean isOnline = PlayHelper.isWindowOnline(windowInfo, appContext);
                    if (isWhiteLight && isOnline) soundCameraStatusInfo = ProviderManager.getDeviceProvider().setLightStatus(windowInfo.getDeviceSN(), searchLightOverTime, 15000);
                }
                mHandler.obtainMessage(1, soundCameraStatusInfo).sendToTarget();
            }

        };
        rxThread.createThreadWithThreadPool(startRemotePreviewRunnable);
    }

    @Override
    public void setWindowRecordEnabled(final WindowInfo windowInfo, final boolean isHasSound, final Handler mHandler) {
        BaseRxOnSubscribe setWindowRecordEnabledRunnable = new BaseRxOnSubscribe(mHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Search-light cameras first fetch the selected time entry and normalise it.
                // setLightEnable is then called with searchLight or whiteLight as the ability, and
                // its answer is wrapped in WhiteLightModeInfo together with that time.
                boolean isSearchLight = PlayHelper.cameraHasAbility(appContext, windowInfo.getCameraInfo().getCameraParam(), "SearchLight");
                String searchLightTime = "";
                if (isSearchLight) {
                    ResponseMapInfo responseMapInfo = ProviderManager.getDeviceProvider().getSearchLightTime(windowInfo.getDeviceSN(), 15000);
                    TreeMap<Integer, String> responseMap = responseMapInfo.getResponseMap();
                    // An index of -1, a null or empty map, or a missing key all leave the time
                    // empty before normalisation.
                    if (responseMapInfo.getIndex() != -1 && responseMap != null && !responseMap.isEmpty()) {
                        searchLightTime = responseMap.get(responseMapInfo.getIndex()) != null ? responseMap.get(responseMapInfo.getIndex()) : "";
                    }
                    searchLightTime = PlayHelper.normalizeActivationMode(searchLightTime);
                }
                String ability = isSearchLight ? DeviceEntity.Ability.searchLight.name() : DeviceEntity.Ability.whiteLight.name();
                boolean isEnabled = ProviderManager.getDeviceProvider().setLightEnable(windowInfo.getDeviceSN(), String.valueOf(windowInfo.getChannelNum()), ability, isHasSound,
                        15000);
                WhiteLightModeInfo whiteLightModeInfo = new WhiteLightModeInfo(isSearchLight, isEnabled, searchLightTime);
                mHandler.obtainMessage(1, whiteLightModeInfo).sendToTarget();
            }
        };
        rxThread.createThread(setWindowRecordEnabledRunnable);
    }

    @Override
    public void startCloudPreview(final String sn, final String channelNumber, final Handler mHandler) {
        BaseRxOnSubscribe startCloudPreviewTask = new BaseRxOnSubscribe(mHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Fetches the motion-detection region for the serial and channel string with a
                // 15000 ms timeout and posts it as what=1.
                MotionRegionInfo motionRegionInfo = ProviderManager.getDeviceProvider().getMotionRegion(sn, channelNumber, 15000);
                Message message = mHandler.obtainMessage(1, motionRegionInfo);
                mHandler.sendMessage(message);
            }
        };
        rxThread.createThread(startCloudPreviewTask);
    }

    @Override
    public void startLoginPreview(final String oldPsdI, final String newPsd, final String confirmPsd, final Handler mHandler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(mHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Passes the old, new and confirmation passwords to modifyPassword with a 15000 ms
                // timeout and posts its boolean as what=1.
                boolean successful = ProviderManager.getDeviceProvider().modifyPassword(oldPsdI, newPsd, confirmPsd, 15000);
                mHandler.obtainMessage(1, successful).sendToTarget();
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }


    /**
     * Uids marked through setTempHide. Being a set, a uid marked twice is held once; the set is a
     * plain HashSet with no locking.
     */
    private final java.util.Set<String> tempHiddenUids = new java.util.HashSet<>();

    @Override
    public void setTempHide(String uid) {
        tempHiddenUids.add(uid);
    }

    @Override
    public void setMotionRegion(final String sn, final String channelNumber, final String region, final Handler mHandler) {
        // Builds a MotionRegionInfo whose row count is the number of comma-separated parts, then
        // stores it through the SaaS service. For example, "a,b,c" gives 3 rows, while "a,b,"
        // gives 2, because split drops trailing empty parts.
        rxThread.createThread(new BaseRxOnSubscribe(mHandler) {
            @Override
            public void doTask() throws BusinessException {
                MotionRegionInfo info = new MotionRegionInfo();
                info.setRegion(region);
                info.setRow(region.split(",").length);
                boolean successful = ProviderManager.getSaasService().setMotionRegionInfo(sn, channelNumber, info, 15000);
                mHandler.obtainMessage(1, successful).sendToTarget();
            }
        });
    }

}
