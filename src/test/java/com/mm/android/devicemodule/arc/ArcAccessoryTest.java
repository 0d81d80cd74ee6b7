package com.mm.android.devicemodule.arc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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


import cloudserver.CloudServer;

/** An accessory of an alarm hub, reached from its area, gets a setting the hub keeps (cloud stand-in). */
@RunWith(RobolectricTestRunner.class)
public class ArcAccessoryTest {


    @After
    public void tearDown() {
        ArcHub.forget();
    }

    @Test
    public void sensitivityChosenForAnAccessoryIsSetOnTheHub() throws Exception {
        ArcHub.signInWithHub();
        CloudServer.pairAccessory(ArcHub.SN, "6J0B55PIR", "PIR", "ARD1233-W2", 1);
        AlarmBoxArcHomeActivity<?> home = ArcHub.home();

        ArcHub.press(home.findViewById(R.id.root_view));
        ArcAreaDetailActivity<?> area = ArcHub.next(home, ArcAreaDetailActivity.class);
        RecyclerView parts = area.findViewById(R.id.rv);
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
        assertTrue(ArcHub.await(sensitivity::isFinishing));
        assertEquals(3, ArcHub.onCloud().getJSONArray("parts").getJSONObject(0).getInt("sensitivity"));
    }
}
