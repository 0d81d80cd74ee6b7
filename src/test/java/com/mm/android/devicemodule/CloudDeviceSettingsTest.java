package com.mm.android.devicemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DefenceSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.WhitelightConfigActivity;
import com.mm.android.messagemodule.phone.PushCloudConfigActivity;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import cloudserver.CloudServer;

/** The settings page of a signed-in account's cloud device, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudDeviceSettingsTest {

    private final java.util.List<Integer> stored = new java.util.ArrayList<>();

    /** A device bound to the account on the cloud, and as the cloud list stores it, with the abilities it reports. */
    private Device bindCloudDevice(String sn, String ability, int type) throws Exception {
        ProviderManager.getSaasService().bindDevice(sn, "", "", "", "", "", "admin", "admin123", "", 15000);
        DeviceEntity entity = new DeviceEntity();
        entity.setSN(sn);
        entity.setDeviceName(sn);
        entity.setDevPlatform(2);
        entity.setChannelCount(1);
        entity.setIsOnline("true");
        entity.setAbility(ability);
        entity.setDeviceType(type);
        ChannelEntity channel = new ChannelEntity();
        channel.setDeviceSN(sn);
        channel.setNum(0);
        channel.setName(sn + "-0");
        ChannelDao.getInstance(RuntimeEnvironment.getApplication(), ProviderManager.getAccountCustomProvider().getUsername(3)).updateAll(Collections.singletonList(channel));
        DeviceDao dao = DeviceDao.getInstance(RuntimeEnvironment.getApplication(), ProviderManager.getAccountCustomProvider().getUsername(3));
        dao.add(entity);
        stored.add(dao.getDeviceBySN(sn).getId());
        Device device = new Device();
        device.setId(stored.get(stored.size() - 1) + 1000000);
        return device;
    }

    private static DeviceFunctionCombineActivity<?> openSettings(Device device) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionCombineActivity.class).putExtra("device", device);
        return Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        // the device store and the account manager outlive a test: forget the devices, the account and its login
        for (int id : stored) {
            DeviceDao.getInstance(RuntimeEnvironment.getApplication(), ProviderManager.getAccountCustomProvider().getUsername(3)).deleteById(id);
        }
        ProviderManager.getUserProvider().saveLoginInfo("", "");
        ProviderManager.getUserProvider().refreshUserSession();
        ProviderManager.getUserProvider().clearUserSession();
        CloudServer.stop();
    }

    /** The page shows the device's serial number; its LED indicator switch is set in the cloud and read back. */
    @Test
    public void ledIndicatorIsSetInTheCloudAndReadBack() throws Exception {
        DeviceScreens.signIn("bob@example.com");
        Device camera = bindCloudDevice("6C1B880", "INLL", 0);

        DeviceFunctionCombineActivity<?> page = openSettings(camera);
        assertTrue(DeviceScreens.texts(page.getWindow().getDecorView()).contains(page.getString(R.string.device_sn) + ":6C1B880"));
        DHBasicTextView led = page.findViewById(R.id.led_indicator);
        assertTrue(led.isShown());
        // the switch shows the cloud's state once loaded (its text row goes away): then the user taps it
        assertTrue(DeviceScreens.await(() -> led.getRightTvView().getVisibility() == android.view.View.GONE));
        led.getRightIvView().performClick();
        assertTrue(DeviceScreens.await(led::getRightIvSelect));

        AbilityStatusInfo cloud = ProviderManager.getSaasService().getAbilityStatus("6C1B880", Collections.singletonList("breathingLight"), null, 15000);
        assertEquals("on", cloud.getDeviceMap().get("breathingLight"));
        DHBasicTextView again = openSettings(camera).findViewById(R.id.led_indicator);
        assertTrue(DeviceScreens.await(again::getRightIvSelect));
    }

    @Test
    public void alarmSubscriptionOfARecorderOpensTheCloudPushConfig() throws Exception {
        DeviceScreens.signIn("cid@example.com");
        Device recorder = bindCloudDevice("7D2C991", "", 0);

        DeviceFunctionCombineActivity<?> page = openSettings(recorder);
        page.findViewById(R.id.device_function_subscribe).performClick();

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(PushCloudConfigActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(recorder.getId(), next.getIntExtra("deviceId", -1));
    }

    @Test
    public void whiteLightLinkageIsSetInTheCloudAndReadBack() throws Exception {
        DeviceScreens.signIn("dan@example.com");
        Device camera = bindCloudDevice("8E3D0A2", "WhiteLight", 0);

        DeviceFunctionCombineActivity<?> settings = openSettings(camera);
        settings.findViewById(R.id.device_function_whitelight_setting).performClick();
        WhitelightConfigActivity<?> light = DeviceScreens.next(settings, WhitelightConfigActivity.class);
        View toggle = light.findViewById(R.id.whitelight_switch);
        assertTrue(DeviceScreens.await(() -> "0".equals(toggle.getTag())));
        toggle.performClick();
        assertTrue(DeviceScreens.await(() -> "1".equals(toggle.getTag())));

        AbilityStatusInfo cloud = ProviderManager.getSaasService().getAbilityStatus("8E3D0A2", Collections.singletonList("linkageWhiteLight"), null, 15000);
        assertEquals("on", cloud.getDeviceMap().get("linkageWhiteLight"));
        DeviceFunctionCombineActivity<?> again = openSettings(camera);
        again.findViewById(R.id.device_function_whitelight_setting).performClick();
        View shown = DeviceScreens.next(again, WhitelightConfigActivity.class).findViewById(R.id.whitelight_switch);
        assertTrue(DeviceScreens.await(() -> "1".equals(shown.getTag())));
    }

    @Test
    public void motionDetectionIsSwitchedInTheCloudAndReadBack() throws Exception {
        DeviceScreens.signIn("eve@example.com");
        Device camera = bindCloudDevice("9F4E1B3", "", 9);

        DeviceFunctionCombineActivity<?> settings = openSettings(camera);
        settings.findViewById(R.id.device_function_area_setting).performClick();
        View toggle = DeviceScreens.next(settings, DefenceSettingActivity.class).findViewById(R.id.motion_switch);
        assertTrue(DeviceScreens.await(() -> Integer.valueOf(-1).equals(toggle.getTag())));
        toggle.performClick();
        assertTrue(DeviceScreens.await(() -> Integer.valueOf(1).equals(toggle.getTag())));

        AbilityStatusInfo cloud = ProviderManager.getSaasService().getAbilityStatus("9F4E1B3", null,
                Collections.singletonMap("0", Collections.singletonList("motionDetect")), 15000);
        assertEquals("on", cloud.getChannelArray().get(0).get("motionDetect"));
        DeviceFunctionCombineActivity<?> again = openSettings(camera);
        again.findViewById(R.id.device_function_area_setting).performClick();
        View shown = DeviceScreens.next(again, DefenceSettingActivity.class).findViewById(R.id.motion_switch);
        assertTrue(DeviceScreens.await(() -> Integer.valueOf(1).equals(shown.getTag())));
    }
}
