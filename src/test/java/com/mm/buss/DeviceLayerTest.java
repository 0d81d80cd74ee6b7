/*
 * Tests device login and motion-detect configuration against the device named in the
 * netsdk.stub.devices property. stored() builds a Device at that address and adds it to
 * DeviceManager. Tests then log in directly through LoginModule or go through MotionDetectModule,
 * whose results arrive on callbacks. waitFor polls until a callback has added to its list. The
 * checks cover the channel count, the login error text for a bad password, and a motion config
 * written to channel 2 being read back there while channel 1 keeps sense level 0.
 */
package com.mm.buss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.P2PLoginHelper;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.cctv.motiondetect.MotionDetectModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The device layer from the started program: a device stored at the device stand-in's address logs
 * in through LoginModule, and the project's own com.mm.buss tasks read and write its configs.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceLayerTest {

    private Application app;

    @Before
    public void setUp() {
        // The entry's fields line up with stored(): address, port, user and password, then 4,
        // which the first test reads back as the channel count. stored() must match the address,
        // port and user for login to reach this device.
        System.setProperty("netsdk.stub.devices", "127.0.0.1:37788:admin:admin123:4");
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The password is the only varying field, so passing a value other than admin123 makes the
     * login fail as a bad password.
     */
    private static Device stored(String password) {
        Device device = new Device();
        device.setDeviceName("Gate");
        device.setIp("127.0.0.1");
        device.setPort("37788");
        device.setUserName("admin");
        device.setPassWord(password);
        device.setType(0);
        DeviceManager.instance().addDevice(device);
        return device;
    }

    /**
     * Waits at most 250 rounds of 20 ms, about 5 seconds, idling the main looper after each sleep
     * so posted results reach the callback. On timeout it returns silently, leaving the caller's
     * get(0) to fail.
     */
    private static void waitFor(List<?> results) throws InterruptedException {
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void storedDeviceLogsInThroughLoginModule() {
        LoginHandle handle = LoginModule.instance().getLoginHandle(stored("admin123"));

        // A nonzero handle with error 0 marks a successful login, and the channel count is then
        // read through that handle.
        assertNotEquals(0L, handle.handle);
        assertEquals(0, handle.errorCode);
        assertEquals(4, com.company.NetSDK.INetSDK.getChannelCount(handle.handle));
    }

    @Test
    public void wrongPasswordIsRefusedWithTheLoginErrorText() throws Exception {
        List<Integer> results = new ArrayList<>();
        MotionDetectModule.getInstance().getMotionDetect(stored("guess"), 0,
                (result, handle, ioState, info) -> results.add(result));
        waitFor(results);

        int error = results.get(0);
        // The code is first classed as a password error, then mapped to text by the main provider,
        // which must give the pwd-modify login error string.
        assertTrue(P2PLoginHelper.isDevPwdError(error));
        assertEquals(app.getString(com.mm.logic.R.string.common_msg_pwd_modify_login_error),
                ProviderManager.getMainProvider().getErrorTip(app, error, ""));
    }

    @Test
    public void motionDetectConfigIsWrittenAndReadBack() throws Exception {
        Device device = stored("admin123");
        CFG_MOTION_INFO motion = new CFG_MOTION_INFO();
        motion.bEnable = true;
        motion.nSenseLevel = 4;
        List<Integer> set = new ArrayList<>();
        // set::add receives the result code of the write to channel 2, and 0 is expected.
        MotionDetectModule.getInstance().setMotionDetect(device, 2, motion, set::add);
        waitFor(set);
        assertEquals(Integer.valueOf(0), set.get(0));

        List<CFG_MOTION_INFO> read = new ArrayList<>();
        MotionDetectModule.getInstance().getMotionDetect(device, 2, (result, handle, ioState, info) -> {
            assertEquals(0, result);
            read.add(info);
        });
        waitFor(read);
        assertTrue(read.get(0).bEnable);
        assertEquals(4, read.get(0).nSenseLevel);

        // another channel keeps its own (untouched) config
        List<CFG_MOTION_INFO> other = new ArrayList<>();
        MotionDetectModule.getInstance().getMotionDetect(device, 1, (result, handle, ioState, info) -> other.add(info));
        waitFor(other);
        // Sense level 0 here against 4 on channel 2 shows the write stayed on its own channel.
        assertEquals(0, other.get(0).nSenseLevel);
    }
}
