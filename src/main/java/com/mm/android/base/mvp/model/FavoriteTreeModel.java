/*
 * Builds the device and channel tree used to pick favorite channels for a group, and writes the
 * picks back to that group. loadTree and loadGroupTree first read the group's channel map through
 * GroupManager. Each loader then walks cloud devices from DeviceDao and ChannelDao (only when a
 * cloud account is set) and local devices from DeviceManager and ChannelManager. Every root and
 * its channels are appended to allElements, which no loader clears. toggleExpand inserts or
 * removes rows in a caller's visible list using allElements as the source, and saveFavorites
 * writes into the group a loader set earlier, so that loader must run first.
 */
package com.mm.android.base.mvp.model;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FavoriteTreeModel implements IFavoriteTreeModel {
    private Context context;
    /**
     * Channel map of the loaded group, keyed by channel id, with CLOUD_CHANNEL_BASE added for
     * cloud channels. It stays null while no group has been found, and every favorite check treats
     * null as "not a favorite".
     */
    private Map<Integer, String> channelMap = null;
    /**
     * Group from the last loadTree or loadGroupTree call. saveFavorites dereferences it, so it
     * must be non-null by then.
     */
    private Group group;
    /**
     * Roots returned by loadTree. loadGroupTree and loadDefaultTree return their own local lists
     * instead.
     */
    private ArrayList<ListElement> rootElements = new ArrayList<ListElement>();
    /**
     * Flat list of each root followed by its channels, in load order. toggleExpand takes children
     * from here by matching their parent id to the root's id.
     */
    private ArrayList<ListElement> allElements = new ArrayList<ListElement>();
    /**
     * Ids checked by isFavorite when a channel's select state is set.
     */
    private ArrayList<Integer> favoriteIds = new ArrayList<Integer>();
    /**
     * Roots added only in the devType 1 branch of loadTree.
     */
    private ArrayList<ListElement> cloudElements = new ArrayList<ListElement>();

    public FavoriteTreeModel(Context context) {
        this.context = context;
    }

    /**
     * Builds the tree for the group named by the intent extras. devType 1 uses the cloud
     * door-device list and local devices from getAllDevice(1), and sets each channel's select
     * state. Any other value uses the full cloud list and getAllDevice(0). Both branches mark a
     * root as a favorite when enough of its channels are in the group map, and as half-selected
     * when only some are.
     */
    @Override
    public List<ListElement> loadTree(Intent intent) {
        // TextUtils.isEmpty is true for both null and "", so either value skips all cloud devices.
        String cloudAccount = ProviderManager.getUserProvider().getCloudAccount();
        // Extras default to group 1 and devType 0 when absent.
        int groupId = intent.getIntExtra("groupId", 1);
        int devType = intent.getIntExtra("devType", 0);
        if (devType == 1) {
            // Looked up under the current account's user name. If this returns null, channelMap
            // keeps its earlier value, which is null on a fresh model, so nothing counts as a
            // favorite.
            group = GroupManager.instance().getGroupById(groupId, context,ProviderManager.getAccountCustomProvider().getUsername(3));
            if (group != null) {
                channelMap = group.getChannelMap();
            }

            if (!TextUtils.isEmpty(cloudAccount)) {
                DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
                List<DeviceEntity> deviceEntityList = deviceDao.getDoorDeviceList();
                // Cloud devices of type 6 are left out of this list.
                for (DeviceEntity deviceEntity : deviceEntityList) {
                    if (deviceEntity.getDeviceType() == 6) {
                        continue;
                    }

                    // The root id gets CLOUD_DEVICE_BASE added, the same value its channels are
                    // given as their parent id, so toggleExpand can match them.
                    ListElement root = new ListElement(deviceEntity.getId() + DeviceEntity.CLOUD_DEVICE_BASE, -1, deviceEntity.getDeviceName(), false,
                            true, -5, null, 0, false, 1, 0, -1, 1);
                    // Only getIsShared() == 1 marks the root as shared; any other value clears the
                    // flag.
                    if (deviceEntity.getIsShared() == 1) {
                        root.setShared(true);
                    } else {
                        root.setShared(false);
                    }
                    cloudElements.add(root);
                    allElements.add(root);
                    rootElements.add(root);
                    ChannelDao channelDao = ChannelDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
                    List<ChannelEntity> entities = channelDao.getChannelListBySN(deviceEntity.getSN());
                    ArrayList<ListElement> channelLEs = new ArrayList<ListElement>();
                    int cTotal = 0;
                    for (final ChannelEntity channelEntity : entities) {
                        // Cloud channels are looked up as id plus CLOUD_CHANNEL_BASE.
                        // saveFavorites writes keys in the same form, because the ListElement ids
                        // it stores already include the offset.
                        int favorite = channelMap != null && channelMap.containsKey(channelEntity.getId() + ChannelEntity.CLOUD_CHANNEL_BASE) ? 1 : 0;
                        if (favorite == 1) {
                            ++cTotal;
                        }
                        ListElement element = new ListElement(channelEntity.getId() + ChannelEntity.CLOUD_CHANNEL_BASE, channelEntity.getNum(), channelEntity.getName(), true, false,
                                deviceEntity.getId() + DeviceEntity.CLOUD_DEVICE_BASE, deviceEntity.getDeviceName(), 1, false, 1, favorite, -1, 1);
                        // The select state follows favoriteIds, separately from the favorite flag
                        // that comes from channelMap.
                        if (isFavorite(channelEntity.getId() + ChannelEntity.CLOUD_CHANNEL_BASE)) {
                            element.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                        } else {
                            element.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                        }
                        channelLEs.add(element);
                    }
                    // Channels are appended right after their root, keeping the root-then-children
                    // order in allElements.
                    allElements.addAll(channelLEs);
                    // A root becomes a favorite once its favorite channel count reaches the
                    // device's channel count. With 4 channels and 4 in the map, fav is 1. With 2
                    // in the map, fav is 0 and the root turns HALF_SELECTED. A device reporting 0
                    // channels gets fav 1 with nothing picked.
                    int fav = cTotal >= deviceEntity.getChannelCount() ? 1 : 0;
                    root.setIsFavorite(fav);
                    if (fav == 0 && cTotal > 0) {
                        root.setSelectState(ListElement.SELECT_STATE.HALF_SELECTED);
                    }
                }
            }
            DeviceManager instance = DeviceManager.instance();
            List<Device> devices = instance.getAllDevice(1);

            for (Device device : devices) {
                ListElement root;
                root = new ListElement(device.getId(), -1, device.getDeviceName(), false, true, -2, null, 0, false, 1, 0, -1, 1);
                cloudElements.add(root);
                allElements.add(root);
                rootElements.add(root);
                ChannelManager channelManager = ChannelManager.instance();
                List<Channel> channels = channelManager.getChannelsByDid(device.getId());
                // A local device with no stored channels gets one named "Channel 01" and is
                // re-read, so it still shows one child.
                if (channels.size() <= 0) {
                    channelManager.updateChannelNames(device.getId(), new String[]{"Channel 01"});
                    channels = channelManager.getChannelsByDid(device.getId());
                }
                ArrayList<ListElement> childs = new ArrayList<ListElement>();
                int total = 0;
                for (Channel channel : channels) {
                    if (channelMap != null && channelMap.containsKey(channel.getId())) {
                        ++total;
                    }

                    ListElement le = new ListElement(channel.getId(), channel.getNum(), channel.getName(), true, false,
                            device.getId(), device.getDeviceName(), 1, false, 1, 0, -1, 1);
                    if (isFavorite(channel.getId())) {
                        le.setSelectState(ListElement.SELECT_STATE.ALL_SELECTED);
                    } else {
                        le.setSelectState(ListElement.SELECT_STATE.NO_SELECTED);
                    }
                    // Channels whose preview number is not -1 go into allElements at once, and the
                    // rest wait in childs until after the loop. So in allElements, a device's
                    // preview channels come before its other channels.
                    int DSS_SELECT_ID = channel.getPreviewNo();
                    if (DSS_SELECT_ID != -1) {
                        le.setPreviewNum(DSS_SELECT_ID);
                        allElements.add(le);
                    } else {
                        childs.add(le);
                    }
                }
                allElements.addAll(childs);

                // For preview-capable local devices in this branch the test is strict: with 4
                // channels and 4 favorites, fav stays 0 and the root becomes HALF_SELECTED. Other
                // devices use the >= test.
                if (device.isSupportPreview()) {
                    int count = device.getChannelCount();
                    int fav = total > count ? 1 : 0;
                    root.setIsFavorite(fav);
                    if (fav == 0 && total > 0) {
                        root.setSelectState(ListElement.SELECT_STATE.HALF_SELECTED);
                    }
                } else {
                    int count = device.getChannelCount();
                    int fav = total >= count ? 1 : 0;
                    root.setIsFavorite(fav);
                    if (fav == 0 && total > 0) {
                        root.setSelectState(ListElement.SELECT_STATE.HALF_SELECTED);
                    }
                }
            }
        } else {
            // Any other devType does the same group lookup, but cloud roots get no shared flag and
            // channels get no select state, only the favorite flag.
            group = GroupManager.instance().getGroupById(groupId, context,ProviderManager.getAccountCustomProvider().getUsername(3));
            if (group != null) {
                channelMap = group.getChannelMap();
            }
            if (!TextUtils.isEmpty(cloudAccount)) {
                DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
                // getDeviceList applies no type filter, unlike the door list in the devType 1
                // branch.
                List<DeviceEntity> deviceEntityList = deviceDao.getDeviceList();
                for (DeviceEntity deviceEntity : deviceEntityList) {
                        ListElement root = new ListElement(deviceEntity.getId() + DeviceEntity.CLOUD_DEVICE_BASE, -1, deviceEntity.getDeviceName(), false,
                                true, -5, null, 0, false, 1, 0, -1);
                        allElements.add(root);
                        rootElements.add(root);
                        ChannelDao channelDao = ChannelDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
                        List<ChannelEntity> entities = channelDao.getChannelListBySN(deviceEntity.getSN());
                        ArrayList<ListElement> channelLEs = new ArrayList<ListElement>();
                        int cTotal = 0;
                        for (final ChannelEntity channelEntity : entities) {
                            int favorite = channelMap != null && channelMap.containsKey(channelEntity.getId() + ChannelEntity.CLOUD_CHANNEL_BASE) ? 1 : 0;
                            if (favorite == 1) {
                                ++cTotal;
                            }
                            ListElement element = new ListElement(channelEntity.getId() + ChannelEntity.CLOUD_CHANNEL_BASE, channelEntity.getNum(), channelEntity.getName(), true, false,
                                    deviceEntity.getId() + DeviceEntity.CLOUD_DEVICE_BASE, deviceEntity.getDeviceName(), 1, false, 1, favorite, -1);
                            channelLEs.add(element);
                        }

                        allElements.addAll(channelLEs);

                        // Same rule as above: for example, 3 favorites out of 3 channels gives 1,
                        // and 1 out of 3 gives 0 with HALF_SELECTED.
                        int fav = cTotal >= deviceEntity.getChannelCount() ? 1 : 0;
                        root.setIsFavorite(fav);
                        if (fav == 0 && cTotal > 0) {
                            root.setSelectState(ListElement.SELECT_STATE.HALF_SELECTED);
                        }
                }
            }
            DeviceManager instance = DeviceManager.instance();
            List<Device> devices = instance.getAllDevice(0);
            for (Device device : devices) {
                // Local roots here carry -1 where the devType 1 branch passes -2, and they are not
                // added to cloudElements.
                ListElement root = new ListElement(device.getId(), -1, device.getDeviceName(), false, true, -1, null, 0, false, 1, 0, -1);
                rootElements.add(root);
                allElements.add(root);
                ChannelManager channelManager = ChannelManager.instance();
                List<Channel> channels = channelManager.getChannelsByDid(device.getId());
                ArrayList<ListElement> childs = new ArrayList<ListElement>();
                int total = 0;
                for (Channel channel : channels) {
                    int favorite = channelMap != null && channelMap.containsKey(channel.getId()) ? 1 : 0;
                    if (favorite == 1) {
                        ++total;
                    }
                    ListElement le = new ListElement(channel.getId(), channel.getNum(), channel.getName(), true, false,
                            device.getId(), device.getDeviceName(), 1, false, 1, favorite, -1);
                    le.setPreviewNum(channel.getPreviewNo());
                    int DSS_SELECT_ID = channel.getPreviewNo();
                    if (DSS_SELECT_ID != -1) {
                        le.setPreviewNum(DSS_SELECT_ID);
                        allElements.add(le);
                    } else {
                        childs.add(le);
                    }
                }
                allElements.addAll(childs);
                // Both branches apply the same >= test here, so preview support makes no
                // difference in this path.
                if (device.isSupportPreview()) {
                    int count = device.getChannelCount();
                    int fav = total >= count ? 1 : 0;
                    root.setIsFavorite(fav);
                    if (fav == 0 && total > 0) {
                        root.setSelectState(ListElement.SELECT_STATE.HALF_SELECTED);
                    }
                } else {
                    int count = device.getChannelCount();
                    int fav = total >= count ? 1 : 0;
                    root.setIsFavorite(fav);
                    if (fav == 0 && total > 0) {
                        root.setSelectState(ListElement.SELECT_STATE.HALF_SELECTED);
                    }
                }
            }
        }

        // Returns the field itself, so roots from earlier calls on this model are still in it.
        return rootElements;
    }


    /**
     * Scans favoriteIds in order. Each Integer is unboxed for the == test, so ids compare by
     * value.
     */
    private boolean isFavorite(int id) {
        if (favoriteIds == null) {
            return false;
        }

        for (Integer fid : favoriteIds) {
            if (fid == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a tree for groupId with roots tagged by setDeviceType: 2 for cloud devices, 3 for
     * local ones. Favorite flags come from the group map as in loadTree, but no select state or
     * half-selected state is set.
     */
    @Override
    public List<ListElement> loadGroupTree(int groupId) {
        group = GroupManager.instance().getGroupById(groupId, context,ProviderManager.getAccountCustomProvider().getUsername(3));
        if (group != null) {
            channelMap = group.getChannelMap();
        }
        // This local list shadows the rootElements field, so each call returns only the roots it
        // built, while allElements keeps growing.
        ArrayList<ListElement> rootElements = new ArrayList<ListElement>();
        OEMMoudle.instance().isNeedCloudAccount();
        String cloudAccount = ProviderManager.getUserProvider().getCloudAccount();
        if (!TextUtils.isEmpty(cloudAccount)) {
            DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
            List<DeviceEntity> deviceEntityList = deviceDao.getDeviceList();

            for (DeviceEntity deviceEntity : deviceEntityList) {
                ListElement root = new ListElement(deviceEntity.getId() + DeviceEntity.CLOUD_DEVICE_BASE, -1, deviceEntity.getDeviceName(), false, true, -5, null, 0, false, 1, 0, -1);
                root.setDeviceType(2);
                allElements.add(root);
                rootElements.add(root);

                ChannelDao channelDao = ChannelDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
                List<ChannelEntity> entities = channelDao.getChannelListBySN(deviceEntity.getSN());
                ArrayList<ListElement> childs = new ArrayList<ListElement>();
                int total = 0;
                for (final ChannelEntity channelEntity : entities) {
                    int favorite = channelMap != null && channelMap.containsKey(channelEntity.getId() + ChannelEntity.CLOUD_CHANNEL_BASE) ? 1 : 0;
                    if (favorite == 1) {
                        ++total;
                    }
                    ListElement element = new ListElement(channelEntity.getId() + ChannelEntity.CLOUD_CHANNEL_BASE, channelEntity.getNum(), channelEntity.getName(), true, false,
                            deviceEntity.getId() + DeviceEntity.CLOUD_DEVICE_BASE, deviceEntity.getDeviceName(), 1, false, 1, favorite, -1);

                    childs.add(element);
                }

                allElements.addAll(childs);

                // 2 favorites of 2 channels gives 1, and 1 of 2 gives 0. Unlike loadTree, the root
                // is not set to HALF_SELECTED.
                int fav = total >= deviceEntity.getChannelCount() ? 1 : 0;
                root.setIsFavorite(fav);

            }
        }

        OEMMoudle.instance().isNeedCloudAccount();
        DeviceManager instance = DeviceManager.instance();
        List<Device> devices = instance.getAllDevice(0);
        for (Device device : devices) {
            ListElement root = new ListElement(device.getId(), -1, device.getDeviceName(), false, true, -1, null, 0, false, 1, 0, -1);
            root.setDeviceType(3);
            rootElements.add(root);
            allElements.add(root);
            ChannelManager channelManager = ChannelManager.instance();
            List<Channel> channels = channelManager.getChannelsByDid(device.getId());
            ArrayList<ListElement> childs = new ArrayList<ListElement>();
            int total = 0;
            for (Channel channel : channels) {
                int favorite = channelMap != null && channelMap.containsKey(channel.getId()) ? 1 : 0;
                if (favorite == 1) {
                    ++total;
                }
                ListElement le = new ListElement(channel.getId(), channel.getNum(), channel.getName(), true, false,
                        device.getId(), device.getDeviceName(), 1, false, 1, favorite, -1);
                le.setPreviewNum(channel.getPreviewNo());
                int DSS_SELECT_ID = channel.getPreviewNo();
                if (DSS_SELECT_ID != -1) {
                    le.setPreviewNum(DSS_SELECT_ID);
                    allElements.add(le);
                } else {
                    childs.add(le);
                }
            }
            allElements.addAll(childs);
            // Preview-capable devices use a strict test, so a root whose favorites equal its
            // channel count stays 0. Other devices use >=.
            if (device.isSupportPreview()) {
                int count = device.getChannelCount();
                int fav = total > count ? 1 : 0;
                root.setIsFavorite(fav);
            } else {
                int count = device.getChannelCount();
                int fav = total >= count ? 1 : 0;
                root.setIsFavorite(fav);
            }
        }

        return rootElements;
    }

    @Override
    public List<ListElement> getAllElements() {
        return allElements;
    }

    /**
     * Builds the tree without a group. Every channel's favorite flag is 0, and a root's flag is
     * set only from its device's channel count.
     */
    @Override
    public List<ListElement> loadDefaultTree() {

        ArrayList<ListElement> rootElements = new ArrayList<ListElement>();

        String cloudAccount = ProviderManager.getUserProvider().getCloudAccount();
        if (!TextUtils.isEmpty(cloudAccount)) {
            DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
            List<DeviceEntity> deviceEntityList = deviceDao.getDeviceList();

            for (DeviceEntity deviceEntity : deviceEntityList) {
                ListElement root = new ListElement(deviceEntity.getId() + DeviceEntity.CLOUD_DEVICE_BASE, -1, deviceEntity.getDeviceName(), false, true, -5, null, 0, false, 1, 0, -1);
                root.setDeviceType(2);
                allElements.add(root);
                rootElements.add(root);

                ChannelDao channelDao = ChannelDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
                List<ChannelEntity> entities = channelDao.getChannelListBySN(deviceEntity.getSN());
                ArrayList<ListElement> childs = new ArrayList<ListElement>();
                for (final ChannelEntity channelEntity : entities) {
                    ListElement element = new ListElement(channelEntity.getId() + ChannelEntity.CLOUD_CHANNEL_BASE, channelEntity.getNum(), channelEntity.getName(), true, false,
                            deviceEntity.getId() + DeviceEntity.CLOUD_DEVICE_BASE, deviceEntity.getDeviceName(), 1, false, 1, 0, -1);

                    childs.add(element);
                }
                allElements.addAll(childs);
                // Channel count 0 gives 1, and count 3 gives 0.
                int fav = deviceEntity.getChannelCount() <= 0 ? 1 : 0;
                root.setIsFavorite(fav);
            }
        }

        DeviceManager instance = DeviceManager.instance();
        List<Device> devices = instance.getAllDevice(0);
        for (Device device : devices) {
            ListElement root = new ListElement(device.getId(), -1, device.getDeviceName(), false, true, -1, null, 0, false, 1, 0, -1);
            root.setDeviceType(3);
            rootElements.add(root);
            allElements.add(root);
            ChannelManager channelManager = ChannelManager.instance();
            List<Channel> channels = channelManager.getChannelsByDid(device.getId());
            ArrayList<ListElement> childs = new ArrayList<ListElement>();
            for (Channel channel : channels) {
                ListElement le = new ListElement(channel.getId(), channel.getNum(), channel.getName(), true, false,
                        device.getId(), device.getDeviceName(), 1, false, 1, 0, -1);
                le.setPreviewNum(channel.getPreviewNo());
                int DSS_SELECT_ID = channel.getPreviewNo();
                if (DSS_SELECT_ID != -1) {
                    le.setPreviewNum(DSS_SELECT_ID);
                    allElements.add(le);
                } else {
                    childs.add(le);
                }
            }
            allElements.addAll(childs);
            if (device.isSupportPreview()) {
                int count = device.getChannelCount();
                // For preview-capable local devices only a negative count gives 1, so count 0
                // gives 0 here but 1 in the else branch.
                int fav = count < 0 ? 1 : 0;
                root.setIsFavorite(fav);

            } else {

                int count = device.getChannelCount();
                int fav = count <= 0 ? 1 : 0;
                root.setIsFavorite(fav);
            }
        }

        return rootElements;
    }

    /**
     * Rewrites the map returned by group.getChannelMap() from the given elements, then passes the
     * group to GroupManager.updateGroup. group must have been set by loadTree or loadGroupTree, or
     * the first line throws NullPointerException.
     */
    @Override
    public void saveFavorites(List<ListElement> elements) {
        // The map is emptied first, so after saving it holds only what this list marks as
        // favorite.
        group.getChannelMap().clear();
        int len = elements.size();
        for (int i = 0; i < len; ++i) {
            ListElement le = elements.get(i);

            // Only leaves are stored. Elements with children are skipped whatever their flag.
            if (le.isMhasChild()) {
                continue;
            }

            if (le.getIsFavorite() == 0) { // not favorite
                continue;
            }
            // For groups whose getDevType() is 1, the map is emptied before each put, so it ends
            // up holding at most the last favorite leaf in list order.
            if (group.getDevType() == 1) {
                group.getChannelMap().clear();
            }
            // The value joins the element's name and parent name with "-", for example "Channel
            // 01-Hall". The key is the element id, which already includes the cloud offset for
            // cloud channels.
            group.getChannelMap().put(le.getId(), le.getName() + "-" + le.getParentName());
        }
        GroupManager.instance().updateGroup(group);
    }

    /**
     * Expands or collapses the element at index in the visible list, changes that list in place
     * and returns it.
     */
    @Override
    public List<ListElement> toggleExpand(List<ListElement> elements, int index) {
        // The first row that was expanded before this toggle is remembered, so it can be collapsed
        // afterwards.
        ListElement parent = null;
        for (ListElement le : elements) {
            if (le.isExpanded()) {
                parent = le;
                break;
            }
        }
        ListElement le = elements.get(index);
        // Rows without children are not toggled, but the collapse step for the earlier root below
        // still runs.
        if (le.isMhasChild()) {
            if (le.isExpanded()) { // 已展开折叠
                le.setExpanded(false);
                ArrayList<ListElement> removeLists = new ArrayList<ListElement>();
                // Rows after this one with a deeper level form its visible subtree. The scan stops
                // at the first row at the same or a shallower level.
                for (int i = index + 1; i < elements.size(); ++i) {
                    if (le.getLevel() < elements.get(i).getLevel()) {
                        removeLists.add(elements.get(i));
                    } else {
                        break;
                    }
                }
                elements.removeAll(removeLists);
            } else { // 扩展
                le.setExpanded(true);
                int newlevel = le.getLevel() + 1;
                // Scans allElements from the end and inserts each matching child at index + 1, so
                // the children end up in their allElements order. The loop stops above index 0,
                // which every loader fills with a root.
                for (int j = allElements.size() - 1; j > 0; --j) {
                    if (le.getId() == allElements.get(j).getParent()) {
                        allElements.get(j).setLevel(newlevel);
                        allElements.get(j).setExpanded(false);
                        elements.add(index + 1, allElements.get(j));
                    }
                }
            }
        }

        // When the previously expanded row is a root and the toggled row is a different root, the
        // earlier root is collapsed, so only one root stays open. isExpanded() is read again, so a
        // root this call has just collapsed is skipped.
        if (parent != null && parent.isExpanded()) {
            if (!parent.isMhasParent()) {
                if (!le.isMhasParent() && parent != le) {
                    parent.setExpanded(false);
                    // The index is looked up again because rows inserted or removed above may have
                    // moved it.
                    int pindex = elements.indexOf(parent);
                    ArrayList<ListElement> removeLists = new ArrayList<ListElement>();
                    for (int i = pindex + 1; i < elements.size(); ++i) {
                        if (parent.getLevel() < elements.get(i).getLevel()) {
                            removeLists.add(elements.get(i));
                        } else {
                            break;
                        }
                    }
                    elements.removeAll(removeLists);
                }
            }
        }

        return elements;
    }

    /**
     * The group set by the last loadTree or loadGroupTree; null if none was found or none has
     * loaded.
     */
    @Override
    public Group getGroup() {
        return group;
    }
}
