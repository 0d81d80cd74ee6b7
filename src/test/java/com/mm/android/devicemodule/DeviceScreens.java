package com.mm.android.devicemodule;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;

import com.company.NetSDK.INetSDK;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.unifiedapimodule.user.IUser;
import com.mm.android.usermodule.login.UserLoginActivity;
import com.telberen.client.TelberenClientEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import cloudserver.CloudServer;

/** What the device tests do as a user does: store a device as the add flow would, sign in, wait, read screens, follow a started page. */
public final class DeviceScreens {

    private DeviceScreens() {
    }

    /** A local device at the device stand-in's address, stored with its channels as the add flow stores it. */
    public static Device storeLocal(String name, int type, int channels) {
        System.setProperty("netsdk.stub.devices", "127.0.0.1:37777:admin:admin123:" + channels);
        // a fresh start holds no device logins: the last test's app ended them (INetSDK.Cleanup) but not this static cache
        LoginModule.instance().logOutAll();
        Device device = new Device();
        device.setDeviceName(name);
        device.setIp("127.0.0.1");
        device.setPort("37777");
        device.setUserName("admin");
        device.setPassWord("admin123");
        device.setType(type);
        device.setChannelCount(channels);
        device.setPlaybackType(2);
        DeviceManager.instance().addDevice(device);
        ChannelManager.instance().insertChannelsByDid(device.getId(), channels, "Chn");
        return DeviceManager.instance().getDeviceByID(device.getId());
    }

    /** The simulated device answers command with text (what its firmware reports, e.g. its capabilities). */
    static void deviceAnswers(String command, String text) {
        long handle = INetSDK.LoginEx2("127.0.0.1", 37777, "admin", "admin123", 0, null, null, 0);
        char[] buf = (text + "\0").toCharArray();
        INetSDK.SetNewDevConfig(handle, command, 0, buf, buf.length, 0, 0, 5000);
        INetSDK.Logout(handle);
    }

