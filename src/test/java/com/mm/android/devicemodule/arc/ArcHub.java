package com.mm.android.devicemodule.arc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.user.IUser;
import com.telberen.client.TelberenClientEnvironment;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import cloudserver.CloudServer;

/** What the alarm hub tests do as a user does: sign in, bind a hub, open its home page as the Home tab does, wait, read screens. */
final class ArcHub {

    static final String SN = "4C0A7E2ARC";

    private ArcHub() {
    }

    /** Registers and signs in an account on the cloud stand-in, binds a hub to it and stores it as the cloud list does. */
    static DeviceEntity signInWithHub() throws Exception {
        return signInWithHub(null);
    }

    /** The same, for a hub that reports these abilities (comma-separated, e.g. "SIMCA" for a cellular modem). */
    static DeviceEntity signInWithHub(String abilities) throws Exception {
        DatabaseHelper.clearHelper();
        TelberenClientEnvironment.setServer("127.0.0.1:" + CloudServer.start(0));
        // a cloud account, as the login page signs it in (an earlier test may have left the app on another platform)
        ProviderManager.getAppProvider().setCurrentPlatform(101);
        IUser user = ProviderManager.getUserProvider();
        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccountType(UniAccountUniversalInfo.AccountType.Email);
        info.setUsage(UniAccountUniversalInfo.Usage.Register);
        info.setAccount("hub@example.com");
        info.setPassword(StringUtils.getAccountPasswd("Secret123"));
        info.setValideCode("123456");
        final int[] what = {-1};
        LCBusinessHandler reply = new LCBusinessHandler() {
            @Override
            public void handleBusiness(android.os.Message msg) {
                what[0] = msg.what;
            }
        };
        user.register(info, "US", reply);
        if (!await(() -> what[0] == 1)) {
            throw new AssertionError("register: " + what[0]);
        }
        what[0] = -1;
        user.login("hub@example.com", "Secret123", 0, 0, true, reply);
        if (!await(() -> what[0] == 1)) {
            throw new AssertionError("login: " + what[0]);
        }
        ProviderManager.getSaasService().bindDevice(SN, "", "", "", "", "", "admin", "admin123", "", 15000);
        DeviceEntity hub = new DeviceEntity();
        hub.setSN(SN);
        hub.setDeviceName("Hub");
        hub.setDevPlatform(2);
        hub.setIsOnline("true");
        hub.setDeviceType(11);
        hub.setUserName("admin");
        // the password as the cloud list stores it: encrypted under the account's token
        String token = ProviderManager.getUserProvider().getAes256Token();
        hub.setDecodeAes256Token(token);
        hub.setPassWord(com.mm.easy4IpApi.Easy4IpComponentApi.instance().AesEncrypt256(token, "admin123"));
        hub.setAbility(abilities);
        DeviceDao dao = DeviceDao.getInstance(RuntimeEnvironment.getApplication(), ProviderManager.getAccountCustomProvider().getUsername(3));
        dao.add(hub);
        return dao.getDeviceBySN(SN);
    }

    /** Forgets the hub, the account and its login, which outlive a test. */
    static void forget() {
        DeviceDao dao = DeviceDao.getInstance(RuntimeEnvironment.getApplication(), ProviderManager.getAccountCustomProvider().getUsername(3));
        DeviceEntity hub = dao.getDeviceBySN(SN);
        if (hub != null) {
            dao.deleteById(hub.getId());
        }
        ProviderManager.getUserProvider().saveLoginInfo("", "");
        ProviderManager.getUserProvider().refreshUserSession();
        ProviderManager.getUserProvider().clearUserSession();
        CloudServer.stop();
    }

    /** The hub's home page as the Home tab's tap on a cloud hub (HomeFragment.onCloudDeviceClick) opens it. */
    static Intent homeIntent(DeviceEntity hub) {
        return new Intent(RuntimeEnvironment.getApplication(), ProviderManager.getDMSSDeviceCompatibleProvider().getArcHomeActivityClass())
                .putExtra("from_home_page", false).putExtra(AppConstant.DEVICE, hub);
    }

    /** The hub's state on the cloud. */
    static JSONObject onCloud() throws Exception {
        return CloudServer.hubState(SN);
    }

    /** A field of the hub's wired network on the cloud, as text ("" when there is none). */
    static String wired(String field) {
        try {
            return onCloud().getJSONObject("wired").get(field).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** Runs the main looper, its clock going on with short sleeps for background work, until the condition holds (at most 15 s). */
    static boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 750; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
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

    /** The texts of the shown text views under root, one a line, laid out as a phone screen would. */
    static String texts(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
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

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof androidx.recyclerview.widget.RecyclerView) {
            // a list lays its rows out as on a phone screen
            v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 1080, 1920);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
