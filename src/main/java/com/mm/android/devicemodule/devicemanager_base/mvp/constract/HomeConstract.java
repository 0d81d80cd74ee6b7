/*
 * Declares the home screen contract as two nested interfaces. The presenter loads data, filters by
 * device type, selects, renames, updates and removes devices, starts streams and builds menu
 * items. The view receives device lists, groups, stream configs and switches for refresh, edit,
 * search, empty and menu states. The outer type is a class, not an interface, so the nested
 * interfaces are declared public to be reachable outside the package.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import android.content.Context;

import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.NewMenuItem;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.stream.DeviceStreamConfig;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public class HomeConstract {

    public interface View extends IBaseView {

        void showTitle(String title);

        void showDevices(List<Device> deviceList);

        /**
         * Takes the device list, two ListElement lists and two flags together, so the view can
         * draw the whole home content from one call.
         */
        void showHomeContent(List<Device> mDeviceList, List<ListElement> mDeviceListTemp, List<ListElement> mTempListElements,
                             boolean mOpenIndexOfConfigure, boolean permission);

        void showDeviceGroups(List<Device> mDeviceList, boolean mOpenIndexOfAuto, boolean mOpenIndexOfSubscribe);

        void setRefreshing(boolean isRefresh);

        void showStreamConfigs(List<DeviceStreamConfig> streamConfigs);

        void setEditable(boolean canEdit);

        void setSearchVisible(boolean canSearch);

        void setEmptyViewVisible(boolean canShowEmpty);

        void setMenuVisible(boolean visible);
    }

    public interface Presenter extends IBasePresenter {
        void loadHomeData();

        void setChannelVisible(int flag, boolean isExternal);

        void startStreams(Context context, List<DeviceStreamConfig> streams);

        void filterByDeviceType(DeviceConstantHelper.DeviceType deviceType);

        void selectDevice(Device device);

        void renameDevice(String deviceId, String name);

        void updateDeviceList(List<Device> deviceList);

        void removeDevices(List<Device> deviceList);

        /**
         * Along with buildMenuItems, one of only two presenter methods that return a value; it
         * lets the view ask for the edit state rather than keep its own copy.
         */
        boolean isEditMode();

        List<NewMenuItem> buildMenuItems(String[] menuNames);
    }

}
