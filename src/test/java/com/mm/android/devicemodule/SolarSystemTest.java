/*
 * Puts one solar controller into the camera's site config on the device SDK, then walks from the
 * camera's settings page through the solar list, detail and setting screens to rename it. The test
 * then checks the new name twice: in the config read back from the SDK, and in a freshly opened
 * solar list. Both openings go through openSolar.
 */
package com.mm.android.devicemodule;

import static com.mm.android.devicemodule.remoteconfig.RemoteConfigTest.pressOnPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_SCADA_CONTROLLER_SITE_INFO;
import com.mm.android.devicemodule.remoteconfig.RemoteConfigTest;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar.SolarSystemActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar.SolarSystemDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar.SolarSystemSettingActivity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.phone.main.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The solar system of a camera, from its settings page: the controllers it reports, one renamed on the device. */
@RunWith(RobolectricTestRunner.class)
public class SolarSystemTest {

    /**
     * Reaches the solar page the way a user does: the camera's settings page from Home, then the
     * other-parameters entry. A failure to open settings is rethrown as an AssertionError, so the
     * test fails without a throws clause.
     */
    private static SolarSystemActivity<?> openSolar(Device camera) {
        DeviceFunctionCombineActivity<?> settings;
        try {
            settings = RemoteConfigTest.settingsFromHome(camera.getDeviceName());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        pressOnPage(settings.findViewById(R.id.device_function_other_parameters));
        return DeviceScreens.next(settings, SolarSystemActivity.class);
    }

    @Test
    public void aSolarControllerIsRenamedOnTheDevice() {
        Device camera = DeviceScreens.storeLocal("Camera", 0, 1);
        // the camera's site holds one solar controller
        long handle = INetSDK.LoginEx2("127.0.0.1", 37777, "admin", "admin123", 0, null, null, 0);
        NET_CFG_SCADA_CONTROLLER_SITE_INFO site = new NET_CFG_SCADA_CONTROLLER_SITE_INFO();
        site.nControllerNum = 1;
        // The copy lengths match the ASCII strings: 5 bytes for SC-01 and 4 for Roof.
        System.arraycopy("SC-01".getBytes(), 0, site.stuControllerInfo[0].szDeviceID, 0, 5);
        System.arraycopy("Roof".getBytes(), 0, site.stuControllerInfo[0].szDevName, 0, 4);
        // Writes with command 1802, channel -1 and a 5000 ms wait; the later GetConfig reads the
        // same command back.
        INetSDK.SetConfig(handle, 1802, -1, site, 5000, null, null);

        SolarSystemActivity<?> solar = openSolar(camera);
        ListView list = solar.findViewById(R.id.solar_list);
        // Row 0 is pressed only once the list shows Roof, so the press lands on the controller
        // written above and not on a list still empty.
        assertTrue(DeviceScreens.await(() -> DeviceScreens.shown(list).contains("Roof")));
        MainScreen.pressRow(list, 0);
        SolarSystemDetailActivity<?> detail = DeviceScreens.next(solar, SolarSystemDetailActivity.class);
        MainScreen.press(detail.findViewById(R.id.title_right_image));
        SolarSystemSettingActivity<?> setting = DeviceScreens.next(detail, SolarSystemSettingActivity.class);
        ((EditText) setting.findViewById(R.id.solar_name_editview)).setText("Garage");
        MainScreen.press(setting.findViewById(R.id.title_right_text));

        // The device is read only after the setting screen finishes, which follows the save press.
        assertTrue(DeviceScreens.await(setting::isFinishing));
        NET_CFG_SCADA_CONTROLLER_SITE_INFO onDevice = new NET_CFG_SCADA_CONTROLLER_SITE_INFO();
        INetSDK.GetConfig(handle, 1802, -1, onDevice, 5000, null);
        assertEquals("Garage", StringHelper.byteArray2String(onDevice.stuControllerInfo[0].szDevName));
        // Opens the solar page anew so the name comes from a fresh load, not from the screen that
        // was edited.
        ListView shown = openSolar(camera).findViewById(R.id.solar_list);
        assertTrue(DeviceScreens.await(() -> DeviceScreens.shown(shown).contains("Garage")));
        MainScreen.placeOnScreen(shown.getChildAt(0).findViewById(R.id.solar_name));
    }
}
