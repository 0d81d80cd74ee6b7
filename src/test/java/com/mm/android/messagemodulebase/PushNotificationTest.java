package com.mm.android.messagemodulebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.mm.android.mobilecommon.ext.NotificationExtKt;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.playphone.preview.camera.MessagePlayBackAndPreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/** A push for a subscribed camera posts a notification; tapping it opens the main screen, which opens the alarm's playback. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Before
    public void setUp() throws Exception {
        // The notification helper keeps the first application's manager for the process; each test has a new application.
        Field manager = NotificationExtKt.class.getDeclaredField("mNotificationManager");
        manager.setAccessible(true);
        manager.set(null, null);
        Pushes.freshMainScreen();
        Pushes.storeSubscribedCamera();
    }

    @After
    public void tearDown() {
        Pushes.freshMainScreen();
    }

    @Test
    public void alarmNotificationOpensThePlaybackOfTheAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Pushes.receive(Pushes.alarm("VideoMotion", 1796700000000L));

        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertTrue(shown.get(0).extras.getString(Notification.EXTRA_TITLE).startsWith("Porch"));
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(CCTVMainActivity.class.getName(), tap.getComponent().getClassName());

        Robolectric.buildActivity(CCTVMainActivity.class, tap).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MessagePlayBackAndPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("msg").startsWith("Porch::"));
    }
}
