package com.mm.android.unifiedapimodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.unifiedapimodule.user.IAccountCustom;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProviderManagerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
    }

    @Test
    public void getterReturnsTheProviderOfItsRouteMadeOnce() {
        IAccountCustom provider = ProviderManager.getLogicAccountCustomProvider();

        assertEquals(LogicAccountProvider.class, provider.getClass());
        assertSame(app, ((LogicAccountProvider) provider).context);
        assertSame(provider, ProviderManager.getLogicAccountCustomProvider());
    }

    @Test
    public void routeOpensItsScreenWithTheExtras() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        ARouter.getInstance().build("/Test/activity/ RoutedActivity").withInt("source", 8)
                .withString("msg", "door").navigation(from, 7);

        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(RoutedActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(8, started.getIntExtra("source", 0));
        assertEquals("door", started.getStringExtra("msg"));
        assertEquals(7, shadowOf(from).getNextStartedActivityForResult().requestCode);
    }

    @Route(path = "/Test/activity/ RoutedActivity")
    public static class RoutedActivity extends Activity {
    }

    /** The route that getLogicAccountCustomProvider looks up; nothing in the program registers it yet. */
    @Route(path = "/LogicModule/provider/AccountCustomProvider")
    public static class LogicAccountProvider implements IAccountCustom {
        Context context;

        @Override
        public void init(Context context) {
            this.context = context;
        }

        @Override
        public void getEncryptPermisson(Handler handler) {
        }

        @Override
        public void setEncryptPermisson(boolean enable, Handler handler) {
        }

        @Override
        public String getUsername(int nMyDeviceId) {
            return null;
        }

        @Override
        public void goUserPolicy(Context context) {
        }

        @Override
        public void goPrivacyPolicy(Context context) {
        }

        @Override
        public void goCCPAPrivacyNotice(Context context) {
        }

        @Override
        public String getCountry(Context context) {
            return null;
        }

        @Override
        public String getAccountEmail() {
            return null;
        }
    }
}
