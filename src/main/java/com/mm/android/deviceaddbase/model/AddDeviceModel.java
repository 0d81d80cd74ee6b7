/*
 * Carries the state and background work of the device-add flow. A lazily made singleton and one
 * static AddDeviceInfo hold the serial, add way, model and category that every page of the flow
 * reads and writes. Cloud queries run as BaseRxOnSubscribe tasks on an RxThread, and their results
 * come back only as Handler messages identified by their what code. createDevice builds a Device
 * from the shared info; the add and bind methods store it and then read the "devices" sequence as
 * its id, so that read must follow the insert. Static helpers map search results to device keys
 * and group codes, build display names, and check daylight-saving ranges, country video formats
 * and alarm-part limits.
 */
package com.mm.android.deviceaddbase.model;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.deviceaddbase.bean.AddDeviceInfo;
import com.mm.android.deviceaddbase.bean.DeviceSearchInfo;
import com.mm.android.deviceaddbase.helper.BaseAddDeviceHelper;
import com.mm.android.deviceaddbase.helper.CityHelper;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.channelname.ChannelNameModule;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.AlarmPartDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.CountryBean;
import com.mm.android.mobilecommon.entity.GreyReleaseBean;
import com.mm.android.mobilecommon.entity.SummerTimeInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * Cloud calls below reach the caller only as Handler messages, while the database and resource
 * methods run on the calling thread and return directly.
 */
public class AddDeviceModel implements IAddDeviceModel {

    /**
     * Shared by the instance's task launchers; setSummerTime starts each of its tasks on a new
     * RxThread instead.
     */
    RxThread rxThread = new RxThread();
    /**
     * Static, so it outlives any one page; every page sees the same object until
     * clearSharedDeviceInfo or resetDeviceInfo drops it and the next getSharedDeviceInfo builds a
     * new one.
     */
    private static AddDeviceInfo sharedDeviceInfo;
    /**
     * createDevice compares getAddMode() with deviceTypeZero, deviceTypeOne and deviceTypeTwo; any
     * other mode, deviceTypeThree and deviceTypeFour included, falls into its last branch. These
     * fields are not final, so the comparisons use whatever value they hold at run time.
     */
    public static int deviceTypeZero=0;
    public static int deviceTypeOne=1;
    public static int deviceTypeTwo=2;
    public static int deviceTypeThree=3;
    public static int deviceTypeFour=4;
    //摄像机组
    public static int cameraGroupCode=10;
    //录像机组
    public static int recorderGroupCode=11;
    //报警管理组
    public static int  alarmGroupCode=12;

    /**
     * The model and prefix names below are matched with String.contains in buildDisplayName,
     * getDeviceKey and isAlarmPartLimitReached, so any model string that includes one of them
     * matches it.
     */
    public static String arc2000EModel="ARC2000E"; //arc2000E
    public static String adc2wModel="ADC2W"; //adc2w
    public static String ipcC26EModel="IPC-C26E"; //ipc-c26E
    public static String ipcL26Model="IPC-L26"; //ipc-L26
    public static String arc5402Model="ARC5402"; //arc5402
    public static String vto2101EModel="VTO2101E"; //vto2101E

    public static String vto3211DModel="VTO3211D"; //vto3211D

    public static String vto3221EModel="VTO3221E"; //vto3221E

    public static String vtoPrefix="VTO";

    public static String arc3000Prefix="ASI";

    public static String arc1200Prefix="ASC";

    public static String arc3000HModel="ARC3000H"; //arc3000H

    public static String vto7541GModel="VTO7541G"; //vto7541G

    public static String ipcF46FpModel="IPC-F46FP"; // ipcF46FP

    public static String ipcF26FModel="IPC-F26F"; // ipcF26F

    public static String db6iModel="DB6I"; // db6i

    public static String ard323Model="ARD323";

    public static String ard1233Model="ARD1233";

    public static String ara12Model="ARA12";

    public static String ara24Model="ARA24";

    public static String ara13Model="ARA13";

    public static String ara43Model="ARA43";

    public static String arm310Model="ARM310"; //arm310


    public static String devicePrefix3="IPC";

    public static String db11Model="DB11";

    public static String ds11Model="DS11";

    public static String zlPrefix = "ZL";

    public static String arc2000BModel = "ARC2000B";


    /**
     * The application context is taken when the instance is built, and resources, the city helper
     * and the DAOs are all reached through it, so no method here holds an activity.
     */
    Context context = ProviderManager.getAppProvider().getAppContext();

    private static AddDeviceModel instance;

    /** The model the add-flow pages share for their background work. */
    public static synchronized AddDeviceModel getInstance() {
        // The check and the creation run under the class lock, so concurrent first calls still end
        // with one instance.
        if (instance == null) {
            instance = new AddDeviceModel();
        }
        return instance;
    }

    public static AddDeviceInfo getSharedDeviceInfo() {
        // Unlike getInstance this is not synchronized; it builds an empty AddDeviceInfo on first
        // use or after a clear, so callers never receive null.
        if (sharedDeviceInfo == null) {
            sharedDeviceInfo = new AddDeviceInfo();
        }
        return sharedDeviceInfo;
    }

    public static void clearSharedDeviceInfo() {
        // The next getSharedDeviceInfo call starts from a new, empty AddDeviceInfo.
        sharedDeviceInfo = null;
    }

    public static void resetDeviceInfo(){
        // The fields to keep are read from the current object before it is dropped. Serial, add
        // way, input-SN flag and the gate device survive, while model, category, support types and
        // every other field go back to AddDeviceInfo's defaults.
        String deviceSn = getSharedDeviceInfo().getSn();

        int addMode = getSharedDeviceInfo().getAddWay();

        boolean isInputMode = getSharedDeviceInfo().isInputSn();

        String deviceType = getSharedDeviceInfo().getDeviceModel();

        if(!TextUtils.isEmpty(deviceType)
                && !deviceType.contains(AddDeviceModel.wirelessCameraKey)
                && !deviceType.contains(AddDeviceModel.wiredCameraKey)
                && !deviceType.contains(AddDeviceModel.nvrDevicesKey)
                && !deviceType.contains(AddDeviceModel.dvrXvrDevicesKey)
                && !deviceType.contains(AddDeviceModel.doorDevicesKey)
                && !deviceType.contains(AddDeviceModel.doorbellKey)
                && !deviceType.contains(AddDeviceModel.bellRingKey)
                && !deviceType.contains(AddDeviceModel.alarmBoxKey)
                && !deviceType.contains(AddDeviceModel.alarmHostKey)
                && !deviceType.contains(AddDeviceModel.l26Suffix)
                && !deviceType.contains(AddDeviceModel.c26Suffix)
                && !deviceType.contains(AddDeviceModel.ivssKey)) {
            deviceType.contains(AddDeviceModel.doorAccessKey);
        }

        DeviceEntity deviceEntity = getSharedDeviceInfo().getAboutGateDevice();

        // Clearing the field first makes the following getSharedDeviceInfo call create the new
        // object, and each setter below then writes into that same object. Example: serial "X" and
        // add way 3 before the call give a fresh info holding only serial "X" and add way 3.
        sharedDeviceInfo = null;
        getSharedDeviceInfo().setSn(deviceSn);
        getSharedDeviceInfo().setAddWay(addMode);
        getSharedDeviceInfo().setInputSn(isInputMode);
        getSharedDeviceInfo().setAboutGateDevice(deviceEntity);
    }

