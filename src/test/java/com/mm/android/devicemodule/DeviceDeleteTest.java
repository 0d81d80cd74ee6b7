package com.mm.android.devicemodule;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Deleting a local device from its settings page: after the confirmation it is gone from the store and its page closes. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDeleteTest {

    @Test
    public void confirmedDeleteLeavesTheStore() {
        Device camera = DeviceScreens.storeLocal("Porch", 0, 1);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionCombineActivity.class).putExtra("device", camera);
        DeviceFunctionCombineActivity<?> page = Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup().get();
        page.findViewById(R.id.device_function_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.mm.android.mobilecommon.R.id.common_alertdialog_confirm).performClick();

        assertTrue(DeviceScreens.await(page::isFinishing));
        assertNull(DeviceManager.instance().getDeviceByID(camera.getId()));
        assertTrue(ChannelManager.instance().getNormalChannelsByDid(camera.getId()).isEmpty());
    }
}
