package com.mm.android.messagemodulebase;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.user.IUser;

import cloudserver.CloudServer;

/** Test fixture: the cloud server stand-in started, and an account registered and logged in through the app's user provider. */
final class Accounts {

    static final String PASSWORD = "Secret123";

    private Accounts() {
    }

    static void startCloud() throws Exception {
        LCSDK_RestApi.getInstance().init("127.0.0.1:" + CloudServer.start(0), 1, "", "");
    }

    /** Registers the account (as the sign-up screens do); a second call for the same account changes nothing. */
    static void register(String account) {
        IUser user = ProviderManager.getUserProvider();
        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccountType(UniAccountUniversalInfo.AccountType.Email);
        info.setUsage(UniAccountUniversalInfo.Usage.Register);
        info.setAccount(account);
        info.setPassword(StringUtils.getAccountPasswd(PASSWORD));
        info.setValideCode("123456");
        await(h -> user.register(info, "US", h));
    }

    /** Registers the account if needed and logs in through the user provider, as the login screen does. */
    static void logIn(String account) {
        register(account);
        IUser user = ProviderManager.getUserProvider();
        if (await(h -> user.login(account, PASSWORD, 0, 0, true, h)).what != 1) {
            throw new AssertionError("login failed");
        }
    }

    static void logOut() {
        ProviderManager.getUserProvider().clearUserSession();
    }

    interface Call {
        void run(LCBusinessHandler handler) throws Exception;
    }

    static Message await(Call call) {
        final Message[] got = new Message[1];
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
        until(() -> got[0] != null);
        if (got[0] == null) {
            throw new AssertionError("no reply");
        }
        return got[0];
    }

    /** Idles the main looper until the check holds (screens load on worker threads). */
    static void until(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
