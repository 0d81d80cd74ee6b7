/*
 * Drives the favorites feature end to end under Robolectric. One test stores a two-channel device,
 * shows the favorite list inside the main screen, and takes a channel group through creation,
 * listing, renaming, playback and deletion, checking the stored groups through GroupManager after
 * each step. The other test checks that typing in the rename field inserts at the cursor. Each
 * screen is started from the intent the previous one fired, and results go back through
 * MainScreen.deliver, innermost screen first, so each caller receives its child's result before it
 * hands its own on.
 */
package com.mm.android.phone.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.direct.gdmssphone.R;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.phone.favorite.view.FavoriteGroupChannelActivity;
import com.mm.android.phone.favorite.view.FavoriteNameActivity;
import com.mm.android.phone.favorite.view.FavoriteNewNameActivity;
import com.mm.android.phone.favorite.view.FavoriteNewTreeActivity;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.phone.main.Taps;
import com.mm.android.playmodule.preview.BasePreviewFragment;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Favorites: a channel group is made from a stored device, listed, renamed, played and deleted. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    @Test
    public void groupIsCreatedListedRenamedPlayedAndDeleted() throws Exception {
        // The stub device listed here has the same address, port, credentials and channel count as
        // the Device built below, so the two must change together.
        System.setProperty("netsdk.stub.devices", "127.0.0.1:37777:admin:admin123:2");
        Device device = new Device();
        device.setDeviceName("Gate");
        device.setIp("127.0.0.1");
        device.setPort("37777");
        device.setUserName("admin");
        device.setPassWord("admin123");
        device.setType(0);
        device.setChannelCount(2);
        DeviceManager.instance().addDevice(device);
        // The channels are keyed by the id the stored device has after addDevice, and their count
        // of two matches setChannelCount; the group created later is expected to hold exactly
        // these two.
        ChannelManager.instance().insertChannelsByDid(device.getId(), 2, "Chn");

        CCTVMainActivity<?> main = MainScreen.open();
        // shown as the app's provider shows it: no screen of the build opens the list (BaseCCTVMainActivity.openFavorite,
        // which no built activity extends; Home's favorite menu entry opens the access control, HomeFragment.openIndexPageEight)
        Fragment favorites = ProviderManager.getDMSSCompatibleProvider().getFavoriteListFragment();
        // The idle that follows lets the fragment create its view, since getView is read straight
        // afterwards to find the add button.
        ProviderManager.getDMSSCompatibleProvider().showFragmentInMainActivity(main, favorites);
        MainScreen.idle();

        // Add: pick the device's cameras, then name the group.
        MainScreen.press(favorites.getView().findViewById(com.mm.android.playmodule.R.id.add_group_tag));
        // The add button starts its screen for a result, so the recorded request is taken here;
        // deliver needs that same intent later to return the tree screen's result to the main
        // screen.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FavoriteNewTreeActivity.class.getName(), pick.getComponent().getClassName());
        Activity tree = MainScreen.start(pick);
        ListView devices = tree.findViewById(com.mm.android.playmodule.R.id.fav_list);
        // Pressing the first device row's arrow is how the device's cameras are picked; the group
        // check below relies on both channels ending up in the group.
        MainScreen.press(shownRow(devices, 0).findViewById(com.mm.android.deviceaddmoudle.R.id.device_arrow));
        MainScreen.press(tree.findViewById(R.id.next_btn));
        Intent name = shadowOf(tree).getNextStartedActivityForResult().intent;
        assertEquals(FavoriteNewNameActivity.class.getName(), name.getComponent().getClassName());
        Activity naming = MainScreen.start(name);
        ((TextView) naming.findViewById(com.mm.logic.R.id.name_text)).setText("Yard");
        MainScreen.press(naming.findViewById(com.mm.android.usermodule.R.id.title_right_text_round));
        // The naming screen's result goes to the tree screen first, and only then is the tree
        // screen's result delivered to the main screen.
        MainScreen.deliver(tree, name, naming);
        MainScreen.deliver(main, pick, tree);
        // Resuming the fragment by hand makes the list read the stored groups again before its
        // first row is looked up.
        favorites.onResume();

        // Every GroupManager query in this test uses this same user name, so the counts cover only
        // groups saved under it.
        String user = ProviderManager.getAccountCustomProvider().getUsername(3);
        List<Group> groups = GroupManager.instance().getAllGroups(main, user);
        assertEquals(1, groups.size());
        assertEquals("Yard", groups.get(0).getGroupName());
        // Both stored channels must be in the group, which shows that the device pick selected
        // every camera and not just one.
        assertEquals(2, groups.get(0).getChannelIds2().size());
        RecyclerView list = favorites.getView().findViewById(R.id.rv_group_list);
        MainScreen.idle();
        // The view holder exists only once the RecyclerView has been laid out, which is why the
        // idle comes first; this row is reused below for detail, play and delete.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // Only the start of the text is compared, so extra text shown after the name still passes.
        assertTrue(Taps.shown(row.itemView.findViewById(R.id.tv_group_name)).startsWith("Yard"));

        // Edit: the group's detail screen renames it.
        MainScreen.press(row.itemView.findViewById(R.id.tv_detail));
        // The detail screen is started plainly, not for a result, so it is read with started
        // instead of the shadow's result queue.
        Intent detail = MainScreen.started();
        assertEquals(FavoriteGroupChannelActivity.class.getName(), detail.getComponent().getClassName());
        Activity channels = MainScreen.start(detail);
        MainScreen.press(channels.findViewById(R.id.ll_edit_title));
        Intent rename = shadowOf(channels).getNextStartedActivityForResult().intent;
        assertEquals(FavoriteNameActivity.class.getName(), rename.getComponent().getClassName());
        Activity renaming = MainScreen.start(rename);
        ((TextView) renaming.findViewById(com.mm.logic.R.id.name_text)).setText("Porch");
        MainScreen.press(renaming.findViewById(com.mm.android.playmodule.R.id.title_right_text));
        MainScreen.deliver(channels, rename, renaming);
        assertEquals("Porch", GroupManager.instance().getAllGroups(main, user).get(0).getGroupName());
        // The detail screen's own title has to show the new name without being restarted,
        // alongside the stored group.
        assertEquals("Porch", Taps.shown(channels.findViewById(R.id.fav_name)));

        // Play: the live preview opens with the group's channels.
        MainScreen.press(row.itemView.findViewById(R.id.tv_play));
        Intent play = MainScreen.started();
        assertEquals(ContainActivity.class.getName(), play.getComponent().getClassName());
        // The channel ids travel in the bundle under index_params, and they must match the group's
        // list exactly, in the same order.
        assertEquals(groups.get(0).getChannelIds2(), play.getBundleExtra("index_params").getIntegerArrayList("gIds"));
        FragmentActivity preview = MainScreen.start(play);
        // The started container must host the preview fragment in its content area.
        assertTrue(preview.getSupportFragmentManager().findFragmentById(com.mm.logic.R.id.content) instanceof BasePreviewFragment);

        // Delete, after the confirmation (taps closer than half a second apart count as one).
        Thread.sleep(600);
        MainScreen.press(row.itemView.findViewById(R.id.tv_delete));
        // The delete press only opens a confirmation dialog; the group is removed once its confirm
        // button is pressed.
        MainScreen.press(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.common_alertdialog_confirm));
        // The idle lets the deletion finish before the stored groups are read again.
        MainScreen.idle();
        assertTrue(GroupManager.instance().getAllGroups(main, user).isEmpty());
    }

    @Test
    public void typingInsideAGroupNameWritesWhereTheCursorIs() throws Exception {
        String user = ProviderManager.getAccountCustomProvider().getUsername(3);
        Group group = new Group();
        group.setGroupName("Porch");
        CCTVMainActivity<?> main = MainScreen.open();
        // An empty channel list is enough here, because only the group name is edited.
        GroupManager.instance().addGroupWithChannels(group, new ArrayList<Integer>(), main, user);
        Fragment favorites = ProviderManager.getDMSSCompatibleProvider().getFavoriteListFragment();
        ProviderManager.getDMSSCompatibleProvider().showFragmentInMainActivity(main, favorites);
        MainScreen.idle();
        RecyclerView list = favorites.getView().findViewById(R.id.rv_group_list);
        MainScreen.press(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_detail));
        Activity channels = MainScreen.start(MainScreen.started());
        MainScreen.press(channels.findViewById(R.id.ll_edit_title));
        Activity renaming = MainScreen.start(shadowOf(channels).getNextStartedActivityForResult().intent);

        // the cursor put after "Po", then two letters typed on the keyboard
        EditText name = renaming.findViewById(com.mm.logic.R.id.name_text);
        // Index 2 puts the cursor between "Po" and "rch".
        name.setSelection(2);
        InputConnection keyboard = name.onCreateInputConnection(new EditorInfo());
        keyboard.commitText("a", 1);
        // commitText with a new cursor position of 1 leaves the cursor after the inserted text, so
        // "b" lands after "a": "Po" + "a" + "b" + "rch" gives "Poabrch".
        keyboard.commitText("b", 1);
        assertEquals("Poabrch", Taps.shown(name));
    }

    /** The list's row at that position as the list shows it on the screen. */
    private static android.view.View shownRow(ListView list, int position) {
        MainScreen.idle();
        // Children of a ListView are counted from the first visible row. For example, with row 3
        // at the top, position 5 is child 2.
        android.view.View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // getChildAt gives null for a row that is scrolled out of view, and the message names the
        // missing position.
        assertNotNull("row " + position + " not shown", row);
        return row;
    }
}
