package com.mm.android.devicemodule;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceFunctionCombineConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IDeviceFunctionCombineModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceFunctionCombinePresenter;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.unifiedapimodule.commonApi.IApp;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The recorder's one-click disarm switch on the settings page: what is set is read back from the device. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceSettingSwitchTest {

    private Activity page;

    @Before
    public void setUp() throws Exception {
        System.setProperty("netsdk.stub.devices", "127.0.0.1:37777:admin:admin123:4");
        final Context context = RuntimeEnvironment.getApplication();
        ARouter.init(RuntimeEnvironment.getApplication());
        TestProviders.install("/commonModule/provider/APPProvider", IApp.class,
                (proxy, method, args) -> method.getName().equals("getAppContext") ? context : null);
        DBHelper.instance().init(context);
        DBHelper.instance().initDataBase(context, DBHelper.DB_TYPE.PHONE);
        page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** A settings page for the device that records the switch results it is shown. */
    private DeviceFunctionCombinePresenter<DeviceFunctionCombineConstract.View, IDeviceFunctionCombineModel> openSettings(
            Device device, final List<String> results) {
        DeviceFunctionCombineConstract.View view = (DeviceFunctionCombineConstract.View) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{DeviceFunctionCombineConstract.View.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getActivity")) {
                        return page;
                    }
                    if (method.getName().startsWith("showProtectState") || method.getName().equals("showSetProtectStateResult")) {
                        results.add(method.getName() + Arrays.toString(args));
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        DeviceFunctionCombinePresenter<DeviceFunctionCombineConstract.View, IDeviceFunctionCombineModel> presenter =
                new DeviceFunctionCombinePresenter<>(view);
        presenter.dispatchIntentData(new Intent().putExtra("device", device));
        return presenter;
    }

    @After
    public void tearDown() throws Exception {
        TestProviders.restore();
    }

    @Test
    public void disarmSwitchIsSetOnTheDeviceAndReadBack() throws Exception {
        Device recorder = new Device();
        recorder.setDeviceName("Recorder");
        recorder.setIp("127.0.0.1");
        recorder.setPort("37777");
        recorder.setUserName("admin");
        recorder.setPassWord("admin123");
        recorder.setType(0);
        DeviceManager.instance().addDevice(recorder);
        Device stored = DeviceManager.instance().getDeviceByID(recorder.getId());

        List<String> results = new ArrayList<>();
        openSettings(stored, results).queryDisableLinkage();
        HomeDevicesTest.waitFor(results, 1);
        openSettings(stored, results).setDisableLinkage(true);
        HomeDevicesTest.waitFor(results, 2);
        openSettings(stored, results).queryDisableLinkage();
        HomeDevicesTest.waitFor(results, 3);

        assertEquals(Arrays.asList("showProtectState[0, 0]", "showSetProtectStateResult[0]", "showProtectState[0, 1]"), results);
    }
}
