/*
 * Robolectric tests of the Message tab's system and personal lists. Each test registers ACCOUNT,
 * posts messages to CloudServer under a list name, then reaches the list screen through
 * openFromMessageTab. It waits with Accounts.until until rows() finds adapter items of the
 * expected entity type, checks their count and title, then taps a list position and checks that
 * the started intent targets DetailActivity. setUp and tearDown both call Pushes.freshMainScreen,
 * and tearDown logs out before stopping CloudServer.
 */
package com.mm.android.messagemodulebase;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.messagemodule.phone.PersonMessageActivity;
import com.mm.android.messagemodule.phone.SystemMessageActivity;
import com.mm.android.messagemodule.ui.activity.DetailActivity;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.MainScreen;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cloudserver.CloudServer;

/** The Message tab's system and personal rows open the lists of what the cloud keeps for the account. */
@RunWith(RobolectricTestRunner.class)
public class MessageListsTest {

    /**
     * The same address is registered, logged in and used as the cloud recipient of posted
     * messages, so these must agree for the list to show anything.
     */
    private static final String ACCOUNT = "sam@example.com";

    @Before
    public void setUp() throws Exception {
        Pushes.freshMainScreen();
        Accounts.startCloud();
    }

    @After
    public void tearDown() {
        Accounts.logOut();
        CloudServer.stop();
        Pushes.freshMainScreen();
    }

    /** With the main screen up the user logs in, then taps a row of the Message tab; builds the screen it starts. */
    private static Activity openFromMessageTab(int row) throws Exception {
        // The main screen is built and set up before the login, so the login happens with the
        // screen already up.
        CCTVMainActivity<?> main = Robolectric.buildActivity(CCTVMainActivity.class).setup().get();
        Accounts.logIn(ACCOUNT);
        MainScreen.press(main.findViewById(R.id.menu_message));
        MainScreen.idle();
        Pushes.afterLastTap();
        MainScreen.press(main.findViewById(row));
        // The intent started by the row press is passed to MainScreen.start, and the resulting
        // activity is what the tests assert on.
        return MainScreen.start(MainScreen.started());
    }

    /**
     * The messages sit in the ListView that the pull-to-refresh wrapper holds, not in the wrapper
     * itself, so adapter and row presses go through getRefreshableView.
     */
    private static ListView list(Activity page) {
        return ((PullToRefreshListView) page.findViewById(com.mm.android.messagemodule.R.id.refresh_layout)).getRefreshableView();
    }

    /**
     * Collects the adapter items that are instances of type, in adapter order. A null adapter or
     * an empty one gives an empty list, and items of other classes are skipped, so list positions
     * need not match indexes in the result.
     */
    private static <T> List<T> rows(Activity page, Class<T> type) {
        List<T> out = new ArrayList<>();
        ListAdapter adapter = list(page).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (type.isInstance(adapter.getItem(i))) {
                out.add(type.cast(adapter.getItem(i)));
            }
        }
        return out;
    }

    @Test
    public void systemMessagesListAndOpenTheirDetail() throws Exception {
        Accounts.register(ACCOUNT);
        CloudServer.postMessage(ACCOUNT, "GetSystemMessageList",
                new JSONObject().put("title", "Service window tonight").put("time", "2026-12-16 01:00:00"));

        Activity page = openFromMessageTab(R.id.system_msg);
        assertEquals(SystemMessageActivity.class, page.getClass());
        // The list is read only once it holds a typed row, since checking size right after start
        // could see an empty adapter.
        Accounts.until(() -> !rows(page, UniSystemMessageInfo.class).isEmpty());
        List<UniSystemMessageInfo> shown = rows(page, UniSystemMessageInfo.class);
        assertEquals(1, shown.size());
        assertEquals("Service window tonight", shown.get(0).getTitle());

        Pushes.afterLastTap();
        // Position 1 of the ListView, not an index into shown, is pressed.
        MainScreen.pressRow(list(page), 1);
        Intent detail = MainScreen.started();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void personalMessagesListAndOpenTheirDetail() throws Exception {
        Accounts.register(ACCOUNT);
        CloudServer.postMessage(ACCOUNT, "GetUserPushMessageList", new JSONObject().put("title", "Device shared with you")
                .put("time", "2026-12-16 01:05:00").put("content", "Porch is shared with you"));
        // A message on the system list is posted as well, so the size of 1 asserted below shows
        // the personal list leaves it out.
        CloudServer.postMessage(ACCOUNT, "GetSystemMessageList",
                new JSONObject().put("title", "Not personal").put("time", "2026-12-16 01:06:00"));

        Activity page = openFromMessageTab(R.id.personal_msg);
        assertEquals(PersonMessageActivity.class, page.getClass());
        Accounts.until(() -> !rows(page, UniUserPushMessageInfo.class).isEmpty());
        List<UniUserPushMessageInfo> shown = rows(page, UniUserPushMessageInfo.class);
        assertEquals(1, shown.size());
        assertEquals("Device shared with you", shown.get(0).getTitle());

        // the list hands the tapped message on; its page opens the detail, which loads it from the cloud
        Pushes.afterLastTap();
        MainScreen.pressRow(list(page), 1);
        Intent next = MainScreen.started();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = MainScreen.start(next);
        Accounts.until(() -> detail.findViewById(com.mm.android.messagemodule.R.id.tv_content) != null);
        TextView content = detail.findViewById(com.mm.android.messagemodule.R.id.tv_content);
        // The view being present is not enough: its text may still be empty until the detail has
        // loaded, hence the second wait.
        Accounts.until(() -> content.getText().length() > 0);
        MainScreen.placeOnScreen(content);
        assertEquals("Porch is shared with you", content.getText().toString());
    }
}
