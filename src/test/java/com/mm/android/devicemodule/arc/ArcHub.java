package com.mm.android.devicemodule.arc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.DeviceScreens;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.phone.main.Taps;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import java.util.function.BooleanSupplier;

import cloudserver.CloudServer;

/** What the alarm hub tests do as a user does: sign in on the main screen, open the hub from its Home card, follow the pages it starts, wait, read screens. */
final class ArcHub {

    static final String SN = "4C0A7E2ARC";
    private static final String ACCOUNT = "hub@example.com";

    private ArcHub() {
    }

    /** Registers an account on the cloud stand-in and binds a hub to it, as the add flow leaves them; the hub reports its type (an ARC hub) and that it is online. */
    static void signInWithHub() throws Exception {
        signInWithHub(null);
    }

    /** The same, for a hub that reports these abilities (comma-separated, e.g. "SIMCA" for a cellular modem). */
    static void signInWithHub(String abilities) throws Exception {
        // work of an earlier test that still runs (another part's test may leave some) is not this test's to wait for
        earlier.clear();
        for (int i = 0; i < 25 && busy() != null; i++) {
            Thread.sleep(40);
        }
        for (String t = busy(); t != null; t = busy()) {
            earlier.add(busyThread);
        }
        // a cloud account, as the login page signs it in (an earlier test may have left the app on another platform)
        ProviderManager.getAppProvider().setCurrentPlatform(101);
        DeviceScreens.signIn(ACCOUNT);
        ProviderManager.getSaasService().bindDevice(SN, "", "", "", "", "", "admin", "admin123", "", 15000);
        CloudServer.deviceReports(SN, "catalog", "ARC");
        CloudServer.deviceReports(SN, "deviceModel", "ARC3000H");
        CloudServer.deviceReports(SN, "status", "online");
        if (abilities != null) {
            CloudServer.deviceReports(SN, "ability", abilities);
        }
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * The main screen of a fresh start on which the user signs in on the login screen, once Home shows the hub's card
     * and the loads the sign-in started have ended (Home may lay its list out anew as they end).
     */
    private static CCTVMainActivity<?> homeSignedIn() {
        CCTVMainActivity<?> home = DeviceScreens.homeSignedIn(ACCOUNT, SN);
        settle();
        return home;
    }

    /** The hub's card on Home's list, where the list lays it out on the screen. */
    private static View card(CCTVMainActivity<?> home) {
        RecyclerView list = home.findViewById(R.id.rv_devices_list);
        View[] card = new View[1];
        // (a card of a list that Home has since loaded anew is no longer on the screen)
        if (!await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View c = list.getChildAt(i);
                if (texts(c).startsWith(SN + "\n") && c.isShown() && c.getGlobalVisibleRect(new Rect())) {
                    card[0] = c;
                    return true;
                }
            }
            return false;
        })) {
            throw new AssertionError("no card of the hub in\n" + texts(list));
        }
        return card[0];
    }

    /** The hub's home page, opened by a press on its card on a signed-in Home; waits until it lists the hub's areas. */
    static AlarmBoxArcHomeActivity<?> home() {
        View card = card(homeSignedIn());
        MainScreen.press(card.findViewById(R.id.item_cl_device_root));
        AlarmBoxArcHomeActivity<?> page = start(MainScreen.started(), AlarmBoxArcHomeActivity.class);
        if (!await(() -> texts(page.getWindow().getDecorView()).contains("Area1"))) {
            throw new AssertionError("the hub's home shows\n" + texts(page.getWindow().getDecorView()));
        }
        return page;
    }

    /** The hub's settings page, opened from its card's more menu on a signed-in Home. */
    static DeviceFunctionCombineActivity<?> settings() {
        View card = card(homeSignedIn());
        MainScreen.press(card.findViewById(R.id.item_iv_device_more));
        try {
            Thread.sleep(600); // a second tap within half a second counts as a double tap
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        MainScreen.press(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.device_manager_device_detail));
        return start(MainScreen.started(), DeviceFunctionCombineActivity.class);
    }

    /** Starts the page the app asked for, as the system would; it is closed when the test ends (forget). */
    static <A extends Activity> A start(Intent intent, Class<A> type) {
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        ActivityController<A> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        MainScreen.idle();
        return c.get();
    }

    /** The page the given one started last, as the system would start it. */
    static <A extends Activity> A next(Activity from, Class<A> type) {
        if (!await(() -> shadowOf(from).peekNextStartedActivity() != null)) {
            throw new AssertionError("no page started");
        }
        return start(shadowOf(from).getNextStartedActivity(), type);
    }

    /** Waits until no background task of the app runs, so none answers in a later test; then lets their answers arrive. */
    static void settle() {
        if (!await(() -> busy() == null)) {
            throw new AssertionError("background work still runs: " + busy());
        }
        MainScreen.idle();
    }

    private static final java.util.Set<Thread> earlier = new java.util.HashSet<>();
    private static Thread busyThread;

    /** A thread (not this one, nor one an earlier test left running) that runs the app's code, or null. */
    private static String busy() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getKey() == Thread.currentThread() || earlier.contains(t.getKey())) {
                continue;
            }
            for (StackTraceElement frame : t.getValue()) {
                String c = frame.getClassName();
                if (c.startsWith("com.mm.") || c.startsWith("com.cloud.") || c.startsWith("com.telberen.")) {
                    busyThread = t.getKey();
                    return t.getKey().getName() + " at " + frame;
                }
            }
        }
        return null;
    }

    /** Waits for the background work, closes the pages, forgets the hub, the account and its login, which outlive a test. */
    static void forget() {
        settle();
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        opened.clear();
        settle();
        DeviceDao dao = DeviceDao.getInstance(RuntimeEnvironment.getApplication(), ProviderManager.getAccountCustomProvider().getUsername(3));
        DeviceEntity hub = dao.getDeviceBySN(SN);
        if (hub != null) {
            dao.deleteById(hub.getId());
        }
        // the main and login screens that DeviceScreens.homeSignedIn opened, the login, the cloud (its aid is not public)
        DeviceScreens.forgetCloud();
        settle();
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
        Taps.press(view);
    }

    /** Where the view lies on the laid-out screen, the page swiped up until it is wholly there when the page scrolls. */
    static android.graphics.Rect placeOnScreen(View view) {
        Taps.swipeTo(view);
        return MainScreen.placeOnScreen(view);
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
