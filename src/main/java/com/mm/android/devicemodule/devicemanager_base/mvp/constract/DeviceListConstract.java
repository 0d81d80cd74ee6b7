package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * @Description: Device list contract interface
 */
public class DeviceListConstract {
    /**
     * Presenter interface for device list management
     */
    public interface Presenter extends IBasePresenter {
        /**
         * Load device list data
         */
        void loadDevices();
        
        /**
         * Handle fragment arguments
         * 
         * @param args Fragment arguments
         * @param mode List mode
         */
        void handleArgs(Bundle args, int mode);

        /**
         * Select a device for operations
         * 
         * @param device The selected device
         */
        void selectDevice(Device device);

        /**
         * Open device detail or player
         * 
         * @param device The device to open
         * @param context Context
         */
        void openDevice(Device device, Context context);

        /**
         * Set device type for filtering
         * 
         * @param deviceType Device type to filter
         */
        void setDeviceType(DeviceConstantHelper.DeviceType deviceType);

        /**
         * Search devices by query
         * 
         * @param query Search query string
         */
        void searchDevices(String query);

        /**
         * Rename a device
         * 
         * @param deviceId Device ID
         * @param newName New device name
         */
        void renameDevice(String deviceId, String newName);

        /**
         * Set refresh state
         * 
         * @param refreshing Whether refresh is in progress
         */
        void setRefreshing(boolean refreshing);

        /**
         * Set device filter
         * 
         * @param filterType Filter type
         * @param enable Whether to enable the filter
         */
        void setDeviceFilter(int filterType, boolean enable);

        /**
         * Check if in edit mode
         * 
         * @return Edit mode status
         */
        boolean isEditMode();

        /**
         * Refresh device list
         */
        void refreshList();
        
        /**
         * Get device count
         * 
         * @return Number of devices
         */
        int getDeviceCount();
    }

    /**
     * View interface for device list
     */
    public interface View extends IBaseView {
        /**
         * Show empty view
         */
        void showEmpty();

        /**
         * Show a single device
         * 
         * @param device Device to show
         */
        void showDevice(Device device);

        /**
         * Show device list
         * 
         * @param devices List of devices
         * @param forceShowEmpty Whether to force showing empty view
         */
        void showDeviceList(List<Device> devices, boolean forceShowEmpty);

        /**
         * Show loading indicator
         * 
         * @param show Whether to show loading
         */
        void showLoading(boolean show);

        /**
         * Hide loading indicator
         */
        void hideLoading();

        /**
         * Remove a device from list
         * 
         * @param device Device to remove
         */
        void removeDevice(Device device);

        /**
         * Set edit mode
         * 
         * @param isEditMode Whether in edit mode
         */
        void showEditMode(boolean isEditMode);

        /**
         * Show error message
         */
        void showError();

        /**
         * Set select all state
         * 
         * @param selected Whether all are selected
         */
        void setSelectAll(boolean selected);
    }
}
