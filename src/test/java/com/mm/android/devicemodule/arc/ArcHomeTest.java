package com.mm.android.devicemodule.arc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** An alarm hub's home page (cloud stand-in): its areas are armed and disarmed on the hub and shown. */
@RunWith(RobolectricTestRunner.class)
public class ArcHomeTest {

    private ActivityController<?> home;

    @After
    public void tearDown() {
        if (home != null) {
            home.pause().stop().destroy();
        }
        ArcHub.forget();
    }

    /** The hub's home page, the screen the device provider names for a hub. */
    private Activity openHome(DeviceEntity hub) {
        android.content.Intent intent = ArcHub.homeIntent(hub);
        assertEquals(AlarmBoxArcHomeActivity.class.getName(), intent.getComponent().getClassName());
        home = Robolectric.buildActivity(AlarmBoxArcHomeActivity.class, intent).setup();
        return (Activity) home.get();
    }

    @Test
    public void armingAwayAndDisarmingChangeTheAreasOnTheHubAndPage() throws Exception {
        DeviceEntity hub = ArcHub.signInWithHub();
        Activity page = openHome(hub);
        View root = page.getWindow().getDecorView();
        String disarmed = page.getString(R.string.alarmbox_state_disarm);
        assertTrue(ArcHub.texts(root), ArcHub.await(() -> ArcHub.texts(root).contains("Area1") && ArcHub.texts(root).contains(disarmed)));

        ArcHub.press(page.findViewById(R.id.rtv_away_all));
        String away = page.getString(R.string.alarmbox_state_outdoor);
        assertTrue(ArcHub.texts(root), ArcHub.await(() -> ArcHub.texts(root).contains(away)));
        assertEquals("T", ArcHub.onCloud().getJSONArray("areas").getJSONObject(0).getString("mode"));

        ArcHub.press(page.findViewById(R.id.rtv_disarm_all));
        assertTrue(ArcHub.texts(root), ArcHub.await(() -> ArcHub.texts(root).contains(disarmed)));
        assertEquals("D", ArcHub.onCloud().getJSONArray("areas").getJSONObject(0).getString("mode"));
    }
}
