package com.mm.android.deviceaddphone;

import static com.mm.android.deviceaddphone.AddFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.cloud.buss.task.BindDeviceTask;
import com.mm.android.deviceaddbase.dispatcher.AddDetailDispatcher;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.RelateDeviceInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.saas.ISaasService;
import com.mm.android.unifiedapimodule.user.IUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cloudserver.CloudServer;

/**
 * The bind the device details start once the cloud's check passed (AddDetailDispatcher's
 * BindDeviceTask; the stand-in devices are all reached by P2P, so the details add them locally and
 * this step is run as the dispatcher runs it): the device is bound, and the bind's follow-ups put it
 * on the account's bind record, have the cloud check its login for alarms and switch its alarm
 * subscription off.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudBindTest {
    private static final String SN = "4T9KK2MUFG";

    @Before
    public void setUp() throws Exception {
        standIns("127.0.0.42:37777:admin:admin123:1:" + SN + ":IPC-HDW1230");
    }

    @After
    public void tearDown() {
        ProviderManager.getUserProvider().clearUserSession(); // the session outlives the test's application
        CloudServer.stop();
    }

    @Test
    public void boundDeviceIsOnTheBindRecordAndItsAlarmSubscriptionIsSet() throws Exception {
        main();
        IUser user = ProviderManager.getUserProvider();
        signUpAndLogIn(user, "bind@example.com");
        ISaasService saas = ProviderManager.getSaasService();
        Application app = RuntimeEnvironment.getApplication();
        DeviceAddInfo checked = saas.getDeviceAddInfo(SN, "", "", "", "", 5000); // the check before the bind
        DeviceEntity device = new AddDetailDispatcher(new Handler(Looper.getMainLooper()), app).buildDeviceEntity(SN, "admin", "admin123", "Porch", 0, 0);
        final int[] result = {0};
        new BindDeviceTask(checked, new double[2], code -> result[0] = code, "", device, user.getEncryptKey(),
                ProviderManager.getAccountCustomProvider().getUsername(3), app).execute();

        assertTrue(await(() -> result[0] == 20000));
        assertNotNull(DeviceDao.getInstance(app, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(SN));
        assertTrue(await(() -> CloudServer.deviceState(SN).has("alarmSubscribeLogin")
                && CloudServer.deviceState(SN).has("subscription/" + user.getUserInfo().getUserId() + "/-8")));
        assertEquals("bind@example.com", CloudServer.deviceState(SN).getString("owner"));
        assertTrue(await(() -> "Porch".equals(CloudServer.deviceState(SN).getString("name")))); // the name given on binding
        JSONObject subscription = new JSONObject(CloudServer.deviceState(SN).getString("subscription/" + user.getUserInfo().getUserId() + "/-8"));
        assertEquals("off", subscription.getString("messageSwitch"));
        List<RelateDeviceInfo> record = saas.listRelatedDevices(1, 20, 5000);
        assertEquals(1, record.size());
        assertEquals(SN, record.get(0).getSn());
        assertEquals(1, record.get(0).getState()); // bound to the account now
    }
}
