package com.mm.android.devicemodule;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.devicemanager_phone.p_home.HomeDeviceSearchActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_home.HomeFragment;
import com.mm.android.phone.main.CCTVMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Home tab of the main screen: the stored devices, a tap that plays one, and the search from its title. */
@RunWith(RobolectricTestRunner.class)
public class HomeDevicesTest {

    private static CCTVMainActivity<?> mainShowing(String deviceName) {
        CCTVMainActivity<?> main = Robolectric.buildActivity(CCTVMainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.rv_devices_list);
        assertTrue(DeviceScreens.await(() -> DeviceScreens.texts(list).contains(deviceName)));
        return main;
    }

    @Test
    public void homeTabListsTheStoredDevicesAndATapPlaysOne() {
        DeviceScreens.storeLocal("Front yard", 0, 1);

        CCTVMainActivity<?> main = mainShowing("Front yard");
        RecyclerView list = main.findViewById(R.id.rv_devices_list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_cl_device_root).performClick();

        Intent play = shadowOf(main).getNextStartedActivity();
        assertTrue(play != null && play.getComponent().getClassName().endsWith("PlayActivity"));
    }

    @Test
    public void searchFromTheHomeTitleFindsADeviceByName() {
        DeviceScreens.storeLocal("Front yard", 0, 1);
        DeviceScreens.storeLocal("Garage", 0, 1);
        CCTVMainActivity<?> main = mainShowing("Front yard");

        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                // the title's search icon (its fourth button)
                ((ViewGroup) f.getView().findViewById(R.id.title)).getChildAt(3).performClick();
            }
        }
        HomeDeviceSearchActivity<?> search = DeviceScreens.next(main, HomeDeviceSearchActivity.class);
        ((EditText) search.findViewById(R.id.device_search_search_edit)).setText("Gar");

        RecyclerView results = search.findViewById(R.id.rv_search_result);
        assertTrue(DeviceScreens.await(() -> DeviceScreens.texts(results).contains("Garage")));
        assertFalse(DeviceScreens.texts(results).contains("Front yard"));
    }
}
