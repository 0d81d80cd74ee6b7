package com.mm.android.devicemodule;

import static com.mm.android.devicemodule.remoteconfig.RemoteConfigTest.pressOnPage;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.LocalDeviceToCloudEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.SynchronizeLocalDeviceHelper;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.login.UserLoginActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.telberen.client.TelberenClientEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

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
        MainScreen.forgetEarlierRun();
        System.setProperty("netsdk.stub.devices", "127.0.0.1:37777:admin:admin123:1");
        DeviceScreens.signIn("ned@example.com");
        ProviderManager.getUserProvider().clearUserSession();
        // the user signs in on the login screen
        ReflectionHelpers.setField(OEMMoudle.instance(), "tokenSvrAddrPortHttp", TelberenClientEnvironment.getServerHost().split(":")[1]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<CCTVMainActivity> main = Robolectric.buildActivity(CCTVMainActivity.class).setup();
        ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").withInt("from", 0).greenChannel()
                .navigation(RuntimeEnvironment.getApplication());
        ActivityController<UserLoginActivity> login = Robolectric.buildActivity(UserLoginActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        try {
            ((EditText) login.get().findViewById(R.id.login_username)).setText("ned@example.com");
            ((EditText) login.get().findViewById(R.id.login_password)).setText("Secret123");
            com.mm.android.phone.main.MainScreen.press(login.get().findViewById(R.id.login_login));
            // (the device list the login loads has come)
            SmartRefreshLayout pull = main.get().findViewById(R.id.srl);
            for (int i = 0; i < 300 && (ProviderManager.getUserProvider().getUserToken().isEmpty() || pull.isRefreshing()); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            }
            // the account keeps a camera by address in sync: its key (did) and login encrypted as the phone does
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
            // the user pulls Home down: it loads the account's devices again and keeps the synced one, then lists it
            DeviceScreens.pullDown(main.get());
            assertTrue(DeviceScreens.await(() -> DeviceManager.instance().isDevExist("127.0.0.1", "37777", 0)));
            Device shed = DeviceManager.instance().getAllDevice(0).get(0);
            assertTrue(DeviceScreens.await(() -> DeviceScreens.texts(main.get().findViewById(R.id.rv_devices_list)).contains("Shed")));
            DeviceFunctionCombineActivity<?> page = DeviceScreens.settingsFromHome(main.get(), "Shed");
            Thread.sleep(600); // a second tap within half a second counts as a double tap
            pressOnPage(page.findViewById(R.id.device_function_delete));
            MainScreen.press(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(com.mm.android.mobilecommon.R.id.common_alertdialog_confirm));

            assertTrue(DeviceScreens.await(page::isFinishing));
            assertNull(DeviceManager.instance().getDeviceByID(shed.getId()));
            assertTrue(ProviderManager.getSaasService().listLocalDevices(15000).isEmpty());
        } finally {
            ReflectionHelpers.setField(OEMMoudle.instance(), "tokenSvrAddrPortHttp", "80");
            login.close();
            main.close();
            DeviceScreens.forgetCloud();
        }
    }
}
