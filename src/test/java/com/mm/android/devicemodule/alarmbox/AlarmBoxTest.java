package com.mm.android.devicemodule.alarmbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_MMS_CFG;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.AlarmBoxFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.ContactNameListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.AddContactNameActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The local alarm box page: its mode is switched on the box (device SDK stand-in) and the page shows the box's new state. */
@RunWith(RobolectricTestRunner.class)
public class AlarmBoxTest {

    @BeforeClass
    public static void devices() {
        System.setProperty("netsdk.stub.devices", "127.0.0.1:37777:admin:admin123:4");
    }

    @After
    public void tearDown() {
        // The device SDK's logins outlive the test's application: end them as the process would.
        LoginModule.instance().logOutAll();
    }

    static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    private Device box;

    /** An alarm box stored as the add flow stores it. */
    private Device storeBox() {
        AlarmBoxDevice device = new AlarmBoxDevice();
        device.setDeviceName("Alarm box");
        device.setIp("127.0.0.1");
        device.setPort("37777");
        device.setUserName("admin");
        device.setPassWord("admin123");
        DeviceManager.instance().addDevice(device);
        box = DeviceManager.instance().getDeviceByID(device.getId());
        // A fresh process holds no login from an earlier test's device of the same id.
        LoginModule.instance().getLoginHandle(box, true);
        return box;
    }

    /** The alarm box page as the Home tab's tap on the box (HomeFragment.playDevice) opens it. */
    private AlarmBoxFragment openBoxPage() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putSerializable("alarmBoxInfo", storeBox());
        bundle.putBoolean("play_show_settings", true);
        bundle.putBoolean("play_show_none", false);
        bundle.putBoolean("only_play_show_settings", true);
        ProviderManager.getDMSSMainProvider().startAlarmBoxPage(home, bundle, 4);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ContainActivity.class.getName(), next.getComponent().getClassName());

        FragmentActivity page = Robolectric.buildActivity(ContainActivity.class, next).setup().get();
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof AlarmBoxFragment) {
                TextView state = f.getView().findViewById(R.id.state_text);
                List<String> loaded = Arrays.asList(page.getString(R.string.alarmbox_state_disarm),
                        page.getString(R.string.alarmbox_state_outdoor), page.getString(R.string.alarmbox_state_indoor));
                assertTrue(state.getText().toString(), await(() -> loaded.contains(state.getText().toString())));
                return (AlarmBoxFragment) f;
            }
        }
        throw new AssertionError("no alarm box page");
    }

    /** Picks a mode in the dialog the state image opens; the page shows the box's state it reads back. */
    private static void chooseMode(AlarmBoxFragment fragment, int row, int shown) throws Exception {
        View root = fragment.getView();
        root.findViewById(R.id.iv_state_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment modes = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("1");
        modes.getDialog().findViewById(row).performClick();
        TextView state = root.findViewById(R.id.state_text);
        String expected = fragment.getString(shown);
        assertTrue(state.getText().toString(), await(() -> expected.contentEquals(state.getText())));
    }

    private CFG_COMMGLOBAL_INFO boxState() {
        CFG_COMMGLOBAL_INFO onBox = new CFG_COMMGLOBAL_INFO();
        char[] buf = new char[16 * 1024];
        assertTrue(INetSDK.GetNewDevConfig(LoginModule.instance().getLoginHandle(box).handle, "CommGlobal", -1, buf, buf.length, 0, 3000));
        assertTrue(INetSDK.ParseData("CommGlobal", buf, onBox, null));
        return onBox;
    }

    @Test
    public void armingAwayAndDisarmingChangeTheBoxStateOnTheDeviceAndPage() throws Exception {
        AlarmBoxFragment fragment = openBoxPage();

        chooseMode(fragment, R.id.devicemodule_box_mode_outdoor, R.string.alarmbox_state_outdoor);
        assertTrue(boxState().bEnable);
        assertEquals(1, boxState().emCurrentScene);

        chooseMode(fragment, R.id.devicemodule_box_mode_disarm, R.string.alarmbox_state_disarm);
        assertFalse(boxState().bEnable);
    }

    @Test
    public void contactNumberAddedIsStoredOnTheBoxAndListed() throws Exception {
        AlarmBoxFragment fragment = openBoxPage();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();
        fragment.getView().findViewById(R.id.contact_namelist).performClick();
        Intent contactsIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactNameListActivity.class.getName(), contactsIntent.getComponent().getClassName());

        Activity contacts = Robolectric.buildActivity(ContactNameListActivity.class, contactsIntent).setup().get();
        contacts.findViewById(R.id.title_right_image).performClick();
        Intent addIntent = shadowOf(contacts).getNextStartedActivityForResult().intent;
        Activity add = Robolectric.buildActivity(AddContactNameActivity.class, addIntent).setup().get();
        ((EditText) add.findViewById(R.id.devicemodule_edit_text)).setText("5550100");
        add.findViewById(R.id.title_right_text).performClick();
        assertTrue(await(add::isFinishing));
        shadowOf(contacts).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

        SDKDEV_MMS_CFG[] onBox = {new SDKDEV_MMS_CFG()};
        assertTrue(INetSDK.GetDevConfig(LoginModule.instance().getLoginHandle(box).handle, 40, -1, onBox, 0, 3000));
        assertEquals("5550100", new String(onBox[0].SZReceiver[0]).trim());
        ListView list = contacts.findViewById(R.id.fav_list);
        assertEquals(1, list.getAdapter().getCount());
    }
}
