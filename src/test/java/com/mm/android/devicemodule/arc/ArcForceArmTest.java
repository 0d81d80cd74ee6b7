/*
 * Checks arming with an open door on an alarm hub's home page. Arming away is first refused with a
 * dialog that lists the open door. Choosing to arm anyway starts a countdown, and the hub is armed
 * once "arm" is pressed on it. Before the page opens, the door is paired, given alarm delays and
 * reported open on CloudServer. The cloud's first area mode is then read at each step.
 */
package com.mm.android.devicemodule.arc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity;
import com.mm.android.mobilecommon.dialog.CommonScrollDialog;
import com.mm.android.mobilecommon.widget.CountDownDialog;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cloudserver.CloudServer;

/** Arming an area whose door is open on the hub's home page: the open door is listed, force arming starts the entry delay's countdown, "arm" ends it. */
@RunWith(RobolectricTestRunner.class)
public class ArcForceArmTest {

    private static final String DOOR = "5H9A44DOR";

    @After
    public void tearDown() {
        ArcHub.forget();
    }

    @Test
    public void openDoorIsForceArmedAfterTheCountdown() throws Exception {
        ArcHub.signInWithHub();
        CloudServer.pairAccessory(ArcHub.SN, DOOR, "DoorMagnetism", "ARD323-W2", 1);
        ProviderManager.getSaasService().setPartAlarmDelayEnable(ArcHub.SN, "admin", "admin123", DOOR, true, 15000);
        ProviderManager.getSaasService().setPartAlarmDelay(ArcHub.SN, "admin", "admin123", DOOR, 30, 30, 15000);
        // Reported before the page opens, so the arm request meets a door that is already open.
        CloudServer.accessoryReports(ArcHub.SN, DOOR, "doorState", "Open");
        AlarmBoxArcHomeActivity<?> page = ArcHub.home();
        View root = page.getWindow().getDecorView();

        ArcHub.press(page.findViewById(R.id.rtv_away_all));
        assertTrue(ArcHub.await(() -> ShadowDialog.getLatestDialog() instanceof CommonScrollDialog && ShadowDialog.getLatestDialog().isShowing()));
        Dialog refused = ShadowDialog.getLatestDialog();
        // The refusal must name the open door; on failure the message is the dialog's text.
        assertTrue(ArcHub.texts(refused.getWindow().getDecorView()), ArcHub.texts(refused.getWindow().getDecorView()).contains("DoorMagnetism1"));
        ArcHub.tap(refused.getWindow().getDecorView(), page.getString(R.string.text_arc_set_mode_error_dialog_arm));

        assertTrue(ArcHub.await(() -> ShadowDialog.getLatestDialog() instanceof CountDownDialog && ShadowDialog.getLatestDialog().isShowing()));
        // While the countdown runs, the first area must still read D; it must read T only after
        // the countdown is cut short.
        assertEquals("D", ArcHub.onCloud().getJSONArray("areas").getJSONObject(0).getString("mode"));
        ArcHub.press(ShadowDialog.getLatestDialog().findViewById(R.id.rtv_no_duty)); // "arm" now
        String away = page.getString(R.string.alarmbox_state_outdoor);
        assertTrue(ArcHub.texts(root), ArcHub.await(() -> ArcHub.texts(root).contains(away)));
        assertEquals("T", ArcHub.onCloud().getJSONArray("areas").getJSONObject(0).getString("mode"));
    }
}
