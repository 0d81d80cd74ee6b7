package com.mm.android.phone.me.checkTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity;
import com.mm.android.dhqrscanner.CameraFrames;
import com.mm.android.dhqrscanner.DHScannerView;
import com.mm.android.direct.gdmssphone.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.deviceaddphone.AddFlow;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.phone.main.Taps;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The Me tab's tools. */
@RunWith(RobolectricTestRunner.class)
public class CheckToolTest {

    @Test
    public void passwordResetScansTheDeviceCodeAndReportsTheServerAnswer() {
        CCTVMainActivity<?> main = MainScreen.openMeTab();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraFrames.addBackCamera();
        Activity tools = MainScreen.start(Taps.pressed(main, R.id.check_tool));
        GridView grid = tools.findViewById(R.id.tool_grid);
        pressTool(grid, tool(grid, "TOOL_PWD_RESET"));
        Intent scan = shadowOf(tools).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("resetPwd", scan.getStringExtra("type"));

        // The scanner reads the device's code off the camera and hands it back; the reset goes to
        // the P2P component's server, which the stand-in cannot reach, so the failure text shows.
        CaptureActivity scanner = MainScreen.start(scan);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // it asks the camera for a frame half a second after it resumes
        CameraFrames.show((DHScannerView) scanner.findViewById(com.mm.android.devicemodule.R.id.devicemodule_capture_scanner), "4K02D2BPAZ12345");
        assertTrue(MainScreen.await(scanner::isFinishing));
        MainScreen.deliver(tools, scan, scanner);
        String failed = tools.getString(com.mm.logic.R.string.more_reset_request_failed);
        assertTrue(MainScreen.await(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith(failed)));
    }

    @Test
    public void pushCheckLogsIntoTheDoorStationAndReportsWhatItLacks() {
        System.setProperty("netsdk.stub.devices", "127.0.0.1:37777:admin:admin123:1");
        DoorDevice door = new DoorDevice();
        door.setDeviceName("Front door");
        door.setIp("127.0.0.1");
        door.setPort("37777");
        door.setUserName("admin");
        door.setPassWord("admin123");
        door.setType(1);
        door.setChannelCount(1);
        door.setSubscribe(1);
        DeviceManager.instance().addDevice(door);

        CCTVMainActivity<?> main = MainScreen.openMeTab();
        Activity tools = MainScreen.start(Taps.pressed(main, R.id.check_tool));
        GridView grid = tools.findViewById(R.id.tool_grid);
        pressTool(grid, tool(grid, "TOOL_PUSH"));
        Activity select = MainScreen.start(MainScreen.started());
        assertTrue(select instanceof CheckToolDeviceSelectActivity);
        MainScreen.pressRow((ListView) select.findViewById(R.id.device_list), 0);
        Activity check = MainScreen.start(MainScreen.started());
        assertTrue(check instanceof CheckToolPushActivity);

        // The simulated door station accepts the login; its push capabilities (never set on it)
        // report no VTO push, so the check ends failed with the not-supported reason.
        String failed = check.getString(com.mm.logic.R.string.check_failed_text);
        TextView state = check.findViewById(R.id.check_state_text);
        assertTrue(MainScreen.await(() -> failed.contentEquals(state.getText())));
        MainScreen.placeOnScreen(state);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("(500)"));
    }

    @Test
    public void signedInTheWifiToolComesFirstAndOpensTheDeviceAddWifiCheck() {
        CCTVMainActivity<?> main = MainScreen.openMeTab();
        MainScreen.signIn("ray@example.com");
        try {
            Activity tools = MainScreen.start(Taps.pressed(main, R.id.check_tool));
            GridView grid = tools.findViewById(R.id.tool_grid);
            assertEquals(0, tool(grid, "TOOL_WIFI"));
            pressTool(grid, 0);
            Intent wifi = MainScreen.started();
            assertEquals(ProviderManager.getDeviceAddProvider().getWifiToolActivity().getName(), wifi.getComponent().getClassName());
            MainScreen.start(wifi);
        } finally {
            MainScreen.signOut();
        }
    }

    /** The grid position of the tool with this key (the Wi-Fi tool is listed only for a known user name). */
    private static int tool(GridView grid, String key) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (key.equals(grid.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError("no tool " + key);
    }

    /** Presses the tool's cell as a person does, swiping the grid to it first. */
    private static void pressTool(GridView grid, int position) {
        AddFlow.swipeToRow(grid, position);
        MainScreen.pressRow(grid, position);
    }
}
