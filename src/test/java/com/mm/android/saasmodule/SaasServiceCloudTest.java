package com.mm.android.saasmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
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

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cloudserver.CloudServer;

/** The cloud calls of the SaaS service, as ProviderManager hands it out, against the cloud server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SaasServiceCloudTest {

    private static final String APP_PROVIDER = "/commonModule/provider/APPProvider";

    private ISaasService saas;
    private boolean appProviderInstalled;

    @Before
    public void setUp() throws Exception {
        int port = CloudServer.start(0);
        LCSDK_RestApi.getInstance().init("127.0.0.1:" + port, 1, "", "");
        ARouter.init(RuntimeEnvironment.getApplication());
        appProviderInstalled = !routes().containsKey(APP_PROVIDER);
        if (appProviderInstalled) {
            installAppProvider(RuntimeEnvironment.getApplication());
        }
        saas = ProviderManager.getSaasService();
        assertTrue(saas instanceof SaasService);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> routes() throws Exception {
        Class<?> tableType = Class.forName("com.alibaba.android.arouter.launcher.RouteTable");
        Method get = tableType.getDeclaredMethod("get");
        get.setAccessible(true);
        Field routes = tableType.getDeclaredField("routes");
        routes.setAccessible(true);
        return (Map<String, Object>) routes.get(get.invoke(null));
    }

    /** While the phone part's app provider is not in the build: app type 1 (as it answers) and the app context. */
    @SuppressWarnings("unchecked")
    private static void installAppProvider(Context context) throws Exception {
        String path = APP_PROVIDER;
        Object app = Proxy.newProxyInstance(IApp.class.getClassLoader(), new Class[]{IApp.class}, (proxy, method, args) ->
                method.getName().equals("getAppType") ? (Object) 1
                        : method.getName().equals("getAppContext") ? context
                        : method.getReturnType() == boolean.class ? (Object) false
                        : method.getReturnType() == int.class ? (Object) 0 : null);
        Constructor<?> entry = Class.forName("com.alibaba.android.arouter.launcher.RouteTable$Entry")
                .getDeclaredConstructor(String.class, String.class, int.class);
        entry.setAccessible(true);
        routes().put(path, entry.newInstance(path, IApp.class.getName(), 0));
        Field providers = ARouter.class.getDeclaredField("providers");
        providers.setAccessible(true);
        ((Map<String, Object>) providers.get(ARouter.getInstance())).put(path, app);
    }

    @After
    public void tearDown() throws Exception {
        CloudServer.stop();
        if (appProviderInstalled) {
            routes().remove(APP_PROVIDER);
        }
    }

    private UniLoginInfo registerAndLogin(String account, String password) throws BusinessException {
        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccountType(UniAccountUniversalInfo.AccountType.Email);
        info.setAccount(account);
        info.setPassword(Utils.md5hex(password));
        saas.verifyAccount(info, "US", 5000);
        saas.saveCredentials("account\\" + account, Utils.md5hex(password));
        return saas.getLoginInfo(5000);
    }

    @Test
    public void registerThenLoginWithThatPassword() throws Exception {
        UniLoginInfo login = registerAndLogin("ann@example.com", "Secret123");
        assertFalse(login.getToken().isEmpty());
        assertFalse(login.getUsername().isEmpty());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        registerAndLogin("bob@example.com", "Secret123");
        saas.saveCredentials("account\\bob@example.com", Utils.md5hex("wrong"));
        try {
            saas.getLoginInfo(5000);
            fail("login with a wrong password succeeded");
        } catch (BusinessException e) {
            assertEquals(22001, e.errorCode);
            assertEquals("4", e.errorDescription);
        }
    }

    @Test
    public void boundDeviceIsListed() throws Exception {
        UniLoginInfo login = registerAndLogin("cat@example.com", "Secret123");
        saas.saveCredentials("token/" + login.getUsername(), login.getToken());
        saas.bindDevice("5K0DD7FPAZ", "", "", "", "0", "0", "admin", "admin123", "", 5000);
        List<DHDeviceLite> devices = saas.listDeviceLites(new ArrayList<Boolean>(), 0, 20, "", "", 5000);
        assertEquals(1, devices.size());
        assertEquals("5K0DD7FPAZ", devices.get(0).getDeviceId());
    }

    @Test
    public void pushConfigSetIsReadBack() throws Exception {
        UniLoginInfo login = registerAndLogin("dan@example.com", "Secret123");
        saas.saveCredentials("token/" + login.getUsername(), login.getToken());
        // the call the push config provider makes on requestPushConfig; status 0 turns push off
        List<String> users = new ArrayList<String>();
        users.add(login.getUsername());
        assertTrue(saas.setStringList("appKey", "push-1", "fr", "HH:mm", "", 0, 3600, users, 5000));
        UniPushConfigInfo config = saas.getPushConfig("appKey", "push-1", 5000);
        assertEquals(0, config.getStatus());
        assertEquals(3600, config.getTimezoneOffset());
    }
}
