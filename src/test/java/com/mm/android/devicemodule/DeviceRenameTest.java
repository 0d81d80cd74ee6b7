package com.mm.android.devicemodule;

import static com.mm.android.devicemodule.remoteconfig.RemoteConfigTest.pressOnPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.ModifyChannelNameActivity;
import com.company.NetSDK.AV_CFG_ChannelName;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Renaming a local device from its settings page: the name is stored after the login test and the settings page shows it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRenameTest {

    @Test
    public void renameIsStoredAndShown() throws Exception {
        Device camera = DeviceScreens.storeLocal("Garage", 0, 2);
        CCTVMainActivity<?> main = MainScreen.open();
        assertTrue(DeviceScreens.await(() -> DeviceScreens.texts(main.findViewById(R.id.rv_devices_list)).contains("Garage")));
        // Home: the card's more menu, its details, then the device's details page
        DeviceFunctionCombineActivity<?> settings = DeviceScreens.settingsFromHome(main, "Garage");
        Thread.sleep(600); // a second tap within half a second counts as a double tap
        pressOnPage((settings.findViewById(R.id.device_function_edit)));
        Intent editIntent = shadowOf(settings).peekNextStartedActivityForResult().intent;
        DeviceDetailActivity edit = DeviceScreens.next(settings, DeviceDetailActivity.class);
        ((EditText) edit.findViewById(R.id.device_edit_name)).setText("Garage east");
        MainScreen.press(edit.findViewById(R.id.title_right_text));

        assertTrue(DeviceScreens.await(() -> "Garage east".equals(DeviceManager.instance().getDeviceByID(camera.getId()).getDeviceName())));
        assertTrue(DeviceScreens.await(edit::isFinishing));
        MainScreen.deliver(settings, editIntent, edit);
        TextView name = settings.findViewById(R.id.device_name);
        MainScreen.placeOnScreen(name);
        assertEquals("Garage east", name.getText().toString());
    }

    @Test
    public void aChannelRenamedFromItsSettingsIsStoredOnTheDevice() {
        Device recorder = DeviceScreens.storeLocal("Recorder", 0, 4);
        // the settings of its second channel, as live view's settings icon opens them
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionCombineActivity.class)
                .putExtra("device", recorder).putExtra("channelNum", 1).putExtra("is_from_play_page", true);
        DeviceFunctionCombineActivity<?> settings = Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup().get();

        pressOnPage((settings.findViewById(R.id.device_function_channel_name)));
        ModifyChannelNameActivity rename = DeviceScreens.next(settings, ModifyChannelNameActivity.class);
        ((EditText) rename.findViewById(R.id.area_name_edit)).setText("Gate");
        MainScreen.press(rename.findViewById(R.id.title_right_text));

        TextView shown = settings.findViewById(R.id.device_function_channel_name_value);
        assertTrue(DeviceScreens.await(() -> "Gate".contentEquals(shown.getText())));
        assertEquals("Gate", ChannelManager.instance().getChannelByDIDAndNum(recorder.getId(), 1).getName());
        char[] buf = new char[1024];
        long handle = LoginModule.instance().getLoginHandle(recorder).handle;
        AV_CFG_ChannelName onDevice = new AV_CFG_ChannelName();
        assertTrue(INetSDK.GetNewDevConfig(handle, "ChannelTitle", 1, buf, buf.length, 0, 5000) && INetSDK.ParseData("ChannelTitle", buf, onDevice, null));
        assertEquals("Gate", new String(onDevice.szName, java.nio.charset.StandardCharsets.UTF_8).trim());
    }
}
