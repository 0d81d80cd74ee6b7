/*
 * Feeds a device list screen with cloud and local devices grouped under header rows, drawn for ids
 * -1 (cloud) and -2 (local). The adapter keeps every known device in devices and rebuilds the
 * inherited list, which holds the rows actually shown, from it through the show* filters chosen by
 * listMode. Callers set listMode and then call applyListMode, or call setAllChecked, which
 * rewrites listMode first; replaceData and setDevices only refresh the full set. bindDeviceView
 * draws each row as a header, a local device or a cloud device, and asks the presenter for edit
 * mode on local rows, so a presenter must be set before those rows are bound.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceListPresenter;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpAdapter;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends BaseMvpAdapter {
    
    private DeviceListPresenter listPresenter;
    /**
     * Starts as showAll, yet the constructor shows only header rows until applyListMode or
     * setAllChecked rebuilds the list.
     */
    private ListMode listMode = ListMode.showAll;
    
    /**
     * Full device set, header rows included; the shown list is rebuilt from this copy each time,
     * so a filter never loses devices hidden by an earlier one.
     */
    private List<Device> devices = new ArrayList<>();
    
    public DeviceListAdapter(int layoutId, List data, Context context) {
        super(layoutId, data, context);
        // Copied first because showHeadersOnly clears the shown list and refills it only from
        // devices.
        devices.addAll(data);
        showHeadersOnly();
    }
    
    @Override public void convert(ViewHolder helper, Object item, int position, ViewGroup parent) {
        bindDeviceView(helper, (Device) item, position, parent);
    }
    
    /**
     * The base class hands over a general presenter; the cast requires it to be a
     * DeviceListPresenter.
     */
    @Override public void initPresenter(BasePresenter presenter) {
        setPresenter((DeviceListPresenter) presenter);
    }
    
    public void setPresenter(DeviceListPresenter presenter) {
        this.listPresenter = presenter;
    }
    
    public ListMode getListMode() {
        return listMode;
    }
    
    public void setListMode(ListMode listMode) {
        this.listMode = listMode;
    }
    
    /**
     * Maps each mode to its filter; any other value, showNone included, shows only the header
     * rows; the list is then redrawn.
     */
    public void applyListMode() {
        if (listMode == ListMode.showAll) {
            showAllDevices();
        } else if (listMode == ListMode.showCloud) {
            showCloudDevices();
        } else if (listMode == ListMode.showLocal) {
            showLocalDevices();
        } else {
            showHeadersOnly();
        }
        notifyDataSetChanged();
    }
    
    /**
     * devices is updated here, but the shown list keeps whatever super.replaceData put there until
     * a show* method or applyListMode rebuilds it.
     */
    @Override public void replaceData(List newData) {
        super.replaceData(newData);
        setDevices(newData);
    }
    
    /**
     * Removes from both lists, so a later filter rebuild does not bring the device back.
     */
    public void removeDevice(Device device) {
        list.remove(device);
        devices.remove(device);
        notifyDataSetChanged();
    }
    
    /**
     * Replaces the full set only; the shown list and the screen are not touched.
     */
    public void setDevices(List<Device> devices) {
        this.devices.clear();
        this.devices.addAll(devices);
    }
    
    public void showAllDevices() {
        list.clear();
        list.addAll(devices);
    }
    
    /**
     * Keeps devices with isFromCloud true plus every row with id -1 or -2, in their order in
     * devices.
     */
    public void showCloudDevices() {
        list.clear();
        for (Device device : devices) {
            if (device.isFromCloud()) {
                list.add(device);
            }
            if (device.getId() == -1 || device.getId() == -2) {
                list.add(device);
            }
        }
    }
    
    /**
     * Keeps devices with isFromCloud false; a header row appears only if its own isFromCloud is
     * false.
     */
    public void showLocalDevices() {
        list.clear();
        for (Device device : devices) {
            if (!device.isFromCloud()) {
                list.add(device);
            }
        }
    }
    
    /**
     * Keeps only the rows with id -1 or -2, giving a list of bare section headers.
     */
    public void showHeadersOnly() {
        list.clear();
        for (Device device : devices) {
            if (device.getId() == -1 || device.getId() == -2) {
                list.add(device);
            }
        }
    }
    
    /**
     * Looks only at shown local device rows, skipping headers and cloud devices; returns true when
     * none of them is unchecked, including when there are none.
     */
    public boolean isAllChecked() {
        for (Device device : (List<Device>) list) {
            if (device.getId() != -1 && device.getId() != -2 && !device.isFromCloud() && !device.isCheck()) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Counts shown rows with a positive id and isCheck set; header ids are negative so they never
     * count, while checked cloud rows do.
     */
    public int getCheckedCount() {
        int number = 0;
        for (Device device : (List<Device>) list) {
            if (device.getId() > 0 && device.isCheck()) {
                number++;
            }
        }
        return number;
    }
    
    /**
     * Returns the shown list itself, so changes a caller makes to it show up in the adapter.
     */
    public List<Device> getDisplayList() {
        return list;
    }
    
    /**
     * Rebuilds the shown list for the normalized mode, then sets the check flag of every shown row
     * whose isFromCloud is false, so cloud rows keep their state. Example: in showNone,
     * normalizing picks showLocal, so the local devices appear and each gets isAllCheck.
     */
    public void setAllChecked(boolean isAllCheck) {
        normalizeListMode();
        
        if (listMode == ListMode.showAll) {
            showAllDevices();
        } else if (listMode == ListMode.showCloud) {
            showCloudDevices();
        } else if (listMode == ListMode.showLocal) {
            showLocalDevices();
        } else {
            showHeadersOnly();
        }
        
        for (Device device : (List<Device>) list) {
            if (!device.isFromCloud()) {
                device.setCheck(isAllCheck);
            }
        }
        
        notifyDataSetChanged();
    }
    
    /**
     * Moves the two modes without local rows to ones that have them: showCloud becomes showAll and
     * showNone becomes showLocal, while showAll and showLocal stay.
     */
    public void normalizeListMode() {
        if (listMode != ListMode.showAll) {
            if (listMode == ListMode.showCloud) {
                listMode = ListMode.showAll;
            } else if (listMode == ListMode.showNone) {
                listMode = ListMode.showLocal;
            }
        }
    }
    
    /**
     * Each branch sets the visibility of every optional view it handles, so a row's look follows
     * the current item and not what the row showed before.
     */
    public void bindDeviceView(ViewHolder holder, final Device item, int position, ViewGroup parent) {
        View mainLayout = holder.findViewById(R.id.root);
        
        ImageView deviceImage = (ImageView) holder.findViewById(R.id.device_icon);
        
        TextView deviceText = (TextView) holder.findViewById(R.id.device_item_desc);
        
        TextView deviceTextEx = (TextView) holder.findViewById(R.id.device_item_desc_ex);
        
        ImageView arrowImage = (ImageView) holder.findViewById(R.id.device_arrow);
        ImageView stateImage = (ImageView) holder.findViewById(R.id.device_state_img);
        View localSynchronize = holder.findViewById(R.id.device_item_local_synchronize);
        View line = holder.findViewById(R.id.line);
        
        // Negative ids are header rows; only -1 (cloud header) and -2 (local header) are drawn
        // here.
        if (item.getId() < 0) {
            if (item.getId() == -1) {
                deviceTextEx.setVisibility(View.GONE);
                // Header rows get small padding (dp12 left, dp4 elsewhere), the page background
                // color and 14sp text, with icon, divider, arrow and state image hidden.
                mainLayout.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.dp12),
                        mContext.getResources().getDimensionPixelSize(R.dimen.dp4),
                        mContext.getResources().getDimensionPixelSize(R.dimen.dp4),
                        mContext.getResources().getDimensionPixelSize(R.dimen.dp4));
                mainLayout.setBackgroundResource(R.color.color_common_all_page_bg);
                line.setVisibility(View.GONE);
                deviceImage.setVisibility(View.GONE);
                deviceText.setText(R.string.cloud_device);
                deviceText.setTextSize(14);
                arrowImage.setVisibility(View.GONE);
                localSynchronize.setVisibility(View.GONE);
                stateImage.setVisibility(View.GONE);
            } else if (item.getId() == -2) {
                deviceTextEx.setVisibility(View.GONE);
                mainLayout.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.dp12),
                        mContext.getResources().getDimensionPixelSize(R.dimen.dp4),
                        mContext.getResources().getDimensionPixelSize(R.dimen.dp4),
                        mContext.getResources().getDimensionPixelSize(R.dimen.dp4));
                mainLayout.setBackgroundResource(R.color.color_common_all_page_bg);
                line.setVisibility(View.GONE);
                deviceImage.setVisibility(View.GONE);
                deviceText.setText(R.string.local_device);
                deviceText.setTextSize(14);
                arrowImage.setVisibility(View.GONE);
                stateImage.setVisibility(View.GONE);
                // The sync button on the local header is visible only when OEMMoudle reports that
                // sync is needed.
                if (OEMMoudle.instance().isNeedSynchronize()) {
                    localSynchronize.setVisibility(View.VISIBLE);
                } else {
                    localSynchronize.setVisibility(View.GONE);
                }
                localSynchronize.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click does nothing while the user provider has no password.
                        if (TextUtils.isEmpty(ProviderManager.getUserProvider().getPassword())) {
                            return;
                        }
                        // collect local devices that have not been synchronized yet
                        List<Device> levelDevice = new ArrayList<>();
                        // Scans getAllDevice(0) through getAllDevice(3) and keeps each device
                        // whose getFromCloudLocal() is 0.
                        List<Device> levelDevice_door = DeviceManager.instance().getAllDevice(0);
                        for (Device device : levelDevice_door) {
                            if (0 == device.getFromCloudLocal()) {
                                levelDevice.add(device);
                            }
                        }
                        List<Device> levelDevice_alerm = DeviceManager.instance().getAllDevice(1);
                        for (Device device : levelDevice_alerm) {
                            if (0 == device.getFromCloudLocal()) {
                                levelDevice.add(device);
                            }
                        }
                        List<Device> levelDevice_alerm2101 = DeviceManager.instance().getAllDevice(2);
                        for (Device device : levelDevice_alerm2101) {
                            if (0 == device.getFromCloudLocal()) {
                                levelDevice.add(device);
                            }
                        }
                        List<Device> levelDevice_access = DeviceManager.instance().getAllDevice(3);
                        for (Device device : levelDevice_access) {
                            if (0 == device.getFromCloudLocal()) {
                                levelDevice.add(device);
                            }
                        }
                        // notifyEmpty is called only when at least one such device was found;
                        // otherwise the click has no effect.
                        if (levelDevice.size() > 0) {
                            listPresenter.notifyEmpty();
                        }
                    }
                });
            }
        } else {
            // Device rows use taller padding (dp8 top and bottom), a selector background and a
            // visible arrow, with the sync button hidden.
            mainLayout.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.dp12),
                    mContext.getResources().getDimensionPixelSize(R.dimen.dp8),
                    mContext.getResources().getDimensionPixelSize(R.dimen.dp4),
                    mContext.getResources().getDimensionPixelSize(R.dimen.dp8));
            mainLayout.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
            arrowImage.setVisibility(View.VISIBLE);
            localSynchronize.setVisibility(View.GONE);
            if (!item.isFromCloud()) {
                deviceTextEx.setVisibility(View.GONE);
                line.setVisibility(View.VISIBLE);
                //摄像机
                if (item.getUserName() == null || "".equals(item.getUserName())) {
                    // The icon first depends on whether a user name is set, but the type check
                    // below replaces it for types 0 to 4, so this choice remains only for other
                    // types.
                    deviceImage.setBackgroundResource(R.drawable.devicemanager_device_error_select);
                } else {
                    deviceImage.setBackgroundResource(R.drawable.devicemanager_device_select);
                }
                deviceImage.setVisibility(View.VISIBLE);
                
                if (item.getType() == 0) {
                    deviceImage.setBackgroundResource(R.drawable.common_list_livepreview_n);
                } else if (item.getType() == 1) {
                    deviceImage.setBackgroundResource(R.drawable.common_list_vto_n);
                } else if (item.getType() == 2 || item.getType() == 3) {
                    deviceImage.setBackgroundResource(R.drawable.common_list_alrambox_n);
                } else if (item.getType() == 4) {
                    deviceImage.setBackgroundResource(R.drawable.common_list_access_n);
                }
                
                // In edit mode the arrow becomes a check box whose selected state mirrors
                // item.isCheck(); otherwise it is the plain arrow.
                if (listPresenter.isEditMode()) {
                    arrowImage.setImageResource(R.drawable.common_body_check_selector);
                    if (item.isCheck()) {
                        arrowImage.setSelected(true);
                    } else {
                        arrowImage.setSelected(false);
                    }
                } else {
                    arrowImage.setImageResource(R.drawable.devicemanager_arrow_select);
                }
                deviceText.setText(item.getDeviceName());
                deviceText.setTextSize(18);
                String password = ProviderManager.getUserProvider().getPassword();
                // The state image shows only when getFromCloudLocal() is 1 and the user has a
                // non-empty password.
                if (item.getFromCloudLocal() == 1 && !TextUtils.isEmpty(password)) {
                    stateImage.setVisibility(View.VISIBLE);
                    stateImage.setBackgroundResource(R.drawable.devicemanager_synchro_list_localdevice_n);
                } else {
                    stateImage.setVisibility(View.GONE);
                }
            } else {
                // Cloud rows show an extra line: a fixed text when getIsShared() is 1, otherwise
                // the device_moudle_clouddev_prefiex format filled with what
                // StringHelper.getSecretEmail returns for the user's email.
                deviceTextEx.setVisibility(View.VISIBLE);
                String otherSharedTip;
                if (1 == item.getCloudDevice().getIsShared()) {
                    otherSharedTip = mContext.getResources().getString(R.string.device_moudle_clouddev_othershare);
                } else {
                    String account = StringHelper.getSecretEmail(ProviderManager.getUserProvider().getEmail());
                    otherSharedTip = String.format(mContext.getResources()
                                                           .getString(R.string.device_moudle_clouddev_prefiex), account);
                }
                deviceTextEx.setText(otherSharedTip);
                line.setVisibility(View.VISIBLE);
                // Cloud rows keep the plain arrow even in edit mode, and take their name from the
                // cloud record rather than from the device itself.
                arrowImage.setImageResource(R.drawable.devicemanager_arrow_select);
                deviceImage.setVisibility(View.VISIBLE);
                deviceText.setText(item.getCloudDevice().getDeviceName());
                if (item.getType() == 0) {
                    deviceImage.setBackgroundResource(R.drawable.common_list_livepreview_n);
                } else if (item.getType() == 1) {
                    deviceImage.setBackgroundResource(R.drawable.common_list_vto_n);
                } else if (item.getType() == 2 || item.getType() == 3) {
                    deviceImage.setBackgroundResource(R.drawable.common_list_alrambox_n);
                } else if (item.getType() == 4) {
                    deviceImage.setBackgroundResource(R.drawable.common_list_access_n);
                } else {
                    // Unlike local rows, cloud rows of any other type get a fixed default icon.
                    deviceImage.setBackgroundResource(R.drawable.devicemanager_device_select);
                }
                deviceText.setTextSize(18);
                stateImage.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Filters chosen by applyListMode and setAllChecked.
     */
    public enum ListMode {
        showCloud, showLocal, showAll, showNone
    }
}
