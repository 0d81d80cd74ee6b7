/*
 * Walks the add-device flow for an accessory started from the hub's home page and checks the hub's
 * stored parts and areas afterwards. The test seeds a second area, switches the home page to its
 * accessories tab, and presses "+". It feeds a QR code to the scanner, steps through the guide
 * pages, and has CloudServer join the detector to the hub. It then names the detector and moves it
 * from the default area to the new one. The step helper waits until the add screen's container
 * holds the expected fragment type with a view, so each press lands on a page that is really
 * there.
 */
package com.mm.android.devicemodule.arc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.deviceaddphone.AddDeviceActivity;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep1GuideFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep3UnPairFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep5PairSuccessFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep6DistributionAreaFragment;
import com.mm.android.deviceaddphone.p_scan.AddEditFragment;
import com.mm.android.deviceaddphone.p_scan.AddScanFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity;
import com.mm.android.devicemodule.devicemanager_phone.widget.SwitchTextView;
import com.mm.android.dhqrscanner.CameraFrames;
import com.mm.android.dhqrscanner.DHScannerView;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cloudserver.CloudServer;

/** A detector paired to an alarm hub from the hub's home page "+": the hub pairs it, and it is named and placed in an area. */
@RunWith(RobolectricTestRunner.class)
public class ArcPairDetectorTest {

    /**
     * The detector serial goes into the scanned QR text and into CloudServer.joinAccessory, and is
     * then expected back as the first stored part's sn.
     */
    private static final String DETECTOR = "7K1C66PIR0";

    @After
    public void tearDown() {
        ArcHub.forget();
    }

    /** The step the add screen shows, once it is of that type. */
    private static <F extends Fragment> F step(AddDeviceActivity<?> add, Class<F> type) {
        // A one-element array lets the lambda below record the fragment it found, since a lambda
        // cannot assign a local variable.
        Fragment[] shown = new Fragment[1];
        // The failure message names the awaited step and the latest toast, which is usually why a
        // flow stopped on an earlier page.
        assertTrue(type.getSimpleName() + " (toast: " + ShadowToast.getTextOfLatestToast() + ")", ArcHub.await(() -> {
            shown[0] = add.getSupportFragmentManager().findFragmentById(R.id.adddevice_framelayout);
            // A fragment of the right type can sit in the container before its view is created;
            // requiring getView to be non-null means callers can call findViewById on the result
            // straight away.
            return type.isInstance(shown[0]) && shown[0].getView() != null;
        }));
        return type.cast(shown[0]);
    }

    @Test
    public void detectorPairedFromTheHubHomeIsNamedAndPlacedInTheChosenArea() throws Exception {
        ArcHub.signInWithHub();
        // "Garage" is created on the hub before the home page opens, so the page lists it (checked
        // next) and the area step can offer it later.
        ProviderManager.getSaasService().createArcArea(ArcHub.SN, "admin", "admin123", "Garage", 15000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Camera permission and a back camera are both set up so the scan step can open a camera
        // and take frames.
        CameraFrames.addBackCamera();
        AlarmBoxArcHomeActivity<?> home = ArcHub.home();
        assertTrue(ArcHub.await(() -> ArcHub.texts(home.getWindow().getDecorView()).contains("Garage")));

        // the accessories tab, then "+"
        SwitchTextView tabs = home.findViewById(R.id.stv_switch);
        ArcHub.press(tabs);
        // isAreaSelected turning false is taken as the accessories tab being shown. On the area
        // tab, "+" opens the area editor instead (see ArcSettingsTest).
        assertTrue(ArcHub.await(() -> !tabs.isAreaSelected()));
        // Activities started earlier are cleared, so the activity taken by MainScreen.started is
        // the one that "+" starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ArcHub.press(home.findViewById(R.id.ll_add_operation));
        AddDeviceActivity<?> add = ArcHub.start(com.mm.android.phone.main.MainScreen.started(), AddDeviceActivity.class);

        // the code on the detector's label
        AddScanFragment<?> scan = step(add, AddScanFragment.class);
        // Thirty idles of 20 ms each advance the main looper by 600 ms, just past the half second
        // the scanner waits before it asks for a frame.
        for (int i = 0; i < 30; i++) { // the scanner asks the camera for a frame half a second after it resumes
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The QR text carries the detector's serial in the SN field and a model in the DT field;
        // showing it to the scan view moves the flow on to the edit step.
        CameraFrames.show((DHScannerView) scan.getView().findViewById(R.id.dh_scanview), "{SN:" + DETECTOR + ",DT:ARD1233-W2}");
        ArcHub.press(step(add, AddEditFragment.class).getView().findViewById(R.id.enter_code_next));
        ArcHub.press(step(add, AddDetectorStep1GuideFragment.class).getView().findViewById(R.id.add_detector_step1_next));
        View reset = step(add, AddDetectorStep3UnPairFragment.class).getView();

        // the hub pairs: the user presses the detector's button
        assertTrue(CloudServer.joinAccessory(ArcHub.SN, DETECTOR) > 0);
        ArcHub.press(reset.findViewById(R.id.add_detector_step3_unpair_next));
        View paired = step(add, AddDetectorStep5PairSuccessFragment.class).getView();
        TextView area = paired.findViewById(R.id.area_name);
        // A freshly paired detector is first placed in "Area1", the hub's existing area; only then
        // is the name typed and the area changed.
        assertTrue(ArcHub.await(() -> "Area1".contentEquals(area.getText())));
        ((TextView) paired.findViewById(R.id.part_name_edit)).setText("Hall PIR");
        ArcHub.press(paired.findViewById(R.id.area_item));
        View areas = step(add, AddDetectorStep6DistributionAreaFragment.class).getView();
        RecyclerView rows = areas.findViewById(R.id.area_list);
        // More than one row means both "Area1" and "Garage" are laid out; the loop then presses
        // only the row whose name reads "Garage".
        assertTrue(ArcHub.await(() -> rows.getChildCount() > 1));
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("Garage".contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.gate_area_name)).getText())) {
                ArcHub.press(rows.getChildAt(i).findViewById(R.id.gate_area_item));
            }
        }
        // The title's right text confirms the choice, and the success page's area label must then
        // change to "Garage".
        ArcHub.press(areas.findViewById(R.id.title_right_text));
        assertTrue(ArcHub.await(() -> "Garage".contentEquals(area.getText())));
        ArcHub.press(paired.findViewById(R.id.add_detector_step5_done));
        assertTrue(ArcHub.await(add::isFinishing));

        JSONObject onCloud = ArcHub.onCloud();
        // The detector is the hub's only accessory, so it is stored first in "parts".
        JSONObject part = onCloud.getJSONArray("parts").getJSONObject(0);
        assertEquals(DETECTOR, part.getString("sn"));
        assertEquals("Hall PIR", part.getString("name"));
        JSONArray hubAreas = onCloud.getJSONArray("areas");
        // After the move, Area1's zone list is empty and Garage's holds one entry.
        assertEquals("[]", hubAreas.getJSONObject(0).getJSONArray("zone").toString());
        assertEquals("Garage", hubAreas.getJSONObject(1).getString("name"));
        // The zone entry is the part's shortAddr minus one; for example, a shortAddr of 1 is
        // stored as "[0]".
        assertEquals("[" + (part.getInt("shortAddr") - 1) + "]", hubAreas.getJSONObject(1).getJSONArray("zone").toString());
    }
}
