package com.mm.android.playphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;


import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CTRL_ACCESS_OPEN;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.PlayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * An access-control device on the access page the Home tab's menu opens (ContainActivity index 8): its
 * preview plays the device's video, the preview's lock button opens the door and its capture and record
 * buttons keep a picture and a recording of it; the page's own open
 * button opens it too, and the opening shows in the door's records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileImageDecoder.class)
public class AccessViewTest {

    private ActivityController<ContainActivity> accessController;
    private ActivityController<PlayActivity> playController;

    @After
    public void closeScreens() {
        if (playController != null) {
            playController.pause().stop().destroy();
        }
        accessController.pause().stop().destroy();
    }

    /** The access page the Home tab's menu opens, for an access-control device stored at that port. */
    private ContainActivity openAccessPage(int port) throws Exception {
        return openAccessPage(port, false);
    }

    /** The access page the Home tab's menu or (byCard) the device's card on the Home tab opens. */
    private ContainActivity openAccessPage(int port, boolean byCard) throws Exception {
        System.setProperty("netsdk.stub.devices", "127.0.0.1:" + port + ":admin:admin123:1");
        Application app = RuntimeEnvironment.getApplication();
        DssConfigPreferencesUtils.getInstance(app).setFirstTimeGuidance(false);
        Device access = new Device();
        access.setDeviceName("Lobby");
        access.setIp("127.0.0.1");
        access.setPort(String.valueOf(port));
        access.setUserName("admin");
        access.setPassWord("admin123");
        access.setType(4);
        DeviceManager.instance().addDevice(access);
        ChannelManager.instance().insertChannelsByDid(access.getId(), 1, "Chn");

        CCTVMainActivity<?> main = MainScreen.open();
        Intent page;
        if (byCard) {
            MainScreen.press(DoorViewTest.homeCard(main, "Lobby").findViewById(com.mm.android.devicemodule.R.id.item_cl_device_root));
            page = MainScreen.started();
        } else {
            // the Home tab's menu entry for the access page
            page = MainScreen.homeMenu(main, 2);
        }
        accessController = Robolectric.buildActivity(ContainActivity.class, page).setup();
        LiveViewTest.settle(20);
        return accessController.get();
    }

    @Test
    public void previewPlaysAndOpensTheDoor() throws Exception {
        ContainActivity accessPage = openAccessPage(37777);
        Application app = RuntimeEnvironment.getApplication();
        MainScreen.press(accessPage.findViewById(R.id.access_control_btn_preview));
        Intent next = MainScreen.started();
        accessController.pause().stop();
        playController = Robolectric.buildActivity(PlayActivity.class, next).setup();
        PlayActivity play = playController.get();
        LiveViewTest.settle(50);
        PlayWindow window = play.findViewById(R.id.play_window);
        assertEquals(PlayManagerProxy.STATUS_PLAYING, window.getPlayerStatus(window.getSelectedWindowIndex()));

        MainScreen.press(play.findViewById(R.id.lock_btn));
        LiveViewTest.settle(40);

        NET_CTRL_ACCESS_OPEN open = (NET_CTRL_ACCESS_OPEN) INetSDK.controlState("127.0.0.1", 37777, 254);
        assertEquals(0, open.nChannelID);
        assertEquals(app.getString(R.string.open_access_success), ShadowToast.getTextOfLatestToast());

        // the capture and record buttons keep a picture and a recording of the door among the local files
        java.io.File kept = new java.io.File(SDCardUtil.getSDCardPath() + "/snapshot/");
        int pictures = DoorViewTest.count(kept, ".jpg");
        long videos = DoorViewTest.videos(kept);
        MainScreen.press(play.findViewById(R.id.capture_btn));
        MainScreen.press(play.findViewById(R.id.record_btn));
        // a recording under a second is kept running
        LiveViewTest.settle(60);
        MainScreen.press(play.findViewById(R.id.record_btn));
        LiveViewTest.settle(5);
        assertEquals(pictures + 1, DoorViewTest.count(kept, ".jpg"));
        assertEquals(videos + 1, DoorViewTest.videos(kept));
    }

    @Test
    public void openingShowsInTheRecords() throws Exception {
        assertOpeningListed(openAccessPage(37791));
    }

    @Test
    public void controllersCardOpensItsAccessPageWithItsOpenings() throws Exception {
        ContainActivity accessPage = openAccessPage(37792, true);

        MainScreen.placeOnScreen(accessPage.findViewById(R.id.title_center));
        assertEquals("Lobby", ((TextView) accessPage.findViewById(R.id.title_center)).getText().toString());
        assertOpeningListed(accessPage);
    }

    /** The page's open button opens the door, and the opening is listed in the door's records. */
    private void assertOpeningListed(ContainActivity accessPage) throws Exception {
        MainScreen.press(accessPage.findViewById(R.id.access_control_btn_open_close));
        LiveViewTest.settle(20);
        // the page reads the door's records again half a second after it opened
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        LiveViewTest.settle(20);

        PullToRefreshListView list = accessPage.findViewById(R.id.access_control_recyclerview);
        ListAdapter records = list.getRefreshableView().getAdapter();
        // the list's pull header is its row 0, the record follows it
        assertEquals(2, records.getCount());
        // the row the list shows on the screen
        View row = list.getRefreshableView().getChildAt(1 - list.getRefreshableView().getFirstVisiblePosition());
        MainScreen.placeOnScreen(row.findViewById(R.id.devicemodule_access_record_status));
        assertEquals("admin", ((TextView) row.findViewById(R.id.devicemodule_access_record_user)).getText().toString());
        assertEquals(accessPage.getString(R.string.devicemodule_access_record_opened),
                ((TextView) row.findViewById(R.id.devicemodule_access_record_status)).getText().toString());
    }
}
