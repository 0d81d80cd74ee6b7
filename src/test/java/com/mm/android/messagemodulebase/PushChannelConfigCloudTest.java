package com.mm.android.messagemodulebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.mm.android.messagemodule.R;
import com.mm.android.devicemodule.DeviceScreens;
import com.mm.android.messagemodule.common.commonSpinner.CommonSpinnerActivity;
import com.mm.android.messagemodule.phone.PushCloudConfigActivity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.saas.ISaasService;
import com.telberen.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cloudserver.CloudServer;

/** The motion push switch of one channel of a cloud device, set on its push page (IPushConfig's page) and read back from the cloud. */
@RunWith(RobolectricTestRunner.class)
public class PushChannelConfigCloudTest {

    private static final String SN = "5K0DD7FPAZ";

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Accounts.startCloud();
    }

    @After
    public void tearDown() throws Exception {
        Accounts.logOut();
        CloudServer.stop();
        // the sign-in on the login screen pointed the token server at the stand-in (as DeviceScreens.forgetCloud undoes)
        ReflectionHelpers.setField(OEMMoudle.instance(), "tokenSvrAddrPortHttp", "80");
    }

    private void loginAndBind() throws Exception {
        ISaasService saas = ProviderManager.getSaasService();
        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccountType(UniAccountUniversalInfo.AccountType.Email);
        info.setAccount("eve@example.com");
        info.setPassword(Utils.md5hex("Secret123"));
        saas.verifyAccount(info, "US", 5000);
        saas.saveCredentials("account\\eve@example.com", Utils.md5hex("Secret123"));
        UniLoginInfo login = saas.getLoginInfo(5000);
        saas.saveCredentials("token/" + login.getUsername(), login.getToken());
        saas.bindDevice(SN, "", "", "", "0", "0", "admin", "admin123", "", 5000);
    }

    /** The cloud device as the device list keeps it: two channels, channel 1 able to push motion alarms. */
    private int storeCloudDevice() {
        String user = ProviderManager.getAccountCustomProvider().getUsername(3);
        DeviceEntity device = new DeviceEntity();
        device.setSN(SN);
        device.setDeviceName("Yard");
        device.setChannelCount(2);
        DeviceDao.getInstance(context, user).add(device);
        List<ChannelEntity> channels = new ArrayList<>();
        for (int num = 0; num < 2; num++) {
            ChannelEntity channel = new ChannelEntity();
            channel.setDeviceSN(SN);
            channel.setNum(num);
            channel.setAbility(num == 1 ? "AlarmMD" : "");
            channels.add(channel);
        }
        ChannelDao.getInstance(context, user).addAllWithClear(channels);
        return DeviceDao.getInstance(context, user).getDeviceBySN(SN).getId();
    }

    /** The page device settings open for a cloud channel's alarm push (IPushConfig), after its cloud query has answered. */
    @SuppressWarnings("unchecked")
    private Activity openPage(int deviceId) {
        Class<? extends Activity> type = ProviderManager.getPushConfigProvider().getPushActivityClass();
        Intent intent = new Intent(context, type).putExtra("deviceId", deviceId + 1000000).putExtra("channelNum", 1);
        Activity page = Robolectric.buildActivity(type, intent).setup().get();
        View progress = page.findViewById(R.id.motion_switch_progressbar);
        Accounts.until(() -> progress.getVisibility() != View.VISIBLE);
        return page;
    }

    @Test
    public void channelPushSwitchSetIsReadBackFromTheCloud() throws Exception {
        loginAndBind();
        int deviceId = storeCloudDevice();

        View motion = openPage(deviceId).findViewById(R.id.push_enable_config_motion_img);
        assertFalse(motion.isSelected());
        MainScreen.press(motion);
        Accounts.until(motion::isSelected);
        assertTrue(motion.isSelected());

        // the page opened again shows what the cloud keeps for channel 1
        assertTrue(openPage(deviceId).findViewById(R.id.push_enable_config_motion_img).isSelected());
    }

    /** From the main screen a signed-in user saves a cloud camera's motion alarm subscription: it reaches the cloud with the push id (the platform's token). */
    @Test
    public void alarmSubscriptionIsSavedWithThePushToken() throws Exception {
        DeviceScreens.signIn("gus@example.com");
        Pushes.registered("fcm-token-31");
        DeviceScreens.bindCloudDevice(SN, "AlarmMD", 0);
        Activity settings = DeviceScreens.openSettings(SN);
        View subscribe = settings.findViewById(com.mm.android.devicemodule.R.id.device_function_subscribe);
        Accounts.until(subscribe::isShown);
        com.mm.android.phone.main.Taps.swipeTo(subscribe);
        MainScreen.press(subscribe);
        Intent next = MainScreen.started();
        assertEquals(PushCloudConfigActivity.class.getName(), next.getComponent().getClassName());
        Activity page = MainScreen.start(next);
        MainScreen.press(page.findViewById(R.id.push_config_enable_img));
        // the motion row's channel picker: all channels
        ListView types = page.findViewById(R.id.common_list);
        MainScreen.pressRow(types, 0);
        Intent pick = MainScreen.started();
        assertEquals(CommonSpinnerActivity.class.getName(), pick.getComponent().getClassName());
        Activity picker = MainScreen.start(pick);
        MainScreen.press(picker.findViewById(R.id.title_right_text));
        MainScreen.press(picker.findViewById(R.id.title_left_image));
        MainScreen.deliver(page, pick, picker);
        MainScreen.press(page.findViewById(R.id.title_right_text));
        Accounts.until(page::isFinishing);

        assertTrue(page.isFinishing());
        assertEquals(page.getString(R.string.push_push_success), ShadowToast.getTextOfLatestToast());
        // the cloud keeps the channel's motion alarm subscription, and this phone's push settings under its token
        assertEquals("on", ProviderManager.getSaasService().getAbilityStatus(SN, null,
                Collections.singletonMap("0", Collections.singletonList("motionDetect")), 5000).getChannelArray().get(0).get("motionDetect"));
        assertNotNull(ProviderManager.getSaasService().getPushConfig(OEMMoudle.instance().getSenderID(), "fcm-token-31", 5000));
    }
}
