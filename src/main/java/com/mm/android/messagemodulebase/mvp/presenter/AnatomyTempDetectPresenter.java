/*
 * Drives a temperature-detection detail screen. It reads an alarm from the launching intent in one
 * of three forms, looks up the device and channel for the title, formats the high temperature and
 * fetches the related images. A notification string or a list item stores the image descriptors in
 * srcImageArray and imageDescOffset, which startDownloadPics downloads in the background. A push
 * holder instead starts two async tasks, and their results come back to this presenter, which
 * implements both task callback interfaces. The mode flags, device, time and paths set during
 * dispatchIntentData are shared state that startDetect, stopDetect and getDeviceProperty read, so
 * dispatchIntentData must run first.
 */
package com.mm.android.messagemodulebase.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.messagemodule.common.AnatomyTempDetectDownLoadCaptureTask;
import com.mm.android.messagemodule.common.AnatomyTempDetectDownLoadDataBaseTask;
import com.mm.android.messagemodulebase.dispatcher.CloudPicDownDispatcher;
import com.mm.android.messagemodulebase.mvp.constract.AnatomyTempDetectConstract;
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
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnatomyTempDetectPresenter<T extends AnatomyTempDetectConstract.View>
        extends BasePresenter<T> implements AnatomyTempDetectDownLoadCaptureTask.RemoteDownLoadCaptureResult,
        AnatomyTempDetectDownLoadDataBaseTask.RemoteDownLoadDataBaseResult,
        AnatomyTempDetectConstract.Presenter {
    /**
     * visSceneImagePath and objPath start empty, so in push mode a missing key counts as having no
     * image to fetch.
     */
    private String visSceneImagePath = "";
    private String srcImageArray;
    private String imageDescOffset;
    private String objPath = "";
    private String time;
    private PushMsgHolder pushMsgHolder;
    /**
     * These two flags choose the mode. When both are false, the presenter works from pushMsgHolder
     * instead.
     */
    private boolean listTempException;
    private boolean notifyTempException;
    private Device device;
    private String deviceName;
    /**
     * Read once in the constructor and passed to every CloudPicDownDispatcher as its download
     * location.
     */
    private final String anatomyPath;
    private Context context;

    public AnatomyTempDetectPresenter(T view, Context context) {
        super(view);
        this.context = context;
        anatomyPath = SDCardUtil.getAnatomyPath();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (null != intent) {
            notifyTempException = intent.getBooleanExtra("notifyTempException", false);
            listTempException = intent.getBooleanExtra("listTempException", false);
            if (notifyTempException) {
                String msg = intent.getStringExtra("msg");
                handleNotifyMessage(msg);
            } else if (listTempException) {
                UniAlarmMessageInfo msgInfo = (UniAlarmMessageInfo) intent.getSerializableExtra("messageInfo");
                handleAlarmMessage(msgInfo);
            } else {
                pushMsgHolder = (PushMsgHolder) intent.getSerializableExtra("msgHolder");
                handlePushMessage(pushMsgHolder);
            }
        }
    }

    private void handleNotifyMessage(String msg) {
        // Expects at least 11 "::"-separated fields: index 1 is the device id, 2 the channel
        // number, 4 the time and 10 the JSON extra. Fewer fields, or a non-numeric index 1 or 2,
        // make this method throw before the temperature is shown.
        String[] data = msg.split("::");
        time = data[4];
        // the message carries the device id offset by 1000000
        DeviceEntity entity = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(),
                ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceById(Integer.parseInt(data[1]) - DeviceEntity.CLOUD_DEVICE_BASE);
        // If the device is unknown, device stays null and no title is shown, and startDownloadPics
        // below then reports failure at once.
        if (null != entity) {
            deviceName = entity.getDeviceName();
            device = entity.toDevice();
            ChannelEntity channel = ChannelDao.getInstance(ProviderManager.getAppProvider().getAppContext(),
                    ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(entity.getSN(),Integer.parseInt(data[2]));
            // The title has the form "device name-channel name" and is set only when both lookups
            // succeed.
            if (null != channel) {
                mView.get().showResult(entity.getDeviceName() + "-" + channel.getName(), time);
            }
        }
        String extraInfo = data[10];
        double value = 0.0;
        String unitStr = "";
        try {
            JSONObject extra = new JSONObject(extraInfo);
            if (extra.has("HighTemp")) {
                value = extra.getDouble("HighTemp");
            }
            int type = 0;
            if (extra.has("TempType")) {
                type = extra.getInt("TempType");
            }
            int unit = 0;
            if (extra.has("TempUnit")) {
                unit = extra.getInt("TempUnit");
            }
            // Units 0, 1 and 2 get a suffix. Any other unit leaves the number without a suffix.
            if (unit == 0) {
                unitStr = "℃";
            } else if (unit == 1) {
                unitStr = "℉";
            } else if (unit == 2) {
                unitStr = "K";
            }
            // Example: HighTemp 36.56 with TempUnit 1 gives "36.6℉". String.format uses the
            // default locale, so the decimal separator may be a comma.
            String temperature = String.format("%.1f", value) + unitStr;
            // The text is blanked only when both keys are missing. With only TempUnit 0 the view
            // gets "0.0℃"; with only HighTemp it gets a ℃ suffix.
            if (!extra.has("HighTemp") && !extra.has("TempUnit")) {
                temperature = "";
            }
            mView.get().showTemperature(temperature, type);
            // A missing imageDescOffset key or a non-array value throws JSONException, and the
            // catch then skips the download. Arrays with zero or one entry also trigger
            // showProgress(1).
            JSONArray array = new JSONArray(extra.getString("imageDescOffset"));
            if (array.length() <= 1) {
                mView.get().showProgress(1);
            }
            // startDownloadPics hands these two strings to the dispatcher, so they must be set
            // before it is called.
            srcImageArray = extra.getString("srcImageArray");
            imageDescOffset = extra.getString("imageDescOffset");
            startDownloadPics();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as handleNotifyMessage, but the device is looked up by serial number and the child
     * id is parsed as the channel number. The image descriptors come from the message object, not
     * from the JSON extra.
     */
    private void handleAlarmMessage(UniAlarmMessageInfo messageInfo) {
        time = messageInfo.getTimeStr();
        DeviceEntity entity = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(),
                ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(messageInfo.getDeviceId());
        if (null != entity) {
            deviceName = entity.getDeviceName();
            device = entity.toDevice();
            ChannelEntity channel = ChannelDao.getInstance(ProviderManager.getAppProvider().getAppContext(),
                    ProviderManager.getAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(entity.getSN(),Integer.parseInt(messageInfo.getChildId()));
            if (null != channel) {
                mView.get().showResult(entity.getDeviceName() + "-" + channel.getName(), time);
            }
        }
        String extraInfo = messageInfo.getImageInfo();
        double value = 0.0;
        String unitStr = "";
        try {
            JSONObject extra = new JSONObject(extraInfo);
            if (extra.has("HighTemp")) {
                value = extra.getDouble("HighTemp");
            }
            int type = 0;
            if (extra.has("TempType")) {
                type = extra.getInt("TempType");
            }
            int unit = 0;
            if (extra.has("TempUnit")) {
                unit = extra.getInt("TempUnit");
            }
            if (unit == 0) {
                unitStr = "℃";
            } else if (unit == 1) {
                unitStr = "℉";
            } else if (unit == 2) {
                unitStr = "K";
            }
            String temperature = String.format("%.1f", value) + unitStr;
            if (!extra.has("HighTemp") && !extra.has("TempUnit")) {
                temperature = "";
            }
            mView.get().showTemperature(temperature, type);
            // If getImageDescOffset is not a JSON array, the catch skips the download and no
            // status is shown.
            JSONArray array = new JSONArray(messageInfo.getImageDescOffset());
            if (array.length() <= 1) {
                mView.get().showProgress(1);
            }
            srcImageArray = messageInfo.getSrcImageArray();
            imageDescOffset = messageInfo.getImageDescOffset();
            startDownloadPics();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The title is always shown, with empty parts when a lookup fails. The local deviceName hides
     * the field of the same name, so the field is not set in this mode.
     */
    private void handlePushMessage(PushMsgHolder pushMsgHolder) {
        String deviceName = pushMsgHolder.getmStrDevName();
        String channelName = "";
        device = DeviceManager.instance().getDeviceByUID(pushMsgHolder.getmStrUID());
        if (null != device) {
            Channel channel = ChannelManager.instance().getChannelByDIDAndNum(device.getId(),pushMsgHolder.getmRealChannelNum());
            if (null != channel) {
                channelName = channel.getName();
            }
        }
        time = pushMsgHolder.getmStrDateTime();
        mView.get().showResult(deviceName + "-" + channelName, time);
        String extraInfo = pushMsgHolder.getmEventDetail();
        LogHelper.d("blue", "eventDetail = " + extraInfo, null);
        // An empty event detail shows no temperature, starts no task and leaves the status
        // indicators untouched.
        if (!TextUtils.isEmpty(extraInfo)) {
            double value = 0.0;
            String unitStr = "";
            try {
                JSONObject extra = new JSONObject(extraInfo);
                if (extra.has("VisSceneImagePath")) {
                    visSceneImagePath = extra.getString("VisSceneImagePath");
                }
                if (extra.has("ObjPath")) {
                    objPath = extra.getString("ObjPath");
                }
                if (extra.has("HighTemp")) {
                    value = extra.getDouble("HighTemp");
                }
                int type = 0;
                if (extra.has("TempType")) {
                    type = extra.getInt("TempType");
                }
                int unit = 0;
                if (extra.has("TempUnit")) {
                    unit = extra.getInt("TempUnit");
                }
                if (unit == 0) {
                    unitStr = "℃";
                } else if (unit == 1) {
                    unitStr = "℉";
                } else if (unit == 2) {
                    unitStr = "K";
                }
                String temperature = String.format("%.1f", value) + unitStr;
                if (!extra.has("HighTemp") && !extra.has("TempUnit")) {
                    temperature = "";
                }
                mView.get().showTemperature(temperature, type);
                // Both tasks need a resolved device. Without one, neither status nor progress is
                // updated.
                if (null != device) {
                    // The literal string "null" is treated like an absent path. Each task runs on
                    // its own newly created cached thread pool.
                    if (!TextUtils.isEmpty(visSceneImagePath) && !"null".equals(visSceneImagePath)) {
                        mView.get().showStatus(1);
                        new AnatomyTempDetectDownLoadCaptureTask(device, pushMsgHolder.getmDeviceId(), visSceneImagePath,
                                time, this).executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
                    } else {
                        mView.get().showStatus(2);
                    }
                    if (!TextUtils.isEmpty(objPath) && !"null".equals(objPath)) {
                        mView.get().showErrorCode(1);
                        new AnatomyTempDetectDownLoadDataBaseTask(device, pushMsgHolder.getmDeviceId(), objPath, time, this)
                                .executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
                    } else {
                        // With no object path, the database task is skipped and showProgress(1) is
                        // called instead.
                        mView.get().showProgress(1);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Device getDevice() {
        return device;
    }

    @Override
    public void startDetect() {
        if (listTempException || notifyTempException) {
            startDownloadPics();
        } else {
            mView.get().showStatus(1);
            new AnatomyTempDetectDownLoadCaptureTask(device, pushMsgHolder.getmDeviceId(), visSceneImagePath,
                    time, this).executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
        }
    }

    @Override
    public void stopDetect() {
        if (listTempException || notifyTempException) {
            startDownloadPics();
        } else {
            mView.get().showErrorCode(1);
            new AnatomyTempDetectDownLoadDataBaseTask(device, pushMsgHolder.getmDeviceId(), objPath, time, this)
                    .executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
        }
    }

    @Override
    public String getDeviceProperty(String deviceProperty) {
        // Type 4 rebuilds the value from fields 3, 1 and 6 of the input and needs at least 7
        // fields. Example: "a::b::c::d::e::f::g" becomes "<device name>::d::0::b::g".
        if (getDevice().getType() == 4) {
            String[] infos = deviceProperty.split("::");
            // The holder's name is used in push mode. Otherwise the name stored during the device
            // lookup is used, which stays null if that lookup failed.
            String devName = null != pushMsgHolder ? pushMsgHolder.getmStrDevName() : deviceName;
            deviceProperty = devName + "::" + infos[3] + "::0::" + infos[1] + "::" + infos[6];
        }
        return deviceProperty;
    }

    @Override
    public void onResult2(int code, String bigImageInfo) {
        // Success requires code 0 and non-null info. Any other result clears the detect result and
        // sets status 2.
        if (code != 0 || null == bigImageInfo) {
            mView.get().showDetectResult(false, "");
            mView.get().showStatus(2);
        } else {
            mView.get().showDetectResult(true, bigImageInfo);
            mView.get().showStatus(0);
        }
    }

    @Override
    public void onResult(int code, String smallImageInfo) {
        // Mirrors onResult2, but drives the warning area and showErrorCode instead of the detect
        // result and showStatus.
        if (code != 0 || null == smallImageInfo) {
            mView.get().showWarning(false, "");
            mView.get().showErrorCode(2);
        } else {
            mView.get().showWarning(true, smallImageInfo);
            mView.get().showErrorCode(0);
        }
    }

    /**
     * Throughout, the indicators use 1 while a download runs, 0 on success and 2 on failure. With
     * no device, failure is shown at once and no thread is started.
     */
    private void startDownloadPics() {
        if (null == device) {
            mView.get().showErrorCode(2);
            mView.get().showStatus(2);
            mView.get().showWarning(false, "");
            mView.get().showDetectResult(false, "");
            return;
        }
        mView.get().showErrorCode(1);
        mView.get().showStatus(1);
        final LCBusinessHandler getPicHandler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // A what of 1 means success, and obj is a HashMap of names to info strings. Keys
                // are matched by substring, so a key containing both names feeds both views, and
                // HashMap iteration order is not defined.
                if (1 == msg.what) {
                    mView.get().showErrorCode(0);
                    mView.get().showStatus(0);
                    HashMap hashMap = (HashMap) msg.obj;
                    Set set = hashMap.entrySet();
                    Iterator iterator = set.iterator();
                    while (iterator.hasNext()) {
                        Map.Entry mapentry = (Map.Entry) iterator.next();
                        if (((String)mapentry.getKey()).contains("smallImageInfo")) {
                            mView.get().showWarning(true, (String)mapentry.getValue());
                        }
                        if (((String)mapentry.getKey()).contains("bigImageInfo")) {
                            mView.get().showDetectResult(true, (String)mapentry.getValue());
                        }
                    }
                } else {
                    // Any other what resets all four indicators to the failed, empty state.
                    mView.get().showErrorCode(2);
                    mView.get().showStatus(2);
                    mView.get().showWarning(false, "");
                    mView.get().showDetectResult(false, "");
                }
            }
        };
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(getPicHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Example: time "08:30:15" becomes "083015" followed by device.getIp(). This runs
                // on the RxThread worker, and the dispatcher reports back through getPicHandler.
                String dateTime = time.replace(" ", "").replace(":", "")
                        .replace("-", "") + device.getIp();
                CloudPicDownDispatcher dispatcher = new CloudPicDownDispatcher(device.getIp(), imageDescOffset,
                        srcImageArray, anatomyPath, dateTime, getPicHandler);
                dispatcher.startDownload();
            }
        };
        new RxThread().createThread(rxOnSubscribe);
    }
}
