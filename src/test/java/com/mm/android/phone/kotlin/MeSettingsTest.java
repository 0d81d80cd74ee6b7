/*
 * Covers settings reached from the Me tab. Each test changes one value through the screens a user
 * would go through, then checks the stored value through a preference helper, provider or the
 * cloud server. It then starts the same intent again to get a new instance of the screen and
 * checks that the value shows there, so that check reads storage and not the first screen's views.
 * Global state that a test changes, such as sign-in, app mode and server type, is reset within
 * that test, the last test doing it in a finally block.
 */
package com.mm.android.phone.kotlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.base.personcenter.UniDefaultPreviewActivity;
import com.mm.android.base.provider.DssGeneralConfigPreferencesProvider;
import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.base.views.CommonSpinnerActivityNew;
import com.mm.android.direct.gdmssphone.R;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.deviceaddphone.AddFlow;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.phone.main.Taps;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Settings reached from the Me tab: each change is stored and shows again on a new screen. */
@RunWith(RobolectricTestRunner.class)
public class MeSettingsTest {

    @Test
    public void localSettingPtzStepIsStoredAndShownAgain() {
        CCTVMainActivity<?> main = MainScreen.openMeTab();
        Intent local = Taps.pressed(main, R.id.local_config);
        assertEquals(UniLocalSettingActivity.class.getName(), local.getComponent().getClassName());
        Activity settings = MainScreen.start(local);

        MainScreen.press(settings.findViewById(R.id.setting_ptz));
        // The PTZ row opens its list for a result; the settings screen stores the step only when
        // deliver hands it that result.
        Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(CommonSpinnerActivityNew.class.getName(), request.getComponent().getClassName());
        Activity spinner = MainScreen.start(request);
        ListView steps = spinner.findViewById(R.id.list);
        AddFlow.swipeToRow(steps, 7);
        // Row index 7 is the eighth entry; it stores step 8 and shows as "8" on the restarted
        // screen.
        MainScreen.pressRow(steps, 7);
        MainScreen.deliver(settings, request, spinner);

        assertEquals(8, DssConfigPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).getPTZConfig());
        Activity again = MainScreen.start(local);
        assertEquals("8", Taps.shown(again.findViewById(R.id.setting_ptz_value)));
    }

    @Test
    public void startPageChoiceIsSavedAndTickedAgain() throws Exception {
        CCTVMainActivity<?> main = MainScreen.openMeTab();
        MainScreen.signIn("sam@example.com");
        Activity settings = MainScreen.start(Taps.pressed(main, R.id.local_config));
        // the row that opens the page shows for app type 101 only; this build's is 1 (AppProvider.getAppType)
        assertEquals(android.view.View.GONE, settings.findViewById(R.id.start_default_view).getVisibility());
        // The row that would open this page is hidden, so the page is started directly with an
        // explicit intent.
        Intent open = new Intent(settings, StartDefaultViewSettingActivity.class);
        Activity page = MainScreen.start(open);

        MainScreen.press(page.findViewById(R.id.defaultview_set_door_iv));
        // The Save button is the second child of the title bar.
        MainScreen.press(((android.view.ViewGroup) page.findViewById(R.id.ct_default_view_title)).getChildAt(1)); // Save
        assertTrue(MainScreen.await(page::isFinishing));

        assertEquals("default_view_door", DssConfigPreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).getStartDefaultViewSetting());
        // the account keeps it on the cloud, from where a sign-in on the platform that reads it brings it back
        assertTrue(cloudserver.CloudServer.account("sam@example.com").getString("config").contains("default_view_door"));
        MainScreen.signOut();
        // The result returned to the caller carries the localised name of the chosen page, not its
        // key.
        assertEquals(page.getString(R.string.home_menu_door), shadowOf(page).getResultIntent().getStringExtra("default_view_activity_result_default_view_name"));
        Activity again = MainScreen.start(open);
        // Placing the view lays it out, so shownArt can read the drawable it shows.
        MainScreen.placeOnScreen(again.findViewById(R.id.defaultview_set_door_iv));
        assertEquals(R.drawable.common_checkbox_on, MainScreen.shownArt(again.findViewById(R.id.defaultview_set_door_iv)));
        assertEquals(R.drawable.common_checkbox_off, MainScreen.shownArt(again.findViewById(R.id.defaultview_set_home_iv)));
    }

    @Test
    public void generalSettingAutoPlaybackTogglesAndStays() {
        CCTVMainActivity<?> main = MainScreen.openMeTab();
        Intent general = Taps.pressed(main, R.id.general_setting);
        Activity screen = MainScreen.start(general);
        DssGeneralConfigPreferencesProvider prefs =
                DssGeneralConfigPreferencesProvider.getInstance(RuntimeEnvironment.getApplication());
        // The current value is read first, so the test works whichever way the setting starts.
        boolean before = prefs.isAutoPlayback();

        MainScreen.press(screen.findViewById(R.id.auto_playback));
        assertEquals(!before, prefs.isAutoPlayback());

        Activity again = MainScreen.start(general);
        MainScreen.placeOnScreen(again.findViewById(R.id.auto_playback));
        // The restarted screen shows the opposite of the starting state: off art if the setting
        // began on, on art if it began off.
        assertEquals(before ? R.drawable.common_body_switchoff_n : R.drawable.common_body_switchon_n, MainScreen.shownArt(again.findViewById(R.id.auto_playback)));
    }

    @Test
    public void defaultPreviewPageIsStoredAndLabelled() {
        CCTVMainActivity<?> main = MainScreen.openMeTab();
        Intent general = Taps.pressed(main, R.id.general_setting);
        Activity screen = MainScreen.start(general);
        Intent pick = Taps.pressed(screen, R.id.default_preview_layout);
        assertEquals(UniDefaultPreviewActivity.class.getName(), pick.getComponent().getClassName());
        Activity picker = MainScreen.start(pick);
        // The save icon belongs to the save mode; here a tap on a page stores it at once.
        assertEquals(android.view.View.GONE, picker.findViewById(R.id.title_right_image).getVisibility());

        // The picker has its own view with the same id as the general screen's row; pressing it
        // stores the page at once.
        MainScreen.press(picker.findViewById(R.id.default_preview_layout));
        MainScreen.idle();

        // The stored type 0 and the label home_menu_preview are checked together, because the
        // general screen derives its label from the stored type.
        assertEquals(0, ProviderManager.getDMSSLocalDataProvider().getDefaultPageType());
        Activity again = MainScreen.start(general);
        assertEquals(again.getString(R.string.home_menu_preview),
                Taps.shown(again.findViewById(R.id.default_preview_text)));
    }

    @Test
    public void countryChangeIsStoredAndShownOnMeTab() {
        CCTVMainActivity<?> main = MainScreen.openMeTab();
        MainScreen.press(main.findViewById(R.id.country_select_change));
        MainScreen.idle();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        // The country picker is opened in its Change mode, which is set by the type extra.
        assertEquals("Change", request.getStringExtra("type"));
        Activity picker = MainScreen.start(request);

        ListView list = picker.findViewById(R.id.city_list);
        int germany = -1;
        // The loop stops at the first row whose value is "DE". If no row matches, the index stays
        // -1.
        for (int i = 0; i < list.getAdapter().getCount() && germany < 0; i++) {
            if ("DE".equals(((Map<?, ?>) list.getAdapter().getItem(i)).get("value"))) {
                germany = i;
            }
        }
        AddFlow.swipeToRow(list, germany);
        MainScreen.pressRow(list, germany);
        MainScreen.press(picker.findViewById(R.id.splash_country_select_complete));
        // Completing the choice raises a confirmation dialog, and the country is kept only after
        // it is confirmed.
        MainScreen.press(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.common_alertdialog_confirm));
        MainScreen.deliver(main, request, picker);

        assertEquals("DE", SharedPreferUtility.getFirstSelectCountry(main));
        // The Me tab shows the display name from the chosen row's map, not the "DE" code.
        assertEquals(((Map<?, ?>) list.getAdapter().getItem(germany)).get("name"),
                Taps.shown(main.findViewById(R.id.select_country_name_tv)));
    }

    @Test
    public void maintenanceListShowsTheCompanyADeviceIsDepositedWith() throws Exception {
        CCTVMainActivity<?> main = MainScreen.openMeTab();
        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        // Pausing the tab before the account changes lets the later resume make it read everything
        // again with the new sign-in.
        system.callActivityOnPause(main);
        // the Me tab of this build shows no login area (UIUtility.configureOemSettings: no cloud account); the
        // account signs in as the login page does, in the app mode the area's login button sets for a product build,
        // on the cloud server a fresh process starts with (an earlier test's login may have left another)
        ProviderManager.getAppProvider().setAppMode(101);
        // The current server type is kept so the finally block can restore it for the tests that
        // follow.
        int server = ProviderManager.getAppProvider().getServerType();
        ProviderManager.getAppProvider().setServerType(101);
        MainScreen.signIn("mia@example.com");
        try {
            // the account's camera is deposited with a service company, as the deposit screen does it
            ProviderManager.getSaasService().bindDevice("7C2B91E", "", "", "", "", "", "admin", "admin123", "", 15000);
            cloudserver.CloudServer.companyRegisters("CO4410", "Eastfield Alarms");
            com.mm.android.mobilecommon.entity.share.ShareInfo deposit = new com.mm.android.mobilecommon.entity.share.ShareInfo();
            deposit.setAccount("CO4410");
            // Sharing the device with the company's account is what places it under that company's
            // maintenance.
            ProviderManager.getSaasService().shareDevice("admin", "admin123", "7C2B91E", "", java.util.Collections.singletonList(deposit), 15000);
            system.callActivityOnResume(main);
            // onPostResume is protected and is called separately here; the instrumentation resume
            // call above covers onResume.
            org.robolectric.util.ReflectionHelpers.callInstanceMethod(main, "onPostResume");
            MainScreen.idle();

            Intent list = Taps.pressed(main, R.id.ll_maintain_service);
            Activity services = MainScreen.start(list);
            androidx.recyclerview.widget.RecyclerView rows = services.findViewById(R.id.rv_maintain_service);
            // The list fills in asynchronously, so the test waits for exactly one entry before
            // reading its row.
            assertTrue(MainScreen.await(() -> rows.getAdapter().getItemCount() == 1));
            MainScreen.idle();
            assertEquals("Eastfield Alarms", Taps.shown(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_company_name)));
            services.finish();
        } finally {
            // The sign-out, app mode and server type are reset even when an assertion fails, so a
            // failure here does not leave the next test signed in or in product mode.
            MainScreen.signOut();
            ProviderManager.getAppProvider().setAppMode(100);
            ProviderManager.getAppProvider().setServerType(server);
        }
    }
}
