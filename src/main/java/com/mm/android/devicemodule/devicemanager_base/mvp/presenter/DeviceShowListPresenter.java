/*
 * Backs a device and channel picker view. It loads the devices whose type the list's data type
 * maps to, turns them into rows through HomeModel, and keeps three pieces of state that decide
 * what the view sees: the search keyword, the set of expanded device ids and the set of checked
 * channel ids. dispatchBundleData reads the caller's options and starts the first load. Each later
 * filter, tap or check updates that state and asks the view to redraw through showDeviceItems.
 * setShowMode resolves a tap position against the rows returned by the most recent
 * buildListElements call, so that call must follow any change that alters the rows.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.os.Bundle;

import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceShowListConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceListModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.HomeModel;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.ConstantHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The device/channel picker of the play windows ("data_type": preview, playback, door, access,
 * alarm, arc; "chooseMode": single or multiple; "deviceId": the device now shown; "openChannels":
 * channels already open, preselected). Devices are rows that expand to their channels; a channel
 * pick in single mode returns at once, in multiple mode it is checked and "play" returns all
 * checked channel ids. Access, alarm and arc lists pick a whole device.
 */
public class DeviceShowListPresenter<T extends DeviceShowListConstract.View> extends BasePresenter<T>
        implements DeviceShowListConstract.Presenter {

    /**
     * deviceModel supplies the Device list; homeModel turns devices into flat ListElement rows,
     * read from index 1 of its result.
     */
    private final DeviceListModel deviceModel = new DeviceListModel();
    private final HomeModel homeModel = new HomeModel();
    /**
     * Both defaults stand when the bundle omits the key: preview data and multiple choice.
     */
    private int dataType = ConstantHelper.DeviceListDataType.preview.ordinal();
    private int chooseMode = ConstantHelper.DeviceListChooseMode.multiple.ordinal();
    /**
     * Stays -1 when the caller names no device, and getItemCount hands it back unchanged.
     */
    private int deviceId = -1;
    private List<Device> devices = new ArrayList<>();
    /**
     * Never null: filterShowList maps null to the empty string, and buildListElements calls
     * isEmpty on it.
     */
    private String keyword = "";
    /**
     * Set through setCheckable; while it is true, channel rows show even under collapsed devices.
     */
    private boolean searching;
    /** The rows shown now: devices, each followed by its channels while expanded. */
    private List<ListElement> shownElements = new ArrayList<>();
    /**
     * Holds device row ids; a channel row is shown under a device when its parent id is in this
     * set.
     */
    private final Set<Integer> expandedDevices = new HashSet<>();
    /**
     * Holds channel ids, seeded from openChannels and kept across reloads and keyword changes, so
     * a channel hidden by a search stays checked; only channels of the loaded devices are counted
     * or returned.
     */
    private final Set<Integer> checkedChannels = new HashSet<>();

    public DeviceShowListPresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            dataType = bundle.getInt("data_type", dataType);
            chooseMode = bundle.getInt("chooseMode", chooseMode);
            // Unlike the two keys above, a missing deviceId resets the field to -1 instead of
            // keeping its value.
            deviceId = bundle.getInt("deviceId", -1);
            ArrayList<Integer> open = bundle.getIntegerArrayList("openChannels");
            if (open != null) {
                // The open channels are added to the existing checks rather than replacing them,
                // so a second dispatch keeps earlier checks.
                checkedChannels.addAll(open);
            }
        }
        // Runs even for a null bundle, which loads with the defaults.
        loadShowList();
    }

    /**
     * Preview, playback and any other data type fall through to all_common.
     */
    private DeviceConstantHelper.DeviceType deviceType() {
        if (dataType == ConstantHelper.DeviceListDataType.door.ordinal()) {
            return DeviceConstantHelper.DeviceType.all_door;
        } else if (dataType == ConstantHelper.DeviceListDataType.access.ordinal()) {
            return DeviceConstantHelper.DeviceType.local_door_access;
        } else if (dataType == ConstantHelper.DeviceListDataType.alarm.ordinal()) {
            return DeviceConstantHelper.DeviceType.all_alarm;
        } else if (dataType == ConstantHelper.DeviceListDataType.arc.ordinal()) {
            return DeviceConstantHelper.DeviceType.cloud_arc;
        }
        return DeviceConstantHelper.DeviceType.all_common;
    }

    @Override
    public void loadShowList() {
        // A non-empty keyword switches the model to search mode; filterShowList has already
        // trimmed it.
        boolean search = keyword != null && !keyword.isEmpty();
        devices = deviceModel.getDevices(deviceType(), false, search, keyword);
        // A null result becomes an empty list, so later loops and the view never see null.
        if (devices == null) {
            devices = new ArrayList<>();
        }
        mView.get().setLoading(false);
        mView.get().showDeviceItems(devices, isEditing(), chooseMode);
        mView.get().showStatusCount(chooseMode);
        // Counts the checked channels among the devices just loaded. For example, with 3 open
        // channels, one of them on a device outside the search result, the count is 2.
        mView.get().showPosition(getElementList().size());
    }

    @Override
    public void filterShowList(String keyword) {
        this.keyword = keyword == null ? "" : keyword.trim();
        loadShowList();
    }

    @Override
    public void setCheckable(boolean checkable) {
        searching = checkable;
    }

    /** A tap on row position: a device row opens or closes, a channel or whole-device row is picked. */
    @Override
    public void setShowMode(int position) {
        // Positions index shownElements, the rows from the last buildListElements call; a stale or
        // negative position is ignored.
        if (position < 0 || position >= shownElements.size()) {
            return;
        }
        ListElement element = shownElements.get(position);
        if (!element.isMhasParent() && !hideExpandArrow()) {
            // remove returns false when the id was absent, so this toggles: a closed device opens
            // and an open one closes.
            if (!expandedDevices.remove(element.getId())) {
                expandedDevices.add(element.getId());
            }
            mView.get().showDeviceItems(devices, isEditing(), chooseMode);
            return;
        }
        // Channel rows reach this point, and so do device rows in device-level lists, where rows
        // don't expand. Single choice or a device-level list hands the row back to the view at
        // once with the data type; otherwise the check toggles.
        if (isEditing() || chooseMode == ConstantHelper.DeviceListChooseMode.single.ordinal()) {
            mView.get().updateListElement(element, dataType);
        } else {
            onCheckClick(element);
        }
    }

    /** Checks or unchecks a channel, or all channels of a device row. */
    public void onCheckClick(ListElement element) {
        if (element.isMhasParent()) {
            if (!checkedChannels.remove(element.getId())) {
                checkedChannels.add(element.getId());
            }
        } else {
            List<ListElement> channels = channelsOf(element.getId());
            // Starts true only when the device has channels and stays true only if every channel
            // is checked, so a device with no channels changes nothing. Example: with 2 of 3
            // channels checked it is false and all 3 become checked; a second tap with 3 of 3
            // checked clears them all.
            boolean allChecked = !channels.isEmpty();
            for (ListElement channel : channels) {
                allChecked &= checkedChannels.contains(channel.getId());
            }
            for (ListElement channel : channels) {
                if (allChecked) {
                    checkedChannels.remove(channel.getId());
                } else {
                    checkedChannels.add(channel.getId());
                }
            }
        }
        mView.get().showDeviceItems(devices, isEditing(), chooseMode);
        mView.get().showPosition(getElementList().size());
    }

    private List<ListElement> allElements() {
        // Rebuilt from devices on every call, so each lookup reflects the current device list but
        // costs a full rebuild.
        List<ListElement> all = homeModel.buildListElements(devices).get(1);
        return all == null ? new ArrayList<ListElement>() : all;
    }

    private List<ListElement> channelsOf(int parentId) {
        List<ListElement> channels = new ArrayList<>();
        for (ListElement element : allElements()) {
            // Gateway rows are skipped here as in buildListElements, so they are never counted or
            // checked.
            if (element.isMhasParent() && !element.isGateWay() && element.getParent() == parentId) {
                channels.add(element);
            }
        }
        return channels;
    }

    /** The checked channels. */
    public List<ListElement> getElementList() {
        List<ListElement> checked = new ArrayList<>();
        for (ListElement element : allElements()) {
            // The result follows the model's row order, not the order in which channels were
            // checked.
            if (element.isMhasParent() && !element.isGateWay() && checkedChannels.contains(element.getId())) {
                checked.add(element);
            }
        }
        return checked;
    }

    /** Device-level lists have no channel rows to open. */
    public boolean hideExpandArrow() {
        return isEditing();
    }

    /** The rows to show for the given devices (null: the devices loaded last), with their check state. */
    @Override
    public List<ListElement> buildListElements(List<Device> list) {
        // A null list falls back to the loaded devices, but the channel counts for device rows
        // below always come from the loaded devices through channelsOf.
        List<ListElement> all = homeModel.buildListElements(list == null ? devices : list).get(1);
        List<ListElement> shown = new ArrayList<>();
        if (all == null) {
            return shown;
        }
        for (ListElement element : all) {
            if (element.isGateWay()) {
                continue;
            }
            if (element.isMhasParent()) {
                // && binds tighter than ||, so a channel row is dropped in any device-level list.
                // Otherwise it is kept when searching is set, its device is expanded or a keyword
                // is active.
                if (isEditing() || (!searching && !expandedDevices.contains(element.getParent())) && keyword.isEmpty()) {
                    continue;
                }
                element.setSelectState(checkedChannels.contains(element.getId())
                        ? ListElement.SELECT_STATE.ALL_SELECTED : ListElement.SELECT_STATE.NO_SELECTED);
            } else {
                element.setExpanded(expandedDevices.contains(element.getId()));
                int total = 0;
                int checked = 0;
                for (ListElement channel : channelsOf(element.getId())) {
                    total++;
                    if (checkedChannels.contains(channel.getId())) {
                        checked++;
                    }
                }
                // Tri-state from the counts: 0 checked gives NO_SELECTED (including a device with
                // no channels), all checked gives ALL_SELECTED, and 2 of 4 gives HALF_SELECTED.
                element.setSelectState(checked == 0 ? ListElement.SELECT_STATE.NO_SELECTED
                        : checked == total ? ListElement.SELECT_STATE.ALL_SELECTED : ListElement.SELECT_STATE.HALF_SELECTED);
            }
            shown.add(element);
        }
        // Saved so that setShowMode can map a tapped position back to this row.
        shownElements = shown;
        return shown;
    }

    @Override
    public ArrayList<Integer> getSelectedIndexes() {
        // Returns the ids of the checked channels present in the loaded devices, in row order.
        ArrayList<Integer> ids = new ArrayList<>();
        for (ListElement element : getElementList()) {
            ids.add(element.getId());
        }
        return ids;
    }

    /** True for the playback lists, whose button starts playback instead of live view. */
    @Override
    public boolean isAllSelected() {
        return dataType == ConstantHelper.DeviceListDataType.playback.ordinal()
                || dataType == ConstantHelper.DeviceListDataType.playback_only_camera.ordinal();
    }

    /** True for the lists that pick a whole device (access control, alarm box, alarm hub). */
    @Override
    public boolean isEditing() {
        return dataType == ConstantHelper.DeviceListDataType.access.ordinal()
                || dataType == ConstantHelper.DeviceListDataType.alarm.ordinal()
                || dataType == ConstantHelper.DeviceListDataType.arc.ordinal();
    }

    /** The id of the device the caller shows now. */
    @Override
    public int getItemCount() {
        return deviceId;
    }
}
