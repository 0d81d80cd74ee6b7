package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * Class holding the contracts for a checkable, filterable device list.
 */
public class DeviceShowListConstract {
    public interface Presenter extends IBasePresenter {
        void loadShowList();
        
        /**
         * Filter list based on keyword
         * 
         * @param keyword Search keyword
         */
        void filterShowList(String keyword);
        
        /**
         * Set whether items can be checked
         * 
         * @param checkable Whether items can be checked
         */
        void setCheckable(boolean checkable);
        
        /**
         * Set the display mode for the list
         * 
         * @param mode Display mode
         */
        void setShowMode(int mode);
        
        /**
         * Returns the positions of the selected rows.
         */
        ArrayList<Integer> getSelectedIndexes();
        
        boolean isAllSelected();
        
        boolean isEditing();
        
        int getItemCount();
        
        /**
         * Build list elements from device list
         * 
         * @param list List of devices
         * @return List of list elements
         */
        List<ListElement> buildListElements(List<Device> list);
    }

    public interface View extends IBaseView {
        void showEmpty();

        /**
         * Moves the list to the given position.
         */
        void showPosition(int position);

        /**
         * Turns edit mode on or off in the view.
         */
        void setEditable(boolean editable);

        void hideEmpty();

        /**
         * Removes by position, so positions after it shift.
         */
        void removeItem(int position);

        void setLoading(boolean loading);

        void setChecked(boolean checked);

        /**
         * The selected count for display.
         */
        void showSelected(int selected);
        
        /**
         * A count of items in a status, shown apart from the selected count.
         */
        void showStatusCount(int statusCount);
        
        /**
         * Show device items in the list
         * 
         * @param deviceItems List of device items
         * @param fromRefresh Whether this update is from a refresh operation
         * @param deviceCount Total device count
         */
        void showDeviceItems(List<Device> deviceItems, boolean fromRefresh, int deviceCount);
        
        /**
         * Update a list element at a specific position
         * 
         * @param element Updated list element
         * @param position Position in the list
         */
        void updateListElement(ListElement element, int position);
    }
}
