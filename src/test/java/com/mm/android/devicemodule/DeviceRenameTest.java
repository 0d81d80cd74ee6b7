package com.mm.android.devicemodule;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.HomeConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.HomePresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceDetailActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.unifiedapimodule.commonApi.IApp;

import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Renaming a local device on its edit page: the name is stored after the login test and the Home list shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceRenameTest {

    @Before
    public void setUp() throws Exception {
        System.setProperty("netsdk.stub.devices", "127.0.0.1:37777:admin:admin123:2");
        final Context context = RuntimeEnvironment.getApplication();
        ARouter.init(RuntimeEnvironment.getApplication());
        TestProviders.install("/commonModule/provider/APPProvider", IApp.class,
                (proxy, method, args) -> method.getName().equals("getAppContext") ? context : null);
        DBHelper.instance().init(context);
        DBHelper.instance().initDataBase(context, DBHelper.DB_TYPE.PHONE);
    }

    @After
    public void tearDown() throws Exception {
        TestProviders.restore();
    }

    @Test
    public void renameIsStoredAndShownOnHome() throws Exception {
        Device camera = new Device();
        camera.setDeviceName("Garage");
        camera.setIp("127.0.0.1");
        camera.setPort("37777");
        camera.setUserName("admin");
        camera.setPassWord("admin123");
        camera.setType(0);
        camera.setPlaybackType(2);
        DeviceManager.instance().addDevice(camera);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity.class)
                .putExtra("type", "edit").putExtra("id", camera.getId()).putExtra("deviceType", 0);
        DeviceDetailActivity page = Robolectric.buildActivity(DeviceDetailActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.device_edit_name)).setText("Garage east");
        page.findViewById(R.id.title_right_text).performClick();

        for (int i = 0; i < 250 && !"Garage east".equals(DeviceManager.instance().getDeviceByID(camera.getId()).getDeviceName()); i++) {
            Thread.sleep(20);
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals("Garage east", DeviceManager.instance().getDeviceByID(camera.getId()).getDeviceName());

        List<List<Device>> shown = new ArrayList<>();
        new HomePresenter<HomeConstract.View, com.mm.android.devicemodule.devicemanager_base.mvp.model.IHomeModel>(
                HomeDevicesTest.recordingView(shown)).filterByDeviceType(DeviceConstantHelper.DeviceType.all);
        HomeDevicesTest.waitFor(shown, 1);
        assertEquals("Garage east", shown.get(0).get(0).getDeviceName());
    }
}