    /** Registers an account (and any others given) on the cloud stand-in and signs in with it through the user provider, as the login page does. */
    public static void signIn(String account, String... others) {
        com.mm.android.phone.main.MainScreen.forgetEarlierRun();
        DeviceScreens.account = account;
        // a fresh start holds no open cloud store: the last test's app dir is gone but not this static helper
        DatabaseHelper.clearHelper();
        try {
            TelberenClientEnvironment.setServer("127.0.0.1:" + CloudServer.start(0));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        IUser user = ProviderManager.getUserProvider();
        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccountType(UniAccountUniversalInfo.AccountType.Email);
        info.setUsage(UniAccountUniversalInfo.Usage.Register);
        info.setAccount(account);
        info.setPassword(StringUtils.getAccountPasswd("Secret123"));
        info.setValideCode("123456");
        final int[] what = {-1};
        LCBusinessHandler reply = new LCBusinessHandler() {
            @Override
            public void handleBusiness(android.os.Message msg) {
                what[0] = msg.what;
            }
        };
        // the other accounts first (e.g. one to share with), then the one signed in
        for (String other : others) {
            info.setAccount(other);
            what[0] = -1;
            user.register(info, "US", reply);
            if (!await(() -> what[0] == 1)) {
                throw new AssertionError("register " + other + ": " + what[0]);
            }
        }
        info.setAccount(account);
        what[0] = -1;
        user.register(info, "US", reply);
        if (!await(() -> what[0] == 1)) {
            throw new AssertionError("register: " + what[0]);
        }
        what[0] = -1;
        user.login(account, "Secret123", 0, 0, true, reply);
        if (!await(() -> what[0] == 1)) {
            throw new AssertionError("login: " + what[0]);
        }
    }

    /** The account signIn signed in last: the one the user signs in to on the login screen. */
    private static String account;

    /**
     * A device bound to the signed-in account on the cloud, online, reporting its abilities and the model that makes it
     * of the given type (0 a camera, 5 and 15 doorbells, 6 a chime, 8 and 9 the cameras of those models); returns its serial.
     */
    public static String bindCloudDevice(String sn, String ability, int type) throws Exception {
        ProviderManager.getSaasService().bindDevice(sn, "", "", "", "", "", "admin", "admin123", "", 15000);
        CloudServer.deviceReports(sn, "status", "online");
        CloudServer.deviceReports(sn, "ability", ability); // (a device reports its abilities, if only none)
        String model = type == 5 ? "DB11" : type == 6 ? "DS11" : type == 8 ? "IPC-C26E" : type == 9 ? "IPC-L26" : type == 15 ? "DB6I" : null;
        if (model != null) {
            CloudServer.deviceReports(sn, "deviceModel", model);
        }
        return sn;
    }

    private static ActivityController<CCTVMainActivity> home;
    private static ActivityController<UserLoginActivity> login;

    /**
     * The main screen of a fresh start on which the user signs in to the account (registered before, see signIn) on the
     * login screen: Home then lists the account's devices as the cloud gives them; waits until it shows the named one.
     */
    public static CCTVMainActivity<?> homeSignedIn(String account, String shown) {
        Application app = RuntimeEnvironment.getApplication();
        signInOnLoginScreen(account);
        RecyclerView list = home.get().findViewById(R.id.rv_devices_list);
        if (!await(() -> texts(list).contains(shown))) {
            throw new AssertionError("Home shows\n" + texts(list));
        }
        // the login's list load writes the account's devices to the store anew (new ids): Home's card is then
        // the store's record, as a person sees it once the list has loaded
        DeviceDao dao = DeviceDao.getInstance(app, ProviderManager.getAccountCustomProvider().getUsername(3));
        if (!storedLocally(shown)) {
            await(() -> {
                DeviceEntity kept = dao.getDeviceBySN(shown);
                return kept != null && homeHolds(list, kept.getId() + 1000000);
            });
        }
        // the login page went back to the main screen, shown already
        while (shadowOf(app).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return home.get();
    }

    /**
     * A fresh start's main screen on which the user signs in to the account (registered before, see signIn) on the
     * login screen; the login then loads the account's devices. The login screen comes by the route its login buttons
     * take: this build's Me tab shows none (UniSettingFragment.refreshAccountView) and Home's no-login tip is never shown.
     */
    static CCTVMainActivity<?> signInOnLoginScreen(String account) {
        Application app = RuntimeEnvironment.getApplication();
        ProviderManager.getUserProvider().clearUserSession();
        // after a login the cloud client goes to the build's token server (as StandIns sets it for the launcher)
        ReflectionHelpers.setField(OEMMoudle.instance(), "tokenSvrAddrPortHttp", TelberenClientEnvironment.getServerHost().split(":")[1]);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        home = Robolectric.buildActivity(CCTVMainActivity.class).setup();
        ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").withInt("from", 0).greenChannel().navigation(app);
        login = Robolectric.buildActivity(UserLoginActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ((EditText) login.get().findViewById(R.id.login_username)).setText(account);
        ((EditText) login.get().findViewById(R.id.login_password)).setText("Secret123");
        com.mm.android.phone.main.MainScreen.press(login.get().findViewById(R.id.login_login));
        return home.get();
    }

    /**
     * Pulls Home's device list down from its top as a person does, so Home lists the devices anew (this build needs
     * no cloud account: HomeFragment.onRefresh shows the phone's store again); waits until the refresh ends.
     */
    static void pullDown(CCTVMainActivity<?> main) {
        com.scwang.smartrefresh.layout.SmartRefreshLayout pull = main.findViewById(R.id.srl);
        // (the spinner of a load goes away a moment after the load ends)
        BooleanSupplier still = () -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return !pull.isRefreshing();
        };
        if (!await(still)) {
            throw new AssertionError("Home still loads");
        }
        float x = pull.getWidth() / 2f;
        float y = 10;
        long t = android.os.SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20 * i, android.view.MotionEvent.ACTION_MOVE, x, y + 20 * i, 0));
        }
        pull.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 220, android.view.MotionEvent.ACTION_UP, x, y + 200, 0));
        if (!pull.isRefreshing() || !await(still)) {
            throw new AssertionError("Home loaded no list");
        }
    }

    /**
     * homeSignedIn on the next start of the app (a new process: no main screen, Home tab or launcher lists of the
     * last one): this build keeps no cloud sign-in from one start to the next, so the user signs in again.
     */
    static CCTVMainActivity<?> homeAgain(String account, String shown) {
        login.pause().stop().destroy();
        home.pause().stop().destroy();
        ReflectionHelpers.setField(ProviderManager.getDeviceModuleProvider(), "homeFragment", null);
        ReflectionHelpers.setStaticField(com.mm.android.mobilecommon.cache.WeakDataHolder.class, "sInstance", null);
        // the app's server setting points at the stand-in again (the sign-in moved the client to the token server)
        TelberenClientEnvironment.setServer("127.0.0.1:" + ReflectionHelpers.getField(OEMMoudle.instance(), "tokenSvrAddrPortHttp"));
        return homeSignedIn(account, shown);
    }

    /** The main screen the user signed in on (homeSignedIn, openSettings). */
    static CCTVMainActivity<?> home() {
        return home.get();
    }

    /**
     * The motion page once the loads it started have ended (the switch's alarm config, the stall value, the human
     * detection state): their callbacks run in this test, not against a later test's store.
     */
    static <A extends Activity> A defenceLoaded(A page) {
        if (!await(() -> !page.findViewById(R.id.motion_switch_progressbar).isShown() && !page.findViewById(R.id.stall_value_progressbar).isShown()
                && !page.findViewById(R.id.human_detect_switch_progressbar).isShown())) {
            throw new AssertionError("the motion page still loads");
        }
        return page;
    }

    /** A device of the phone's own store (not of the account's list) has this name. */
    private static boolean storedLocally(String name) {
        for (Device d : DeviceManager.instance().getAllDevice(0)) {
            if (name.equals(d.getDeviceName())) {
                return true;
            }
        }
        return false;
    }

    private static boolean homeHolds(RecyclerView list, int deviceId) {
        for (Object d : (java.util.List<?>) ReflectionHelpers.getField(list.getAdapter(), "devices")) {
            if (((Device) d).getId() == deviceId) {
                return true;
            }
        }
        return false;
    }

    /** The settings page of the named device, opened from its card's more menu on Home. */
    static DeviceFunctionCombineActivity<?> settingsFromHome(CCTVMainActivity<?> main, String name) throws Exception {
        return com.mm.android.devicemodule.remoteconfig.RemoteConfigTest.settingsFromHome(main, name);
    }

    /** The card (or row) of the named device that Home's list shows on the screen. */
    static View card(RecyclerView list, String name) {
        com.mm.android.phone.main.MainScreen.idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shown(list.getChildAt(i)).startsWith(name + "\n")) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no card of " + name + " in\n" + texts(list));
    }

    /** The device store and the account manager outlive a test: forgets the bound devices, the account and its login. */
    public static void forgetCloud() {
        if (login != null) {
            login.close();
            home.close();
            login = null;
            home = null;
            ReflectionHelpers.setField(OEMMoudle.instance(), "tokenSvrAddrPortHttp", "80");
        }
        ProviderManager.getUserProvider().saveLoginInfo("", "");
        ProviderManager.getUserProvider().refreshUserSession();
        ProviderManager.getUserProvider().clearUserSession();
        CloudServer.stop();
    }

    /**
     * The settings page of the device with this name, opened from its card on Home; the first time in a test the user
     * signs in on the login screen to the account signIn signed in (Home then lists the account's devices).
     */
    public static DeviceFunctionCombineActivity<?> openSettings(String name) throws Exception {
        if (home == null) {
            homeSignedIn(account, name);
        }
        return com.mm.android.devicemodule.remoteconfig.RemoteConfigTest.settingsFromHome(home.get(), name);
    }

    /** Runs the main looper, with short sleeps for background work, until the condition holds (at most 15 s). */
    public static boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 750; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }

    /** The texts of the shown text views under root, one a line, once the screen has laid out what changed. */
    static String texts(View root) {
        com.mm.android.phone.main.MainScreen.idle();
        return shown(root);
    }

    /** The texts of the shown text views under root, one a line, as the screen has laid them out. */
    static String shown(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Taps the shown text view under root that reads text, as a user taps a labelled button. */
    static void tap(View root, CharSequence text) {
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("nothing reads " + text + " in\n" + texts(root));
        }
        com.mm.android.phone.main.MainScreen.press(found);
    }

    private static View find(View v, CharSequence text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.toString().contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** The page the given one started last, as the system would start it. */
    public static <A extends Activity> A next(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no page started", intent);
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
