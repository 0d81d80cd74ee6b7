/*
 * Drives the app through Robolectric as a user would, from an alarm hub's home page into its
 * area's detail page and on to one paired accessory, then checks the hub's state on the cloud.
 * Each test signs in and binds the hub through ArcHub and pairs accessories on CloudServer. It
 * then follows each page to the next with ArcHub.next, which takes the page the previous one
 * started. One test saves a sensitivity and reads it back from the cloud; the other drags a row
 * open to delete an accessory.
 */
package com.mm.android.devicemodule.arc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.ArcAreaDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartEditActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartSensitivityActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import cloudserver.CloudServer;

/** An accessory of an alarm hub, reached from its area, gets a setting the hub keeps (cloud stand-in). */
@RunWith(RobolectricTestRunner.class)
public class ArcAccessoryTest {


    /**
     * Runs after every test, passed or failed, so the next one starts without the hub, login, open
     * pages or app threads this one left behind.
     */
    @After
    public void tearDown() {
        ArcHub.forget();
    }

    @Test
    public void sensitivityChosenForAnAccessoryIsSetOnTheHub() throws Exception {
        ArcHub.signInWithHub();
        CloudServer.pairAccessory(ArcHub.SN, "6J0B55PIR", "PIR", "ARD1233-W2", 1);
        // Returns only once the hub's page shows Area1, so the area pressed next is already laid
        // out.
        AlarmBoxArcHomeActivity<?> home = ArcHub.home();

        ArcHub.press(home.findViewById(R.id.root_view));
        ArcAreaDetailActivity<?> area = ArcHub.next(home, ArcAreaDetailActivity.class);
        RecyclerView parts = area.findViewById(R.id.rv);
        // The condition reads the screen each round so newly loaded rows get laid out; on failure
        // the message is the page's text. Exactly one row is expected, the single paired
        // accessory.
        assertTrue(ArcHub.texts(area.getWindow().getDecorView()), ArcHub.await(() -> {
            ArcHub.texts(area.getWindow().getDecorView());
            return parts.getChildCount() == 1;
        }));
        ArcHub.press(parts.getChildAt(0));
        ArcPartActivity part = ArcHub.next(area, ArcPartActivity.class);
        TextView title = part.findViewById(R.id.title_center);
        TextView temperature = part.findViewById(R.id.arc_tv_temp_value);
        assertTrue(ArcHub.await(() -> "PIR1".contentEquals(title.getText()) && temperature.getText().toString().endsWith("℃"))); // its info read from the hub
        ArcHub.placeOnScreen(temperature);
        ArcHub.press(part.findViewById(R.id.title_right_image));
        ArcPartEditActivity settings = ArcHub.next(part, ArcPartEditActivity.class);
        ArcHub.press(settings.findViewById(R.id.arc_part_ll_sensitivity));
        ArcPartSensitivityActivity sensitivity = ArcHub.next(settings, ArcPartSensitivityActivity.class);

        ArcHub.press(sensitivity.findViewById(R.id.sensitivity_iv_value_3));
        ArcHub.press(sensitivity.findViewById(R.id.title_right_text));
        // The page closing marks the end of the save; only then is the cloud read, and its first
        // part must hold the 3 that was picked.
        assertTrue(ArcHub.await(sensitivity::isFinishing));
        assertEquals(3, ArcHub.onCloud().getJSONArray("parts").getJSONObject(0).getInt("sensitivity"));
    }

    @Test
    public void accessoryDeletedFromItsAreaLeavesTheAreasCountAtTheOthers() throws Exception {
        ArcHub.signInWithHub();
        CloudServer.pairAccessory(ArcHub.SN, "6J0B55PIR", "PIR", "ARD1233-W2", 1);
        CloudServer.pairAccessory(ArcHub.SN, "6J0B56PIR", "PIR", "ARD1233-W2", 1);
        AlarmBoxArcHomeActivity<?> home = ArcHub.home();
        ArcHub.press(home.findViewById(R.id.root_view));
        ArcAreaDetailActivity<?> area = ArcHub.next(home, ArcAreaDetailActivity.class);
        RecyclerView parts = area.findViewById(R.id.rv);
        TextView count = area.findViewById(R.id.tv_alarm_part_sum);
        assertTrue(ArcHub.await(() -> parts.getChildCount() == 2));
        assertTrue(count.getText().toString(), count.getText().toString().endsWith("(2)"));

        // the first row dragged left opens its menu (move, delete); a tap on delete, then on the confirmation's delete
        View row = parts.getChildAt(0);
        ArcHub.placeOnScreen(row);
        // The drag starts 20 px inside the row's right edge and moves 60 px left every 10 ms, ten
        // times, so it ends 600 px left at 100 ms and lifts there at 120 ms.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = row.getRight() - 20;
        long t = SystemClock.uptimeMillis();
        parts.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            parts.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x - 60 * i, y, 0));
        }
        parts.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 600, y, 0));
        float button = area.getResources().getDimensionPixelSize(R.dimen.dp_75);
        // The menu counts as open only once the row has slid left by exactly two button widths,
        // one for move and one for delete.
        assertTrue(ArcHub.await(() -> row.getTranslationX() == -2 * button));
        // With the row shifted left by two button widths b, its right edge sits at right − 2b;
        // adding 1.5b hits the middle of the second button, delete. For example, right 1080 and b
        // 150 give 1080 − 300 + 225 = 1005, inside 930–1080.
        float delete = row.getRight() + row.getTranslationX() + button * 1.5f;
        t = SystemClock.uptimeMillis();
        parts.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, delete, y, 0));
        parts.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, delete, y, 0));
        assertTrue(ArcHub.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ArcHub.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), area.getString(R.string.common_title_del));

        assertTrue(ArcHub.await(() -> parts.getChildCount() == 1));
        assertEquals(1, ArcHub.onCloud().getJSONArray("parts").length());
        assertTrue(count.getText().toString(), count.getText().toString().endsWith("(1)"));
    }
}
