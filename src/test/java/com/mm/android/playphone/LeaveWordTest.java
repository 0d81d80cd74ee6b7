/*
 * Stores a door station that keeps visitor messages, opens its live view from the Home tab, then
 * walks from the live view's leave-message button to the message list and from a tapped message to
 * the file player. Each screen is built from the intent the previous screen's press started, and
 * the earlier screen is paused and stopped first. The System properties set here describe the
 * device's answers and outlive the test in the same JVM, so closeScreens clears the two that are
 * specific to this test.
 */
package com.mm.android.playphone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.devicemodule.devicemanager_phone.p_leaveword.LeaveWordActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.PlayActivity;
import com.mm.android.playmodule.playback.PlaybackWinCell;
import com.mm.android.playphone.pfile.FilePlayActivity;
import com.mm.android.phone.main.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * A door station that keeps visitor messages, its row pressed on the Home tab: the door live view's
 * leave-message button opens the list of the messages the device stand-in holds, grouped by day, and a
 * tapped message plays from the device.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveWordTest {

    /**
     * Set by the test before any press. closeScreens destroys it without a null check, so it must
     * be built on every run.
     */
    private ActivityController<PlayActivity> playController;
    private ActivityController<LeaveWordActivity> wordsController;
    private ActivityController<FilePlayActivity> fileController;

    /**
     * Closes screens in reverse order of opening: file player, message list, then live view. The
     * two null checks cover a run that stops before those screens are built.
     */
    @After
    public void closeScreens() {
        System.clearProperty("netsdk.stub.caps");
        System.clearProperty("netsdk.stub.messages");
        if (fileController != null) {
            fileController.pause().stop().destroy();
        }
        if (wordsController != null) {
            wordsController.pause().stop().destroy();
        }
        playController.pause().stop().destroy();
    }

    @Test
    public void doorMessagesListAndPlay() throws Exception {
        // Address and port match the Device stored below.
        System.setProperty("netsdk.stub.devices", "127.0.0.1:37790:admin:admin123:1");
        // Gives the device at that address the leave-message capability, which the visibility
        // check on leave_word_btn depends on.
        System.setProperty("netsdk.stub.caps", "127.0.0.1:37790=leavemessage");
        // Two recordings on two different days. The list's item count and the start time checked
        // at the end both follow from this value.
        System.setProperty("netsdk.stub.messages", "127.0.0.1:37790/2026-12-14/18:02:10-18:02:40,"
                + "127.0.0.1:37790/2026-12-15/09:30:00-09:30:15");
        Application app = RuntimeEnvironment.getApplication();
        DssConfigPreferencesUtils.getInstance(app).setFirstTimeGuidance(false);
        Device door = new Device();
        door.setDeviceName("Gate");
        door.setIp("127.0.0.1");
        door.setPort("37790");
        door.setUserName("admin");
        door.setPassWord("admin123");
        door.setType(1);
        door.setChannelCount(1);
        DeviceManager.instance().addDevice(door);
        ChannelManager.instance().insertChannelsByDid(door.getId(), 1, "Chn");

        // the door's row on the Home tab plays the door
        CCTVMainActivity<?> main = MainScreen.open();
        MainScreen.press(DoorViewTest.homeCard(main, "Gate").findViewById(com.mm.android.devicemodule.R.id.item_cl_device_root));
        playController = Robolectric.buildActivity(PlayActivity.class, MainScreen.started()).setup();
        PlayActivity play = playController.get();
        LiveViewTest.settle(50);

        // the door uploads visitor messages, so its live view offers them
        assertEquals(View.VISIBLE, play.findViewById(R.id.leave_word_btn).getVisibility());
        MainScreen.press(play.findViewById(R.id.leave_word_btn));
        // Pausing and stopping the live view before building the list matches the lifecycle the
        // live view would go through when the list covers it.
        playController.pause().stop();
        wordsController = Robolectric.buildActivity(LeaveWordActivity.class, MainScreen.started()).setup();
        LeaveWordActivity list = wordsController.get();
        LiveViewTest.settle(40);

        // a day header before each message: 2026-12-14, its message, a filler, 2026-12-15, its message
        RecyclerView grid = list.findViewById(com.mm.android.devicemodule.R.id.rv_list);
        assertEquals(5, grid.getAdapter().getItemCount());
        // Position 1 is the first message, directly after the first day header. It is only bound
        // after the settle above has let the list lay out.
        RecyclerView.ViewHolder first = grid.findViewHolderForAdapterPosition(1);
        MainScreen.placeOnScreen(first.itemView.findViewById(com.mm.android.devicemodule.R.id.time_tv));
        // The first message runs from 18:02:10 to 18:02:40, which is 30 seconds, shown in
        // minutes:seconds as 00:30.
        assertEquals("00:30", ((TextView) first.itemView.findViewById(com.mm.android.devicemodule.R.id.time_tv)).getText().toString());

        // Position 4 is the last item, the 2026-12-15 message, which is why the start time checked
        // below is 09:30:00.
        MainScreen.press(grid.findViewHolderForAdapterPosition(4).itemView.findViewById(com.mm.android.devicemodule.R.id.root_view));
        fileController = Robolectric.buildActivity(FilePlayActivity.class, MainScreen.started()).setup();
        // the file screen plays a moment after it opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LiveViewTest.settle(50);
        PlayWindow window = fileController.get().findViewById(R.id.play_window);
        assertEquals(PlayManagerProxy.STATUS_PLAYING, window.getPlayerStatus(0));
        // the tapped (second) message is the recording that plays
        PlaybackWinCell cell = (PlaybackWinCell) window.getFlag(0, "winCell");
        assertEquals("2026-12-15 09:30:00", cell.getRecords().get(0).starttime.toString());
    }
}
