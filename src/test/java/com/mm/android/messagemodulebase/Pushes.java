package com.mm.android.messagemodulebase;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import com.google.firebase.messaging.RemoteMessage;
import com.mm.android.direct.commonmodule.c2dm.ReceivePushMsgService;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.PushItem;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.phone.main.MainScreen;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test fixtures for the push path: a stored camera whose channel 0 is subscribed to motion pushes, and an FCM message handed to the app's own messaging service. */
final class Pushes {

    static final String SN = "SN7";

    private Pushes() {
    }

    /** A local camera "Porch" (one channel) with a motion push subscription on channel 0, as the push config page stores it. */
    static Device storeSubscribedCamera() {
        return storeSubscribedCamera(1);
    }

    /** A local camera "Porch" of that many channels, each with a motion push subscription, as the push config page stores them. */
    static Device storeSubscribedCamera(int channels) {
        Device camera = new Device();
        camera.setDeviceName("Porch");
        camera.setIp("127.0.0.1");
        camera.setPort("37777");
        camera.setUid(SN);
        camera.setUserName("admin");
        camera.setPassWord("admin123");
        camera.setType(0);
        camera.setChannelCount(channels);
        DeviceManager.instance().addDevice(camera);
        ChannelManager.instance().insertChannelsByDid(camera.getId(), channels, "Chn");
        for (int i = 0; i < channels; i++) {
            Channel channel = ChannelManager.instance().getChannelByDIDAndNum(camera.getId(), i);
            PushManager.instance().insertPushItem(new PushItem(channel.getId(), camera.getId(), SN, "VideoMotion", 0, 0));
        }
        return camera;
    }

    /** The FCM notification message whose body is the JSON the service parses. */
    static RemoteMessage alarm(String type, long deviceTime) throws Exception {
        return alarm(type, deviceTime, 0);
    }

    /** As alarm, from that channel of the camera. */
    static RemoteMessage alarm(String type, long deviceTime, int channel) throws Exception {
        JSONObject body = new JSONObject();
        body.put("msgDeviceName", "Cam");
        body.put("msgDeviceId", SN);
        body.put("msgChannelId", String.valueOf(channel));
        body.put("msgType", type);
        body.put("msgDeviceTime", deviceTime);
        body.put("msgId", "41");
        return notification(body);
    }

    static RemoteMessage notification(JSONObject body) {
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.body", body.toString());
        return new RemoteMessage(data);
    }

    /** The push platform registers the app: it hands the app's messaging service the app's token, as Firebase does. */
    static void registered(String token) {
        Robolectric.setupService(ReceivePushMsgService.class).onNewToken(token);
    }

    /** Hands the message to the app's FirebaseMessagingService, as Firebase does. */
    static void receive(RemoteMessage message) {
        ReceivePushMsgService service = Robolectric.setupService(ReceivePushMsgService.class);
        service.onMessageReceived(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What a press starts on the name of the device's alarm output of this number (1 the first), from its settings page's alarm out row. */
    static android.content.Intent alarmOutputName(android.app.Activity settings, int output) {
        View alarmOut = settings.findViewById(com.mm.android.devicemodule.R.id.device_function_cloud_alarm_out);
        Accounts.until(alarmOut::isShown);
        com.mm.android.phone.main.Taps.swipeTo(alarmOut);
        MainScreen.press(alarmOut);
        Accounts.until(() -> shadowOf(settings).peekNextStartedActivity() != null);
        android.widget.ListView outputs = MainScreen.start(MainScreen.started()).findViewById(com.mm.android.devicemodule.R.id.list);
        MainScreen.idle();
        MainScreen.press(outputs.getChildAt(output - outputs.getFirstVisiblePosition()).findViewById(com.mm.android.devicemodule.R.id.device_alarm_name));
        return MainScreen.started();
    }

    /** The pages drop a tap that follows another within half a second (of the wall clock, across tests too). */
    static void afterLastTap() throws InterruptedException {
        Thread.sleep(600);
    }

    /** A returning user's main screen (a fresh process, not signed in, the first-run guidance seen before), with a fresh Message tab fragment (forgetEarlierRun drops the one an earlier screen kept). */
    static void freshMainScreen() {
        MainScreen.forgetEarlierRun();
        DssConfigPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).setFirstTimeGuidance(false);
    }

    /** Pulls the page down by a third of its height, as a finger does, and lets the screen draw the pull's spinner to its end (its animation runs as the screen is drawn). */
    static void pullDown(View page) {
        MainScreen.placeOnScreen(page);
        float x = page.getWidth() / 2f;
        float y = page.getHeight() / 4f;
        float step = page.getHeight() / 30f;
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + step * i, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + step * 10, 0));
        View screen = page.getRootView();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        }
    }
}
