package com.mm.android.devicemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.HomeConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.HomePresenter;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.unifiedapimodule.commonApi.IApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The Home tab's device list as its presenter loads it from the stored devices. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HomeDevicesTest {

    private final List<List<Device>> shown = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        ARouter.init(RuntimeEnvironment.getApplication());
        // The app provider (phone part) is not in the build yet: the app context is all these paths ask of it.
        TestProviders.install("/commonModule/provider/APPProvider", IApp.class,
                (proxy, method, args) -> method.getName().equals("getAppContext") ? context : null);
        DBHelper.instance().init(context);
        DBHelper.instance().initDataBase(context, DBHelper.DB_TYPE.PHONE);
    }

    /** A view that records each device list the presenter shows. */
    @SuppressWarnings("unchecked")
    static HomeConstract.View recordingView(final List<List<Device>> shown) {
        return (HomeConstract.View) Proxy.newProxyInstance(HomeConstract.View.class.getClassLoader(),
                new Class[]{HomeConstract.View.class}, (proxy, method, args) -> {
                    if (method.getName().equals("showDeviceGroups")) {
                        shown.add(new ArrayList<>((List<Device>) args[0]));
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
    }

    static void waitFor(List<?> list, int size) throws InterruptedException {
        for (int i = 0; i < 250 && list.size() < size; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @After
    public void tearDown() throws Exception {
        TestProviders.restore();
    }

    @Test
    public void homeListsTheStoredDevicesWithTheirChannels() throws Exception {
        Device camera = new Device();
        camera.setDeviceName("Front yard");
        camera.setIp("127.0.0.1");
        camera.setPort("37777");
        camera.setUserName("admin");
        camera.setPassWord("admin123");
        camera.setType(0);
        DeviceManager.instance().addDevice(camera);
        ChannelManager.instance().insertChannelsByDid(camera.getId(), 2, "Chn");

        HomePresenter<HomeConstract.View, ?> presenter = new HomePresenter<>(recordingView(shown));
        presenter.filterByDeviceType(DeviceConstantHelper.DeviceType.all);
        waitFor(shown, 1);

        assertEquals(1, shown.size());
        List<Device> devices = shown.get(0);
        assertEquals(1, devices.size());
        assertEquals("Front yard", devices.get(0).getDeviceName());
        assertEquals(2, devices.get(0).getChannelList().size());
        assertTrue(devices.get(0).getId() > 0);
    }
}
