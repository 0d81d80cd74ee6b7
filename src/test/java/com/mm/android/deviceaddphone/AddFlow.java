package com.mm.android.deviceaddphone;

import static com.mm.android.phone.main.MainScreen.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.user.IUser;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.deviceaddphone.p_scan.AddEditFragment;
import com.mm.android.deviceaddphone.p_scan.AddScanFragment;
import com.mm.android.deviceaddphone.p_scan.OfflineTipFragment;
import com.mm.android.deviceaddphone.p_timezone.TimeZoneConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_home.HomeFragment;
import com.mm.android.dhqrscanner.CameraFrames;
import com.mm.android.dhqrscanner.DHScannerView;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.phone.main.Taps;
import com.telberen.client.TelberenClientEnvironment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import cloudserver.CloudServer;

/** Steps the add-device tests share: the program's main screen, its Home "+" menu, waiting. */
public final class AddFlow {

    private AddFlow() {
    }

    /**
     * The simulated devices of the device SDK stand-in (ip:port:user:password:channels[:serial[:type]])
     * and a fresh cloud server stand-in with the app pointed at it.
     */
    static void standIns(String devices) throws Exception {
        System.setProperty("netsdk.stub.devices", devices);
        // the devices have the passwords listed, not one an earlier test gave a device at the same address
        synchronized (com.company.NetSDK.INetSDK.class) {
            org.robolectric.util.ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(com.company.NetSDK.INetSDK.class, "changedPasswords").clear();
        }
        String server = "127.0.0.1:" + CloudServer.start(0);
        LCSDK_RestApi.getInstance().init(server, 1, "", "");
        TelberenClientEnvironment.setServer(server);
        // a login seen by the main screen re-inits the cloud client to the build's token server: it is this machine's stand-in
        org.robolectric.util.ReflectionHelpers.setField(com.mm.android.mobilecommon.nosaas.oem.OEMMoudle.instance(), "tokenSvrAddrPortHttp", server.split(":")[1]);
    }

