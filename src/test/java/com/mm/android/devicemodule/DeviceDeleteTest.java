package com.mm.android.devicemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceFunctionCombineConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.HomeConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IDeviceFunctionCombineModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IHomeModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceFunctionCombinePresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.HomePresenter;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.unifiedapimodule.commonApi.IApp;
import com.mm.android.unifiedapimodule.commonApi.IDMSSLocalData;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Deleting a local device from its settings page: after the confirmation it is gone from the store and the Home list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceDeleteTest {

    @Before
    public void setUp() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        ARouter.init(RuntimeEnvironment.getApplication());
        TestProviders.install("/commonModule/provider/APPProvider", IApp.class,
                (proxy, method, args) -> method.getName().equals("getAppContext") ? context : null);
        TestProviders.install("/MainModule/provider/DMSSLocalDataProvider", IDMSSLocalData.class, (proxy, method, args) -> null);
        DBHelper.instance().init(context);
        DBHelper.instance().initDataBase(context, DBHelper.DB_TYPE.PHONE);
    }

    @After
    public void tearDown() throws Exception {
        TestProviders.restore();
    }

    @Test
    public void confirmedDeleteLeavesTheStoreAndTheHomeList() throws Exception {
        Device camera = new Device();
        camera.setDeviceName("Porch");
        camera.setIp("127.0.0.1");
        camera.setPort("37777");
        camera.setUserName("admin");
        camera.setPassWord("admin123");
        camera.setType(0);
        DeviceManager.instance().addDevice(camera);
        ChannelManager.instance().insertChannelsByDid(camera.getId(), 1, "Chn");

        final Activity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> deleted = new ArrayList<>();
        DeviceFunctionCombineConstract.View view = (DeviceFunctionCombineConstract.View) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{DeviceFunctionCombineConstract.View.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getActivity")) {
                        return page;
                    }
                    if (method.getName().equals("onDeviceDeleted")) {
                        deleted.add("deleted");
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        DeviceFunctionCombinePresenter<DeviceFunctionCombineConstract.View, IDeviceFunctionCombineModel> presenter =
                new DeviceFunctionCombinePresenter<>(view);
        presenter.dispatchIntentData(new Intent().putExtra("device", DeviceManager.instance().getDeviceByID(camera.getId())));

        presenter.deleteDevice();
        ShadowDialog.getLatestDialog().findViewById(com.mm.android.mobilecommon.R.id.common_alertdialog_confirm).performClick();
        HomeDevicesTest.waitFor(deleted, 1);

        assertEquals(1, deleted.size());
        assertNull(DeviceManager.instance().getDeviceByID(camera.getId()));
        assertTrue(ChannelManager.instance().getNormalChannelsByDid(camera.getId()).isEmpty());
        List<List<Device>> shown = new ArrayList<>();
        new HomePresenter<HomeConstract.View, IHomeModel>(HomeDevicesTest.recordingView(shown))
                .filterByDeviceType(DeviceConstantHelper.DeviceType.all);
        HomeDevicesTest.waitFor(shown, 1);
        assertTrue(shown.get(0).isEmpty());
    }
}
