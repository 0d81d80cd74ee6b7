/*
 * Checks how a group keeps its channel ids for each account. Ids can be stored with an
 * "###account" tag, and reading the group with an account name gives that account's tagged ids
 * plus the untagged ones. The first test covers adding, name validation, tagging and deletion. The
 * second checks that adding channels in one account's view keeps the other accounts' tagged ids.
 */
package com.mm.android.mobilecommon.mm.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GroupManagerTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        DBHelper.instance().init(context);
        DBHelper.instance().initDataBase(context, DBHelper.DB_TYPE.PHONE);
    }

    @Test
    public void favouriteGroupKeepsItsChannelsAndHidesOtherAccountsCloudChannels() {
        Group group = new Group();
        group.setGroupName("Front");
        // addGroupBackId returns the new row id, which each later lookup and the delete use.
        int id = GroupManager.instance().addGroupBackId(group);
        // Channel 3 is passed twice but read back once at 404, so duplicates are dropped and the
        // first-seen order is kept.
        GroupManager.instance().addChannelsToGroup(group, Arrays.asList(3, 1000007, 3), context, 0, "alice");
        // volidateGroupName is false while a group of that name exists and true again after the
        // delete at 412.
        assertFalse(GroupManager.instance().volidateGroupName("Front"));
        assertEquals(Arrays.asList(3, 1000007), GroupManager.instance().getGroupById(id, context, "alice").getChannelIds());

        // the login migration tags cloud channels with their account
        GroupManager.instance().updateGroupChannelById("3,1000007###alice", id);
        // Once the tagged string is stored, alice still gets both ids in the same order.
        assertEquals(Arrays.asList(3, 1000007), GroupManager.instance().getGroupById(id, context, "alice").getChannelIds());
        // bob, reading by name, gets only 3, because the id written with alice's tag is left out
        // of other accounts' lists.
        assertEquals(Collections.singletonList(3), GroupManager.instance().getGroupByName("Front", context, "bob").getChannelIds());

        GroupManager.instance().delGroupById(id);
        assertTrue(GroupManager.instance().volidateGroupName("Front"));
    }

    /** Alice adds a channel to a group that also holds Bob's cloud channel: Bob keeps it, and Alice's stays hers. */
    @Test
    public void addingChannelsKeepsEachAccountsCloudChannels() {
        Group group = new Group();
        group.setGroupName("Yard");
        int id = GroupManager.instance().addGroupBackId(group);
        // Seeds shared id 3 plus one tagged id for each account, which is the state the add below
        // must preserve.
        GroupManager.instance().updateGroupChannelById("3,1000007###alice,1000009###bob", id);
        // The group passed in is alice's view and does not hold bob's 1000009, yet 424 shows it
        // survives, so the add keeps other accounts' tagged entries.
        GroupManager.instance().addChannelsToGroup(GroupManager.instance().getGroupById(id, context, "alice"), Arrays.asList(5), context, 0, "alice");
        assertEquals(Arrays.asList(3, 1000007, 5), GroupManager.instance().getGroupById(id, context, "alice").getChannelIds());
        // bob gets shared 3 and the newly added 5, without alice's 1000007, and his own id is
        // listed after those.
        assertEquals(Arrays.asList(3, 5, 1000009), GroupManager.instance().getGroupById(id, context, "bob").getChannelIds());
        GroupManager.instance().delGroupById(id);
    }
}