    /** The main screen of a returning user (storage, camera and location granted, country chosen, Home's guidance seen). */
    static CCTVMainActivity<?> main() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        CCTVMainActivity<?> main = MainScreen.open();
        settle(300);
        return main;
    }

    static HomeFragment<?> home(FragmentActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                return (HomeFragment<?>) f;
            }
        }
        throw new AssertionError("no Home tab");
    }

    /** Taps the Home title's "+" and then a row of the add menu, and opens the screen the program asks for. */
    static AddDeviceActivity<?> openAdd(CCTVMainActivity<?> main, int rowId) throws Exception {
        ViewGroup title = home(main).getView().findViewById(com.mm.android.devicemodule.R.id.title);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        press(title.getChildAt(2)); // the right icon, "+"
        settle(100);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(menu);
        Thread.sleep(600); // Home drops a tap that comes within half a second of the one before
        press(menu.getContentView().findViewById(rowId));
        settle(100);
        return MainScreen.start(MainScreen.started());
    }

    /**
     * Home "+" → "scan", the code on the device's label (its serial and type): the device is not
     * online, so the offline tips show; their menu (wired, wireless, AP) then starts the setup at that row.
     * The test puts a back camera in place first (CameraFrames.addBackCamera).
     */
    static AddDeviceActivity<?> offlineSetup(CCTVMainActivity<?> main, String sn, int row) throws Exception {
        AddDeviceActivity<?> add = openAdd(main, com.mm.android.devicemodule.R.id.device_manager_add_device_type_scan);
        AddScanFragment<?> scan = step(add, AddScanFragment.class);
        settle(600); // the scanner asks the camera for a frame half a second after it resumes
        CameraFrames.show((DHScannerView) scan.getView().findViewById(R.id.dh_scanview), "{SN:" + sn + ",DT:IPC-HDW1230,SC:L2A7C5}");
        press(step(add, AddEditFragment.class).getView().findViewById(R.id.enter_code_next));
        press(step(add, OfflineTipFragment.class).getView().findViewById(R.id.title_right_image));
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.option_list);
        MainScreen.pressRow(options, row);
        return add;
    }

    /**
     * On the add screen of Home "+" → "scan", while signed in: the code on the device's label (its serial and
     * model), then its name and the password saved on its details. The cloud binds it, and the add starts the
     * device's time zone page, whose start this returns. The test puts a back camera in place first.
     */
    static ShadowActivity.IntentForResult scanAndSave(AddDeviceActivity<?> add, String sn, String model, String name) throws Exception {
        AddScanFragment<?> scan = step(add, AddScanFragment.class);
        settle(600); // the scanner asks the camera for a frame half a second after it resumes
        CameraFrames.show((DHScannerView) scan.getView().findViewById(R.id.dh_scanview), "{SN:" + sn + ",DT:" + model + ",SC:L2A7C5}");
        press(step(add, AddEditFragment.class).getView().findViewById(R.id.enter_code_next));
        View detail = step(add, DeviceDetailFragment.class).getView();
        type(detail, R.id.device_edit_name, name);
        type(detail, R.id.device_edit_password, "admin123");
        press(detail.findViewById(R.id.title_right_text));
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        assertTrue(await(() -> (started[0] = shadowOf(add).getNextStartedActivityForResult()) != null
                && TimeZoneConfigActivity.class.getName().equals(started[0].intent.getComponent().getClassName())));
        return started[0];
    }

    /** Lets the main looper run for ms of clock time while background work goes on. */
    static void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    /** The step the add screen shows, once it is of that type (waits up to 5 s of wall time). */
    static <F extends Fragment> F step(FragmentActivity add, Class<F> type) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            Fragment f = add.getSupportFragmentManager().findFragmentById(R.id.adddevice_framelayout);
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
            settle(20);
        }
        Fragment f = add.getSupportFragmentManager().findFragmentById(R.id.adddevice_framelayout);
        throw new AssertionError("shown: " + (f == null ? null : f.getClass().getSimpleName()) + ", wanted " + type.getSimpleName());
    }

    /** Types the text into the field, which lies on the screen as a person sees it. */
    static void type(View root, int id, String text) {
        MainScreen.placeOnScreen(root.findViewById(id));
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** The text a person reads on this view: it is shown and takes room on the screen as laid out. */
    static String shownText(View view) {
        MainScreen.placeOnScreen(view);
        return ((TextView) view).getText().toString();
    }

    /** Swipes the page up as a person does, until the view is wholly on the screen (Taps.swipeTo; kept for the callers of other parts). */
    public static void swipeTo(View view) {
        Taps.swipeTo(view);
    }

    /** Swipes the list as a person does (up to rows below, down to rows above), until it shows the row at that position whole. */
    public static void swipeToRow(AbsListView list, int position) {
        Rect shown = new Rect();
        for (int swipes = 0; swipes < 30; swipes++) {
            shadowOf(Looper.getMainLooper()).idle();
            View row = list.getChildAt(position - list.getFirstVisiblePosition());
            if (row != null && row.getGlobalVisibleRect(shown) && shown.height() == row.getHeight()) {
                return;
            }
            swipe(list, position > list.getFirstVisiblePosition());
        }
        throw new AssertionError("row " + position + " not reached by swiping");
    }

    private static void swipe(View page, boolean up) {
        float x = page.getWidth() / 2f;
        float y = page.getHeight() * (up ? 3 : 1) / 4f;
        float step = page.getHeight() / (up ? 20f : -20f);
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y - step * i, 0));
        }
        // held still before the finger lifts, so the page does not fling on
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, x, y - step * 10, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y - step * 10, 0));
    }

    /** Taps the view that shows this text (a dialog's buttons have no ids). */
    static void tapText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            press(root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tapText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /** The message of the dialog shown last, else the text of the last toast. */
    static String message() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            TextView msg = d.findViewById(com.mm.android.mobilecommon.R.id.common_alertdialog_msg);
            if (msg != null) {
                return msg.getText().toString();
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the condition holds (up to 10 s of wall time, however busy the machine). */
    static boolean await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            if (Boolean.TRUE.equals(condition.call())) {
                return true;
            }
            settle(50);
        }
        return Boolean.TRUE.equals(condition.call());
    }

    /** The number of rows the Home tab's device list holds. */
    static int homeRows(CCTVMainActivity<?> main) {
        RecyclerView list = home(main).getView().findViewById(com.mm.android.devicemodule.R.id.rv_devices_list);
        return list.getAdapter().getItemCount();
    }

    /** Registers the account on the cloud stand-in and logs in with it through the user provider. */
    static void signUpAndLogIn(IUser user, String account) throws Exception {
        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccountType(UniAccountUniversalInfo.AccountType.Email);
        info.setUsage(UniAccountUniversalInfo.Usage.Register);
        info.setAccount(account);
        info.setPassword(StringUtils.getAccountPasswd("Secret123"));
        info.setValideCode("123456");
        assertEquals(1, reply(h -> user.register(info, "US", h)).what);
        assertEquals(1, reply(h -> user.login(account, "Secret123", 0, 0, true, h)).what);
    }

    interface Call {
        void run(LCBusinessHandler handler) throws Exception;
    }

    static Message reply(Call call) throws Exception {
        final Message[] got = new Message[1];
        call.run(new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                got[0] = Message.obtain(msg);
            }
        });
        for (int i = 0; i < 500 && got[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return got[0];
    }
}
