/*
 * Loads and orders the home device list. loadHomeData starts a DeviceListTask, and its
 * deviceListResult callback runs setChannelVisible; on result 20000 that loads all devices through
 * the model. Each model call takes a DHBaseHandler whose handleBussiness treats msg.what == 1 as
 * success. A load fills allDevices and deviceList, refreshDevices swaps in the model's refreshed
 * list, and updateXvrAndAlarmboxDevices sends a copy to model.deleteDevices and shows what comes
 * back. selectDevice later reorders deviceList from allDevices to pin one device first.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Message;

import com.cloud.buss.task.DeviceListTask;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.HomeConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.HomeModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IHomeModel;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.NewMenuItem;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.stream.DeviceStreamConfig;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Implements DeviceListTask.DeviceListCallBack so the task started in loadHomeData can call
 * deviceListResult on this presenter.
 */
public class HomePresenter<V extends HomeConstract.View,M extends IHomeModel> extends BasePresenter<V> implements DeviceListTask.DeviceListCallBack, HomeConstract.Presenter{
    /**
     * 设备列表
     */
    private List<Device> deviceList = new ArrayList();
    /**
     * 所有设备
     */
    private List<Device> allDevices = new ArrayList();
    private M model;
    public HomePresenter(V view) {
        super(view);
        // Unchecked cast: the model is always a HomeModel regardless of M.
        model = (M) new HomeModel();
    }

