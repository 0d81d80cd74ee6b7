package com.mm.buss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.lechange.opensdk.LCOpenSDK_LoginManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.buss.cctv.motiondetect.GetMotionDetectTask;
import com.mm.buss.cctv.motiondetect.SetMotionDetectTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executor;

/** A device at a stand-in address: login through LoginModule, a refused password, a config written and read back. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLoginConfigTest {
    private static final Executor NOW = Runnable::run;

    @Before
    public void setUp() {
        System.setProperty("netsdk.stub.devices", "127.0.0.1:37777:admin:admin123:4");
        DBHelper.instance().init(RuntimeEnvironment.getApplication());
        LoginModule.instance().init(RuntimeEnvironment.getApplication());
    }

    private static Device device(int id, String password) {
        Device device = new Device();
        device.setId(id);
        device.setIp("127.0.0.1");
        device.setPort("37777");
        device.setUserName("admin");
        device.setPassWord(password);
        device.setType(0);
        device.setDeviceType(3);
        return device;
    }

    @Test
    public void logsInAndRefusesWrongPassword() {
        LoginHandle ok = LoginModule.instance().getLoginHandle(device(1000001, "admin123"));
        assertNotEquals(0L, ok.handle);
        assertEquals(4, ok.channelNumber);

        LoginHandle refused = LoginModule.instance().getLoginHandle(device(1000002, "wrong"));
        assertEquals(0L, refused.handle);
        assertEquals(LCOpenSDK_LoginManager.ERROR_PASSWORD, refused.errorCode);
    }

    @Test
    public void motionDetectConfigIsWrittenAndReadBack() {
        final CFG_MOTION_INFO[] read = new CFG_MOTION_INFO[1];
        new GetMotionDetectTask(device(1000003, "admin123"), 0, (result, handle, state, info) -> read[0] = info).executeOnExecutor(NOW, "");
        shadowOf(Looper.getMainLooper()).idle();
        read[0].bEnable = true;
        read[0].stuRegion[0].nSenseLevel = 5;

        final int[] setResult = {-1};
        new SetMotionDetectTask(device(1000003, "admin123"), 0, read[0], result -> setResult[0] = result).executeOnExecutor(NOW, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, setResult[0]);

        new GetMotionDetectTask(device(1000003, "admin123"), 0, (result, handle, state, info) -> read[0] = info).executeOnExecutor(NOW, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(read[0].bEnable);
        assertEquals(5, read[0].stuRegion[0].nSenseLevel);
    }
}
