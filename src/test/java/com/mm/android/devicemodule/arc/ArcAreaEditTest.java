/*
 * Checks that area edits made from the tiles on an alarm hub's home page reach both the page's
 * grid and the hub's state on the cloud. The test adds three areas through the SaaS service. It
 * then opens each area's edit page from its tile's more button to save a new name or delete it,
 * waiting each time for the edit page to finish. names reads the grid after letting it lay out,
 * and tiles finds the grid inside the page's area fragment.
 */
package com.mm.android.devicemodule.arc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.EditArcAreaActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.fragment.DeviceArcAreaFragment;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** An alarm hub's areas renamed and deleted from their tiles on the hub's home page (cloud stand-in). */
@RunWith(RobolectricTestRunner.class)
public class ArcAreaEditTest {

    @After
    public void tearDown() {
        ArcHub.forget();
    }

    @Test
    public void twoAreasRenamedAndOneDeletedFromTheirTilesAreSoOnTheHubAndThePage() throws Exception {
        ArcHub.signInWithHub();
        for (String name : new String[] {"Orchard", "Pantry", "Cellar"}) {
            // Adds three areas beside the one the hub already has, so the grid should reach four
            // tiles.
            ProviderManager.getSaasService().createArcArea(ArcHub.SN, "admin", "admin123", name, 15000);
        }
        AlarmBoxArcHomeActivity<?> home = ArcHub.home();
        RecyclerView tiles = tiles(home);
        assertTrue(ArcHub.await(() -> names(tiles).size() == 4));

        rename(open(home, tiles, "Orchard"), "Granary");
        assertTrue(names(tiles).toString(), ArcHub.await(() -> names(tiles).contains("Granary")));
        rename(open(home, tiles, "Pantry"), "Larder");
        assertTrue(names(tiles).toString(), ArcHub.await(() -> names(tiles).contains("Larder")));
        EditArcAreaActivity<?> cellar = open(home, tiles, "Cellar");
        ArcHub.press(cellar.findViewById(R.id.rtv_delete_area));
        ArcHub.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), cellar.getString(R.string.common_confirm));
        assertTrue(ArcHub.await(cellar::isFinishing));

        // Area1 stays first and the renamed areas keep their places with Cellar gone; the grid and
        // the cloud's areas list must both match this order.
        List<String> expected = List.of("Area1", "Granary", "Larder");
        assertTrue(names(tiles).toString(), ArcHub.await(() -> names(tiles).equals(expected)));
        JSONArray areas = ArcHub.onCloud().getJSONArray("areas");
        List<String> onHub = new ArrayList<>();
        for (int i = 0; i < areas.length(); i++) {
            onHub.add(areas.getJSONObject(i).getString("name"));
        }
        assertEquals(expected, onHub);
    }

    /** The edit page of the named area, opened by a press on its tile's more button. */
    private static EditArcAreaActivity<?> open(AlarmBoxArcHomeActivity<?> home, RecyclerView tiles, String name) {
        // Only the tiles the grid currently holds as children are searched; a miss fails the test
        // and lists the names on screen.
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View tile = tiles.getChildAt(i);
            if (name.contentEquals(((TextView) tile.findViewById(R.id.tv_area_name)).getText())) {
                ArcHub.press(tile.findViewById(R.id.rl_area_more));
                return ArcHub.next(home, EditArcAreaActivity.class);
            }
        }
        throw new AssertionError("no tile " + name + " in " + names(tiles));
    }

    private static void rename(EditArcAreaActivity<?> page, String name) {
        ((EditText) page.findViewById(R.id.tv_area_name)).setText(name);
        // Save is found by its text within the title bar; the page finishing is the sign the
        // rename was accepted.
        ArcHub.tap(page.findViewById(R.id.create_care_area_title), page.getString(R.string.common_save));
        assertTrue(ArcHub.await(page::isFinishing));
    }

    /** The area tiles' grid on the hub's home page. */
    private static RecyclerView tiles(AlarmBoxArcHomeActivity<?> home) {
        // The first area fragment the page holds supplies the grid; finding none fails the test at
        // once.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof DeviceArcAreaFragment) {
                return f.getView().findViewById(R.id.rv);
            }
        }
        throw new AssertionError("no area tiles");
    }

    /** The names of the tiles the grid lays out on the screen, in order. */
    private static List<String> names(RecyclerView tiles) {
        ArcHub.texts(tiles); // (lets the screen lay out what changed)
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tiles.getChildCount(); i++) {
            TextView name = tiles.getChildAt(i).findViewById(R.id.tv_area_name);
            // A tile counts only when its name view is shown and has a visible area on screen, so
            // rows the grid holds but does not show are left out.
            if (name.isShown() && name.getGlobalVisibleRect(new android.graphics.Rect())) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }
}
