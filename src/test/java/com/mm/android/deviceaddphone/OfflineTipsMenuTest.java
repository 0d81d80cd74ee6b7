package com.mm.android.deviceaddphone;

import static com.mm.android.deviceaddphone.AddFlow.*;
import static com.mm.android.phone.main.MainScreen.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.p_scan.AddEditFragment;
import com.mm.android.deviceaddphone.p_scan.AddScanFragment;
import com.mm.android.deviceaddphone.p_scan.OfflineTipFragment;
import com.mm.android.dhqrscanner.CameraFrames;
import com.mm.android.dhqrscanner.DHScannerView;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.MainScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cloudserver.CloudServer;

/**
 * Home "+" → "scan", the label code of a device not on the network: the offline tips' menu lists the three
 * ways to set it up, one row each, with its cancel below them on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineTipsMenuTest {

    @Before
    public void setUp() throws Exception {
        standIns(""); // the device is on no network yet
        CameraFrames.addBackCamera();
    }

    @After
    public void tearDown() {
        CloudServer.stop();
    }

    @Test
    public void theMenuListsThreeWaysAndItsCancelIsOnTheScreen() throws Exception {
        CCTVMainActivity<?> main = main();
        AddDeviceActivity<?> add = openAdd(main, com.mm.android.devicemodule.R.id.device_manager_add_device_type_scan);
        AddScanFragment<?> scan = step(add, AddScanFragment.class);
        settle(600); // the scanner asks the camera for a frame half a second after it resumes
        // The shown frame is a label code naming a serial, a model and a code.
        CameraFrames.show((DHScannerView) scan.getView().findViewById(R.id.dh_scanview), "{SN:5K9TT2WQAB,DT:IPC-HDW1230,SC:L2A7C5}");
        press(step(add, AddEditFragment.class).getView().findViewById(R.id.enter_code_next));
        press(step(add, OfflineTipFragment.class).getView().findViewById(R.id.title_right_image));

        // The menu is a popup window, not a dialog, so it is fetched from the application's
        // shadow.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = menu.getContentView().findViewById(R.id.option_list);
        // Pending main-looper work runs first, so the list's rows are laid out before they are
        // counted.
        MainScreen.idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < options.getChildCount(); i++) {
            // A row's shown texts are joined with "|", so a row that showed a second text would no
            // longer match its single expected string.
            rows.add(String.join("|", shownTexts(options.getChildAt(i))));
        }
        assertEquals(Arrays.asList(add.getString(R.string.device_add_change_wired), add.getString(R.string.device_add_change_wireless),
                add.getString(R.string.device_add_change_softap)), rows);

        View cancel = menu.getContentView().findViewById(R.id.cancel);
        // The cancel is placed where the screen shows it before it is pressed, and the press must
        // then dismiss the popup.
        MainScreen.placeOnScreen(cancel);
        press(cancel);
        assertFalse(menu.isShowing());
    }

    /** The texts of the row's shown views, as a person reads them. */
    private static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(shownText(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
