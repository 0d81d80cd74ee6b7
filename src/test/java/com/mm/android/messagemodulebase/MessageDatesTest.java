/*
 * Checks that a system message of a logged-in account shows the time the cloud gave it. The test
 * starts a cloud server, registers the account and posts one message with a time, then builds the
 * main activity and logs in. It then opens the system message page from the Message tab, waits for
 * the first message row and reads its time text. tearDown finishes that page, destroys the main
 * activity, logs out and stops the server.
 */
package com.mm.android.messagemodulebase;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.MainScreen;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cloudserver.CloudServer;

/** A system message of the account is listed under the date the cloud gave it. */
@RunWith(RobolectricTestRunner.class)
public class MessageDatesTest {

    /**
     * Used both to register and as the owner of the posted message, so the account that logs in is
     * the one the message belongs to.
     */
    private static final String ACCOUNT = "dana@example.com";

    private ActivityController<CCTVMainActivity> main;
    /**
     * Set only once the system message page has started; tearDown finishes it only if it was set.
     */
    private Activity page;

    @Before
    public void setUp() throws Exception {
        Pushes.freshMainScreen();
        Accounts.startCloud();
    }

    @After
    public void tearDown() {
        if (page != null) {
            page.finish();
        }
        main.destroy();
        Accounts.logOut();
        CloudServer.stop();
        Pushes.freshMainScreen();
    }

    @Test
    public void systemMessageRowShowsTheMessagesDate() throws Exception {
        Accounts.register(ACCOUNT);
        CloudServer.postMessage(ACCOUNT, "GetSystemMessageList",
                new JSONObject().put("title", "Service window tonight").put("time", "2026-12-16 01:00:00"));
        // The main activity is built after the message is posted and before the account logs in.
        main = Robolectric.buildActivity(CCTVMainActivity.class).setup();
        Accounts.logIn(ACCOUNT);
        MainScreen.press(main.get().findViewById(R.id.menu_message));
        MainScreen.idle();
        Pushes.afterLastTap();
        MainScreen.press(main.get().findViewById(R.id.system_msg));
        page = MainScreen.start(MainScreen.started());
        ListView list = ((PullToRefreshListView) page.findViewById(com.mm.android.messagemodule.R.id.refresh_layout)).getRefreshableView();
        // row returns -1 until the cloud's answer is loaded into the adapter, so the wait ends
        // once a message row exists.
        Accounts.until(() -> row(list) >= 0);

        MainScreen.idle();
        // getChildAt counts from the first visible row, so the adapter position is shifted by
        // getFirstVisiblePosition.
        TextView time = list.getChildAt(row(list) - list.getFirstVisiblePosition()).findViewById(com.mm.android.messagemodule.R.id.system_msg_time_tv);
        MainScreen.placeOnScreen(time);
        // The time posted as yyyy-MM-dd HH:mm:ss is expected back as yy/MM/dd HH:mm:ss.
        assertEquals("26/12/16 01:00:00", time.getText().toString());
    }

    /** The list position of the first message row, -1 while there is none. */
    private static int row(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // The null check lets this run before the list has an adapter, returning -1 then.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof UniSystemMessageInfo) {
                return i;
            }
        }
        return -1;
    }
}
