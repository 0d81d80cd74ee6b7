package com.mm.android.devicemodule.arc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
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

    /** The texts of the text views under root that lie on the laid-out screen, one a line. */
    static String texts(View root) {
        com.mm.android.phone.main.MainScreen.idle();
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    /** Taps the view as a person does, first swiping the page up until it is wholly on the screen when the page scrolls. */
    static void press(View view) {
        reach(view);
        com.mm.android.phone.main.MainScreen.press(view);
    }

    /** Where the view lies on the laid-out screen, the page swiped up until it is wholly there when the page scrolls. */
    static android.graphics.Rect placeOnScreen(View view) {
        reach(view);
        return com.mm.android.phone.main.MainScreen.placeOnScreen(view);
    }

    private static void reach(View view) {
        // a frame passes, so what the last answer showed is laid out
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        View page = view;
        while (page != null && !(page instanceof ScrollView)) {
            page = page.getParent() instanceof View ? (View) page.getParent() : null;
        }
        if (page != null) {
            swipeTo(page, view);
        }
    }

    /** Swipes the page up as a person does, until the view lies wholly on the screen. */
    private static void swipeTo(View page, View view) {
        Rect shown = new Rect();
        for (int swipes = 0; swipes < 20; swipes++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight()) {
                return;
            }
            float x = page.getWidth() / 2f;
            float y = page.getHeight() * 3 / 4f;
            float step = page.getHeight() / 40f;
            long t = SystemClock.uptimeMillis();
            page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                page.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y - step * i, 0));
            }
            // held still before the finger lifts, so the page does not fling on
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, x, y - step * 10, 0));
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y - step * 10, 0));
        }
        throw new AssertionError("not reached by swiping: " + view);
    }

    /** Taps the shown text view under root that reads text, as a user taps a labelled button. */
    static void tap(View root, CharSequence text) {
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("nothing reads " + text + " in\n" + texts(root));
        }
        press(found);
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
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('\n');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