    @Override
    public void filterByDeviceType(DeviceConstantHelper.DeviceType deviceType) {
        // The editable flag is set before the load and reset when the handler runs, whatever the
        // result.
        mView.get().setEditable(true);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().setEditable(false);
                // Both lists are cleared before the result is checked, so a failed load shows an
                // empty device list rather than the previous one.
                deviceList.clear();
                allDevices.clear();
                if(msg.what == 1){
                    List<Device> list = (List<Device>) msg.obj;
                    allDevices.addAll(list);
                    // Both lists hold the same elements; deviceList itself is passed on to be
                    // refreshed.
                    deviceList.addAll(list);
                    refreshDevices(deviceList);
                }else {
                    mView.get().showDeviceGroups(deviceList,false,true);
                }
            }
        };
        model.loadDevicesByType(deviceType,false,handler);
    }

    public void refreshDevices(final List<Device> list) {
        mView.get().setEditable(true);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().setEditable(false);
                if(msg.what == 1){
                    // deviceList now points to the model's list object, and later clear and add
                    // calls in selectDevice act on that object.
                    deviceList = (List<Device>) msg.obj;
                    mView.get().showDeviceGroups(deviceList,false,true);
                    // A copy goes to deleteDevices, so any removal the model makes in it leaves
                    // deviceList unchanged.
                    List<Device> list = new ArrayList();
                    list.addAll(deviceList);
                    updateXvrAndAlarmboxDevices(list);
                }else {
                    mView.get().showDeviceGroups(deviceList,false,true);
                }
            }
        };
        model.loadDevices(list,handler);
    }

    @Override
    public void updateDeviceList(List<Device> devices) {
        // Copies the caller's list so the model works on a separate list.
        List<Device> tempList = new ArrayList<>();
        tempList.addAll(devices);
        updateXvrAndAlarmboxDevices(tempList);
    }

    @Override
    public void loadHomeData() {
        String mUserName = ProviderManager.getAccountCustomProvider().getUsername(3);
        // A user id of 0 is sent to the task as an empty string.
        String mUserId = ProviderManager.getUserProvider().getUserId() == 0 ? "" : String.valueOf(ProviderManager.getUserProvider().getUserId());

        DeviceListTask deviceListTask = new DeviceListTask(ProviderManager.getAppProvider().getAppContext(),mUserName,mUserId, this);
        deviceListTask.setIsManualRefresh(true);
        // Each call creates a new cached thread pool to run the task.
        deviceListTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
    }

    @Override
    public void selectDevice(final Device targetDevice) {
        DHBaseHandler handler = new DHBaseHandler(mView){
            @Override
            protected void handleBussiness(Message msg) {
                if(msg.what == 1){
                    if(targetDevice.isTopDevice()){
                        for (Device device : allDevices) {
                            device.setTopDevice(false);
                        }
                        deviceList.clear();
                        deviceList.addAll(allDevices);
                        mView.get().showDeviceGroups(deviceList,false,true);
                        // Unpinning also makes the menu visible again.
                        mView.get().setMenuVisible(true);
                    }else {
                        for (Device allDevice : allDevices) {
                            allDevice.setTopDevice(false);
                        }
                        deviceList.clear();
                        deviceList.addAll(allDevices);
                        targetDevice.setTopDevice(true);
                        mView.get().setEmptyViewVisible(true);
                        // Removing before inserting at index 0 keeps the target from appearing
                        // twice; if it was not in the list, it is simply added at the front.
                        deviceList.remove(targetDevice);
                        deviceList.add(0,targetDevice);
                        mView.get().showDeviceGroups(deviceList,false,true);
                    }
                }
            }
        };
        model.loadDeviceDetail(targetDevice,handler);
    }

    public void updateXvrAndAlarmboxDevices(List<Device> list) {
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                if(msg.what == 1){
                   List<Device> tempList = (List<Device>) msg.obj;
                    mView.get().showDevices(tempList);
                }else {
                    LogUtil.d("jdoe", "updateXvrAndAlarmboxDevice error");
                }
            }
        };
        // A failed result is only logged, and the view keeps what it showed before.
        model.deleteDevices(list,handler);
    }

    @Override
    public void renameDevice(String sn, String online) {
        // Null arguments are ignored. Only the first device whose cloud serial matches, ignoring
        // case, gets its online value updated before the loop stops.
        if(sn != null && online != null){
            if(deviceList != null){
                for(Device device : deviceList){
                    if(null != device.getCloudDevice() && sn.equalsIgnoreCase(device.getCloudDevice().getSN())){
                        device.getCloudDevice().setIsOnline(online);
                        mView.get().showTitle(sn);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void deviceListResult(int resultCode) {
        // Runs the same path as a first manual load, with isFirst set to true.
        setChannelVisible(resultCode, true);
    }

    @Override
    public void removeDevices(List<Device> removeDeviceList) {
        // Stores the given list itself, so later clear and addAll calls in the loaders change the
        // caller's list too.
        allDevices = removeDeviceList;
    }

    @Override
    public void startStreams(Context context,List<DeviceStreamConfig> configList) {
        model.saveStreamConfigs(context,configList);
    }

    @Override
    public boolean isEditMode() {
        String currentEmail = ProviderManager.getAccountCustomProvider().getAccountEmail();
        String time = ProviderManager.getDMSSLocalDataProvider().getSavedDate(currentEmail);
        String currentTime = ProviderManager.getAppProvider().getDateFormat().format(System.currentTimeMillis());
        // Edit mode holds only when the date saved for the current account equals today's date in
        // the app's date format.
        if(time.equals(currentTime)){
            return true;
        }
        return false;
    }


    @Override
    public void setChannelVisible(int type, boolean isFirst) {
        // A call that comes too soon after the previous one is dropped, as is any call made while
        // the view is inactive.
        if(UIUtils.isFastDoubleClick()){
            return;
        }
        if(!mView.get().isViewActive()){
            return;
        }
        // Only result 20000 loads devices; any other code stops the refresh indicator and hides
        // search on the first load.
        if(type == 20000){
            loadAllDevices(isFirst);
            // Stream window configuration is requested only for a logged-in user on app type 101.
            if(ProviderManager.getAppProvider().isLogin() && ProviderManager.getAppProvider().getAppType() == 101) {
                LogUtil.i("getVideoPlaySizeConfig");
                loadVideoPlaySizeConfig();
            }
        }else{
            mView.get().setRefreshing(false);
            if (isFirst) {
                mView.get().setSearchVisible(false);
            }
        }
    }

    /**
     * 获取视频播放窗口配置信息
     */
    private void loadVideoPlaySizeConfig() {
        if (mView == null || mView.get() == null) {
            return;
        }
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                if(msg.what == 1){
                    List<DeviceStreamConfig> list = (List<DeviceStreamConfig>) msg.obj;
                    mView.get().showStreamConfigs(list);
                }
            }
        };
        // The handler is registered with the model, so showStreamConfigs runs whenever a success
        // message reaches it, not only once.
        model.registerHandler(handler);
    }

    @Override
    public List<NewMenuItem> buildMenuItems(String[] strs) {
        return model.getMenuItems(strs);
    }

    /**
     * 加载所有设备列表
     */
    private void loadAllDevices(final boolean isFirst) {
        // Follows the same clear-then-fill steps as filterByDeviceType, with the type fixed to
        // all; isFirst is not used inside.
        mView.get().setEditable(true);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().setEditable(false);
                // Same flow as filterByDeviceType.
                deviceList.clear();
                allDevices.clear();
                if(msg.what == 1){
                    List<Device> list = (List<Device>) msg.obj;
                    allDevices.addAll(list);
                    deviceList.addAll(list);
                    refreshDevices(deviceList);
                }else {
                    mView.get().showDeviceGroups(deviceList,false,true);
                }
            }
        };
        model.loadDevicesByType(DeviceConstantHelper.DeviceType.all,false,handler);
    }

    /**
     * Expects a success message carrying a map in which key 0 holds the child elements and key 1
     * holds the devices that must be deleted. It passes both lists, along with its own deviceList,
     * to the view held in viewRef.
     */
    static class HomeHandler<V extends HomeConstract.View> extends DHBaseHandler{
        WeakReference<V> viewRef;
        List<Device> deviceList;
        @Override
        protected void handleBussiness(Message msg) {
            if (msg.what == 1) {
                Map<Integer, List<ListElement>> listMap = (Map<Integer, List<ListElement>>) msg.obj;
                final List<ListElement> deleteNecessaryDevices = listMap.get(1);
                final List<ListElement> children = listMap.get(0);
                viewRef.get().showHomeContent(deviceList,children,deleteNecessaryDevices,false, true);
            }
        }
    }
}
