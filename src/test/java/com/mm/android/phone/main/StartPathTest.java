package com.mm.android.phone.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.mm.android.base.devicemain.SplashActivity;
import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.messagemodulephone.p_center.MessageCenterFragment;
import com.mm.android.phone.kotlin.UniSettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The launcher path: MyApplication.onCreate has run, the splash shows its layout and hands on to the
 * main screen, whose bottom bar switches between its three tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Test
    public void launcherReachesMainScreenWithThreeTabs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        // A returning user: storage granted and a country chosen before, no re-select pending.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SharedPreferUtility.setFirstSelectCountry(app, "US");
        SharedPreferUtility.setForceSelectCountry(app, false);

        SplashActivity<?> splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(splash.findViewById(com.mm.logic.R.id.splash_width));

        // The device list loads off the main thread; wait for the splash to hand on.
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull(next);
        assertEquals(CCTVMainActivity.class.getName(), next.getComponent().getClassName());

        CCTVMainActivity<?> main = Robolectric.buildActivity(CCTVMainActivity.class, next).setup().get();
        assertTrue(main.findViewById(R.id.menu_index).isSelected());
        main.findViewById(R.id.menu_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main, MessageCenterFragment.class));
        main.findViewById(R.id.menu_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main, UniSettingFragment.class));
    }

    private static boolean shown(CCTVMainActivity<?> main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.isVisible()) {
                return true;
            }
        }
        return false;
    }
}
