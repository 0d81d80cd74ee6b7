/*
 * Loads device lists from the local device store and the per-account cloud database, merges them
 * with top-device ordering and channel lists, and turns them into parent and child ListElement
 * rows for display. Several public methods wrap their work in a BaseRxOnSubscribe run on rxThread
 * and report back by sending what=1 messages to the supplied Handler. Device ids at or above
 * DeviceEntity.CLOUD_DEVICE_BASE mark cloud devices throughout: buildListElements adds the base to
 * cloud database ids and fillChannelLists subtracts it again. Other methods query devices over
 * INetSDK for gateway, alarm-box and ARC sub-parts and persist them through AlarmPartManager,
 * replacing or pruning the stored parts of each device. cloudDeviceCount is shared state written
 * only when getDevicesByType handles the all type.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.company.NetSDK.CFG_CAP_LOWRATEWPAN;
import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.company.NetSDK.CFG_PRODUCT_DEFINITION_INFO;
import com.company.NetSDK.CFG_SCENE_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_GET_WIRELESS_DEVICE_STATE;
import com.company.NetSDK.NET_IN_GET_REMOTELOWRATEWPAN_CAPS;
import com.company.NetSDK.NET_OUT_GET_REMOTELOWRATEWPAN_CAPS;
import com.company.NetSDK.NET_WIRELESS_DEVICE_INFO;
import com.google.gson.Gson;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicebase.helper.AlarmBoxHelper;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicebase.helper.DeviceRuntime;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.cache.DeviceAbilityCache;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginParams;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.NewMenuItem;
import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceInfo;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.stream.ChannelStreamConfig;
import com.mm.android.mobilecommon.entity.stream.DeviceStreamConfig;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceListEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.GlobalCommonProviderData;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.AlarmPartManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.greenrobot.eventbus.EventBus;

public class HomeModel implements IHomeModel {
    /**
     * Application-level context obtained at construction and shared by every DAO, preference and
     * string-resource lookup below.
     */
    Context context = ProviderManager.getAppProvider().getAppContext();
    /**
     * Runs each BaseRxOnSubscribe task built by the asynchronous methods; their results come back
     * only through Handler messages, never through return values.
     */
    RxThread rxThread = new RxThread();
    /**
     * Number of real cloud devices in the last list built for DeviceType.all; stays 0 until that
     * case runs and is not reset by any other type.
     */
    int cloudDeviceCount = 0;

    public HomeModel() {
    }

    /**
     * Builds the device list for type on the rxThread and delivers it as message what=1 with the
     * List<Device> as obj; isNeedSetId is passed through to getDevicesByType, where it decides
     * whether the -1 and -2 divider entries are inserted.
     */
    @Override
    public void loadDevicesByType(final DeviceConstantHelper.DeviceType type, final boolean isNeedSetId, Handler handler) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                List<Device> list = getDevicesByType(type, isNeedSetId);
                handler.obtainMessage(1, list).sendToTarget();
            }
        };
        rxThread.createThread(task);
    }

    /**
     * Turns devices into display rows and returns them under two keys: 0 holds only the parent
     * rows, 1 holds every parent followed directly by its channel and gateway child rows. For
     * example, cloud device A with cloud id 5 and two channels, then local device B of type 2,
     * gives key 0 = [A, B] and key 1 = [A, chA1, chA2, B], with A's row id 5 + CLOUD_DEVICE_BASE.
     * Null input returns a map with no keys; an empty list returns both keys with empty lists.
     */
    public Map<Integer, List<ListElement>> buildListElements(final List<Device> devices) {
        List<ListElement> list = new ArrayList<>();
        List<ListElement> allElements = new ArrayList<>();
        Map<Integer, List<ListElement>> result = new HashMap<>();
        if (devices == null) {
            return result;
        }
        // Iterates a copy taken here, so later changes to the caller's list do not alter this
        // pass.
        ArrayList<Device> data = new ArrayList<>();
        data.addAll(devices);
        for (Device device : data) {
            List<ListElement> childElements = null;
            boolean isCloud = device.isFromCloud();
            boolean isShared = false;
            ListElement parentListElement = null;
            int parentId;
            String name;
            if (isCloud) {
                DeviceEntity cloudDevice = device.getCloudDevice();
                // Cloud ids are shifted by CLOUD_DEVICE_BASE so cloud rows sit in the id range the
                // rest of this class treats as cloud (id >= CLOUD_DEVICE_BASE).
                parentId = cloudDevice.getId() + DeviceEntity.CLOUD_DEVICE_BASE;
                name = cloudDevice.getDeviceName();
                // Shared only when the cloud record's flag is exactly 1; local devices always stay
                // unshared.
                isShared = cloudDevice.getIsShared() == 1;
                // Parent rows for cloud devices carry -5 in the sixth constructor argument where
                // local parents carry -2; child rows put their parent id in that position instead.
                parentListElement = new ListElement(parentId, -1, name, false, true, -5, name, 0, false, 1, 0, -1);
            } else {
                parentId = device.getId();
                name = device.getDeviceName();
                parentListElement = new ListElement(parentId, -1, name, false, true, -2, name, 0, false, 1, 0, -1);
            }
            parentListElement.setDevice(device);
            parentListElement.setShared(isShared);
            childElements = new ArrayList<>();
            // Device types 2, 3 and 4 get no channel rows; every other type loads its channels by
            // parentId, which for a cloud device is the offset id.
            if (!isHubDevice(device)) {
                List<Channel> channels = ChannelManager.instance().getChannelsByDidNoZero(parentId);
                for (int i = 0; i < channels.size(); ++i) {
                    Channel c = channels.get(i);
                    ListElement listElement = new ListElement(c.getId(), c.getNum(), c.getName(), true, false, parentId, name, 1, false, 1, 0, -1);
                    listElement.setDevice(device);
                    // Only local channels carry a preview number, and only when it is not -1;
                    // every channel row is added whatever its preview number.
                    if (!device.isFromCloud()) {
                        int previewNum = c.getPreviewNo();
                        if (previewNum != -1) {
                            listElement.setPreviewNum(previewNum);
                            childElements.add(listElement);
                        } else {
                            childElements.add(listElement);
                        }
                    } else {
                        childElements.add(listElement);
                    }
                }

            }

            // Type 0 devices also get one row per stored gateway part: all USB parts first, then
            // all camera parts, each row keyed by its index within its own list.
            if (device.getType() == 0) {
                if ((device.getGatewayCameraPartInfos() != null && device.getGatewayCameraPartInfos().size() > 0) || (device.getGatewayUsbPartInfos() != null && device.getGatewayUsbPartInfos().size() > 0)) {
                    if (device.getGatewayUsbPartInfos() != null && device.getGatewayUsbPartInfos().size() > 0) {
                        for (int i = 0; i < device.getGatewayUsbPartInfos().size(); i++) {
                            GatewayInfo gatewayInfo = device.getGatewayUsbPartInfos().get(i);
                            ListElement listElement = new ListElement(i, parentId, true, false, 1, false, gatewayInfo, true);
                            listElement.setDevice(device);
                            childElements.add(listElement);
                        }
                    }

                    if (device.getGatewayCameraPartInfos() != null && device.getGatewayCameraPartInfos().size() > 0) {
                        for (int i = 0; i < device.getGatewayCameraPartInfos().size(); i++) {
                            GatewayInfo gatewayInfo = device.getGatewayCameraPartInfos().get(i);

                            ListElement listElement = new ListElement(i, parentId, true, false, 1, false, gatewayInfo, true);
                            listElement.setDevice(device);
                            childElements.add(listElement);
                        }
                    }
                }

            }

            // The parent goes to both lists and its children only to the flattened one, which
            // keeps each device's children directly after it.
            list.add(parentListElement);
            allElements.add(parentListElement);
            allElements.addAll(childElements);
        }
        result.put(0, list);
        result.put(1, allElements);
        return result;
    }

    /**
     * True only for types 2, 3 and 4; a null device counts as false.
     */
    private boolean isHubDevice(Device device) {
        if (device != null) {
            return device.getType() == 2 || device.getType() == 4 || device.getType() == 3;
        } else {
            return false;
        }
    }

    /**
     * Attaches channel lists to devices, then moves every device that matches a stored top-device
     * entry to the front of the same list, marks it as top, copies the entry's sort value and
     * posts the mutated list as what=1. A top entry with a non-empty user name matches cloud
     * devices by IP alone; one without matches local devices by IP, port and type.
     */
    @Override
    public void loadDevices(final List<Device> devices, Handler handler) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                fillChannelLists(devices);
                List<Device> allTopDevice = DeviceManager.instance().getAllTopDevice();
                if (allTopDevice != null && allTopDevice.size() > 0) {
                    // Moving a match to index 0 shifts the earlier entries up by one, so index i+1
                    // still points at the next unvisited device. Later matches land in front of
                    // earlier ones: [A, B, C] with B and C on top becomes [B, A, C] and then [C,
                    // B, A].
                    for (int i = 0; i < devices.size(); i++) {
                        for (int j = 0; j < allTopDevice.size(); j++) {
                            if (allTopDevice.get(j).getUserName() != null && !allTopDevice.get(j).getUserName().isEmpty()) {
                                if (devices.get(i).isFromCloud() && devices.get(i).getIp().equals(allTopDevice.get(j).getIp())) {
                                    LogUtil.d("jdoe", "cloud allTopDevice enter");
                                    Device device = devices.get(i);
                                    device.setSort(allTopDevice.get(j).getSort());
                                    device.setTopDevice(true);
                                    devices.remove(device);
                                    devices.add(0, device);
                                    // Stops at the first matching top entry so each device is
                                    // moved only once.
                                    break;
                                }
                            } else {
                                if (!devices.get(i).isFromCloud() && devices.get(i).getIp().equals(allTopDevice.get(j).getIp()) && devices.get(i).getPort().equals(allTopDevice.get(j).getPort())
                                        && devices.get(i).getType() == allTopDevice.get(j).getType()) {
                                    LogUtil.d("jdoe", "local allTopDevice enter");
                                    Device device = devices.get(i);
                                    device.setSort(allTopDevice.get(j).getSort());
                                    device.setTopDevice(true);
                                    devices.remove(device);
                                    devices.add(0, device);
                                    break;
                                }
                            }
                        }
                    }
                }
                LogUtil.d("jdoe", "allTopDevice end:");
                LogUtil.d("jdoe", "devices:");

                handler.obtainMessage(1, devices).sendToTarget();
            }
        };
        rxThread.createThread(task);
    }


    /**
     * Fetches stream configuration for every cloud device of the current account and posts the
     * result as what=1 only when it is non-empty; nothing is posted when the account has no cloud
     * devices or the query returns none. Serials are joined with commas, so a, b and c become
     * "a,b,c"; the single-device branch yields the same string as the loop.
     */
    @Override
    public void registerHandler(DHBaseHandler handler) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String username = ProviderManager.getAccountCustomProvider().getUsername(3);
                DeviceDao deviceDao = DeviceDao.getInstance(context, username);
                if (deviceDao != null) {
                    List<DeviceEntity> allDeviceList = deviceDao.getALLDeviceList();
                    if (allDeviceList != null && allDeviceList.size() > 0) {
                        StringBuilder deviceIds = new StringBuilder();
                        if (allDeviceList.size() == 1) {
                            deviceIds.append(allDeviceList.get(0).getSN());
                        } else {
                            for (int i = 0; i < allDeviceList.size(); i++) {
                                if (i == allDeviceList.size() - 1) {
                                    deviceIds.append(allDeviceList.get(i).getSN());
                                } else {
                                    deviceIds.append(allDeviceList.get(i).getSN() + ",");
                                }
                            }
                        }

                        // Runs on the worker thread, so this blocking request with a 15000 timeout
                        // argument does not hold the caller's thread.
                        List<DeviceStreamConfig> streamConfigList = ProviderManager.getDeviceRequestProvider().queryDeviceStreamConfigs(deviceIds.toString(), 15000);

                        if (streamConfigList != null && streamConfigList.size() > 0) {
                            handler.obtainMessage(1, streamConfigList).sendToTarget();
                        }
                    }
                }

            }
        };
        rxThread.createThread(task);
    }

    /**
     * Writes each config's enable value into the matching cloud device row, and each channel
     * config's enable value into the channel found by device serial and channel number. Entries
     * that are null or have an empty device or channel id are skipped, as are ids with no stored
     * row. The task gets no handler, so completion is not reported.
     */
    @Override
    public void saveStreamConfigs(Context context, List<DeviceStreamConfig> configList) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(null) {
            @Override
            public void doTask() throws BusinessException {
                if (configList != null && configList.size() > 0) {
                    for (DeviceStreamConfig deviceStreamConfig : configList) {
                        if (deviceStreamConfig == null || !StringUtils.notNullNorEmpty(deviceStreamConfig.getDeviceId())) {
                            continue;
                        }
                        DeviceDao deviceDao = DeviceDao.getInstance(context, GlobalCommonProviderData.getInstance().getUsername());
                        String deviceId = deviceStreamConfig.getDeviceId();
                        DeviceEntity device = deviceDao.getDeviceBySN(deviceId);
                        if (device != null) {
                            // Enable is parsed as an int; a non-numeric value makes parseInt throw
                            // NumberFormatException, which ends the task and leaves the remaining
                            // configs unwritten.
                            device.setVideoPlayStreamSize(Integer.parseInt(deviceStreamConfig.getEnable()));
                            deviceDao.updateDevice(device);
                        }

                        List<ChannelStreamConfig> channelStreamConfigList = deviceStreamConfig.getChannels();
                        if (channelStreamConfigList != null && channelStreamConfigList.size() > 0) {
                            for (ChannelStreamConfig channelStreamConfig : channelStreamConfigList) {
                                if (channelStreamConfig == null || !StringUtils.notNullNorEmpty(channelStreamConfig.getChannelId())) {
                                    continue;
                                }
                                ChannelDao channelDao = ChannelDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
                                // The channel id string is parsed as the channel number, so "2"
                                // looks up channel 2 of the device with serial deviceId.
                                ChannelEntity channel = channelDao.getChannelBySNAndNum(deviceId, Integer.parseInt(channelStreamConfig.getChannelId()));
                                if (channel != null) {
                                    channel.setVideoPlayStreamSize(Integer.parseInt(channelStreamConfig.getEnable()));
                                    channelDao.updateChannel(channel);
                                }
                            }
                        }
                    }
                }


            }
        };
        rxThread.createThread(task);
    }

    /**
     * Returns the devices of one category, reading local devices from DeviceManager by numeric
     * kind and cloud devices from the account's DeviceDao; combined types are built by calling
     * this method recursively. Local kinds are local_common 0, local_door 1, local_alarmbox 2,
     * local_wired_alarm 3 and local_door_access 4. Cloud types return an empty list when there is
     * no login key or DeviceRuntime reports running.
     */
    public List<Device> getDevicesByType(DeviceConstantHelper.DeviceType deviceType, boolean isNeedSetId) {
        List<Device> devices = new ArrayList<>();
        LogUtil.d("jdoe", "getDevicesByType is enter type:" + deviceType + "--size:" + devices.size());
        List<Device> allDevices;
        switch (deviceType) {
            case local_common:
                allDevices = DeviceManager.instance().getAllDevice(0);
                //填充私有数据
                for (int i = 0; i < allDevices.size(); i++) {
                    // Gateway parts are looked up by the device IP, the same key
                    // insertGatewayParts stores them under, split into camera and USB capability
                    // lists.
                    ArrayList<GatewayInfo> cameralist = (ArrayList<GatewayInfo>) AlarmPartManager.getInstance().getGatewayPartsByBoxSnAndCap(allDevices.get(i).getIp(), AlarmPart.CAMERACAP);
                    allDevices.get(i).setGatewayCameraPartInfos(cameralist);
                    ArrayList<GatewayInfo> usblist = (ArrayList<GatewayInfo>) AlarmPartManager.getInstance().getGatewayPartsByBoxSnAndCap(allDevices.get(i).getIp(), AlarmPart.USBCAP);
                    allDevices.get(i).setGatewayUsbPartInfos(usblist);
                }
                break;

            case local_alarmbox:
                allDevices = DeviceManager.instance().getAllDevice(2);
                //填充子设备
                for (int i = 0; i < allDevices.size(); i++) {
                    // The cast requires every kind-2 device from DeviceManager to be an
                    // AlarmBoxDevice; its child parts are looked up by IP.
                    ArrayList<AlarmPart> alarmParts = (ArrayList<AlarmPart>) AlarmPartManager.getInstance().getPartsByBoxSn(allDevices.get(i).getIp());
                    ((AlarmBoxDevice) allDevices.get(i)).setChildDevices(alarmParts);
                }
                break;

            case local_wired_alarm:
                allDevices = DeviceManager.instance().getAllDevice(3);
                break;
            case local_door_access:
                allDevices = DeviceManager.instance().getAllDevice(4);
                break;
            case local_door:
                allDevices = DeviceManager.instance().getAllDevice(1);
                break;
            case cloud_common:
                // Without a cloud login key there are no cloud devices: the empty list is returned
                // without touching the database.
                if (!TextUtils.isEmpty(ProviderManager.getCloudLoginProvider().getLoginKey())) {
                    String loginName = ProviderManager.getAccountCustomProvider().getUsername(3);
                    // While DeviceRuntime reports running, the cloud database is not read and an
                    // empty list is returned.
                    if (!DeviceRuntime.getInstance().getRunning()) {
                        DeviceDao deviceDao = DeviceDao.getInstance(context, loginName);

                        List<DeviceEntity> deviceEntities = deviceDao.getDeviceList();
                        allDevices = new ArrayList<>();
                        for (DeviceEntity deviceEntity : deviceEntities) {
                            allDevices.add(deviceEntity.toDevice());
                        }
                        break;
                    } else {
                        return devices;
                    }
                } else {
                    return devices;
                }
            // Same gating as cloud_common, but reads only the door device list from the DAO.
            case cloud_door:
                if (!TextUtils.isEmpty(ProviderManager.getCloudLoginProvider().getLoginKey())) {
                    String loginName = ProviderManager.getAccountCustomProvider().getUsername(3);
                    if (!DeviceRuntime.getInstance().getRunning()) {
                        DeviceDao deviceDao = DeviceDao.getInstance(context, loginName);
                        List<DeviceEntity> deviceEntities = deviceDao.getDoorDeviceList();

                        allDevices = new ArrayList<>();
                        for (DeviceEntity deviceEntity : deviceEntities) {
                            allDevices.add(deviceEntity.toDevice());
                        }

                        break;
                    } else {
                        return devices;
                    }
                } else {
                    return devices;
                }
            // Result order: optional -1 divider, cloud devices, optional -2 divider, then local
            // devices in the order common, door, alarm box, wired alarm, door access. Dividers are
            // bare Device objects that carry only the id, added only when the OEM needs a cloud
            // account and isNeedSetId is true.
            case all:
                List<Device> localDevices = new ArrayList<>();
                localDevices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_common, isNeedSetId));
                localDevices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_door, isNeedSetId));
                localDevices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_alarmbox, isNeedSetId));
                localDevices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_wired_alarm, isNeedSetId));
                localDevices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_door_access, isNeedSetId));

                // Local devices are handed to LoginSAASModule as P2P login parameters; this step
                // is skipped when there are none.
                if (localDevices.size() > 0) {
                    List<DeviceLoginParams> deviceLoginParams = LoginSAASModule.instance().getDeviceLoginParamsForLocal(localDevices);
                    LoginSAASModule.instance().addP2PDevices(deviceLoginParams);
                }

                if (OEMMoudle.instance().isNeedCloudAccount() && isNeedSetId) {
                    Device devider1 = new Device();
                    devider1.setId(-1);
                    devices.add(devider1);
                }
                // Cloud devices come from the cloud case, which also registers their P2P login
                // parameters.
                List<Device> CloudDevices = getDevicesByType(DeviceConstantHelper.DeviceType.cloud, isNeedSetId);
                devices.addAll(CloudDevices);

                if (OEMMoudle.instance().isNeedCloudAccount() && isNeedSetId) {
                    Device devider2 = new Device();
                    devider2.setId(-2);
                    devices.add(devider2);
                }
                // Counts only real cloud devices, not the dividers; 3 cloud devices give 3 even
                // when both dividers were added.
                cloudDeviceCount = CloudDevices.size();
                devices.addAll(localDevices);
                return devices;
            case cloud:
                if (!TextUtils.isEmpty(ProviderManager.getCloudLoginProvider().getLoginKey())) {
                    String loginName = ProviderManager.getAccountCustomProvider().getUsername(3);
                    if (!DeviceRuntime.getInstance().getRunning()) {
                        DeviceDao deviceDao = DeviceDao.getInstance(context, loginName);

                        // Reads every cloud device, not only common or door ones, and registers
                        // all of them with LoginSAASModule using the login key before converting
                        // them.
                        List<DeviceEntity> deviceEntities = deviceDao.getALLDeviceList();

                        List<DeviceLoginParams> deviceLoginParams = LoginSAASModule.instance().getDeviceLoginParams(deviceEntities, ProviderManager.getCloudLoginProvider().getLoginKey());

                        LoginSAASModule.instance().addP2PDevices(deviceLoginParams);

                        allDevices = new ArrayList<>();
                        for (DeviceEntity deviceEntity : deviceEntities) {
                            Device tempDevice = deviceEntity.toDevice();
                            // Only cloud device type 3 gets its stored gateway camera and USB
                            // parts attached, looked up by IP as for local type-0 devices.
                            if (tempDevice.getCloudDevice().getDeviceType() == 3) {
                                ArrayList<GatewayInfo> cameralist = (ArrayList<GatewayInfo>) AlarmPartManager.getInstance().getGatewayPartsByBoxSnAndCap(tempDevice.getIp(), AlarmPart.CAMERACAP);
                                tempDevice.setGatewayCameraPartInfos(cameralist);
                                ArrayList<GatewayInfo> usblist = (ArrayList<GatewayInfo>) AlarmPartManager.getInstance().getGatewayPartsByBoxSnAndCap(tempDevice.getIp(), AlarmPart.USBCAP);
                                tempDevice.setGatewayUsbPartInfos(usblist);
                            }
                            allDevices.add(tempDevice);
                        }
                        break;
                    } else {
                        return devices;
                    }
                } else {
                    return devices;
                }
            // Same divider layout as all, but limited to cloud_common and local_common and with no
            // P2P registration of the local part.
            case all_common:
                if (OEMMoudle.instance().isNeedCloudAccount() && isNeedSetId) {
                    Device devider1 = new Device();
                    devider1.setId(-1);
                    devices.add(devider1);
                }
                devices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.cloud_common, isNeedSetId));
                if (OEMMoudle.instance().isNeedCloudAccount() && isNeedSetId) {
                    Device devider2 = new Device();
                    devider2.setId(-2);
                    devices.add(devider2);
                }
                devices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_common, isNeedSetId));
                return devices;
            // Mirrors all_common using the cloud and local door lists.
            case all_door:
                if (OEMMoudle.instance().isNeedCloudAccount() && isNeedSetId) {
                    Device devider1 = new Device();
                    devider1.setId(-1);
                    devices.add(devider1);
                }
                devices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.cloud_door, isNeedSetId));
                if (OEMMoudle.instance().isNeedCloudAccount() && isNeedSetId) {
                    Device devider2 = new Device();
                    devider2.setId(-2);
                    devices.add(devider2);
                }
                devices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_door, isNeedSetId));
                return devices;
            // Concatenates all_common then all_door, so with dividers enabled each divider id
            // appears twice: [-1, cloud common, -2, local common, -1, cloud door, -2, local door].
            case common_with_door:
                devices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.all_common, isNeedSetId));
                devices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.all_door, isNeedSetId));
                return devices;
            // all_alarm has no break and continues into default, returning alarm box devices
            // followed by wired alarm devices; any other type returns an empty list.
            case all_alarm:
                devices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_alarmbox, isNeedSetId));
                devices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_wired_alarm, isNeedSetId));
            default:
                return devices;
        }
        // Reached only by single-category cases that break; combined cases return their own list
        // earlier.
        return allDevices;
    }

    /**
     * Sets a fresh channel list on every device: cloud devices (id >= CLOUD_DEVICE_BASE) from the
     * account ChannelDao by serial, local devices from ChannelManager's normal channels by id. A
     * null list does nothing; a cloud device with no stored record gets an empty channel list.
     */
    public void fillChannelLists(List<Device> devices) {
        if (null == devices) {
            return;
        }

        for (Device device : devices) {
            ArrayList<Channel> channels = new ArrayList<>();
            int deviceId = device.getId();
            if (deviceId >= DeviceEntity.CLOUD_DEVICE_BASE) {
                DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
                // Removes the offset added for cloud rows, so id CLOUD_DEVICE_BASE + 7 looks up
                // DAO id 7.
                DeviceEntity deviceEntity = deviceDao.getDeviceById(deviceId - DeviceEntity.CLOUD_DEVICE_BASE);
                if (deviceEntity != null) {
                    ChannelDao channelDao = ChannelDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
                    List<ChannelEntity> channelEntities = channelDao.getChannelListBySN(deviceEntity.getSN());
                    if (channelEntities != null && channelEntities.size() > 0) {
                        for (ChannelEntity entity : channelEntities) {
                            channels.add(entity.toChannel());
                        }
                    }
                }
            } else {
                // The cast requires ChannelManager to return an ArrayList.
                channels = (ArrayList<Channel>) ChannelManager.instance().getNormalChannelsByDid(deviceId);
            }
            device.setChannelList(channels);
        }
    }

    /**
     * Returns the saved home menu, creating one item per name (indices 0 to length-1) when none is
     * saved, then forces index 3 to be present or absent according to the OEM cloud storage and
     * cloud account flags, and saves the result before returning it. Only the length of itemNames
     * is used.
     */
    @Override
    public List<NewMenuItem> getMenuItems(String[] itemNames) {

        List<NewMenuItem> menu = DssConfigPreferencesUtils.getInstance(context).getIndexMenu();

        // if menu is null or empty
        if (menu == null || menu.size() <= 0) {
            menu = new ArrayList<>();
            if (itemNames.length > 0) {
                for (int i = 0; i < itemNames.length; i++) {
                    menu.add(new NewMenuItem(i));
                }
            }
        }

        // With both flags on, index 3 is appended at the end if missing, so 3 names give 0, 1, 2,
        // 3. Otherwise only the first index-3 item is removed, so 5 names give 0, 1, 2, 4.
        if (OEMMoudle.instance().isNeedCloudStorage() && OEMMoudle.instance().isNeedCloudAccount()) {
            boolean isHasCsMenuItem = false;
            for (NewMenuItem menuItem : menu) {
                if (menuItem.getIndex() == 3) {
                    isHasCsMenuItem = true;
                    break;
                }
            }

            if (!isHasCsMenuItem) {
                NewMenuItem menuItem = new NewMenuItem(3);
                menu.add(menuItem);
            }
        } else {
            Iterator<NewMenuItem> iterator = menu.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getIndex() == 3) {
                    iterator.remove();
                    break;
                }
            }
        }

        // Saved on every call, so the adjusted menu persists even when it was built from defaults.
        DssConfigPreferencesUtils.getInstance(context).seIndexMenu(menu);
        return menu;
    }

    /**
     * Toggles whether device is a top device in DeviceManager and posts the same device as what=1.
     * A top device is cancelled by IP, plus the account user name for cloud devices; otherwise a
     * cloud device is inserted through the account-scoped call, while a local device first clears
     * every top entry and is then inserted. The device object's own top flag is not changed here.
     * A null device returns without starting a task or posting.
     */
    @Override
    public void loadDeviceDetail(final Device device, Handler handler) {
        if (device == null) {
            return;
        }

        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                if (device.isTopDevice()) {
                    if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
                        DeviceManager.instance().cancelDeviceByIpAndUserName(device.getIp(), ProviderManager.getAccountCustomProvider().getUsername(3));
                    } else
                        DeviceManager.instance().cancelDeviceByIp(device.getIp());
                } else {
                    if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
                        DeviceManager.instance().clearAccountInsertToTopDevice(device, ProviderManager.getAccountCustomProvider().getUsername(3));
                    } else {
                        DeviceManager.instance().clearAllTopDevice();
                        DeviceManager.instance().insertToTopDevice(device, false, null);
                    }

                }
                handler.obtainMessage(1, device).sendToTarget();
            }
        };
        rxThread.createThread(task);
    }


    /**
     * Refreshes sub-parts for the given devices on the worker thread and posts the devices whose
     * parts were refreshed as what=1, possibly an empty list. Gateway-capable devices with more
     * than one channel are queried over a login handle unless the ability cache already lists
     * AGUSB or AGCamera; local type 2 devices refresh alarm box parts; cloud type 11 devices are
     * batched into one ARC query. A null or empty list starts no task and posts nothing.
     */
    @Override
    public void deleteDevices(final List<Device> devices, Handler handler) {
        if (devices == null || devices.size() == 0) {
            return;
        }
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                List<Device> gateWayDevice = new ArrayList<>();
                List<ArcDeviceReq> arcDeviceReqList = new ArrayList<>();
                for (Device device : devices) {
                    if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
                        // Decrypts the cloud password in place with the login key; the same Device
                        // object, including the ARC request built below, then carries the
                        // decrypted value.
                        device.setPassWord(Easy4IpComponentApi.instance().AesDecrypt256(ProviderManager.getCloudLoginProvider().getLoginKey(), device.getPassWord()));
                        if (device.getCloudDevice() != null && (device.getCloudDevice().getDeviceType() == 2 || device.getCloudDevice().getDeviceType() == 3 || device.getCloudDevice().getDeviceType() == 7 || device.getCloudDevice().getDeviceType() == 8 || device.getCloudDevice().getDeviceType() == 9
                                || device.getCloudDevice().getDeviceType() == 10) && device.getCloudDevice().getChannelCount() > 1) {
                            // A cached AGUSB or AGCamera ability counts as parts already known:
                            // the device is neither queried nor added to the posted list.
                            if (DeviceAbilityCache.newInstance().hasAbility(device.getId(), "AGUSB") || DeviceAbilityCache.newInstance().hasAbility(device.getId(), "AGCamera")) {
                                LogHelper.d("jdoe", "getIotCap cache", null);
                            } else {
                                LogHelper.d("jdoe", "QueryIotCapTask is enter ", null);
                                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                                // A handle of 0 means no login, so the device is skipped without
                                // touching its stored parts.
                                if (loginHandle.handle != 0) {
                                    boolean cameraCap = hasWirelessCameraCap(loginHandle);
                                    boolean usbCap = hasCoaxialCap(loginHandle);
                                    insertGatewayParts(usbCap, cameraCap, device, loginHandle);
                                    gateWayDevice.add(device);
                                }
                            }
                        }

                        if (device.getCloudDevice() != null && device.getCloudDevice().getDeviceType() ==11){
                            //查询ARC设备
                            arcDeviceReqList.add(new ArcDeviceReq(device.getCloudDevice().getSN(), device.getUserName(), device.getPassWord()));
                        }
                    } else {
                        if (device.getType() == 0 && device.getChannelCount() > 1) {
                            if (DeviceAbilityCache.newInstance().hasAbility(device.getId(), "AGUSB") || DeviceAbilityCache.newInstance().hasAbility(device.getId(), "AGCamera")) {
                                LogHelper.d("jdoe", "getIotCap cache", null);
                            } else {
                                LogHelper.d("jdoe", "QueryIotCapTask is enter ", null);
                                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                                if (loginHandle.handle != 0) {
                                    boolean cameraCap = hasWirelessCameraCap(loginHandle);
                                    boolean usbCap = hasCoaxialCap(loginHandle);
                                    insertGatewayParts(usbCap, cameraCap, device, loginHandle);
                                    gateWayDevice.add(device);
                                }
                            }
                        }

                        // Local type 2 devices are always refreshed and added, with no cache
                        // check.
                        if (device.getType() == 2) {
                            insertAlarmBoxParts(device);
                            gateWayDevice.add(device);
                        }
                    }
                }

                // All ARC devices go in one request with a 60 * 1000 timeout argument; each
                // returned info is matched to the first device whose cloud serial equals its
                // device id, that device's parts are replaced and the status fields are copied
                // onto it.
                if (arcDeviceReqList.size() > 0){
                    // 如果存在ARC设备，查询ARC设备的相关信息
                    List<ArcDeviceInfo> arcDeviceInfoList = ProviderManager.getDeviceRequestProvider().queryArcDeviceInfos(arcDeviceReqList, 60 * 1000);
                    LogUtil.i("check arc device arcDeviceInfoList:" + arcDeviceInfoList);
                    if (arcDeviceInfoList != null && arcDeviceInfoList.size() > 0) {
                        for (ArcDeviceInfo arcDeviceInfo : arcDeviceInfoList) {
                            for (Device device : devices) {
                                if (device != null && device.getCloudDevice() != null &&
                                    arcDeviceInfo.getDeviceId().equals(String.valueOf( device.getCloudDevice().getSN()))) {
                                    LogUtil.i("check arc device arcGateWayPartInsert: " + arcDeviceInfo + "\n");
                                    insertArcAlarmParts(arcDeviceInfo);
                                    gateWayDevice.add(applyArcInfo(device, arcDeviceInfo));
                                    break;
                                }
                            }
                        }

                        // One event after all ARC infos are handled, posted only when the reply
                        // was non-empty.
                        EventBus.getDefault().post(new QueryDeviceListEvent("CODE_QUERY_ARC_ALRM_PARTS"));
                    }
                }
                handler.obtainMessage(1, gateWayDevice).sendToTarget();
            }
        };
        rxThread.createThread(task);
    }

    /**
     * Copies the eight status values from the ARC reply onto the device's cloud entity and returns
     * the same device; the caller checks that getCloudDevice is non-null.
     */
    private Device applyArcInfo(Device device, ArcDeviceInfo arcDeviceInfo) {
        DeviceEntity deviceEntity = device.getCloudDevice();
        deviceEntity.setBatteryPercent(arcDeviceInfo.getBatteryPercent());
        deviceEntity.setEthState(arcDeviceInfo.getEthState());
        deviceEntity.setWifiState(arcDeviceInfo.getWifiState());
        deviceEntity.setCurrIntoNet(arcDeviceInfo.getCurrIntoNet());
        deviceEntity.setCellularState(arcDeviceInfo.getCellularState());
        deviceEntity.setWifiIntensity(arcDeviceInfo.getWifiIntensity());
        deviceEntity.setCellulIntensity(arcDeviceInfo.getCellulIntensity());
        deviceEntity.setPowerType(arcDeviceInfo.getPowerType());
        return device;
    }

    /**
     * Replaces all stored ARC parts of one device with the parts from the reply, carrying over the
     * channel id of every old part whose serial reappears. The old parts must be read before the
     * delete, otherwise their channel ids are gone. If the reply has no part list, the stored
     * parts are deleted and nothing is saved.
     */
    private void insertArcAlarmParts(ArcDeviceInfo arcDeviceInfo) {
        String deviceSn = arcDeviceInfo.getDeviceId();
        List<AlarmPartEntity> alarmPartEntities = arcDeviceInfo.getSystemInfoList();
        LogUtil.i("alarmPartEntities: " + alarmPartEntities);
        //保存新的子设备之前先获取此设备下所有旧的分区，用于后续操作旧分区与新的同步问题
        List<AlarmPartEntity> oldAlarmPartEntityList = AlarmPartManager.getInstance().getArcPartsByDeviceSn(context, deviceSn);
        if (oldAlarmPartEntityList != null && oldAlarmPartEntityList.size() > 0) {
            if (alarmPartEntities != null && alarmPartEntities.size() > 0) {
                for (int i = 0; i < oldAlarmPartEntityList.size(); i++){
                    for (int j = 0; j < alarmPartEntities.size(); j++){
                        // Matches by part serial; if several old parts share a serial, the last
                        // one's channel id wins.
                        if (oldAlarmPartEntityList.get(i).getSn().equals(alarmPartEntities.get(j).getSn())){
                            //将老的设备镜像中的通道号重新赋值回新的设备信息
                            alarmPartEntities.get(j).setChannelId(oldAlarmPartEntityList.get(i).getChannelId());
                        }
                    }
                }
            }
        }
        AlarmPartManager.getInstance().deleteArcGatewayPartsByDeviceSn(context, deviceSn);
        //保存并覆盖所有的子设备
        if (alarmPartEntities != null) {
            AlarmPartManager.getInstance().saveArcGatewayParts(context, alarmPartEntities);
        }
    }

    /**
     * True when LowRateWPAN.getCaps can be queried and parsed over the handle and reports a
     * non-zero n433GatewayCount; a failed query or parse gives false. The reply is read into a
     * 1024-char buffer with a 5000 timeout argument.
     */
    private boolean hasWirelessCameraCap(LoginHandle loginHandle) {
        //check wireless (433)
        boolean cameraCap = false;
        CFG_CAP_LOWRATEWPAN lowratewpan = new CFG_CAP_LOWRATEWPAN();
        char[] getInfo = new char[1024];
        Integer err = new Integer(0);
        if (INetSDK.QueryNewSystemInfo(loginHandle.handle, "LowRateWPAN.getCaps", 0, getInfo, err, 5000)) {
            if (INetSDK.ParseData("LowRateWPAN.getCaps", getInfo, lowratewpan, null)) {
                if (lowratewpan.n433GatewayCount != 0) {
                    cameraCap = true;
                    LogHelper.d("jdoe", "getUsbCap true", null);
                }
            }
        }
        return cameraCap;
    }

    /**
     * True when magicBox.getProductDefinition can be queried into an 8192-char buffer and parsed,
     * and nCoaxialAlarmCount is above 0; a failed query or parse gives false.
     */
    private boolean hasCoaxialCap(LoginHandle loginHandle) {
        //check coaxial
        boolean coaxialCap = false;
        CFG_PRODUCT_DEFINITION_INFO info = new CFG_PRODUCT_DEFINITION_INFO();
        char[] coaxialInfo = new char[8192];
        Integer err = new Integer(0);
        if (INetSDK.QueryNewSystemInfo(loginHandle.handle, "magicBox.getProductDefinition", 0, coaxialInfo, err, 5000)) {
            if (INetSDK.ParseData("magicBox.getProductDefinition", coaxialInfo, info, null)) {
                if (info.nCoaxialAlarmCount > 0) {
                    coaxialCap = true;
                    LogHelper.d("jdoe", "getCameraCap true", null);
                }
            }
        }
        return coaxialCap;
    }

    /**
     * 刷新xvr网关子设备
     */
    public void insertGatewayParts(boolean cameraCap, boolean usbCap, final Device device, LoginHandle loginHandle) {
        // Rebuilds the gateway parts of device: when cameraCap is set, one camera part per channel
        // the device reports as a wireless gateway; when usbCap is set, a single USB part. Both
        // lists are set on the device, empty when the flag is off, and the stored camera and USB
        // parts for the device IP are deleted and replaced by the new set, so parts not found
        // again are dropped.
        if (device == null) {
            return;
        }
        LogUtil.d("jdoe", "HomeModel xvrGateWayPartInsert is enter cameraCap:" + cameraCap + "--usbCap:" + usbCap);
        //子设备列表 一起保存 覆盖之前的
        List<GatewayInfo> alllist = new LinkedList<GatewayInfo>();
        //是否查询无线摄像头

        if (cameraCap) {
            ArrayList<GatewayInfo> cameraList = new ArrayList<>();
            NET_IN_GET_REMOTELOWRATEWPAN_CAPS in = new NET_IN_GET_REMOTELOWRATEWPAN_CAPS();
            //通道
            in.nChannelCount = device.getChannelCount();
            // Asks about every channel index from 0 to channelCount-1.
            for (int i = 0; i < device.getChannelCount(); i++) {
                in.stChannels[i] = i;
            }
            NET_OUT_GET_REMOTELOWRATEWPAN_CAPS out = new NET_OUT_GET_REMOTELOWRATEWPAN_CAPS();
            if (INetSDK.GetRemoteLowRateWPANCaps(loginHandle.handle, in, out, 5000)) {
                // Only channels flagged bSupportWirelessGateway produce parts; a failed SDK call
                // leaves the camera list empty.
                for (int i = 0; i < out.nRetChannelCount; i++) {
                    if (out.stCaps[i].bSupportWirelessGateway) {
                        // The part id is the channel index and the name suffix is the 1-based
                        // index in two digits: channel 0 gives id "0" and suffix 01, channel 11
                        // gives id "11" and suffix 12.
                        GatewayInfo gatei = new GatewayInfo(i + "", //ID与通道对应
                                String.format(context.getApplicationContext().getString(R.string.gateway_camera) + "%02d", i + 1), 0, AlarmPart.CAMERACAP, device.getIp());
                        alllist.add(gatei);
                        cameraList.add(gatei);
                    }
                }
            }
            if (device != null) {
                device.setGatewayCameraPartInfos(cameraList);
            }
        } else {
            if (device != null) {
                device.setGatewayCameraPartInfos(new ArrayList<GatewayInfo>());
            }
        }


        //是否查询USB
        if (usbCap) {
            // The USB part is always a single entry with id "0", name suffix 01 and type 1.
            GatewayInfo gatei = new GatewayInfo("0", //ID与通道对应
                    context.getApplicationContext().getString(R.string.gateway_usb) + "01", 1, AlarmPart.USBCAP, device.getIp());
            alllist.add(gatei);
            ArrayList<GatewayInfo> coaxialList = new ArrayList<>();
            coaxialList.add(gatei);
            if (device != null) {
                device.setGatewayUsbPartInfos(coaxialList);
            }
        } else {
            if (device != null) {
                device.setGatewayUsbPartInfos(new ArrayList<GatewayInfo>());
            }
        }

        // Delete-then-insert under the device IP, so afterwards the stored set equals alllist
        // exactly.
        AlarmPartManager.getInstance().deleteAllCameraPartsByBoxSn(device.getIp());
        AlarmPartManager.getInstance().deleteAllUsbPartsByBoxSn(device.getIp());
        for (int i = 0; i < alllist.size(); i++) {
            AlarmPartManager.getInstance().insertGatewayPart(alllist.get(i));
        }
        LogUtil.d("jdoe", "HomeModel xvrGateWayPartInsert:" + new Gson().toJson(alllist));
    }


    /**
     * Synchronises the stored sub-parts of an alarm box with the device: reads its CommGlobal
     * config, saves the parts reported by AlarmBoxHelper, recomputes enable and state for type-9
     * parts and for wireless parts, deletes stored parts that were not matched, and sets the
     * survivors as the device's children. device must be an AlarmBoxDevice; if the config read
     * fails nothing is changed.
     */
    public void insertAlarmBoxParts(Device device) {
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        CFG_COMMGLOBAL_INFO info = new CFG_COMMGLOBAL_INFO(50);
        IN_GetNewDevConfig inGetNewDevConfig = new IN_GetNewDevConfig();
        inGetNewDevConfig.nChannelID = -1;
        inGetNewDevConfig.nStrCommand = "CommGlobal";

        OUT_GetNewDevConfig outGetNewDevConfig = new OUT_GetNewDevConfig();
        outGetNewDevConfig.outData = info;
        boolean devConfig = CommonConfigServer.instance().getNewDevConfig(loginHandle.handle, inGetNewDevConfig, outGetNewDevConfig);
        LogUtil.d("jdoe", "alarmBoxParInsert devConfig:" + devConfig);
        if (devConfig) {
            LogUtil.d("jdoe", "alarmBoxParInsert info:" + new Gson().toJson(info));
            CFG_SCENE_INFO scene = null;
            if (info.bEnable) {
                switch (info.emCurrentScene) {
                    case 1:
                        scene = info.stuScense[1];
                        break;
                    case 2:
                        scene = info.stuScense[0];
                        break;
                    case 5:
                        scene = info.stuScense[1];
                        break;
                    case 8:
                        scene = info.stuScense[2];
                        break;
                    default:
                        scene = info.stuScense[0];
                        break;
                }
            }

            // Remembers each queried part's state by serial name before saving, so the wireless
            // pass can restore it on the map instances read back below.
            Map<String, Boolean> oldStateMap = new HashMap<>();
            ArrayList<AlarmPart> list = AlarmBoxHelper.queryAlarmParts(context.getApplicationContext(), loginHandle, (AlarmBoxDevice) device);
            LogUtil.d("jdoe", "alarmBoxParInsert HomeModel list:" + new Gson().toJson(list));
            if (list != null && list.size() > 0) {
                oldStateMap.clear();
                for (AlarmPart part : list) {
                    oldStateMap.put(part.getSnName(), part.getState());
                }
                AlarmPartManager.getInstance().savePartsWithState(list);
            }

            ArrayList<AlarmPart> partList = new ArrayList<>();
            // partsMap and partsList are read after the save above, so they include the freshly
            // queried parts; all edits below go to the map instances.
            Map<String, AlarmPart> partsMap = AlarmPartManager.getInstance().getPartMapByBoxSn(device.getIp());
            if (scene != null) {
                ArrayUtils.subarray(scene.pnAlarmInChannels, 0, scene.nRetAlarmInChannelsCount);
            }
            List<AlarmPart> partsList = AlarmPartManager.getInstance().getPartsByBoxSn(device.getIp());


            LogUtil.d("jdoe", "alarmBoxParInsert HomeModel partsList:");

            for (int i = 0; i < partsList.size(); i++) {
                AlarmPart part = partsList.get(i);
                // For type 9 parts the mode follows the current scene: 1 gives OUTSIDE, 2 HOME, 8
                // CUSTOM, anything else HOME. The part is enabled only if it is in that mode,
                // disabled whenever the config is not enabled, and its state is set true.
                if (partsList.get(i).getPartType() == 9) {
                    AlarmPart part2 = partsMap.get(part.getSnName());
                    AlarmBoxHelper.AlarmBoxMode mode = AlarmBoxHelper.AlarmBoxMode.HOME;
                    if (info.bEnable) {
                        switch (info.emCurrentScene) {
                            case 1:
                                mode = AlarmBoxHelper.AlarmBoxMode.OUTSIDE;
                                break;
                            case 2:
                                mode = AlarmBoxHelper.AlarmBoxMode.HOME;
                                break;
                            case 8:
                                mode = AlarmBoxHelper.AlarmBoxMode.CUSTOM;
                                break;
                        }

                        if (part2 != null) {
                            part2.setEnable(AlarmBoxHelper.isPartInMode(mode, partsList.get(i)));
                        }
                    } else {
                        if (part2 != null) {
                            part2.setEnable(false);
                        }
                    }

                    if (part2 != null) {
                        part2.setState(true);
                    }
                    partList.add(part2);
                }
            }

            // Wireless parts are matched by serial from the device report, and a serial with no
            // stored part is ignored. Online state 2 sets enable, power state 2 sets power state,
            // and the remembered state is restored when one exists.
            List<NET_WIRELESS_DEVICE_INFO> mList = queryWirelessDevices(loginHandle, 20);
            if (mList != null) {
                for (int i = 0; i < mList.size(); i++) {
                    NET_WIRELESS_DEVICE_INFO info2 = mList.get(i);
                    String szSerialNumber = "";
                    try {
                        // The raw serial bytes are decoded as UTF-8 to form the partsMap key.
                        szSerialNumber = new String(info2.szSerialNumber, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    AlarmPart part = partsMap.get(szSerialNumber);
                    if (part == null) {
                        continue;
                    }
                    part.setEnable(info2.emOnlineState == 2);
                    if (oldStateMap.containsKey(part.getSnName())) {
                        part.setState(oldStateMap.get(part.getSnName()));
                    }
                    part.setPowerState(info2.emPowerState == 2);
                    partList.add(part);
                }
            }

            //移除地图中识别为已删除的子设备
            for (AlarmPart part : partsMap.values()) {
                // Any stored part that is neither of type 9 nor reported by the wireless query is
                // deleted: stored parts X (type 9), Y (reported) and Z (not reported) keep X and Y
                // and delete Z.
                if (!partList.contains(part)) {
                    AlarmPartManager.getInstance().deletePartBySn(part.getSnName(), part.getAlarmboxsn());
                }
            }
            // The same list is saved and becomes the device's child list, so the store and the
            // device agree.
            AlarmPartManager.getInstance().savePartsWithState(partList);
            ((AlarmBoxDevice) device).setChildDevices(partList);
            LogUtil.d("jdoe", "alarmBoxParInsert HomeModel data:");
        }
    }


    /**
     * Pages through QueryDevState command 5497 with a 40-entry struct, appending nRetQueryNum
     * entries per successful call and advancing nStartIndex by nQueryNum. Stops when a call fails
     * or the index reaches 40, so if each call reports nQueryNum 20, pages start at 0 and 20 and
     * the loop ends. Returns null if the first call fails, otherwise the collected list.
     */
    private List<NET_WIRELESS_DEVICE_INFO> queryWirelessDevices(LoginHandle loginHandle ,int maxNum) {
        NET_GET_WIRELESS_DEVICE_STATE stNetGetWirelessDeviceState = new NET_GET_WIRELESS_DEVICE_STATE(40);
        stNetGetWirelessDeviceState.nStartIndex = 0;
        List<NET_WIRELESS_DEVICE_INFO> mList = null;
        while (INetSDK.QueryDevState(loginHandle.handle, 5497, stNetGetWirelessDeviceState, 10000)) {
            if (mList == null) {
                mList = new ArrayList<>();
            }
            for (int i = 0; i < stNetGetWirelessDeviceState.nRetQueryNum; i++) {
                mList.add(stNetGetWirelessDeviceState.pstuDeviceInfo[i]);
            }
            stNetGetWirelessDeviceState.nStartIndex += stNetGetWirelessDeviceState.nQueryNum;
            if (stNetGetWirelessDeviceState.nStartIndex >= 40) {
                break;
            }
        }
        return mList;
    }

}
