package com.mm.android.devicemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Renaming a local device from its settings page: the name is stored after the login test and the settings page shows it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRenameTest {

    @Test
    public void renameIsStoredAndShown() {
        Device camera = DeviceScreens.storeLocal("Garage", 0, 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionCombineActivity.class).putExtra("device", camera);
        DeviceFunctionCombineActivity<?> settings = Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup().get();

        settings.findViewById(R.id.device_function_edit).performClick();
        Intent editIntent = shadowOf(settings).peekNextStartedActivityForResult().intent;
        DeviceDetailActivity edit = DeviceScreens.next(settings, DeviceDetailActivity.class);
        ((EditText) edit.findViewById(R.id.device_edit_name)).setText("Garage east");
        edit.findViewById(R.id.title_right_text).performClick();

        assertTrue(DeviceScreens.await(() -> "Garage east".equals(DeviceManager.instance().getDeviceByID(camera.getId()).getDeviceName())));
        shadowOf(settings).receiveResult(editIntent, Activity.RESULT_OK, null);
        assertEquals("Garage east", ((TextView) settings.findViewById(R.id.device_name)).getText().toString());
    }
}
