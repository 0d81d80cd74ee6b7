package com.mm.android.phone.account;

import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import org.robolectric.util.ReflectionHelpers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.login.UserLoginActivity;
import com.telberen.client.TelberenClientEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cloudserver.CloudServer;

/** Test steps the account tests share: the cloud stand-in with a registered account, waits, the next screen, taps on dialogs. */
final class AccountScreens {
    static final String ACCOUNT = "ann@example.com";
    static final String PASSWORD = "Secret123";
    private static final List<ActivityController<?>> SCREENS = new ArrayList<>();

    private AccountScreens() {
    }

    /** Starts the cloud server stand-in, points the app's client at it and registers ACCOUNT there. */
    static void cloudWithAccount() throws Exception {
        TelberenClientEnvironment.setServer("127.0.0.1:" + CloudServer.start(0));
        // a login seen by the main screen re-inits the cloud client to the build's token server: it is this machine's stand-in
        ReflectionHelpers.setField(OEMMoudle.instance(), "tokenSvrAddrPortHttp", TelberenClientEnvironment.getServerHost().split(":")[1]);
        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccountType(UniAccountUniversalInfo.AccountType.Email);
        info.setUsage(UniAccountUniversalInfo.Usage.Register);
        info.setAccount(ACCOUNT);
        info.setPassword(StringUtils.getAccountPasswd(PASSWORD));
        info.setValideCode("123456");
        assertEquals(1, call(h -> ProviderManager.getUserProvider().register(info, "US", h)).what);
    }

    /** Logs ACCOUNT in through the user provider, as the login screen does. */
    static int login(String password) {
        return call(h -> ProviderManager.getUserProvider().login(ACCOUNT, password, 0, 0, true, h)).what;
    }

    /** The login screen, opened by its route as the Me tab's login button opens it. */
    static UserLoginActivity loginPrompt() {
        ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").withInt("from", 0).greenChannel()
                .navigation(RuntimeEnvironment.getApplication());
        return next(UserLoginActivity.class);
    }

    /** Logs out and forgets the account and its saved login (the account manager outlives a test), stops the stand-in and closes the screens started. */
    static void end() {
        ProviderManager.getUserProvider().saveLoginInfo("", "");
        ProviderManager.getUserProvider().refreshUserSession();
        ProviderManager.getUserProvider().clearUserSession();
        CloudServer.stop();
        ReflectionHelpers.setField(OEMMoudle.instance(), "tokenSvrAddrPortHttp", "80");
        // the Me tab the main screen keeps for the process goes with the test's main screen
        MyApplication.uniSettingFragment = null;
        for (ActivityController<?> screen : SCREENS) {
            screen.close();
        }
        SCREENS.clear();
    }

    interface Call {
        void run(LCBusinessHandler handler) throws Exception;
    }

    static Message call(Call call) {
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
        if (!MainScreen.await(() -> got[0] != null)) {
            throw new AssertionError("no reply");
        }
        return got[0];
    }

    /** The intent of the next screen the program started. */
    static Intent nextIntent(Class<?> type) {
        Intent[] next = new Intent[1];
        MainScreen.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull("no screen started", next[0]);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Starts the next screen the program asked for, as the system would. */
    static <T extends Activity> T next(Class<T> type) {
        return start(type, nextIntent(type));
    }

    /** The user leaves the screen (Back): it finishes and the system destroys it. */
    static void leave(Activity screen) {
        for (ActivityController<?> controller : SCREENS) {
            if (controller.get() == screen) {
                screen.finish();
                controller.pause().stop().destroy();
                SCREENS.remove(controller);
                return;
            }
        }
        throw new AssertionError("not a started screen: " + screen);
    }

    /** Starts the screen with the intent, as the system would; end() closes it. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        SCREENS.add(screen);
        return screen.get();
    }

    /** Taps the view showing the text in a dialog the screen shows (a plain dialog or a dialog fragment), once it shows. */
    static void tapInDialog(FragmentActivity activity, int textRes) {
        String text = activity.getString(textRes);
        View[] button = new View[1];
        MainScreen.await(() -> (button[0] = inDialog(activity, text)) != null);
        assertNotNull("no " + text + " in a dialog", button[0]);
        MainScreen.press(button[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View inDialog(FragmentActivity activity, String text) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            Dialog dialog = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
            if (dialog != null && dialog.isShowing() && withText(dialog.getWindow().getDecorView(), text) != null) {
                return withText(dialog.getWindow().getDecorView(), text);
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? withText(dialog.getWindow().getDecorView(), text) : null;
    }

    /** Types into the text field of the plain dialog shown last. */
    static void typeInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        EditText edit = firstEdit(dialog.getWindow().getDecorView());
        assertNotNull("no text field in the dialog", edit);
        edit.setText(text);
    }

    private static EditText firstEdit(View view) {
        if (view instanceof EditText && view.isShown()) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view with this id in the step (fragment) now showing. */
    static View shown(FragmentActivity activity, int id) {
        View found = showing(activity, id);
        assertNotNull("no view " + id + " on the step shown", found);
        return found;
    }

    static View showing(FragmentActivity activity, int id) {
        View found = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getView() != null && f.getView().findViewById(id) != null) {
                found = f.getView().findViewById(id);
            }
        }
        return found;
    }

    /** Types the code into the verification-code input of the step shown (its one text field). */
    static void typeCode(FragmentActivity activity, int inputId, String code) {
        ((TextView) ((ViewGroup) shown(activity, inputId)).getChildAt(0)).setText(code);
    }
}
