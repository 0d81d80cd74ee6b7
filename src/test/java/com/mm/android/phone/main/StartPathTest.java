package com.mm.android.phone.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.mm.android.base.devicemain.SplashActivity;
import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.direct.gdmssphone.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The launcher path: MyApplication.onCreate has run, the splash shows its layout and, for a
 * returning user (storage granted, country chosen), hands on to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Test
    public void splashHandsOnToMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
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
        assertTrue(splash.isFinishing());
    }
}
