/*
 * Checks that the arm-away and disarm-all buttons on an alarm hub's home page change both the
 * label the page shows and the first area's mode on the cloud. Each step waits for the label
 * before it reads the cloud.
 */
package com.mm.android.devicemodule.arc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.mm.android.devicemodule.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An alarm hub's home page, opened from its Home card (cloud stand-in): its areas are armed and disarmed on the hub and shown. */
@RunWith(RobolectricTestRunner.class)
public class ArcHomeTest {

    @After
    public void tearDown() {
        ArcHub.forget();
    }

    @Test
    public void armingAwayAndDisarmingChangeTheAreasOnTheHubAndPage() throws Exception {
        ArcHub.signInWithHub();
        Activity page = ArcHub.home();
        View root = page.getWindow().getDecorView();
        String disarmed = page.getString(R.string.alarmbox_state_disarm);
        // The page must first show the disarmed label, so the arming that follows starts from a
        // known state.
        assertTrue(ArcHub.texts(root), ArcHub.await(() -> ArcHub.texts(root).contains(disarmed)));

        ArcHub.press(page.findViewById(R.id.rtv_away_all));
        String away = page.getString(R.string.alarmbox_state_outdoor);
        assertTrue(ArcHub.texts(root), ArcHub.await(() -> ArcHub.texts(root).contains(away)));
        // Once the page shows away, the cloud's first area must read T; after disarming it must
        // read D.
        assertEquals("T", ArcHub.onCloud().getJSONArray("areas").getJSONObject(0).getString("mode"));

        ArcHub.press(page.findViewById(R.id.rtv_disarm_all));
        assertTrue(ArcHub.texts(root), ArcHub.await(() -> ArcHub.texts(root).contains(disarmed)));
        assertEquals("D", ArcHub.onCloud().getJSONArray("areas").getJSONObject(0).getString("mode"));
    }
}
