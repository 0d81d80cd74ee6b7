package com.mm.android.devicemodule.arc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.ArcAreaDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartEditActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartSensitivityActivity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import cloudserver.CloudServer;

/** An accessory of an alarm hub, reached from its area, gets a setting the hub keeps (cloud stand-in). */
@RunWith(RobolectricTestRunner.class)
public class ArcAccessoryTest {

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        ArcHub.forget();
    }

    private <A extends Activity> A open(Class<A> type, Intent intent) {
        ActivityController<A> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    private <A extends Activity> A next(Activity from, Class<A> type) {
        assertTrue(ArcHub.await(() -> shadowOf(from).peekNextStartedActivity() != null));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    @Test
    public void sensitivityChosenForAnAccessoryIsSetOnTheHub() throws Exception {
        DeviceEntity hub = ArcHub.signInWithHub();
        CloudServer.pairAccessory(ArcHub.SN, "6J0B55PIR", "PIR", "ARD1233-W2", 1);
        AlarmBoxArcHomeActivity<?> home = open(AlarmBoxArcHomeActivity.class, ArcHub.homeIntent(hub));
        assertTrue(ArcHub.await(() -> ArcHub.texts(home.getWindow().getDecorView()).contains("Area1")));

        ArcHub.press(home.findViewById(R.id.root_view));
        ArcAreaDetailActivity<?> area = next(home, ArcAreaDetailActivity.class);
        RecyclerView parts = area.findViewById(R.id.rv);
        assertTrue(ArcHub.texts(area.getWindow().getDecorView()), ArcHub.await(() -> {
            ArcHub.texts(area.getWindow().getDecorView());
            return parts.getChildCount() == 1;
        }));
        ArcHub.press(parts.getChildAt(0));
        ArcPartActivity part = next(area, ArcPartActivity.class);
        TextView title = part.findViewById(R.id.title_center);
        TextView temperature = part.findViewById(R.id.arc_tv_temp_value);
        assertTrue(ArcHub.await(() -> "PIR1".contentEquals(title.getText()) && temperature.getText().toString().endsWith("℃"))); // its info read from the hub
        ArcHub.placeOnScreen(temperature);
        ArcHub.press(part.findViewById(R.id.title_right_image));
        ArcPartEditActivity settings = next(part, ArcPartEditActivity.class);
        ArcHub.press(settings.findViewById(R.id.arc_part_ll_sensitivity));
        ArcPartSensitivityActivity sensitivity = next(settings, ArcPartSensitivityActivity.class);

        ArcHub.press(sensitivity.findViewById(R.id.sensitivity_iv_value_3));
        ArcHub.press(sensitivity.findViewById(R.id.title_right_text));
        assertTrue(ArcHub.await(sensitivity::isFinishing));
        assertEquals(3, ArcHub.onCloud().getJSONArray("parts").getJSONObject(0).getInt("sensitivity"));
    }
}
