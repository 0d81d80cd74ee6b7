package com.mm.android.messagemodulebase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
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

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cloudserver.CloudServer;

/** The Message tab's system and personal rows open the lists of what the cloud keeps for the account. */
@RunWith(RobolectricTestRunner.class)
public class MessageListsTest {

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
        CCTVMainActivity<?> main = Robolectric.buildActivity(CCTVMainActivity.class).setup().get();
        Accounts.logIn(ACCOUNT);
        main.findViewById(R.id.menu_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Pushes.afterLastTap();
        main.findViewById(row).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    private static ListView list(Activity page) {
        return ((PullToRefreshListView) page.findViewById(com.mm.android.messagemodule.R.id.refresh_layout)).getRefreshableView();
    }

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
        Accounts.until(() -> !rows(page, UniSystemMessageInfo.class).isEmpty());
        List<UniSystemMessageInfo> shown = rows(page, UniSystemMessageInfo.class);
        assertEquals(1, shown.size());
        assertEquals("Service window tonight", shown.get(0).getTitle());

        Pushes.afterLastTap();
        list(page).performItemClick(null, 1, 0);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void personalMessagesListAndOpenTheirDetail() throws Exception {
        Accounts.register(ACCOUNT);
        CloudServer.postMessage(ACCOUNT, "GetUserPushMessageList", new JSONObject().put("title", "Device shared with you")
                .put("time", "2026-12-16 01:05:00").put("content", "Porch is shared with you"));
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
        list(page).performItemClick(null, 1, 0);
        Accounts.until(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(DetailActivity.class, next).setup().get();
        Accounts.until(() -> detail.findViewById(com.mm.android.messagemodule.R.id.tv_content) != null);
        assertEquals("Porch is shared with you", ((TextView) detail.findViewById(com.mm.android.messagemodule.R.id.tv_content)).getText().toString());
    }
}
