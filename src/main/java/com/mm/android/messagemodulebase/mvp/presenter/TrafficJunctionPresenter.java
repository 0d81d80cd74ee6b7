/*
 * Drives a traffic junction capture screen. It reads one of three message forms from the launching
 * intent, resolves the device and channel, shows the title and time, shows the plate number and
 * car type, then fetches two images. Notify and list messages fetch both images in one
 * CloudPicDownDispatcher job on an RxThread, which reports back through a handler. Push messages
 * instead start two separate download tasks that call back onResult3 and onResult. Each image side
 * has its own pair of view calls, showJunctionState with showSwitchResult and showJunctionCount
 * with showEnableResult, which take 1 before a fetch, 0 on success and 2 on failure;
 * dispatchIntentData must run first because the retry methods reuse the mode flags, device, time
 * and image references it stores.
 */
package com.mm.android.messagemodulebase.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.common.CarDownLoadCaptureTask;
import com.mm.android.messagemodule.common.CarDownLoadDataBaseTask;
import com.mm.android.messagemodule.common.CarDownLoadTask;
import com.mm.android.messagemodulebase.dispatcher.CloudPicDownDispatcher;
import com.mm.android.messagemodulebase.mvp.constract.TrafficJunctionConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.PushMsgHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficJunctionPresenter<T extends TrafficJunctionConstract.View> extends BasePresenter<T> implements CarDownLoadCaptureTask.RemoteDownLoadCaptureResult, CarDownLoadDataBaseTask.RemoteDownLoadDataBaseResult, CarDownLoadTask.RemoteDownLoadResult, TrafficJunctionConstract.Presenter {

    /**
     * Set from the listTrafficJunction extra; it selects list handling only when notifyMode is
     * false, and together with notifyMode it routes both retry methods to downloadImages.
     */
    private boolean listMode;
    /**
     * Set from the notifyTrafficJunction extra; it takes precedence over listMode in
     * dispatchIntentData.
     */
    private boolean notifyMode;
    /**
     * Used only to resolve the car type strings.
     */
    private Context context;
    /**
     * Download directory handed to CloudPicDownDispatcher, read once when the presenter is
     * constructed.
     */
    private final String carPath = SDCardUtil.getCarPath();
    /**
     * Resolved from the message; null when the device is not found, which makes downloadImages
     * fail both sides at once.
     */
    private Device currentDevice;
    /**
     * Assigned only in push mode; the push branches of the retry methods read its device id.
     */
    private PushMsgHolder pushMsgHolder;
    /**
     * Message time shown in the title and passed to every download; downloadImages also builds its
     * file id from it.
     */
    private String time;
    /**
     * This field and imageDescOffset feed only CloudPicDownDispatcher, in notify and list mode.
     */
    private String srcImageArray;
    private String imageDescOffset;
    /**
     * Both URLs are filled only from push event detail and reused by the push retry paths; they
     * start empty, so a task started without parsed URLs gets an empty string rather than null.
     */
    private String sceneImageUrl = "";
    private String plateImageUrl = "";

    public TrafficJunctionPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        // A null intent skips all parsing, so the view receives no junction data at all.
        if (intent != null) {
            notifyMode = intent.getBooleanExtra("notifyTrafficJunction", false);
            listMode = intent.getBooleanExtra("listTrafficJunction", false);
            // Exactly one handler runs: notify wins when both flags are set, and with neither flag
            // the intent is treated as a push message.
            if (notifyMode) {
                String message = intent.getStringExtra("msg");
                handleNotifyMessage(message);
            } else if (listMode) {
                UniAlarmMessageInfo alarmMessageInfo = (UniAlarmMessageInfo) intent.getSerializableExtra("messageInfo");
                handleAlarmMessage(alarmMessageInfo);
            } else {
                pushMsgHolder = (PushMsgHolder) intent.getSerializableExtra("msgHolder");
                handlePushMessage(pushMsgHolder);
            }
        }
    }

    /**
     * Parses a "::"-separated message: field 1 is the device number offset by
     * DeviceEntity.CLOUD_DEVICE_BASE, field 2 the channel number, field 4 the time and field 10 a
     * JSON body. Fewer than 11 fields, or non-numeric fields 1 or 2, throw before the view gets
     * any failure state, since only JSONException is caught.
     */
    private void handleNotifyMessage(String message) {
        String[] list = message.split("::");
        time = list[4];
        DeviceDao deviceDao = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
        // For example, a field 1 value of CLOUD_DEVICE_BASE + 7 looks up device id 7.
        DeviceEntity deviceEntity = deviceDao.getDeviceById(Integer.parseInt(list[1]) - DeviceEntity.CLOUD_DEVICE_BASE);
        // currentDevice stays unset when the device is unknown, and downloadImages below then
        // marks both sides failed.
        if (deviceEntity != null) {
            currentDevice = deviceEntity.toDevice();
            ChannelDao channelDao = ChannelDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
            ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(deviceEntity.getSN(), Integer.parseInt(list[2]));
            // showJunctionInfo is called only when both device and channel are found, while the
            // images are still fetched either way.
            if (channelEntity != null) {
                mView.get().showJunctionInfo(deviceEntity.getDeviceName() + "-" + channelEntity.getName(), time);
            }
        }

        // Field 10 must be a JSON object; besides the plate number it carries the two download
        // references read below.
        String strMessage = list[10];
        try {
            JSONObject object = new JSONObject(strMessage);
            String carNum = "";
            String carType = "";
            if (object.has("plateNumber")) {
                carNum = object.getString("plateNumber");
            }
            // carNature is fixed here, so the type always resolves to the car_normal string
            // whatever the JSON holds.
            String carNature = "NormalCar";
            if (carNature.equalsIgnoreCase("TrustCar")) {
                carType = context.getString(R.string.car_trust);
            } else if (carNature.equalsIgnoreCase("SuspiciousCar")) {
                carType = context.getString(R.string.car_untrust);
            } else if (carNature.equalsIgnoreCase("NormalCar")) {
                carType = context.getString(R.string.car_normal);
            }
            mView.get().showJunctionDetail(carNum, carType);

            // A missing srcImageArray or imageDescOffset throws JSONException, so downloadImages
            // is skipped and both sides are marked failed.
            srcImageArray = object.getString("srcImageArray");
            imageDescOffset = object.getString("imageDescOffset");
            downloadImages();
        } catch (JSONException e) {
            e.printStackTrace();
            mView.get().showJunctionState(2);
            mView.get().showJunctionCount(2);
        }
    }

    /**
     * Same flow as handleNotifyMessage, but the device is looked up by serial number from
     * getDeviceId and the channel number is parsed from getChildId, which throws
     * NumberFormatException if it is not numeric.
     */
    private void handleAlarmMessage(UniAlarmMessageInfo alarmMessageInfo) {
        time = alarmMessageInfo.getTimeStr();
        DeviceDao deviceDao = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(),ProviderManager.getAccountCustomProvider().getUsername(3));
        DeviceEntity deviceEntity = deviceDao.getDeviceBySN(alarmMessageInfo.getDeviceId());
        if (deviceEntity != null) {
            currentDevice = deviceEntity.toDevice();
            ChannelDao channelDao = ChannelDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
            ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(deviceEntity.getSN(), Integer.parseInt(alarmMessageInfo.getChildId()));
            if (channelEntity != null) {
                mView.get().showJunctionInfo(deviceEntity.getDeviceName() + "-" + channelEntity.getName(), time);
            }
        }

        String strMessage = alarmMessageInfo.getImageInfo();
        try {
            JSONObject object = new JSONObject(strMessage);
            String carNum = "";
            String carType = "";
            if (object.has("plateNumber")) {
                carNum = object.getString("plateNumber");
            }
            String carNature = "NormalCar";
            if (carNature.equalsIgnoreCase("TrustCar")) {
                carType = context.getString(R.string.car_trust);
            } else if (carNature.equalsIgnoreCase("SuspiciousCar")) {
                carType = context.getString(R.string.car_untrust);
            } else if (carNature.equalsIgnoreCase("NormalCar")) {
                carType = context.getString(R.string.car_normal);
            }
            mView.get().showJunctionDetail(carNum, carType);

        } catch (JSONException e) {
            // A bad image info JSON only loses the plate and car type; no failure state is shown
            // for it.
            e.printStackTrace();
        }

        // These fields come from the alarm info, so a plate JSON failure does not stop the download.
        srcImageArray = alarmMessageInfo.getSrcImageArray();
        imageDescOffset = alarmMessageInfo.getImageDescOffset();
        downloadImages();
    }

    /**
     * Push messages carry a device UID and event detail JSON; unlike the other modes the title is
     * always shown, as "name-" when the channel is not found.
     */
    private void handlePushMessage(PushMsgHolder msgHolder) {
        String deviceName = msgHolder.getmStrDevName();
        String channelName = "";
        currentDevice = DeviceManager.instance().getDeviceByUID(msgHolder.getmStrUID());
        if (currentDevice != null) {
            Channel channel = ChannelManager.instance().getChannelByDIDAndNum(currentDevice.getId(), msgHolder.getmRealChannelNum());
            if (channel != null) {
                channelName = channel.getName();
            }
        }
        time = msgHolder.getmStrDateTime();
        mView.get().showJunctionInfo(deviceName + "-" + channelName, time);

        if (!TextUtils.isEmpty(msgHolder.getmEventDetail())) {
            LogHelper.d("blue", "eventDetail = " + msgHolder.getmEventDetail(), null);
            try {
                String carNum = "";
                String carNature = "";
                String carType = "";
                // Cleared before parsing so a missing key leaves an empty URL instead of one from
                // an earlier message.
                sceneImageUrl = "";
                plateImageUrl = "";
                JSONObject object = new JSONObject(msgHolder.getmEventDetail());
                // Plate number, car type and plate image URL sit under TrafficCar, while
                // SceneImageUrl is at the top level; key names are case-sensitive, for example
                // PlateImageurl.
                if (object.has("TrafficCar")) {
                    JSONObject trafficCar = object.getJSONObject("TrafficCar");
                    if (trafficCar.has("PlateNumber")) {
                        carNum = trafficCar.getString("PlateNumber");
                    }
                    if (trafficCar.has("CarType")) {
                        carNature = trafficCar.getString("CarType");
                    }
                    if (trafficCar.has("PlateImageurl")) {
                        plateImageUrl = trafficCar.getString("PlateImageurl");
                    }
                }
                if (object.has("SceneImageUrl")) {
                    sceneImageUrl = object.getString("SceneImageUrl");
                }
                // An unknown or empty CarType matches no branch and leaves carType empty.
                if (carNature.equalsIgnoreCase("TrustCar")) {
                    carType = context.getString(R.string.car_trust);
                } else if (carNature.equalsIgnoreCase("SuspiciousCar")) {
                    carType = context.getString(R.string.car_untrust);
                } else if (carNature.equalsIgnoreCase("NormalCar")) {
                    carType = context.getString(R.string.car_normal);
                }
                mView.get().showJunctionDetail(carNum, carType);

                // With no device, or on a JSONException, no task starts and neither side is marked
                // loading or failed.
                if (currentDevice != null) {
                    mView.get().showJunctionState(1);
                    // The scene URL goes to the capture task on the showJunctionState side and the
                    // plate URL to the database task on the showJunctionCount side; each task gets
                    // its own new cached thread pool.
                    CarDownLoadCaptureTask deviceTask = new CarDownLoadCaptureTask(currentDevice, pushMsgHolder.getmDeviceId(), sceneImageUrl, time, this);
                    deviceTask.executeOnExecutor(Executors.newCachedThreadPool());
                    mView.get().showJunctionCount(1);
                    CarDownLoadDataBaseTask downLoadDataBaseTask = new CarDownLoadDataBaseTask(currentDevice, pushMsgHolder.getmDeviceId(), plateImageUrl, time, this);
                    downLoadDataBaseTask.executeOnExecutor(Executors.newCachedThreadPool());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // An empty event detail leaves nothing to download, so both sides are marked failed at
            // once.
            mView.get().showJunctionState(2);
            mView.get().showJunctionCount(2);
        }
    }

    /**
     * Reports both sides together: a side succeeds only with code 0 and a non-null value,
     * otherwise it gets false and an empty string. Unlike the single-side callbacks, it leaves the
     * state and count codes unchanged.
     */
    @Override
    public void onResult(int resultCode, int dataBaseResultCode, String pathName, String dataBaseResult) {
        if (resultCode == 0 && pathName != null) {
            mView.get().showSwitchResult(true, pathName);
        } else {
            mView.get().showSwitchResult(false, "");
        }
        if (dataBaseResultCode == 0 && dataBaseResult != null) {
            mView.get().showEnableResult(true, dataBaseResult);
        } else {
            mView.get().showEnableResult(false, "");
        }
    }

    @Override
    public void onResult3(int resultCode, String result) {
        if (resultCode == 0 && result != null) {
            mView.get().showJunctionState(0);
            mView.get().showSwitchResult(true, result);
        } else {
            mView.get().showJunctionState(2);
            mView.get().showSwitchResult(false, "");
        }

    }

    @Override
    public void onResult(int resultCode, String result) {
        if (resultCode == 0 && result != null) {
            mView.get().showJunctionCount(0);
            mView.get().showEnableResult(true, result);
        } else {
            mView.get().showJunctionCount(2);
            mView.get().showEnableResult(false, "");
        }
    }

    /**
     * Retries the showJunctionState side; in notify and list mode both images are fetched again,
     * since one dispatcher job handles them together.
     */
    @Override
    public void loadJunctionConfig() {
        if (notifyMode || listMode) {
            downloadImages();
        } else {
            mView.get().showJunctionState(1);
            // Reuses sceneImageUrl and time from the last parsed push message.
            CarDownLoadCaptureTask deviceTask = new CarDownLoadCaptureTask(currentDevice, pushMsgHolder.getmDeviceId(), sceneImageUrl, time, this);
            deviceTask.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    @Override
    public void saveJunctionConfig() {
        if (notifyMode || listMode) {
            downloadImages();
        } else {
            mView.get().showJunctionCount(1);
            CarDownLoadDataBaseTask downLoadDataBaseTask = new CarDownLoadDataBaseTask(currentDevice, pushMsgHolder.getmDeviceId(), plateImageUrl, time, this);
            downLoadDataBaseTask.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    /**
     * Needs time set, otherwise doTask throws NullPointerException. Without currentDevice both
     * sides are marked failed. Both sides are marked loading before the download starts.
     */
    private void downloadImages() {
        if (currentDevice == null) {
            mView.get().showJunctionCount(2);
            mView.get().showJunctionState(2);
            return;
        }
        mView.get().showJunctionCount(1);
        mView.get().showJunctionState(1);
        // Turns the result message into view updates: what equal to 1 means success with a map of
        // results, and any other value fails both sides.
        final LCBusinessHandler handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (msg.what == 1) {
                    mView.get().showJunctionCount(0);
                    mView.get().showJunctionState(0);
                    // Keys are matched by substring, so a key containing smallImageInfo fills the
                    // showEnableResult side and one containing bigImageInfo fills the
                    // showSwitchResult side; a side with no matching key is marked succeeded but
                    // never gets a result.
                    for (Map.Entry<String, String> entry : ((HashMap<String, String>) msg.obj).entrySet()) {
                        if (entry.getKey().contains("smallImageInfo")) {
                            mView.get().showEnableResult(true, entry.getValue());
                        }
                        if (entry.getKey().contains("bigImageInfo")) {
                            mView.get().showSwitchResult(true, entry.getValue());
                        }
                    }
                } else {
                    mView.get().showJunctionCount(2);
                    mView.get().showJunctionState(2);
                    mView.get().showEnableResult(false, "");
                    mView.get().showSwitchResult(false, "");
                }
            }
        };
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The file id is the time with spaces, colons and hyphens removed, followed by the
                // device IP, so a time of 12:30:05 gives "123005" plus the IP; the same message
                // therefore always maps to the same id.
                String id = time.replace(" ", "").replace(":", "").replace("-", "") + currentDevice.getIp();
                CloudPicDownDispatcher picDownDispatcher = new CloudPicDownDispatcher(currentDevice.getIp(), imageDescOffset, srcImageArray, carPath, id, handler);
                picDownDispatcher.startDownload();
            }
        };
        // doTask runs on the thread RxThread creates, so the view learns of results only through
        // the handler.
        new RxThread().createThread(subscribe);
    }

}
