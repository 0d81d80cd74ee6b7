/*
 * Drives the Home "+" → scan add flow. A label code is fed to the scanner view through
 * CameraFrames, or a serial is typed on the edit page, and the test follows the pages the program
 * shows next. In these tests a scanned label, which carries serial and model, goes straight to the
 * details page, while a typed serial leads to the type grid. A serial with no listed device leads
 * through the offline tips into wired setup, a LAN search and password setup. Signed-in cases
 * cover a local-only add, checked against the cloud server's record, and a serial held by another
 * account, which ends in an appeal with a camera photo.
 */
package com.mm.android.deviceaddphone;

import static com.mm.android.deviceaddphone.AddFlow.*;
import static com.mm.android.phone.main.MainScreen.press;
import static com.mm.android.phone.main.MainScreen.pressRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.deviceaddphone.p_init.InitCloudAccessFragment;
import com.mm.android.deviceaddphone.p_init.InitPwdFragment;
import com.mm.android.deviceaddphone.p_deivceType.AddDeviceTypeSelectFragment;
import com.mm.android.deviceaddphone.p_scan.AddEditFragment;
import com.mm.android.deviceaddphone.p_scan.AddScanFragment;
import com.mm.android.deviceaddphone.p_scan.AppealCancelFragment;
import com.mm.android.deviceaddphone.p_scan.BindByOtherFragment;
import com.mm.android.deviceaddphone.p_scan.OfflineTipFragment;
import com.mm.android.deviceaddphone.p_wired.WiredStep1PowerTipFragment;
import com.mm.android.deviceaddphone.p_wired.WiredStep2SameNetTipFragment;
import com.mm.android.dhqrscanner.CameraFrames;
import com.mm.android.dhqrscanner.DHScannerView;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.saas.ISaasService;
import com.mm.android.unifiedapimodule.user.IUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import cloudserver.CloudServer;

/**
 * Home "+" → "scan": the code on the device's label, or its serial number typed in; a serial another
 * account holds shows who holds it, and the user appeals against that binding.
 */
@RunWith(RobolectricTestRunner.class)
public class AddBySerialTest {
    /**
     * Serial of the 4-channel device listed in setUp; it is scanned, typed, and used as the key
     * for the cloud record.
     */
    private static final String SN = "5K0DD7FPAZ";
    /**
     * Serial of the 1-channel device on port 37778, which another account binds in the last test.
     */
    private static final String BOUND = "6L1EE8GQBA";

    @Before
    public void setUp() throws Exception {
        standIns("127.0.0.32:37777:admin:admin123:4:" + SN + ":IPC-HDW1230,127.0.0.32:37778:admin:admin123:1:" + BOUND + ":IPC-HDW1230");
        // Gives the scan page a back camera, so that CameraFrames.show has a camera to feed frames
        // to.
        CameraFrames.addBackCamera();
    }

    @After
    public void tearDown() {
        ProviderManager.getUserProvider().clearUserSession(); // the session outlives the test's application
        // Each setUp starts its own cloud server through standIns.
        CloudServer.stop();
    }

    @Test
    public void scannedDeviceIsStoredUnderItsSerialAndListedOnHome() throws Exception {
        CCTVMainActivity<?> main = main();
        AddDeviceActivity<?> add = openAdd(main, com.mm.android.devicemodule.R.id.device_manager_add_device_type_scan);
        AddScanFragment<?> scan = step(add, AddScanFragment.class);
        settle(600); // the scanner asks the camera for a frame half a second after it resumes
        // The label text holds the serial and model; the scanner reads it as it would read a
        // camera frame.
        CameraFrames.show((DHScannerView) scan.getView().findViewById(R.id.dh_scanview), "{SN:" + SN + ",DT:IPC-HDW1230,SC:L2A7C5}");

        View edit = step(add, AddEditFragment.class).getView();
        // The serial on the edit page is filled in from the scanned label, not typed.
        assertEquals(SN, shownText(edit.findViewById(R.id.enter_code)));
        press(edit.findViewById(R.id.enter_code_next));
        View detail = step(add, DeviceDetailFragment.class).getView();
        assertEquals(SN, shownText(detail.findViewById(R.id.device_edit_sn)));
        type(detail, R.id.device_edit_name, "Garage");
        // No address or port is typed, because this device is identified by its serial.
        type(detail, R.id.device_edit_password, "admin123");
        press(detail.findViewById(R.id.title_right_text));

        assertTrue(await(() -> add.isFinishing()));
        List<Device> stored = DeviceManager.instance().getAllDevice(0);
        assertEquals(1, stored.size());
        assertEquals("Garage", stored.get(0).getDeviceName());
        // For this add, the store's ip field holds the serial rather than an address.
        assertEquals(SN, stored.get(0).getIp());
        // Polled because the Home list may fill in after the add screen closes.
        assertTrue(await(() -> homeRows(main) == 1));
    }