    /**
     * Queries the cloud for the serial's add info on a worker with a 15000 timeout. A result is
     * partly copied into the shared info and reported as what 20000 with bind status, bind account
     * and model in a Bundle; a null result is reported as what 2.
     */
    public void queryDeviceAddInfo(String serialNo, Handler handler) {
        final String deviceSn = serialNo;
        final Handler handler1 = handler;
        // The query runs before any message is built, so a BusinessException thrown by it leaves
        // doTask without sending either message below.
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                DeviceAddInfo deviceAddInfo = ProviderManager.getSaasService().getDeviceAddInfo(deviceSn, "","","", "",15000);
                if (deviceAddInfo != null) {
                    LogHelper.d("blue", "deviceModel = " + deviceAddInfo.getDeviceModel(), null);
                    // what the cloud's check says of the device: its support types and whether it is bound to the account
                    getSharedDeviceInfo().setSupportTypes(deviceAddInfo.getSupportTypes());
                    // Both shared fields are set before the message goes out, so the page that
                    // handles what 20000 already sees the new support types and force mode.
                    getSharedDeviceInfo().setForceMode(deviceAddInfo.getForceMode());
                    Bundle bundle = new Bundle();
                    // The keys are spelled as written, "BindAcount" included, and a receiver must
                    // use the same spelling.
                    bundle.putString("BindStatus", deviceAddInfo.getBindStatus());
                    bundle.putString("BindAcount",deviceAddInfo.getBindAcount());
                    bundle.putString("deviceModel",deviceAddInfo.getDeviceModel());
                    Message msg = Message.obtain();
                    msg.what = 20000;
                    msg.setData(bundle);
                    handler1.sendMessage(msg);
                } else {
                    LogHelper.d("blue", "deviceAddInfo = null", null);
                    Message msg = Message.obtain();
                    msg.what = 2;
                    // This message carries no Bundle, so a handler for what 2 gets none of the
                    // keys above.
                    msg.setData(null);
                    handler1.sendMessage(msg);
                }
            }
        };
        // The task runs off the calling thread; this method returns without waiting for the query.
        rxThread.createThread(task);
    }

    public boolean isDeviceExistBySn(String sn) {
        // A local database lookup by serial only, run on the calling thread.
        return DeviceManager.instance().isDevExistBySN(sn);
    }

    /**
     * True when a device with this serial and channel is stored under either second-argument
     * value, "0" or "37777"; the second lookup runs only if the first returns false.
     */
    @Override
    public boolean checkRingState(String deviceSn, int channelNo) {
        return DeviceManager.instance().isDevExist(deviceSn, "0", channelNo) || DeviceManager.instance().isDevExist(deviceSn, "37777", channelNo);
    }

    /**
     * Asks whether the shared serial is online; the message's what is the module's raw return
     * value and its obj the error text the module wrote into the buffer.
     */
    public void checkDeviceOnline(Handler handler) {
        final Handler handler1 = handler;
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The buffer starts as 1024 zero bytes; new String decodes it with the default
                // charset and trim strips the unused zeros, since '\0' sorts below the space.
                // Example: a buffer holding "err" and then zeros yields "err".
                byte[] outErrCode = new byte[1024];
                int querySuccess = LoginSAASModule.instance().isDeviceOnline(AddDeviceModel.getSharedDeviceInfo().getSn(), outErrCode);
                String err = new String(outErrCode).trim();
                // With a null handler the answer is dropped.
                if(handler1 != null) {
                    handler1.obtainMessage(querySuccess,err).sendToTarget();
                }
            }
        };
        rxThread.createThread(task);

    }

    /**
     * Decides whether the shared serial counts as reachable and sends what 0 for yes or 2 for no,
     * in both cases with LoginModule.P2P_SERVER_OVERSEAS as obj.
     */
    public void checkDeviceStatus(Handler handler) {
        final Handler handler1 = handler;
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                DeviceAddInfo deviceAddInfo = null;
                // Add way 104 on server type 101 takes the by-serial query; every other
                // combination uses the general query with empty extra arguments.
                if (AddDeviceModel.getSharedDeviceInfo().getAddWay() == 104
                        && ProviderManager.getAppProvider().getServerType() == 101) {
                    deviceAddInfo = ProviderManager.getSaasService().getDeviceAddInfoBySn(AddDeviceModel.getSharedDeviceInfo().getSn(), 15000);
                } else {
                    deviceAddInfo = ProviderManager.getSaasService().getDeviceAddInfo(AddDeviceModel.getSharedDeviceInfo().getSn(), "","","", "",15000);
                }

                int deviceStatus = 2;
                // A null result or an empty status counts as offline. The offline exception below
                // needs a non-null result, so a failed lookup always gives 2.
                String status = deviceAddInfo == null ? null : deviceAddInfo.getStatus();
                if(TextUtils.isEmpty(status)){
                    status = DeviceAddInfo.Status.offline.name();
                }
                // Online, sleep and upgrading pass; offline passes only when the result marks the
                // device as both in the server and P2P. Example: status "offline", in server true,
                // P2P false gives 2.
                if(DeviceAddInfo.Status.online.name().equals(status)
                        || DeviceAddInfo.Status.sleep.name().equals(status)
                        || DeviceAddInfo.Status.upgrading.name().equals(status)
                        || (DeviceAddInfo.Status.offline.name().equals(status) && deviceAddInfo != null && deviceAddInfo.isDeviceInServer() && deviceAddInfo.isP2PDev())) {
                    deviceStatus = 0;
                }
                if (handler1 != null) {
                    handler1.obtainMessage(deviceStatus, LoginModule.P2P_SERVER_OVERSEAS).sendToTarget();
                }
            }
        };
        rxThread.createThread(task);
    }

    /**
     * Returns DeviceManager's name check for this serial and channel unchanged, on the calling
     * thread.
     */
    @Override
    public boolean isAboutRingAvailable(String deviceSn, int channelId) {
        return DeviceManager.instance().isNameExist(deviceSn, channelId);
    }

    /**
     * Builds, but does not store, a Device for the shared info's category: 1 gives a DoorDevice, 2
     * or 3 an AlarmBoxDevice, anything else a plain Device. Every device gets one channel, preview
     * type 1, playback type 2 and a random UUID as its uid.
     */
    @Override
    public Device createDevice(String serialNo, String deviceIp, String devicePort, String deviceUsername, String devicePassword, String alarmStationModel) {
        UUID uuid = UUID.randomUUID();
        Device device = new Device();
        if (getSharedDeviceInfo().getDeviceCategory() == 1) {
            device = new DoorDevice();
        } else if (getSharedDeviceInfo().getDeviceCategory() == 3 || getSharedDeviceInfo().getDeviceCategory() == 2) {
            device = new AlarmBoxDevice();
        }
        // Category -1 is stored as type 0; any other category is stored as it is.
        if (getSharedDeviceInfo().getDeviceCategory() == -1){
            device.setType(0);
        } else {
            device.setType(getSharedDeviceInfo().getDeviceCategory());
        }
        // The id is the current value of the "devices" sequence plus one, read at build time.
        device.setId(DBHelper.instance().getSequence("devices") + 1);
        device.setDeviceName(serialNo);
        device.setIp(deviceIp);
        device.setPort(devicePort);
        device.setUserName(deviceUsername);
        device.setPassWord(devicePassword);
        device.setChannelCount(1);
        device.setUid(uuid.toString().trim());
        device.setPreviewType(1);
        device.setPlaybackType(2);
        // Add mode 1 gives device type 2, mode 2 gives 1 and mode 0 gives 3. Any other mode gives
        // 4 when the shared P2P type equals LoginModule.P2P_SERVER_CHINA, and 0 otherwise.
        if (getSharedDeviceInfo().getAddMode() == deviceTypeOne) {
            device.setDeviceType(2);
        } else if (getSharedDeviceInfo().getAddMode() == deviceTypeTwo) {
            device.setDeviceType(1);
        } else if(getSharedDeviceInfo().getAddMode() == deviceTypeZero){
            device.setDeviceType(3);
        }else {
            device.setDeviceType(LoginModule.P2P_SERVER_CHINA.equals(getSharedDeviceInfo().getP2pType()) ? 4 : 0);
        }
        // The cast below holds because category 1 built a DoorDevice above. The room number falls
        // back to "" when the shared value is null, and the alarmStationModel argument becomes the
        // shown room number.
        if (getSharedDeviceInfo().getDeviceCategory() == 1) {
            DoorDevice doorDevice = (DoorDevice) device;
            doorDevice.setSubscribe(0);
            doorDevice.setSoundOnly(0);
            doorDevice.setmRoomNo(getSharedDeviceInfo().getRoomNum() == null ? "" : getSharedDeviceInfo().getRoomNum());
            doorDevice.setmShowRoomNo(alarmStationModel);
            return doorDevice;
        } else {
            // For category 3 the user name set earlier is replaced by "admin" followed by the
            // password; for example, password "p1" gives "adminp1". Both branches return the same
            // device.
            if (getSharedDeviceInfo().getDeviceCategory() == 3) {
                device.setUserName("admin" + devicePassword);
                return device;
            }
            return device;
        }
    }

    /**
     * Stores the device and then reads the "devices" sequence as its id, so the read must come
     * after addDevice. For any id other than -1 it inserts channels (count argument 1) and alarm
     * channels (argument 20), named from resources. Names fetched through the login handle for
     * channel argument -1 then replace the stored ones when the fetch returns 0. The id is
     * returned in every case.
     */
    @Override
    public int addDeviceWithLogin(Device _device, Context _context, LoginHandle _loginHandle) {
        DeviceManager.instance().addDevice(_device);
        int deviceId = DBHelper.instance().getSequence("devices");
        if (deviceId != -1) {
            ChannelManager.instance().insertChannelsByDid(deviceId, 1, _context.getString(R.string.remote_chn_num));
            AlarmChannelManager.instance().insertAlarmChannelByDev(deviceId, 20, _context.getString(R.string.fun_alarm_out));
        }
        List<String> nameList = new ArrayList();
        // Only a return of 0 counts as success; the names are passed in the order the module put
        // them into nameList.
        if (ChannelNameModule.instance().getChannelNames(_loginHandle, -1, nameList) == 0) {
            ChannelManager.instance().updateChannelNames(deviceId, (String[]) nameList.toArray(new String[nameList.size()]));
        }
        return deviceId;
    }

    /**
     * Stores the device and renames the new id's channels to the single name "Channel 01". No
     * channel rows are inserted here, and the id is not checked for -1.
     */
    @Override
    public int addDevice2(Device device) {
        DeviceManager.instance().addDevice(device);
        int deviceId = DBHelper.instance().getSequence("devices");
        ChannelManager.instance().updateChannelNames(deviceId, new String[]{"Channel 01"});
        return deviceId;
    }

    /**
     * Stores the device and returns the "devices" sequence read right after, with no channel work.
     */
    @Override
    public int bindDevice(Device _device) {
        DeviceManager.instance().addDevice(_device);
        int deviceId = DBHelper.instance().getSequence("devices");
        return deviceId;
    }

    /**
     * Follows the same order as addDeviceWithLogin, but it writes the new id back into the passed
     * device and adds no alarm channels. Names from the login handle replace the stored one only
     * when the fetch returns 0.
     */
    @Override
    public int bindDeviceWithLogin(Device _device, Context _context, LoginHandle _loginHandle) {
        DeviceManager.instance().addDevice(_device);
        int deviceId = DBHelper.instance().getSequence("devices");
        if (deviceId != -1) {
            _device.setId(deviceId);
            LogHelper.d("blue", "deviceId != -1 , insertchannel", null);
            ChannelManager.instance().insertChannelsByDid(deviceId, 1, _context.getString(R.string.remote_chn_num));
        }else {
            LogHelper.d("blue", "deviceId == -1 , insertchannel", null);
        }

        List<String> nameList = new ArrayList();
        if (ChannelNameModule.instance().getChannelNames(_loginHandle, -1, nameList) == 0) {
            LogHelper.d("blue", "getChannelNames success ", null);
            ChannelManager.instance().updateChannelNames(deviceId, (String[]) nameList.toArray(new String[1]));
        } else {
            LogHelper.d("blue", "getChannelNames failed ", null);
        }
        return deviceId;
    }

    @Override
    public ArrayList<Integer> getChannelList(int deviceId) {
        // Collects the ids of the normal channels the manager returns for the device, in the same
        // order.
        ArrayList<Integer> channelList = new ArrayList<>();
        List<Channel> normalChannels = ChannelManager.instance().getNormalChannelsByDid(deviceId);
        for (Channel channel : normalChannels){
            channelList.add(channel.getId());
        }
        return channelList;
    }

    public void updateDevicePassword(String serialNo, String devicePassword) {
        // The DAO is opened for the account name from getUsername(3), and the password is stored
        // encrypted with AesEncrypt256 under the user key.
        DeviceDao mDeviceDao = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
        mDeviceDao.updateDevicePwd(serialNo, Easy4IpComponentApi.instance().AesEncrypt256(ProviderManager.getUserProvider().getUserKey(), devicePassword));
        Bundle bundle = new Bundle();
        // The event carries the local device id shifted by DeviceEntity.CLOUD_DEVICE_BASE, plus
        // the plain password. The DAO update runs first, so the stored value is already new when
        // the event goes out.
        bundle.putInt("deviceId", mDeviceDao.getDidByDeviceSn(serialNo) + DeviceEntity.CLOUD_DEVICE_BASE);
        bundle.putString("devPassword", devicePassword);
        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_PWD_MODIFY, bundle);
    }

    /**
     * Sends the password to ModifyDeviceInfo on a worker, encrypted with AesEncrypt under the user
     * key and wrapped in the helper's JSON, and then updates the local copy at once.
     */
    @Override
    public void setDeviceName(final String deviceSn, String devicePassword) {
        final JSONObject json = BaseAddDeviceHelper.createDevicePasswordJson(Easy4IpComponentApi.instance().AesEncrypt(ProviderManager.getUserProvider().getUserKey(), devicePassword));
        // With a null handler no result of the remote call reaches the caller, and a failure there
        // leaves the local password already changed.
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(null) {
            @Override
            public void doTask() throws BusinessException {
                Easy4IpComponentApi.instance().ModifyDeviceInfo(deviceSn, json.toString());
            }
        };
        rxThread.createThread(task);
        // Runs on the calling thread without waiting for the task above.
        updateDevicePassword(deviceSn, devicePassword);
    }

    /**
     * Resolves the time zone for the city at position, then sends a daylight-saving rule to the
     * cloud: by date for type 1, by week for type 2, and nothing for any other type. With needShow
     * false both ends are empty strings. Otherwise a range the checks reject is answered with what
     * 99 and obj false, and the cloud's boolean result arrives as what 1.
     */
    public void setSummerTime(Handler handler, String startTime, String endTime, int position, final int type, final String baseDeviceSn, boolean needShow) {
        String timeZone;
        final SummerTimeInfo info = new SummerTimeInfo();
        // substring(3) drops the first three characters of the city's zone; for example,
        // "UTC+01:00" becomes "+01:00", which is then searched for inside each zone name.
        String zoneString = CityHelper.getHelper().getCityByIndex(context, position).getTimeZone().substring(3);
        List<CityHelper.Zone> list = CityHelper.getHelper().getZoneList(context);
        // The labelled loop is a linear search that stops at the first zone whose name contains
        // the text. With no match the info gets no zone id or area index.
        int m = 0;
        outer:
        while (true) {
            if (m < list.size()) {
                timeZone = list.get(m).getName();
                if (timeZone.contains(zoneString)) {
                    info.setTimeZone(list.get(m).getId());
                    info.setAreaIndex(position + "");
                    break outer;
                } else {
                    m++;
                }
            } else {
                break;
            }
        }
        if (type == 1) {
            if (!needShow) {
                setSummerTimeRange(info, "", "");
            } else {
                // Seconds are appended only for the request; the length check below converts the
                // unpadded strings.
                setSummerTimeRange(info, startTime + ":00", endTime + ":00");
                long startTimelabel = TimeUtils.changeDateToUnix(startTime);
                long endTimelabel = TimeUtils.changeDateToUnix(endTime);

                // The two times must be more than 60*60*1000 apart in TimeUtils.changeDateToUnix
                // units, in either order. A gap at or below that ends the call with what 99 and
                // sends no request.
                if (Math.abs(endTimelabel - startTimelabel) <= (60 * 60 * 1000)) { // 一小时
                    if (handler != null) {
                        handler.obtainMessage(99,Boolean.valueOf(false)).sendToTarget();
                    }
                    return;
                }
            }
            // The task captures info, which holds the range set above; with needShow false it
            // sends empty begin and end.
            BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
                @Override
                public void doTask() throws BusinessException {
                    boolean result = ProviderManager.getSaasService().setSummerTimeByDate(baseDeviceSn, info.getAreaIndex(), "" + info.getTimeZone(), info.getBeginSumTime(), info.getEndSumTime(), 15000);
                    // Reads the handler given to the task's constructor; this local shadows the
                    // method parameter of the same name.
                    Handler handler = getHander();
                    if (handler != null) {
                        handler.obtainMessage(1, result).sendToTarget();
                    }
                }
            };
            // A new RxThread for this task, not the shared field.
            RxThread rxThread = new RxThread();
            rxThread.createThread(task);
            return;
        }
        if (type == 2) {
            if (!needShow) {
                setSummerTimeRange(info, "", "");
            } else {
                // TimeUtils first turns the week strings from English words into numbers, and the
                // overlap check below runs on the converted text.
                setSummerTimeRange(info, TimeUtils.changeEngStrToNumStr(startTime), TimeUtils.changeEngStrToNumStr(endTime));

                // True means the range is an hour or less, or runs backwards, on one date, or is
                // under an hour across adjacent dates; the call then stops with what 99.
                boolean showTips = isTimeOverlap(info.getBeginSumTime(), info.getEndSumTime());
                if (showTips) {
                    if (handler != null) {
                        handler.obtainMessage(99,Boolean.valueOf(false)).sendToTarget();
                    }
                    return;
                }
            }
            BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
                @Override
                public void doTask() throws BusinessException {
                    boolean result = ProviderManager.getSaasService().setSummerTimeByWeek(baseDeviceSn, info.getAreaIndex(), "" + info.getTimeZone(), info.getBeginSumTime(), info.getEndSumTime(), 15000);
                    Handler handler = getHander();
                    if (handler != null) {
                        handler.obtainMessage(1, result).sendToTarget();
                    }
                }
            };
            RxThread rxThread = new RxThread();
            rxThread.createThread(task);
            return;
        }
    }

    /**
     * Sets the ring for a channel through the cloud with a 60000 timeout and reports the boolean
     * result as what 1.
     */
    @Override
    public void setRing(final String deviceSn, final int channelNo, Handler handler) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean result = ProviderManager.getSaasService().setDeviceRing(deviceSn, channelNo, 60000);
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        rxThread.createThread(task);
    }

    /**
     * Sends the list of serials to link with the device, passing -5 where the other calls pass a
     * timeout; the boolean result comes back as what 20000.
     */
    @Override
    public void setAboutDsList(final String deviceSN, final List<String> dsSNList, Handler handler) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean result = ProviderManager.getSaasService().setDeviceAboutDsList(deviceSN, dsSNList, -5);
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(20000, result).sendToTarget();
                }
            }
        };
        rxThread.createThread(task);
    }

    /**
     * Sets the linked ring index with a 60000 timeout and reports the boolean result as what
     * 20000.
     */
    @Override
    public void setAboutRing(final String deviceSN, final int ringIndex, Handler handler) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean result = ProviderManager.getSaasService().setDeviceAboutRing(deviceSN, ringIndex, 60000);
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(20000, result).sendToTarget();
                }
            }
        };
        rxThread.createThread(task);
    }

    /**
     * Fetches the device's ring list with a 60000 timeout; the list is sent, exactly as the
     * service returns it, as the obj of what 20000.
     */
    @Override
    public void loadRingSounds(final String deviceSn, Handler handler) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                List<RingsInfo> list = ProviderManager.getSaasService().getRingsInfoList(deviceSn, 60000);
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(20000, list).sendToTarget();
                }
            }
        };
        rxThread.createThread(task);
    }

    /**
     * 设置夏令时起止时间
     */
    public void setSummerTimeRange(SummerTimeInfo Info, String startTime, String endTime) {
        // Writes both ends as given, with no check; the range checks in setSummerTime run after
        // this call, on the stored values.
        Info.setBeginSumTime(startTime);
        Info.setEndSumTime(endTime);
    }

    /**
     * 夏令时各时间段设置规范校验
     */
    public boolean isTimeOverlap(String startTimeInterval, String endTimeInterval) {
        // Both values must hold a space between date and time; otherwise the check reports no
        // overlap.
        if (!(startTimeInterval.contains(" ") && endTimeInterval.contains(" "))) {
            return false;
        }
        // Only the first two space-separated parts are read: date, then time.
        String[] interval1 = startTimeInterval.split(" ");
        String[] interval2 = endTimeInterval.split(" ");
        String startDate1 = interval1[0];
        String startTime1 = interval1[1];
        String endDate2 = interval2[0];
        String endTime2 = interval2[1];
        // On the same date the gap is (end − start − 1) seconds in whole hours, truncated, and
        // under one hour is rejected. Example: 02:00:00 to 03:00:00 gives 3599/3600 = 0, rejected;
        // 02:00:00 to 03:00:01 gives 1, accepted. An end before the start gives zero or less, so
        // it is also rejected.
        if (startDate1.equals(endDate2)) {
            // 同一天同一时间之内的判定
            int time2 = toSeconds(endTime2);
            int time1 = toSeconds(startTime1);
            int diffTime = (time2 - time1 - 1) / 3600;
            return diffTime < 1;
        } else {
            // 跨天的判定
            return isCrossDayAdjacent(startDate1, endDate2, startTime1, endTime2);
        }
    }

    /**
     * 时间转换成秒数
     */
    private int toSeconds(String time) {
        // Expects "H:M:S", and text without a colon counts as 0 seconds. Example: "01:30:15" gives
        // 3600 + 1800 + 15 = 5415.
        if (!time.contains(":")) {
            return 0;
        }
        String[] timeParts = time.split(":");
        int hour = Integer.valueOf(timeParts[0]) * 60 * 60;
        int min = Integer.valueOf(timeParts[1]) * 60;
        int sec = Integer.valueOf(timeParts[2]);
        return hour + min + sec;
    }

    /**
     * 跨天的计算判定
     */
    private boolean isCrossDayAdjacent(String date1, String date2, String time1, String time2) {
        // Stays false unless the checks below find the dates one apart and the times under an hour
        // apart across midnight.
        boolean isCross = false;
        // Any part without its separator means not adjacent.
        if (!date1.contains("-") || !date2.contains("-") ||
                !time1.contains(":") || !time2.contains(":")) {
            return isCross;
        }
        // Only the trailing '0' of date2 becomes '7': "1-2-0" becomes "1-2-7",
        // and "10-2-0" becomes "10-2-7".
        if (date2.endsWith("0")) {
            date2 = date2.substring(0, date2.length() - 1) + "7";
        }
        // With the dashes removed each date becomes one number; for example, "1-2-6" gives 126,
        // and "1-2-0", after the swap above, gives 127. The time check runs only when the end is
        // exactly one above the start.
        date1 = date1.replace("-", "");
        date2 = date2.replace("-", "");
        int startDate1 = Integer.valueOf(date1);
        int endDate2 = Integer.valueOf(date2);
        if (endDate2 - startDate1 == 1) {
            // 数字上的差1
            int seconds2 = toSeconds(time2);
            int seconds1 = toSeconds(time1);
            // Across midnight the gap is 86400 plus the end minus the start, less one, in whole
            // hours. Example: 23:30:00 (84600) to 00:20:00 (1200) gives 2999/3600 = 0, so the
            // range is adjacent.
            int diffTime = (86400 + seconds2 - seconds1 - 1) / 3600;
            isCross = diffTime < 1;
        }
        return isCross;
    }

    /**
     * Maps a search result to a device key by substring tests on its device type, where the first
     * match wins, and for some types also on its detail type. NVR, DVR, XVR, IVSS and HCVR all
     * give nvrDevicesKey. A type with no rule, a BSC without ASI or ASC, or an ARC without a known
     * detail gives "".
     */
    public static String getDeviceKey(DeviceSearchInfo deviceInfo) {
        String key = "";
        if (deviceInfo.getDeviceType().contains("IPC")) {
            // Within IPC, "L26" is tested before "C26", so a detail holding both gives l26Suffix.
            // Example: type "IPC-X" with detail "IPC-C26EP" gives "C26".
            if (deviceInfo.getDetailType().contains("L26")) {
                key = l26Suffix;
            } else if (deviceInfo.getDetailType().contains("C26")) {
                key = c26Suffix;
            } else {
                key = wiredCameraKey;
            }
        } else if (deviceInfo.getDeviceType().contains("NVR")) {
            key = nvrDevicesKey;
        } else if (deviceInfo.getDeviceType().contains("DVR")) {
            key = nvrDevicesKey;
        } else if (deviceInfo.getDeviceType().contains("XVR")) {
            key = nvrDevicesKey;
        } else if (deviceInfo.getDeviceType().contains("IVSS")) {
            key = nvrDevicesKey;
        } else if (deviceInfo.getDeviceType().contains("HCVR")) {
            key = nvrDevicesKey;
        } else if (deviceInfo.getDeviceType().contains("VTO") || deviceInfo.getDeviceType().contains("VTH")) {
            key = doorDevicesKey;
        } else if (deviceInfo.getDeviceType().contains("BSC")) {
            if (deviceInfo.getDetailType().contains("ASI") || deviceInfo.getDetailType().contains("ASC")) {
                key = doorAccessKey;
            }
        } else if (deviceInfo.getDeviceType().contains("DB") || deviceInfo.getDeviceType().contains("DS")) {
            key = doorbellKey;
        } else if (deviceInfo.getDeviceType().contains("ARC")) {
            if (deviceInfo.getDetailType().contains("G1")) {
                key = alarmBoxKey;
            } else if (deviceInfo.getDetailType().contains("ARC3008C")) {
                key = alarmHostKey;
            } else if (deviceInfo.getDetailType().contains("ARC3000H")) {
                key = arc3000HModel;
            }
        } else {
            // "SD" is reached only when no earlier type matched.
            if (deviceInfo.getDeviceType().contains("SD")) {
                key = wiredCameraKey;
            }
        }
        return key;
    }

    /**
     * Buckets a key by substring: 10 for cameras, 11 for recorders, 14 for door devices, doorbells
     * and bell rings, 12 for the alarm box, 13 for the alarm host, 15 for door access, 16 for
     * ARC3000H, and -1 otherwise. The first three equal cameraGroupCode, recorderGroupCode and
     * alarmGroupCode, though literals are returned. Example: getDeviceKey's "" matches nothing and
     * gives -1.
     */
    public static int getDeviceGroupCode(String deviceKey) {
        if (deviceKey.contains(wirelessCameraKey)
                || deviceKey.contains(wiredCameraKey)
                || deviceKey.contains(l26Suffix)
                || deviceKey.contains(c26Suffix)) {
            return 10;
        } else if (deviceKey.contains(nvrDevicesKey) || deviceKey.contains(dvrXvrDevicesKey) || deviceKey.contains(ivssKey)) {
            return 11;
        } else if (deviceKey.contains(doorDevicesKey)
                || deviceKey.contains(doorbellKey)
                || deviceKey.contains(bellRingKey)) {
            return 14;
        } else if (deviceKey.contains(alarmBoxKey)) {
            return 12;
        } else if (deviceKey.contains(alarmHostKey)) {
            return 13;
        } else if (deviceKey.contains(doorAccessKey)) {
            return 15;
        } else if (deviceKey.contains(arc3000HModel)) {
            return 16;
        }
        return -1;
    }
    /**
     * These keys, like the model names above, are non-final static fields. The aliases below copy
     * their values during class initialization, in text order, so an alias moved above its source
     * would start as null, and reassigning a key later changes no alias.
     */
    public static String wirelessCameraKey = "wirelesscamera";
    public static String wiredCameraKey = "wiredcamera";
    public static String nvrDevicesKey = "nvrdevices";
    public static String dvrXvrDevicesKey = "dvrxvrdevices";
    public static String doorDevicesKey = "doordevices";
    public static String doorbellKey = "doorbell";
    public static String bellRingKey = "bellring";
    public static String alarmHostKey = "alarmhost";
    public static String alarmBoxKey = "alarmbox";
    public static String l26Suffix = "L26";
    public static String c26Suffix = "C26";
    public static String ivssKey = "ivss";
    public static String doorAccessKey = "doorAccess";

    // Names the add-flow pages test device types, models and support types by. Each stands for
    // one of the device keys or model names above; the flow's own values are the ints.
    public static final int TYPE_WIRED = 1;
    public static final int TYPE_SMART_CONFIG = 2;
    public static final int TYPE_SOFT_AP = 3;
    public static final int MODE_SN = 0;
    public static final int MODE_IP = 1;
    public static final int MODE_DDNS = 2;
    public static final int MODE_DOMAIN = 3;
    public static final int MODE_LOCAL_ONLY = 4;

    public static String ipcPrefix = devicePrefix3;
    public static String asiPrefix = arc3000Prefix;
    public static String ascPrefix = arc1200Prefix;

    /**
     * Many names below share one value, so a test that matches one alias matches them all;
     * TYPE_DB_ALT, TIPS2_ALT_MODEL and DEVICE_TYPE_2K_DOORBELL, for example, are all "DB6I".
     */
    public static String DEVICE_TYPE_1 = wirelessCameraKey;
    public static String DEVICE_TYPE_2 = wiredCameraKey;
    public static String DEVICE_TYPE_3 = nvrDevicesKey;
    public static String DEVICE_TYPE_4 = dvrXvrDevicesKey;
    public static String DEVICE_TYPE_5 = doorDevicesKey;
    public static String DEVICE_TYPE_6 = doorbellKey;
    public static String DEVICE_TYPE_7 = bellRingKey;
    public static String DEVICE_TYPE_8 = alarmHostKey;
    public static String DEVICE_TYPE_9 = alarmBoxKey;
    public static String DEVICE_TYPE_9_VARIANT = arc2000EModel;
    public static String DEVICE_TYPE_10 = ivssKey;
    public static String DEVICE_TYPE_11 = doorAccessKey;
    public static String DEVICE_TYPE_WIRELESS_IPC = wirelessCameraKey;
    public static String DEVICE_TYPE_WIRED_IPC = wiredCameraKey;
    public static String DEVICE_TYPE_WIRED_CAMERA = wiredCameraKey;
    public static String DEVICE_TYPE_WIRED_CAMERA_SERIES = devicePrefix3;
    public static String DEVICE_TYPE_RECORDER = nvrDevicesKey;
    public static String DEVICE_TYPE_XVR = dvrXvrDevicesKey;
    public static String DEVICE_TYPE_STORAGE_RECORDER = ivssKey;
    public static String DEVICE_TYPE_VTO = doorDevicesKey;
    public static String DEVICE_TYPE_DOORBELL = doorbellKey;
    public static String DEVICE_TYPE_2K_DOORBELL = db6iModel;
    public static String DEVICE_TYPE_DS11 = ds11Model;
    public static String DEVICE_TYPE_ALARM_CONTROL_PANEL = alarmHostKey;
    public static String DEVICE_TYPE_ACCESS_CONTROL = doorAccessKey;
    public static String DEVICE_TYPE_DETECTOR_GATEWAY = arc3000HModel;
    public static String DEVICE_TYPE_GATE = arc3000HModel;
    public static String DEVICE_TYPE_GATE_KEYWORD = arc3000Prefix;

    public static String TYPE_WIRED_CAMERA = wiredCameraKey;
    public static String TYPE_WIFI_CAMERA = wirelessCameraKey;
    public static String TYPE_IPC_WIRED = wiredCameraKey;
    public static String TYPE_IPC_WIRELESS = wirelessCameraKey;
    public static String TYPE_WIRED_IPC = wiredCameraKey;
    public static String TYPE_WIRELESS_IPC = wirelessCameraKey;
    public static String TYPE_NVR = nvrDevicesKey;
    public static String TYPE_DVR = dvrXvrDevicesKey;
    public static String TYPE_XVR = dvrXvrDevicesKey;
    public static String TYPE_IVSS = ivssKey;
    public static String TYPE_VTO = doorDevicesKey;
    public static String TYPE_DOORBELL = doorbellKey;
    public static String TYPE_BELL_RING = bellRingKey;
    public static String TYPE_DOOR_ACCESS = doorAccessKey;
    public static String TYPE_ACCESS = doorAccessKey;
    public static String TYPE_ALARM_HOST = alarmHostKey;
    public static String TYPE_ALARM_STATION = alarmHostKey;
    public static String TYPE_SMALL_ALARM_STATION = zlPrefix;
    public static String TYPE_ALARM_HUB = alarmBoxKey;
    public static String TYPE_ALARM_CP = alarmBoxKey;
    public static String TYPE_ALARMBOX = alarmBoxKey;
    public static String TYPE_GATEWAY = arc3000HModel;
    public static String TYPE_DETECTOR_GATEWAY = arc3000HModel;
    public static String TYPE_L26 = l26Suffix;
    public static String TYPE_L26_ALT = ipcL26Model;
    public static String TYPE_C26 = c26Suffix;
    public static String TYPE_C26_ALT = ipcC26EModel;
    public static String TYPE_C26_ALT2 = adc2wModel;
    public static String TYPE_F2646 = ipcF26FModel;
    public static String TYPE_SC_HOTSPOT = l26Suffix;
    public static String TYPE_SC_HOTSPOT_ALT = c26Suffix;
    public static String TYPE_DB = db11Model;
    public static String TYPE_DB_ALT = db6iModel;
    public static String TYPE_DS = ds11Model;
    public static String TYPE_DS_ALT = bellRingKey;
    public static String TYPE_DS11 = ds11Model;

    // Detectors of an alarm hub, in the order of the detector grid.
    public static String DETECTOR_MODEL_1 = ard323Model;
    /**
     * The two further detector sets hold the same seven models in the same order; TYPE_PIR and
     * DETECTOR_PIR, for example, both equal DETECTOR_MODEL_2.
     */
    public static String DETECTOR_MODEL_2 = ard1233Model;
    public static String DETECTOR_MODEL_3 = ara12Model;
    public static String DETECTOR_MODEL_4 = ara24Model;
    public static String DETECTOR_MODEL_5 = ara13Model;
    public static String DETECTOR_MODEL_6 = ara43Model;
    public static String DETECTOR_MODEL_7 = arm310Model;
    public static String TYPE_GATE_MAGNETISM = ard323Model;
    public static String TYPE_PIR = ard1233Model;
    public static String TYPE_WARNING_LIGHT = ara12Model;
    public static String TYPE_REMOTE_CONTROL = ara24Model;
    public static String TYPE_OUTDOOR_WARNING = ara13Model;
    public static String TYPE_REPEATER = ara43Model;
    public static String TYPE_INPUT_MODULE = arm310Model;
    public static String DETECTOR_GATE_MAGNETISM = ard323Model;
    public static String DETECTOR_PIR = ard1233Model;
    public static String DETECTOR_WARNING = ara12Model;
    public static String DETECTOR_CONTROL = ara24Model;
    public static String DETECTOR_PIR_OUTDOOR = ara13Model;
    public static String DETECTOR_REPEATER = ara43Model;
    public static String DETECTOR_INPUT_MODULE = arm310Model;

    // Models whose SoftAP and offline pages show their own tips.
    public static String TIPS2_MODEL = db11Model;
    public static String TIPS2_ALT_MODEL = db6iModel;
    public static String TIPS2_EXTRA_MODEL = ds11Model;
    public static String HIDDEN_STATUS_MODEL = ipcL26Model;
    public static String HIDDEN_STATUS_MODEL_ALT = ipcC26EModel;
    public static String PRIMARY_TIPS1_MODEL = ipcL26Model;
    public static String PRIMARY_TIPS1_ALT_MODEL = l26Suffix;
    public static String SECONDARY_TIPS1_MODEL = ipcC26EModel;
    public static String SECONDARY_TIPS1_ALT_MODEL = c26Suffix;
    public static String SECONDARY_TIPS1_EXTRA_MODEL = adc2wModel;
    public static String TERTIARY_TIPS1_MODEL = ipcF26FModel;
    public static String TERTIARY_TIPS1_ALT_MODEL = ipcF46FpModel;
    public static String LAST_TIPS1_MODEL = arc3000HModel;
    public static String COMMON_TIPS_MODEL = arc5402Model;
    public static String OPTION8_MODEL = arc3000HModel;
    public static String OPTION9_MODEL_1 = db11Model;
    public static String OPTION9_MODEL_2 = ds11Model;
    public static String OPTION9_MODEL_3 = db6iModel;
    public static String OPTION9_MODEL_4 = ipcL26Model;
    public static String OPTION9_MODEL_5 = ipcC26EModel;
    public static String OPTION9_MODEL_6 = adc2wModel;
    public static String OPTION9_MODEL_7 = ipcF26FModel;
    public static String OPTION9_MODEL_8 = ipcF46FpModel;
    public static String OPTION9_MODEL_9 = arc5402Model;
    public static String OPTION10_MODEL = vto7541GModel;
    public static String EXACT_GROUP_CODE = doorbellKey;
    public static String PARTIAL_GROUP_CODE = bellRingKey;

    // Support types the cloud lists for a device.
    public static String TYPE_CLOUD_SUPPORT = "cloud";
    /**
     * Plain strings that alias no other field, unlike the device keys above.
     */
    public static String TYPE_CLOUD_ONLY = "cloudOnly";
    public static String TYPE_CLOUD_ONLY_EXTRA = "cloudOnlyExtra";
    public static String BUSINESS_TYPE_DEFAULT = "default";
    public static String TYPE_DEFAULT_BUSINESS = "defaultBusiness";
    public static String TYPE_DEFAULT_BUSINESS_EXTRA = "defaultBusinessExtra";
    public static String BUSINESS_TYPE_PRIMARY = "primary";
    public static String TYPE_PRIMARY_BUSINESS = "primaryBusiness";
    public static String BUSINESS_TYPE_SECONDARY = "secondary";
    public static String TYPE_SECONDARY_BUSINESS = "secondaryBusiness";
    public static String TYPE_SECONDARY_BUSINESS_EXTRA = "secondaryBusinessExtra";
    public static String TYPE_REGISTERED_EXTRA = "registered";

    /**
     * Gives the same result as buildDisplayName.
     */
    public static String getDisplayName() {
        return buildDisplayName();
    }

    public static String buildDisplayName() {
        String sn = getSharedDeviceInfo().getSn();
        // A device that is not direct keeps its bare serial.
        if (!getSharedDeviceInfo().isDirectDevice()) {
            return sn;
        } else {
            String deviceName = getSharedDeviceInfo().getDeviceModel();
            // A direct device must have a non-null model. Doorbell names are tested first, then
            // the L26/C26 cameras, then alarm box or ARC3000H, then F46FP/F26F. Example: serial
            // "S1" with model "IPC-C26EP" gives "Camera-S1", and a model matching none of these
            // gives "S1".
            if (!deviceName.contains(db11Model) && !deviceName.contains(db6iModel) && !deviceName.contains(doorbellKey) && !deviceName.contains(ds11Model)) {
                if (!deviceName.contains(l26Suffix) && !deviceName.contains(c26Suffix) && !deviceName.contains(ipcC26EModel) && !deviceName.contains(ipcL26Model) && !deviceName.contains(adc2wModel)) {
                    if (deviceName.contains(alarmBoxKey) || deviceName.contains(arc3000HModel)) {
                        return "AlarmStation-" + sn;
                    } else {
                        return !deviceName.contains(ipcF46FpModel) && !deviceName.contains(ipcF26FModel) ? sn : "DAP-" + sn;
                    }
                } else {
                    return "Camera-" + sn;
                }
            } else {
                return "Doorbell-" + sn;
            }
        }
    }

    public String getCountryName(String code) {
        // Walks the countries XML; for the first item whose text equals code it returns the string
        // resource named by the item's name attribute, and "" otherwise.
        XmlResourceParser parser = context.getResources().getXml(R.xml.countries);
        String name = "";
        if (null != parser){
            try {
                while ( parser.getEventType() != XmlPullParser.END_DOCUMENT)
                {
                    if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("item"))
                    {
                        String key = parser.getAttributeValue(null , "name");
                        // nextText reads the item's text and leaves the parser on its end tag, and
                        // the next() below moves past it.
                        String codeKey = parser.nextText();
                        if (codeKey.equals(code))
                        {
                            name = getStringResource(key, codeKey);
                            break;
                        }
                    }
                    parser.next();
                }

            } catch (Exception e)
            {
                // Any failure, including a failed resource lookup, ends the walk and leaves name
                // as "".
                e.printStackTrace();
            } finally {
                // The parser is closed on every path once it is obtained.
                if (null != parser){
                    parser.close();
                }
            }
        }
        return name;
    }

    private String getStringResource(String id, String code) {
        // A code of "title", in any case, returns the name attribute itself with no resource
        // lookup.
        if (code.equalsIgnoreCase("title")) {
            return id;
        }

        // getIdentifier returns 0 for an unknown name; getString(0) then throws
        // Resources.NotFoundException, which getCountryName catches.
        int idR = context.getResources().getIdentifier(id, "string",
                context.getPackageName());
        return context.getString(idR);
    }

    public List<CountryBean> loadCountries(Context context) {
        // Reads the asset into one string, joining lines with no separator, and parses it as a
        // JSON array of objects with ShortName, FullName and Format.
        List<CountryBean> countryList = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        try {
            AssetManager manager = context.getAssets();
            InputStream is = manager.open("CountryProperties.json");
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String jsonData;
            try {
                // An IOException while reading keeps whatever text was already appended; the
                // reader is closed in finally.
                while ( (jsonData = br.readLine()) != null){
                    builder.append(jsonData);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                br.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        String countryString = builder.toString();
        CountryBean country;
        try {
            // Missing or empty text fails here and gives an empty list. An entry missing a key
            // stops the loop, but the entries added before it are returned.
            JSONArray countryJSONArray = new JSONArray(countryString);
            for (int i = 0; i < countryJSONArray.length(); i ++){
                JSONObject countryJSONObject = countryJSONArray.getJSONObject(i);
                country = new CountryBean();
                country.setShortName(countryJSONObject.getString("ShortName"));
                country.setFullName(countryJSONObject.getString("FullName"));
                country.setFormat(countryJSONObject.getString("Format"));
                countryList.add(country);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return countryList;
    }

    public int getVideoFormat(Context context) {
        // Stays 1 when the country code is null or unmatched, or when the matched format is
        // neither PAL nor NTSC.
        int format = 1; // 1：PAL; 2：NTSC
        // Loads through the instance's application context field, not through the context
        // argument.
        List<CountryBean> countryBeans = loadCountries(this.context); // 加载地区编码文件
        String countryCode = ProviderManager.getDMSSLocalDataProvider().getCountryCode(); // 获取地区编码
        if (countryBeans != null && countryCode != null) { // 判断地区编码是否为空
            for (int i = 0; i < countryBeans.size(); i ++){
                // The first entry whose ShortName equals the code decides, and the loop stops
                // there.
                if (countryCode.equals(countryBeans.get(i).getShortName())){ // 匹配地区编码
                    String countryFormat = countryBeans.get(i).getFormat();
                    if ("PAL".equals(countryFormat)) {
                        format = 1;
                    } else if ("NTSC".equals(countryFormat)){
                        format = 2;
                    }
                    break;
                }
            }
        }

        return format;
    }

    /**
     * 灰度设备判断
     */
    public void checkGreyRelease(final Context context, final Handler handler, final String deviceSn) {
        // Sends what 1 when the grey-release list marks the code as grey and the device's access
        // type is "PaaS" in any case, and what 2 in every other case, an empty list included. The
        // handler is used here without a null check.
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean ismddp = false;
                String region = ProviderManager.getDMSSLocalDataProvider().getCountryCode();
                String appVersion = UIUtils.getAppVersionName(context);
                List<String> codes = new ArrayList<String>();
                // The request names this one release code, and the loop below matches it
                // case-insensitively.
                codes.add("202106301ADBS");
                List<GreyReleaseBean> greyReleases =
                        ProviderManager.getSaasService().getGreyReleaseList(region, appVersion, codes, 15000);
                if (greyReleases != null && greyReleases.size() > 0) {
                    for (GreyReleaseBean greyReleaseBean : greyReleases) {
                        // Entries with the code that are not grey are skipped. The first grey
                        // entry triggers the access lookup, and the loop ends whether or not that
                        // lookup says PaaS.
                        if (greyReleaseBean != null && "202106301ADBS".equalsIgnoreCase(greyReleaseBean.getCode())) {
                            if (greyReleaseBean.isGrey()) {
                                // 只查询第一个匹配的灰度项
                                DeviceAddInfo info = ProviderManager.getSaasService().getDeviceAccessInfo(deviceSn, appVersion, 15000);
                                if (info != null && "PaaS".equalsIgnoreCase(info.getAccessType())) {
                                    ismddp = true;
                                }
                                break;
                            }
                        }
                    }
                }
                if (ismddp) {
                    handler.obtainMessage(1).sendToTarget();
                } else {
                    handler.obtainMessage(2).sendToTarget();
                }
            }
        };
        rxThread.createThread(task);
    }

    /**
     * 报警配件添加数量限制
     */
    public boolean isAlarmPartLimitReached(String deviceSn) {
        // Without a user key no limit applies and the answer is false.
        if (TextUtils.isEmpty(ProviderManager.getUserProvider().getUserKey())) {
            return false;
        }
        // Parts come from the account's alarm-part table for this gateway serial.
        AlarmPartDao alarmPartDao = AlarmPartDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
        List<AlarmPartEntity> partList = alarmPartDao.getArcDeviceGateWayPartsByDeviceSn(deviceSn);

        // With 150 or more stored parts no further part is allowed, whatever the shared model.
        if (partList.size() >= 150) {
            return true;
        }

        String deviceModel = getSharedDeviceInfo().getDeviceModel();
        // The model test uses contains with ARA12 tested first, so at most one per-type cap
        // applies; every other model has only the 150 cap.
        if (deviceModel != null && deviceModel.contains(ara12Model)) {
            int alarmBellNum = 0;
            for (AlarmPartEntity partEntity :partList) {
                if ("AlarmBell".equalsIgnoreCase(partEntity.getType())) {
                    alarmBellNum ++;
                    // Counting stops at the sixth AlarmBell part, so five stored give false and
                    // six give true.
                    if (alarmBellNum >= 6) { // ARA12
                        return true;
                    }
                }
            }
        } else if (deviceModel != null && deviceModel.contains(ara43Model)) {
            int proRepeaterNum = 0;
            for (AlarmPartEntity partEntity :partList) {
                if ("ProRepeater".equalsIgnoreCase(partEntity.getType())) { // ARA43
                    proRepeaterNum ++;
                    // In the same way, four stored ProRepeater parts give true and three give
                    // false.
                    if (proRepeaterNum >= 4) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
