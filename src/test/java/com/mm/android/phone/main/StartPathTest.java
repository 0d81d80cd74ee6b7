/*
 * Uses the MainScreen helpers for every tap, start and wait. The first two tests begin at the
 * launcher intent and SplashActivity: a stored country leads straight to CCTVMainActivity, and
 * none leads to the country picker first. The last two sign in to CloudServer, point OEMMoudle's
 * token port at it, publish a notice and log in through UserLoginActivity, then check the dialogs
 * on the main screen. Those two must put the port back to "80" and sign out in finally, since the
 * singleton and the server outlive a single test.
 */
package com.mm.android.phone.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.base.devicemain.SplashActivity;
import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.base.views.SplashCountrySelectActivity;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.messagemodulephone.p_center.MessageCenterFragment;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.phone.guide.GuideVideoActivity;
import com.mm.android.phone.kotlin.UniSettingFragment;
import com.mm.android.phone.main.dialog.UpdateDialog;
import com.telberen.client.TelberenClientEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cloudserver.CloudServer;

/**
 * The launcher path: MyApplication.onCreate has run, the splash shows its layout (asking for the
 * country on a first start) and hands on to the main screen, whose bottom bar switches between its
 * three tabs; after a login the main screen shows the published update notice and the guide offer.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    /**
     * From the launcher, the splash hands on to CCTVMainActivity, which starts on Home, and the
     * bottom bar switches to the Message and Me tabs.
     */
    @Test
    public void launcherReachesMainScreenWithThreeTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This holds only if the manifest names MyApplication as the application class, so its
        // onCreate has run.
        assertTrue(app instanceof MyApplication);
        // A fresh process of a returning user: storage granted and a country chosen before, no re-select pending.
        MainScreen.forgetEarlierRun();
        // These are the same settings as MainScreen.open, without the first-time guidance flag,
        // because this test starts at the splash and not the main screen.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SharedPreferUtility.setFirstSelectCountry(app, "US");
        SharedPreferUtility.setForceSelectCountry(app, false);

        // The splash_width check below shows that the splash's own layout was inflated.
        SplashActivity<?> splash = MainScreen.start(launcher());
        assertNotNull(splash.findViewById(com.mm.logic.R.id.splash_width));

        // The device list loads off the main thread; the splash then hands on.
        Intent next = MainScreen.started();
        // MainScreen.started waits for the intent, so the splash's work off the main thread has
        // time to finish.
        assertEquals(CCTVMainActivity.class.getName(), next.getComponent().getClassName());
        CCTVMainActivity<?> main = MainScreen.start(next);
        // Home is the tab shown at start, so its bar item is selected.
        assertTrue(main.findViewById(R.id.menu_index).isSelected());
        MainScreen.press(main.findViewById(R.id.menu_message));
        MainScreen.idle();
        // shown asks for a visible fragment of the type, so a tab fragment that exists but is
        // hidden does not count.
        assertTrue(shown(main, MessageCenterFragment.class));
        MainScreen.press(main.findViewById(R.id.menu_me));
        MainScreen.idle();
        assertTrue(shown(main, UniSettingFragment.class));
    }

    /**
     * No country is stored here, so the splash asks for one through startActivityForResult and
     * goes on to the main screen once the picker returns.
     */
    @Test
    public void firstLaunchAsksForTheCountryAndStoresTheRecommendedOne() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity<?> splash = MainScreen.start(launcher());

        // The picker is started for a result, so the test waits on the for-result queue and not on
        // started().
        assertTrue(MainScreen.await(() -> shadowOf(splash).peekNextStartedActivityForResult() != null));
        Intent request = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(SplashCountrySelectActivity.class.getName(), request.getComponent().getClassName());
        // The request has no "type" extra.
        assertNull(request.getStringExtra("type"));
        SplashCountrySelectActivity picker = MainScreen.start(request);
        MainScreen.press(picker.findViewById(R.id.city_recommend_layout));
        MainScreen.press(picker.findViewById(R.id.splash_country_select_complete));
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are handed to the splash by hand, since Robolectric
        // does not route results between activities.
        MainScreen.deliver(splash, request, picker);

        // The chosen country is now stored, and the splash then starts the main screen.
        assertFalse(SharedPreferUtility.getFirstSelectCountry(app).isEmpty());
        assertEquals(CCTVMainActivity.class.getName(), MainScreen.started().getComponent().getClassName());
    }

    /**
     * After a login, the main screen shows the published "upgrade" notice in an UpdateDialog;
     * dismissing it leads to the guide video offer, whose positive button opens
     * GuideVideoActivity.
     */
    @Test
    public void loginShowsThePublishedUpdateNoticeAndThenTheGuideVideoOffer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CCTVMainActivity<?> main = MainScreen.open();
        MainScreen.signIn("lee@example.com");
        // After a login the app talks to the cloud server its build config names (the login resets the address set before).
        String port = TelberenClientEnvironment.getServerHost().split(":")[1];
        ReflectionHelpers.setField(OEMMoudle.instance(), "tokenSvrAddrPortHttp", port);
        try {
            CloudServer.publishNotice("upgrade", "Version 5 is out");
            // the route the login buttons take: this build has no cloud account, so the Me tab shows none
            // (UIUtility.configureOemSettings, UniSettingFragment.refreshAccountView)
            ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").withInt("from", 0).greenChannel()
                    .navigation(RuntimeEnvironment.getApplication());
            Activity login = MainScreen.start(MainScreen.started());
            ((EditText) login.findViewById(R.id.login_username)).setText("lee@example.com");
            ((EditText) login.findViewById(R.id.login_password)).setText("Secret123");
            // press checks that the button is shown and enabled before it clicks.
            MainScreen.press(login.findViewById(R.id.login_login));

            // the notice of this main screen (a screen left open by an earlier test may show its own)
            assertTrue(MainScreen.await(() -> noticeOf(main) != null));
            // This matches only an UpdateDialog that is showing and belongs to this test's main
            // screen (see noticeOf).
            Dialog notice = noticeOf(main);
            assertEquals("Version 5 is out", ((TextView) notice.findViewById(R.id.basephone_dialog_message)).getText().toString());
            // The negative button closes the notice, which lets the start go on to the guide
            // offer.
            MainScreen.press(notice.findViewById(R.id.basephone_dialog_negative));

            assertTrue(MainScreen.await(() -> main.getSupportFragmentManager().findFragmentByTag("GuideVideoDialog") != null));
            DialogFragment guide = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("GuideVideoDialog");
            // The offer's positive button starts GuideVideoActivity.
            MainScreen.press(guide.getDialog().findViewById(R.id.basephone_dialog_positive));
            assertEquals(GuideVideoActivity.class.getName(), MainScreen.started().getComponent().getClassName());
            // Once the offer has been taken, the first-time video guidance flag is off.
            assertFalse(DssConfigPreferencesUtils.getInstance(main).getFirstTimeVideoGuidance());
        } finally {
            ReflectionHelpers.setField(OEMMoudle.instance(), "tokenSvrAddrPortHttp", "80");
            MainScreen.signOut();
        }
    }

    /**
     * A notice of a type other than "upgrade" shows no update dialog, but the guide video offer
     * still appears.
     */
    @Test
    public void aNoticeThatIsNoUpgradeStillLeadsToTheGuideVideoOffer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CCTVMainActivity<?> main = MainScreen.open();
        MainScreen.signIn("lee@example.com");
        String port = TelberenClientEnvironment.getServerHost().split(":")[1];
        ReflectionHelpers.setField(OEMMoudle.instance(), "tokenSvrAddrPortHttp", port);
        try {
            CloudServer.publishNotice("maintenance", "Servers rest on Sunday");
            ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").withInt("from", 0).greenChannel()
                    .navigation(RuntimeEnvironment.getApplication());
            Activity login = MainScreen.start(MainScreen.started());
            ((EditText) login.findViewById(R.id.login_username)).setText("lee@example.com");
            ((EditText) login.findViewById(R.id.login_password)).setText("Secret123");
            MainScreen.press(login.findViewById(R.id.login_login));

            // no update dialog to wait for: the start goes on to the guide offer
            assertTrue(MainScreen.await(() -> main.getSupportFragmentManager().findFragmentByTag("GuideVideoDialog") != null));
            // No UpdateDialog of this main screen is showing, even though a notice was published.
            assertNull(noticeOf(main));
        } finally {
            ReflectionHelpers.setField(OEMMoudle.instance(), "tokenSvrAddrPortHttp", "80");
            MainScreen.signOut();
        }
    }

    /** The intent the launcher starts the app with. */
    private static Intent launcher() {
        // This is the intent the system builds for the app's launcher entry, so the test starts
        // whatever activity the manifest marks as the entry point.
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /**
     * A dialog's context can wrap its activity in layers of ContextWrapper, so the loop unwraps
     * until it reaches an Activity or a context that is not a wrapper. Only a showing UpdateDialog
     * whose unwrapped context is this very main screen counts; null means none.
     */
    private static Dialog noticeOf(Activity main) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (d instanceof UpdateDialog && c == main && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    /**
     * True when any fragment of the given type in the main screen's manager is visible; fragments
     * that were added but are hidden don't count.
     */
    private static boolean shown(CCTVMainActivity<?> main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return true;
            }
        }
        return false;
    }
}
