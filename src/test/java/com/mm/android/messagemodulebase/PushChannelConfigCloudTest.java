package com.mm.android.messagemodulebase;

import com.mm.android.devicemodule.TestProviders;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.mm.android.messagemodulebase.mvp.constract.PushCloudEnableConfigConstract;
import com.mm.android.messagemodulebase.mvp.presenter.PushCloudEnableConfigPresenter;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.commonApi.IApp;
import com.mm.android.unifiedapimodule.saas.ISaasService;
import com.telberen.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cloudserver.CloudServer;

/** The motion push switch of one channel of a cloud device, set on its push page and read back from the cloud. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushChannelConfigCloudTest {

    private static final String SN = "5K0DD7FPAZ";

    private Context context;
    /** What the push page was told: "switch:on", "switch:error", "saved" ... */
    private final List<String> shown = Collections.synchronizedList(new ArrayList<String>());
    /** Presenters hold their view weakly. */
    private PushCloudEnableConfigConstract.View view;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        int port = CloudServer.start(0);
        LCSDK_RestApi.getInstance().init("127.0.0.1:" + port, 1, "", "");
        ARouter.init(RuntimeEnvironment.getApplication());
        TestProviders.install("/commonModule/provider/APPProvider", IApp.class, (proxy, method, args) ->
                method.getName().equals("getAppType") ? (Object) 1
                        : method.getName().equals("getAppContext") ? context : null);
        view = (PushCloudEnableConfigConstract.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{PushCloudEnableConfigConstract.View.class}, (proxy, method, args) -> {
                    if (method.getName().equals("showSwitchState")) {
                        shown.add("switch:" + ((Boolean) args[1] ? "error" : (Boolean) args[0] ? "on" : "off"));
                    } else if (method.getName().equals("showToastInfo")) {
                        shown.add(((Integer) args[0]) == com.mm.android.mobilecommon.R.string.common_msg_save_cfg_success ? "saved" : "failed");
                    }
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
    }

    @After
    public void tearDown() throws Exception {
        CloudServer.stop();
        TestProviders.restore();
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

    private void waitFor(int size) throws InterruptedException {
        for (int i = 0; i < 250 && shown.size() < size; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private PushCloudEnableConfigPresenter<PushCloudEnableConfigConstract.View> openPage(int deviceId) {
        PushCloudEnableConfigPresenter<PushCloudEnableConfigConstract.View> page = new PushCloudEnableConfigPresenter<>(view, context);
        page.dispatchIntentData(new Intent().putExtra("deviceId", deviceId + 1000000).putExtra("channelNum", 1));
        return page;
    }

    @Test
    public void channelPushSwitchSetIsReadBackFromTheCloud() throws Exception {
        loginAndBind();
        int deviceId = storeCloudDevice();

        PushCloudEnableConfigPresenter<PushCloudEnableConfigConstract.View> page = openPage(deviceId);
        waitFor(1);
        shown.clear();
        page.setPushEnabled(true);
        waitFor(2);
        assertEquals("[switch:on, saved]", shown.toString());

        // the page opened again shows what the cloud keeps for channel 1
        shown.clear();
        openPage(deviceId);
        waitFor(1);
        assertEquals("[switch:on]", shown.toString());
    }
}
