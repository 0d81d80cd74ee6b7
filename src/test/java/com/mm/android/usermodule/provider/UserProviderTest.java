/*
 * Drives the user provider's handler-based API synchronously. Each call receives an
 * LCBusinessHandler, and await pumps the main looper until that handler gets a message. setUp
 * points the client at a freshly started local cloud server and registers the account, expecting a
 * reply whose what is 1, the value each login must also return. tearDown clears the saved login
 * and the session before stopping the server.
 */
package com.mm.android.usermodule.provider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.user.IUser;
import com.telberen.client.TelberenClientEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cloudserver.CloudServer;

/** The login history through the app's user provider (under MyApplication), the account manager and the cloud client, against the cloud server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserProviderTest {
    private static final String ACCOUNT = "ann@example.com";
    private static final String PASSWORD = "Secret123";

    private IUser user;

    @Before
    public void setUp() throws Exception {
        TelberenClientEnvironment.setServer("127.0.0.1:" + CloudServer.start(0));
        user = ProviderManager.getUserProvider();
        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccountType(UniAccountUniversalInfo.AccountType.Email);
        info.setUsage(UniAccountUniversalInfo.Usage.Register);
        info.setAccount(ACCOUNT);
        info.setPassword(StringUtils.getAccountPasswd(PASSWORD));
        info.setValideCode("123456");
        Message reply = await(h -> user.register(info, "US", h));
        assertEquals(1, reply.what);
    }

    @After
    public void tearDown() throws Exception {
        // ProviderManager hands out one shared provider, so it outlives this test. Its login state
        // is reset here before the server goes away.
        user.saveLoginInfo("", "");
        user.refreshUserSession();
        user.clearUserSession();
        CloudServer.stop();
    }

    @Test
    public void loginHistoryListsEachLogin() throws Exception {
        assertEquals(1, await(h -> user.login(ACCOUNT, PASSWORD, 0, 0, true, h)).what);
        assertEquals(1, await(h -> user.login(ACCOUNT, PASSWORD, 0, 0, true, h)).what);
        // Each login of the same account is listed as its own client, so two logins give two
        // entries.
        assertEquals(2, user.getLoginClients(10, 10000).size());
    }

    private interface Call {
        void run(LCBusinessHandler handler) throws Exception;
    }

    private static Message await(Call call) {
        final Message[] got = new Message[1];
        try {
            call.run(new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    // A copy is taken with Message.obtain(msg) because the looper recycles a
                    // message after dispatch. The copy keeps what readable after handleBusiness
                    // returns.
                    got[0] = Message.obtain(msg);
                }
            });
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Polls for up to 10 seconds. Each pass runs queued main-looper work with idle(), since
        // Robolectric does not run it on its own, then sleeps 10 ms so background work can
        // progress.
        long end = System.currentTimeMillis() + 10000;
        while (got[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A timeout becomes an assertion failure rather than a null return, so callers can read
        // what directly.
        if (got[0] == null) {
            throw new AssertionError("no reply");
        }
        return got[0];
    }
}
