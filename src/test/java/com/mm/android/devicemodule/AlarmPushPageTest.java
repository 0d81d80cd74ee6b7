package com.mm.android.devicemodule;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceFunctionCombineConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IDeviceFunctionCombineModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceFunctionCombinePresenter;
import com.mm.android.messagemodule.phone.PushCloudConfigActivity;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.unifiedapimodule.commonApi.IApp;
import com.mm.android.unifiedapimodule.user.IAccountCustom;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The alarm push settings of a cloud recorder open the cloud push config page, with the cloud id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlarmPushPageTest {

    private DeviceEntity entity;

    @After
    public void tearDown() throws Exception {
        DeviceDao.getInstance(RuntimeEnvironment.getApplication(), "pushcfg").deleteById(entity.getId());
        TestProviders.restore();
    }

    @Test
    public void cloudRecorderOpensCloudPushConfigPage() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        ARouter.init(RuntimeEnvironment.getApplication());
        TestProviders.install("/commonModule/provider/APPProvider", IApp.class,
                (proxy, method, args) -> method.getName().equals("getAppContext") ? context : null);
        TestProviders.install("/apiModule/provider/AccountCustomProvider", IAccountCustom.class,
                (proxy, method, args) -> method.getName().equals("getUsername") ? "pushcfg" : null);
        entity = new DeviceEntity();
        entity.setSN("SN0007");
        entity.setDeviceName("Cloud recorder");
        entity.setDevPlatform(2);
        DeviceDao.getInstance(context, "pushcfg").add(entity);

        final List<Object> opened = new ArrayList<>();
        DeviceFunctionCombineConstract.View view = (DeviceFunctionCombineConstract.View) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{DeviceFunctionCombineConstract.View.class}, (proxy, method, args) -> {
                    if (method.getName().equals("startPageForResult")) {
                        opened.add(args[2]);
                        opened.add(((Intent) args[0]).getIntExtra("deviceId", -1));
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        Device device = new Device();
        device.setId(entity.getId() + 1000000);
        DeviceFunctionCombinePresenter<DeviceFunctionCombineConstract.View, IDeviceFunctionCombineModel> presenter =
                new DeviceFunctionCombinePresenter<>(view);
        presenter.dispatchIntentData(new Intent().putExtra("device", device));
        presenter.openAlarmConfig();

        List<Object> expected = new ArrayList<>();
        expected.add(PushCloudConfigActivity.class);
        expected.add(entity.getId() + 1000000);
        assertEquals(expected, opened);
    }
}
