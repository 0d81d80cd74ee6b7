package com.mm.android.phone.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeMenuAdapter;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.NewMenuItem;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.telberen.client.TelberenClientEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

import cloudserver.CloudServer;

/**
 * Test aid (no test): opens the program's main screen as a returning user and walks it the way a
 * person does, tapping views and starting each activity the program asks for.
 */
public final class MainScreen {

    private MainScreen() {
    }

    /** The main screen for a returning user: storage granted, a country picked, the first-run guidance seen, not signed in. */
    public static CCTVMainActivity<?> open() {
        Application app = RuntimeEnvironment.getApplication();
        forgetEarlierRun();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SharedPreferUtility.setFirstSelectCountry(app, "US");
        SharedPreferUtility.setForceSelectCountry(app, false);
        DssConfigPreferencesUtils.getInstance(app).setFirstTimeGuidance(false);
        CCTVMainActivity<?> main = Robolectric.buildActivity(CCTVMainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Each test is a fresh process, not signed in: forgets what the static state of the app keeps from an earlier test. */
    public static void forgetEarlierRun() {
        // the tab fragments the app keeps in static fields, the preference singletons that hold the
        // last test's application, the lists the launcher hands to the main screen (Splash) and the
        // Message tab's cache of the last shown messages
        MyApplication.uniSettingFragment = null;
        MyApplication.messageCenterFragment = null;
        forget(DssConfigPreferencesUtils.class, "sInstance");
        forget(PreferencesHelper.class, "sInstance");
        forget(com.mm.android.mobilecommon.cache.WeakDataHolder.class, "sInstance");
        forget(com.mm.android.messagemodulebase.model.MessageShowCache.class, "instance");
        // no device list load under way (an earlier test may have ended during one)
        forget(com.mm.android.devicemodule.devicebase.helper.DeviceRuntime.class, "instance");
        // no tap yet: a tap of this test is no double tap of the last test's
        try {
            for (String field : new String[] {"sLastDoubleClick", "sLastClick"}) {
                java.lang.reflect.Field f = com.mm.android.mobilecommon.utils.UIUtils.class.getDeclaredField(field);
                f.setAccessible(true);
                f.setLong(null, 0L);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        forgetEarlierSubscribers();
        // Not signed in to the cloud, with an account holder of this test's application (the
        // earlier one wrote to the preferences of the first test's application).
        forget(com.mm.android.usermodule.provider.AccountManager.class, "instance");
        ProviderManager.getUserProvider().init(RuntimeEnvironment.getApplication());
        ProviderManager.getUserProvider().clearUserSession();
    }

    /**
     * The event bus as a fresh process has it, holding only this test's application: the screens an
     * earlier test left open no longer hear (and act on) this test's events, and no post an earlier
     * test left for its main thread holds this one's back.
     */
    public static void forgetEarlierSubscribers() {
        boolean appListens = org.greenrobot.eventbus.EventBus.getDefault().isRegistered(RuntimeEnvironment.getApplication());
        forget(org.greenrobot.eventbus.EventBus.class, "defaultInstance");
        if (appListens) {
            org.greenrobot.eventbus.EventBus.getDefault().register(RuntimeEnvironment.getApplication());
        }
    }

    /** The main screen with its Me tab shown. */
    public static CCTVMainActivity<?> openMeTab() {
        CCTVMainActivity<?> main = open();
        press(main.findViewById(R.id.menu_me));
        idle();
        return main;
    }

    /** Taps the Home tab's function menu entry with this menu index and returns what it starts. */
    public static Intent homeMenu(CCTVMainActivity<?> main, int index) {
        RecyclerView menu = main.findViewById(com.mm.logic.R.id.rv_menus);
        HomeMenuAdapter adapter = (HomeMenuAdapter) menu.getAdapter();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            shown.append(((NewMenuItem) adapter.getData(i)).getIndex()).append(' ');
            if (((NewMenuItem) adapter.getData(i)).getIndex() == index) {
                menu.scrollToPosition(i);
                idle();
                press(menu.findViewHolderForAdapterPosition(i).itemView);
                return started();
            }
        }
        throw new AssertionError("no home menu entry " + index + " among " + shown);
    }

    /** Starts the cloud stand-in, registers the account there and signs in with it as the login page does. */
    public static void signIn(String account) {
        try {
            TelberenClientEnvironment.setServer("127.0.0.1:" + CloudServer.start(0));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccountType(UniAccountUniversalInfo.AccountType.Email);
        info.setUsage(UniAccountUniversalInfo.Usage.Register);
        info.setAccount(account);
        info.setPassword(StringUtils.getAccountPasswd("Secret123"));
        info.setValideCode("123456");
        assertEquals(1, reply(h -> ProviderManager.getUserProvider().register(info, "US", h)).what);
        assertEquals(1, reply(h -> ProviderManager.getUserProvider().login(account, "Secret123", 0, 0, true, h)).what);
    }

    /** Signs out and stops the cloud stand-in. */
    public static void signOut() {
        ProviderManager.getUserProvider().clearUserSession();
        CloudServer.stop();
    }

    private interface Call {
        void run(LCBusinessHandler handler) throws Exception;
    }

    private static Message reply(Call call) {
        Message[] got = new Message[1];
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
        assertTrue("no reply", await(() -> got[0] != null));
        return got[0];
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view and returns the intent of the activity it starts. */
    public static Intent tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return started();
    }

    /** Taps the view as a person does: it is shown, enabled, takes room on the screen as laid out and shows something. */
    public static void press(View view) {
        idle();
        assertTrue("not on the screen: " + view, view.isShown() && view.isEnabled() && view.getGlobalVisibleRect(new Rect()));
        assertTrue("shows nothing: " + view, showsSomething(view));
        view.performClick();
    }

    /** An image shows its picture or its background; a check box or switch with no text its button art or its background. */
    private static boolean showsSomething(View view) {
        if (view instanceof ImageView) {
            return shows(((ImageView) view).getDrawable()) || shows(view.getBackground());
        }
        if (view instanceof CompoundButton && ((CompoundButton) view).getText().length() == 0) {
            return shows(((CompoundButton) view).getButtonDrawable()) || shows(view.getBackground());
        }
        return true;
    }

    /** A drawable shows something when it has a picture for the state it is in (a state list none of whose items match has none). */
    private static boolean shows(Drawable art) {
        if (art instanceof DrawableContainer) {
            return art.getCurrent() != art && shows(art.getCurrent());
        }
        return art != null && !(art instanceof ColorDrawable && ((ColorDrawable) art).getAlpha() == 0);
    }

    /**
     * The art that shows the view's state, as the drawable resource it was made from: the item its state picks of the
     * state list it shows (its picture's, else its background's), else its picture, else its background; 0 for none.
     */
    public static int shownArt(View view) {
        idle();
        Drawable picture = view instanceof ImageView ? ((ImageView) view).getDrawable() : null;
        Drawable background = view.getBackground();
        Drawable art = picture instanceof DrawableContainer || picture != null && !(background instanceof DrawableContainer) ? picture : background;
        while (art instanceof DrawableContainer && art.getCurrent() != art) {
            art = art.getCurrent();
        }
        return art == null ? 0 : shadowOf(art).getCreatedFromResId();
    }

    /** Where the view lies on the laid-out screen: it is shown and lies there whole, where a person sees it. */
    public static Rect placeOnScreen(View view) {
        idle();
        Rect seen = new Rect();
        assertTrue("not on the screen: " + view, view.isShown() && view.getGlobalVisibleRect(seen) && seen.height() == view.getHeight());
        return seen;
    }

    /** Taps the list's row at that position as a person does: the row the list shows, laid out on the screen. */
    public static void pressRow(AbsListView list, int position) {
        idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue("row " + position + " not on the screen", row != null && list.isShown() && row.getGlobalVisibleRect(new Rect()));
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The next activity the program starts, waiting for background work. */
    public static Intent started() {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull("no activity started", next[0]);
        return next[0];
    }

    /** Starts the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T screen = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the result that the finished screen set back to the screen that started it. */
    public static void deliver(Activity caller, Intent request, Activity finished) {
        ShadowActivity done = shadowOf(finished);
        shadowOf(caller).receiveResult(request, done.getResultCode(), done.getResultIntent());
        idle();
    }

    /** Waits up to 15 s until the condition holds, running the main looper meanwhile. */
    public static boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    private static void forget(Class<?> type, String field) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
