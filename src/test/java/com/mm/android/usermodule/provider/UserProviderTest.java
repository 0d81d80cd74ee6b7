package com.mm.android.usermodule.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.commonApi.IApp;
import com.mm.android.unifiedapimodule.user.IUser;
import com.telberen.client.TelberenClientEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

import cloudserver.CloudServer;

/** The account jobs through the user provider, the account manager and the cloud client, against the cloud server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserProviderTest {
    private static final String ACCOUNT = "ann@example.com";
    private static final String PASSWORD = "Secret123";

    private static final String APP_PROVIDER = "/commonModule/provider/APPProvider";

    private IUser user;
    private boolean appProviderInstalled;

    @Before
    public void setUp() throws Exception {
        TelberenClientEnvironment.setServer("127.0.0.1:" + CloudServer.start(0));
        ARouter.init(RuntimeEnvironment.getApplication());
        appProviderInstalled = !routes().containsKey(APP_PROVIDER);
        if (appProviderInstalled) {
            installAppProvider(RuntimeEnvironment.getApplication());
        }
        user = ProviderManager.getUserProvider();
        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccountType(UniAccountUniversalInfo.AccountType.Email);
        info.setUsage(UniAccountUniversalInfo.Usage.Register);
        info.setAccount(ACCOUNT);
        info.setPassword(StringUtils.getAccountPasswd(PASSWORD));
        info.setValideCode("123456");
        Message reply = await(h -> user.register(info, "US", h));
        assertEquals(1, reply.what);
    }

    @After
    public void tearDown() throws Exception {
        user.clearUserSession();
        CloudServer.stop();
        if (appProviderInstalled) {
            routes().remove(APP_PROVIDER);
        }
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

    /** While the phone part's app provider is not in the build: app type 1, the app context, and the login keys handed to the cloud client. */
    private static Object saveCredentials(String user, String key) throws Exception {
        ProviderManager.getSaasService().saveCredentials(user, key);
        return null;
    }

    @SuppressWarnings("unchecked")
    private static void installAppProvider(Context context) throws Exception {
        Object app = Proxy.newProxyInstance(IApp.class.getClassLoader(), new Class[]{IApp.class}, (proxy, method, args) ->
                method.getName().equals("setLoginClient") ? saveCredentials((String) args[0], (String) args[1])
                        : method.getName().equals("getAppType") ? (Object) 1
                        : method.getName().equals("getAppContext") ? context
                        : method.getReturnType() == boolean.class ? (Object) false
                        : method.getReturnType() == int.class ? (Object) 0 : null);
        Constructor<?> entry = Class.forName("com.alibaba.android.arouter.launcher.RouteTable$Entry")
                .getDeclaredConstructor(String.class, String.class, int.class);
        entry.setAccessible(true);
        routes().put(APP_PROVIDER, entry.newInstance(APP_PROVIDER, IApp.class.getName(), 0));
        Field providers = ARouter.class.getDeclaredField("providers");
        providers.setAccessible(true);
        ((Map<String, Object>) providers.get(ARouter.getInstance())).put(APP_PROVIDER, app);
    }

    @Test
    public void registeredAccountLogsInAndShowsItsName() {
        Message reply = await(h -> user.login(ACCOUNT, PASSWORD, 0, 0, true, h));
        assertEquals(1, reply.what);
        assertEquals(ACCOUNT, ((UniUserInfo) reply.obj).getNickName());
        assertEquals(ACCOUNT, user.getUserInfo().getNickName());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServerCode() {
        Message reply = await(h -> user.login(ACCOUNT, "Wrong999", 0, 0, true, h));
        assertNotEquals(1, reply.what);
        // the count of tries left comes back as the description of code 22001, which the login screen shows
        assertEquals(22001, ((BusinessException) reply.obj).errorCode);
    }

    @Test
    public void changedNicknameIsReadBack() {
        assertEquals(1, await(h -> user.login(ACCOUNT, PASSWORD, 0, 0, true, h)).what);
        assertEquals(1, await(h -> user.modifyNickName("Ann", h)).what);
        assertEquals("Ann", user.getUserInfo().getNickName());
    }

    private interface Call {
        void run(LCBusinessHandler handler) throws Exception;
    }

    private static Message await(Call call) {
        final Message[] got = new Message[1];
        try {
            call.run(new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    got[0] = Message.obtain(msg);
                }
            });
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        long end = System.currentTimeMillis() + 10000;
        while (got[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (got[0] == null) {
            throw new AssertionError("no reply");
        }
        return got[0];
    }
}
