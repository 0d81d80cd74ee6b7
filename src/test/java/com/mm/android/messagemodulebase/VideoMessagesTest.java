package com.mm.android.messagemodulebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.ui.activity.CommonMessageListActivity;
import com.mm.android.messagemodule.ui.activity.PushVideoMessageFragment;
import com.mm.android.messagemodule.utils.MessageConstant;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.unifiedapimodule.ProviderManager;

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

/** The video message list, opened by its route with the video catalog (as the cloud message center's video row does): it lists the account's clips from the cloud and deletes one there. */
@RunWith(RobolectricTestRunner.class)
public class VideoMessagesTest {

    private static final String ACCOUNT = "vic@example.com";

    @Before
    public void setUp() throws Exception {
        Accounts.startCloud();
    }

    @After
    public void tearDown() {
        Accounts.logOut();
        CloudServer.stop();
    }

    private static List<VideoMessageInfo> rows(ListView list) {
        List<VideoMessageInfo> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof VideoMessageInfo) {
                out.add((VideoMessageInfo) adapter.getItem(i));
            }
        }
        return out;
    }

    @Test
    public void videoMessagesListedAndOneDeleted() throws Exception {
        Accounts.logIn(ACCOUNT);
        CloudServer.postMessage(ACCOUNT, "GetVideoMessageList", new JSONObject().put("deviceId", "6C0AA1BPAZ")
                .put("channelId", "0").put("name", "Garage-0").put("time", "2026-12-16 01:10:00").put("recordId", 7));
        long kept = CloudServer.postMessage(ACCOUNT, "GetVideoMessageList", new JSONObject().put("deviceId", "6C0AA1BPAZ")
                .put("channelId", "0").put("name", "Garage-0").put("time", "2026-12-16 01:20:00").put("recordId", 8));

        ARouter.getInstance().build("/MessageModule/activity/CommonMessageListActivity")
                .withInt(MessageConstant.catalogName, R.id.video_news_layout).navigation(RuntimeEnvironment.getApplication());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonMessageListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("video_message", false));
        CommonMessageListActivity page = Robolectric.buildActivity(CommonMessageListActivity.class, next).setup().get();
        PushVideoMessageFragment videos = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof PushVideoMessageFragment) {
                videos = (PushVideoMessageFragment) f;
            }
        }
        ListView list = ((PullToRefreshListView) videos.getView().findViewById(R.id.refresh_layout)).getRefreshableView();
        Accounts.until(() -> rows(list).size() == 2);
        assertEquals(2, rows(list).size());
        assertEquals("Garage-0", rows(list).get(0).mChannelName);

        // the row's swipe menu deletes the clip on the cloud
        int at = rows(list).get(0).getId() == kept ? 1 : 0;
        ((CommonSwipeAdapter.OnMenuItemClickListener) videos).onMenuItemClick(0, 0, at);
        Accounts.until(() -> rows(list).size() == 1);
        assertEquals(1, rows(list).size());
        assertEquals(kept, rows(list).get(0).getId());
        assertEquals(1, ProviderManager.getSaasService().getVideoMessages(-1, "", "", 10, 5000).size());
    }
}