    @Test
    public void typedSerialOfAnOfflineDeviceIsGivenItsTypeAndSetUpWired() throws Exception {
        String sn = "7M2FF9HRCB"; // on no network yet
        CCTVMainActivity<?> main = main();
        AddDeviceActivity<?> add = openAdd(main, com.mm.android.devicemodule.R.id.device_manager_add_device_type_scan);
        // input_sn_btn leaves the scanner for the page where a serial is typed.
        press(step(add, AddScanFragment.class).getView().findViewById(R.id.input_sn_btn));
        View edit = step(add, AddEditFragment.class).getView();
        type(edit, R.id.enter_code, sn);
        press(edit.findViewById(R.id.enter_code_next));

        // no label, so no type: the user picks it from the grid
        GridView types = step(add, AddDeviceTypeSelectFragment.class).getView().findViewById(R.id.add_select_type_grid);
        pressRow(types, 0); // wired camera
        // The title icon of the offline tips opens a popup menu; its list is read from the
        // application's latest popup window.
        press(step(add, OfflineTipFragment.class).getView().findViewById(R.id.title_right_image));
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.option_list);
        pressRow(options, 0); // wired
        View power = step(add, WiredStep1PowerTipFragment.class).getView();
        ConnectivityManager cm = (ConnectivityManager) add.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)); // the phone is on the device's LAN
        System.setProperty("netsdk.stub.devices", "127.0.0.37:37777:admin::1:" + sn + ":IPC-HDW1230"); // plugged in, no password yet
        press(power.findViewById(R.id.wired_step1_next));
        press(step(add, WiredStep2SameNetTipFragment.class).getView().findViewById(R.id.wired_step2_next));
        settle(6000); // the LAN search runs five seconds
        // The password page is expected because the found device has an empty password.
        View init = step(add, InitPwdFragment.class).getView();
        // Admin1234x becomes the device password, so the details page must be given the same value
        // at the save step.
        type(init, R.id.device_init_password, "Admin1234x");
        press(init.findViewById(R.id.device_init_sure));
        // Confirming the cloud-access page leads on to the details page.
        press(step(add, InitCloudAccessFragment.class).getView().findViewById(R.id.confirm));

        View detail = step(add, DeviceDetailFragment.class).getView();
        type(detail, R.id.device_edit_name, "Porch");
        type(detail, R.id.device_edit_password, "Admin1234x");
        press(detail.findViewById(R.id.title_right_text));
        assertTrue(await(() -> add.isFinishing()));
        // Only one device is stored, so the first entry is the new one.
        assertEquals("Porch", DeviceManager.instance().getAllDevice(0).get(0).getDeviceName());
    }

    @Test
    public void signedInUserInTheUsAddsATypedSerialToThePhoneOnly() throws Exception {
        CCTVMainActivity<?> main = main(); // country US
        // Signed in, the edit page offers a choice of local or cloud.
        signUpAndLogIn(ProviderManager.getUserProvider(), "local@example.com");
        AddDeviceActivity<?> add = openAdd(main, com.mm.android.devicemodule.R.id.device_manager_add_device_type_scan);
        press(step(add, AddScanFragment.class).getView().findViewById(R.id.input_sn_btn));
        View edit = step(add, AddEditFragment.class).getView();
        type(edit, R.id.enter_code, SN);
        press(edit.findViewById(R.id.add_to_local)); // the page offers local or cloud
        press(edit.findViewById(R.id.enter_code_next));
        // The type grid appears because a typed serial carries no model.
        pressRow(step(add, AddDeviceTypeSelectFragment.class).getView().findViewById(R.id.add_select_type_grid), 0); // wired camera

        View detail = step(add, DeviceDetailFragment.class).getView();
        type(detail, R.id.device_edit_name, "Shed");
        type(detail, R.id.device_edit_password, "admin123");
        press(detail.findViewById(R.id.title_right_text));
        assertTrue(await(() -> add.isFinishing()));
        assertEquals("Shed", DeviceManager.instance().getAllDevice(0).get(0).getDeviceName());
        assertNull(CloudServer.deviceState(SN)); // not bound to the account
    }

    @Test
    public void serialBoundToAnotherAccountShowsWhoHoldsItAndIsAppealed() throws Exception {
        CCTVMainActivity<?> main = main();
        // another account binds the device first
        ISaasService saas = ProviderManager.getSaasService();
        IUser user = ProviderManager.getUserProvider();
        // Registers and logs in the first account through the same user provider the app uses.
        signUpAndLogIn(user, "other@example.com");
        // Binds BOUND with the device login admin/admin123 from setUp's list, so the cloud records
        // the first account as its holder.
        saas.bindDevice(BOUND, "", "", "", "0", "0", "admin", "admin123", "", 5000);
        // The first account's session ends before the second account signs up and logs in.
        user.clearUserSession();
        signUpAndLogIn(user, "me@example.com");

        AddDeviceActivity<?> add = openAdd(main, com.mm.android.devicemodule.R.id.device_manager_add_device_type_scan);
        press(step(add, AddScanFragment.class).getView().findViewById(R.id.input_sn_btn));
        View edit = step(add, AddEditFragment.class).getView();
        type(edit, R.id.enter_code, BOUND);
        press(edit.findViewById(R.id.enter_code_next));

        View page = step(add, BindByOtherFragment.class).getView();
        // The expected text is the resource format filled in with the holder's account.
        String expected = String.format(add.getString(R.string.cloud_add_device_bind_by_others_new), "other@example.com");
        assertEquals(expected, shownText(page.findViewById(R.id.bind_text)));
        assertTrue(expected.contains("other@example.com")); // the page names the account that holds it
        // A device bound to another account is not added to the phone.
        assertEquals(0, DeviceManager.instance().getAllDevice(0).size());

        // the user appeals against that binding: a photo of the device from the camera, then submit
        press(page.findViewById(R.id.appeal_cancel_btn));
        // The dialog's buttons have no ids, so the confirm button is found by its text in the
        // window's view tree.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), add.getString(R.string.common_confirm));
        View appeal = step(add, AppealCancelFragment.class).getView();
        // Opens a popup that lists the photo sources.
        press(appeal.findViewById(R.id.add_device_cover_add));
        ListView choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(com.mm.android.mobilecommon.R.id.option_list);
        pressRow(choices, 0); // take a photo
        // Lets the tap start the camera before the started intent is read.
        settle(100);
        ShadowActivity.IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Returns a 64×48 bitmap in the "data" extra, which is where a camera capture result
        // carries its thumbnail.
        shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        // Polled until submit becomes enabled once the photo has been handled.
        assertTrue(await(() -> appeal.findViewById(R.id.appeal_commit_btn).isEnabled()));
        // Cleared so that the next started activity is the one the submit starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        press(appeal.findViewById(R.id.appeal_commit_btn));
        // The appeal ends by starting the main screen; await polls the application's next started
        // activity until it is that class.
        assertTrue(await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && CCTVMainActivity.class.getName().equals(next.getComponent().getClassName());
        }));
    }
}
