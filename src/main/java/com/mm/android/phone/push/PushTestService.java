/*
 * Simulates a push notification for testing. onCreate reads a device id from the "simlutePush"
 * preferences. If the id is positive, it turns simulation on and posts one message after 2
 * seconds. The handler looks up that device, builds a "::"-separated push message and dispatches
 * it to the CCTV or door data center according to resource. It then counts the push. The static
 * instance field points to the live service between onCreate and onDestroy.
 */
package com.mm.android.phone.push;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.mm.android.direct.commonmodule.c2dm.CCTVDataCenter;
import com.mm.android.direct.commonmodule.c2dm.DoorDataCenter;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.sql.Date;
import java.text.SimpleDateFormat;

@SuppressLint({"HandlerLeak", "SimpleDateFormat"})
public class PushTestService extends Service {
    private Context context;

    public static PushTestService instance;

    private PUSH_RESOURCE resource = PUSH_RESOURCE.CCTV;

    private int deviceId = -1;

    private int eventIndex = 0;

    private String pushLevel = "2";

    private int pushCount = 0;

    // Static, so it can be cleared from outside. The handler returns without dispatching when it
    // is false, which drops a pending simulated push.
    public static boolean simulatePushEnabled;

    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int messageType = message.what;
            switch (messageType) {
                case WHAT_SIMULATE_PUSH:

                    if (!simulatePushEnabled)
                        return;

                    String uid = null;
                    String deviceName = null;
                    switch (resource) {
                        case CCTV:
                            Device device = DeviceManager.instance().getDeviceByID(deviceId);
                            // A device id with no matching device ends the handling silently, and
                            // pushCount is not incremented.
                            if (device == null) {
                                return;
                            }
                            uid = device.getUid();
                            deviceName = device.getDeviceName();
                            break;
                        case DOOR:
                            // The DOOR branch casts the looked-up device to DoorDevice.
                            DoorDevice doorDevice = (DoorDevice) DeviceManager.instance().getDeviceByID(deviceId);
                            if (doorDevice == null) {
                                return;
                            }
                            uid = doorDevice.getUid();
                            deviceName = doorDevice.getDeviceName();
                            break;
                    }
                    // Fields follow the order PushEventsTabActivity parses: field 1 holds the uid
                    // rather than a numeric id, field 2 is eventIndex, field 3 is the event type,
                    // and field 4 is a time in the same yyyy-MM-dd HH:mm:ss pattern. pushCount is
                    // added to the name, so repeated pushes can be told apart.
                    String pushMsg = "<" + deviceName + ">模拟推送" + pushCount + "::" + uid + "::" + eventIndex + "::" + "CallNoAnswered" + "::" + getCurrentTime()
                            + "::" + "0" + "::" + pushLevel + "::" + "0" + "::" + "0";

                    // Both branches append the same detail suffix and differ only in which data
                    // center receives the message.
                    if (resource == PUSH_RESOURCE.CCTV) {
                        pushMsg += "::||{EventDetail:{CallId:" + (2) + "}}";
                        CCTVDataCenter.getInstance().dispatch(context, pushMsg);
                    } else {
                        pushMsg += "::||{EventDetail:{CallId:" + (2) + "}}";
                        DoorDataCenter.getInstance().dispatch(context, pushMsg);
                    }

                    pushCount++;
                    break;
            }
        }
    };
    private static final int WHAT_SIMULATE_PUSH = 0x1001;

    // Formats the current time with the default locale. The Date here is java.sql.Date, and the
    // formatter still prints the full time of day.
    protected String getCurrentTime() {
        long systemTime = System.currentTimeMillis();
        Date date = new Date(systemTime);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(date);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
        SharedPreferences sharedPreferences = getSharedPreferences("simlutePush", Activity.MODE_PRIVATE);
        deviceId = sharedPreferences.getInt("deviceId", -1);
        // The default of -1, and any id of 0 or below, leaves the service idle with simulation
        // off.
        if (deviceId > 0) {
            simulatePushEnabled = true;
            handler.sendEmptyMessageDelayed(WHAT_SIMULATE_PUSH, 2000);
        }
        LogHelper.i("PushTestService", "PushTestService->onCreate,devID=" + deviceId, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogHelper.i("PushTestService", "PushTestService->onDestroy", null);

        if (instance != null)
            instance = null;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    public enum PUSH_RESOURCE {
        CCTV, DOOR
    }
}
