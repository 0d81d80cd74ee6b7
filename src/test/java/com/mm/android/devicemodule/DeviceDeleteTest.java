package com.mm.android.devicemodule;

import static com.mm.android.devicemodule.remoteconfig.RemoteConfigTest.pressOnPage;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.remoteconfig.RemoteConfigTest;
import com.mm.android.direct.commonmodule.c2dm.ReceivePushMsgService;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.LocalDeviceToCloudEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.SynchronizeLocalDeviceHelper;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Deleting a local device from its settings page: after the confirmation it is gone from the store (and from the account a synced one came from) and its page closes. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDeleteTest {

    @Test
    public void confirmedDeleteLeavesTheStore() throws Exception {
        Device camera = DeviceScreens.storeLocal("Porch", 0, 1);
        CCTVMainActivity<?> main = MainScreen.open();
        assertTrue(DeviceScreens.await(() -> DeviceScreens.texts(main.findViewById(R.id.rv_devices_list)).contains("Porch")));

        // Home: the card's more menu, its details, delete, and the confirmation
        DeviceFunctionCombineActivity<?> page = DeviceScreens.settingsFromHome(main, "Porch");
        Thread.sleep(600); // a second tap within half a second counts as a double tap
        pressOnPage(page.findViewById(R.id.device_function_delete));
        MainScreen.press(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(com.mm.android.mobilecommon.R.id.common_alertdialog_confirm));

        assertTrue(DeviceScreens.await(page::isFinishing));
        assertNull(DeviceManager.instance().getDeviceByID(camera.getId()));
        assertTrue(ChannelManager.instance().getNormalChannelsByDid(camera.getId()).isEmpty());
    }

    @Test
    public void aDeviceSyncedToTheAccountIsDeletedOnTheCloudToo() throws Exception {
        System.setProperty("netsdk.stub.devices", "127.0.0.1:37777:admin:admin123:1");
        DeviceScreens.signIn("ned@example.com");
        try {
            // the user signs in on the login screen; the login loads the account's devices (none yet)
            CCTVMainActivity<?> main = DeviceScreens.signInOnLoginScreen("ned@example.com");
            assertTrue(DeviceScreens.await(() -> !ProviderManager.getUserProvider().getToken().isEmpty()));
            RemoteConfigTest.awaitWorkEnded(); // (the load)
            RemoteConfigTest.awaitWorkEnded(); // (the sync of the account's local devices it starts when it ends)
            // the account gets a camera kept in sync by address: its key (did) encrypted with the session's key (the
            // login's token, which AccountManager.login stores as the password getEncryptKey gives: a camera synced
            // in another session does not decrypt in this one), its login with the did
            String key = "127.0.0.1_37777_CCTV";
            LocalDeviceToCloudEntity synced = new LocalDeviceToCloudEntity();
            synced.setDid(SynchronizeLocalDeviceHelper.getEncryptStr(ProviderManager.getUserProvider().getEncryptKey(), key));
            synced.setDeviceAddType("IP");
            synced.setDeviceIp(SynchronizeLocalDeviceHelper.getEncryptStr(key, "127.0.0.1"));
            synced.setDevicePort(37777);
            synced.setDeviceUser(SynchronizeLocalDeviceHelper.getEncryptStr(key, "admin"));
            synced.setDevicePassword(SynchronizeLocalDeviceHelper.getEncryptStr(key, "admin123"));
            synced.setDeviceName("Shed");
            ProviderManager.getSaasService().uploadLocalDevice(synced, 15000);
            // the cloud's personal message reaches the phone as the system hands on a push: the app loads the
            // account's devices, and after them the synced ones into the phone's store
            // (PersonalMessageCenter.showPersonalMessage -> DeviceListTask.onPostExecute -> LocalDeviceListTask)
            JSONObject body = new JSONObject().put("msgType", "personalMessage").put("msgId", "8")
                    .put("alert", new JSONObject().put("body", "A camera was synced to your account"));
            Bundle data = new Bundle();
            data.putString("gcm.n.e", "1");
            data.putString("gcm.n.body", body.toString());
            Robolectric.setupService(ReceivePushMsgService.class).onMessageReceived(new RemoteMessage(data));
            assertTrue(DeviceScreens.await(() -> DeviceManager.instance().isDevExist("127.0.0.1", "37777", 0)));
            RemoteConfigTest.awaitWorkEnded();
            Device shed = DeviceManager.instance().getAllDevice(0).get(0);
            // Home showed the load before the sync ended: the user pulls it down, and Home lists the camera
            DeviceScreens.pullDown(main);
            assertTrue(DeviceScreens.await(() -> DeviceScreens.texts(main.findViewById(R.id.rv_devices_list)).contains("Shed")));
            DeviceFunctionCombineActivity<?> page = DeviceScreens.settingsFromHome(main, "Shed");
            Thread.sleep(600); // a second tap within half a second counts as a double tap
            pressOnPage(page.findViewById(R.id.device_function_delete));
            MainScreen.press(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(com.mm.android.mobilecommon.R.id.common_alertdialog_confirm));

            assertTrue(DeviceScreens.await(page::isFinishing));
            assertNull(DeviceManager.instance().getDeviceByID(shed.getId()));
            assertTrue(ProviderManager.getSaasService().listLocalDevices(15000).isEmpty());
        } finally {
            DeviceScreens.forgetCloud();
        }
    }
}
