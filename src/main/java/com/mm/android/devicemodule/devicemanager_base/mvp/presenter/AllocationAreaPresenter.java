/*
 * Lets the user choose which area a device part belongs to. It loads the device's areas, creates
 * and deletes areas, and moves the part's zone index from one area to another. The device and part
 * come from an Intent or Bundle; loadAreas and addArea do nothing without a device. Each request
 * runs doTask through RxThread and posts a Message to an LCBusinessHandler whose handleBusiness
 * updates the view. The two area lists and selectedArea, filled by loadAreas, are the state that
 * addSelectedArea, removeArea and assignZone read and change.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.AllocationAreaConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AllocationAreaPresenter<T extends AllocationAreaConstract.View> extends BasePresenter<T> implements AllocationAreaConstract.Presenter {

    private DeviceEntity device;
    private AlarmPartEntity devicePart;//当前需要add area的part

    /**
     * Replaced by the response list on each successful load, and assignZone edits the zone lists
     * of its entries in place.
     */
    private ArrayList<AreaRoomBean> areaList = new ArrayList<>();//所有的area，包括selected和unselected
    /**
     * Passed to showAreaRooms after every change, and the selected flag on its entries marks the
     * area that assignZone adds the part to.
     */
    private ArrayList<AreaRoomBean> selectedAreaList = new ArrayList<>();//所有可以选择的area，这里规定：enable==true的才能选择
    /**
     * Starts as an empty bean. assignZone compares the chosen area with it using equals, so
     * choosing the current area sends no request.
     */
    private AreaRoomBean selectedArea = new AreaRoomBean();//目前part被划分所在的area

    public AllocationAreaPresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent){
        super.dispatchIntentData(intent);
        if (intent != null) {
            device = (DeviceEntity) intent.getSerializableExtra("device");
            devicePart = (AlarmPartEntity) intent.getSerializableExtra("device_part");
            LogUtil.d("ArcPartPresenter", "mPartSn:" + devicePart + "--mDevice:" + device);
        }
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            device = (DeviceEntity) bundle.getSerializable("device");
            devicePart = (AlarmPartEntity) bundle.getSerializable("device_part");
        }
    }

    public void loadAreas(){
        if (device != null) {
            mView.get().showProgressDialog(R.string.common_msg_wait, false);

            final LCBusinessHandler handler = new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    mView.get().hideProgressDialog();
                    // Any failure reply opens the area picker rather than showing an error.
                    if (msg.what == 1) {
                        ArrayList<AreaRoomBean> responseList = (ArrayList<AreaRoomBean>) msg.obj;
                        if (responseList != null) {
                            areaList = responseList;
                            AreaRoomBean tmp;
                            for (int i = 0; i < areaList.size(); i++){
                                tmp = areaList.get(i);
                                if (tmp.isEnable()) {
                                    // A part's zone index is its short address minus one. Example:
                                    // short address 5 gives index 4, so an enabled area whose zone
                                    // list holds 4 is marked selected and becomes selectedArea; if
                                    // several areas match, the last one wins.
                                    if (tmp.getZone() != null && tmp.getZone().contains(devicePart.getShortAddr()-1)) {
                                        tmp.setSelected(true);
                                        selectedArea = tmp;
                                    }
                                    // Every enabled area is offered, whether it is selected or
                                    // not; disabled areas stay only in areaList.
                                    selectedAreaList.add(tmp);
                                }

                            }
                            // An empty list of enabled areas leaves the view as it was.
                            if (selectedAreaList.size() > 0) {
                                //fresh the data
                                mView.get().showAreaRooms(selectedAreaList);
                            }
                        }
                    } else{
                        mView.get().showAreaPicker();
                    }
                }
            };

            BaseRxOnSubscribe rxHandler = new BaseRxOnSubscribe(handler) {

                @Override
                public void doTask() throws BusinessException {
                    // Queries with the device's serial, user name and real password. A
                    // BusinessException thrown here leaves doTask before any message is posted.
                    String sn = device.getSN();
                    String userName = device.getUserName();
                    String pwd = device.getRealPwd();
                    ArrayList<AreaRoomBean> responseList = ProviderManager.getSaasService().queryAreaRooms(sn,userName,pwd, 15000);
                    handler.obtainMessage(1, responseList).sendToTarget();
                }
            };
            RxThread rxThread = new RxThread();
            rxThread.createThread(rxHandler);
        }
    }

    public void addArea(final String areaName){
        if (device != null) {
            mView.get().showProgressDialog(R.string.common_msg_wait, false);

            final LCBusinessHandler handler = new LCBusinessHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        // obj is the id the service returned for the new area. The new enabled
                        // bean goes to the view in a Bundle under areaRoomBean, and a
                        // refresh_arc_area_action event is posted. Neither local list changes
                        // here; addSelectedArea appends to both.
                        int newID = (int)msg.obj;
                        //通知创建面板刷新数据
                        AreaRoomBean infoBean = new AreaRoomBean();
                        infoBean.setId(newID);
                        infoBean.setName(areaName);
                        infoBean.setEnable(true);
                        Bundle b = new Bundle();
                        b.putSerializable("areaRoomBean", infoBean);
                        DeviceManagerCommonEvent event = new DeviceManagerCommonEvent("refresh_arc_area_action");
                        event.notifyEvent();
                        mView.get().restoreAreaState(b);
                    } else{
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, mView.get().getContextInfo()), Toast.LENGTH_SHORT);
                    }
                }
            };

            BaseRxOnSubscribe rxHandler = new BaseRxOnSubscribe(handler) {

                @Override
                public void doTask() throws BusinessException {
                    String sn = device.getSN();
                    String userName = device.getUserName();
                    String pwd = device.getRealPwd();
                    int newID = ProviderManager.getSaasService().addAreaRoom(sn, userName, pwd, areaName, 15000);
                    handler.obtainMessage(1, newID).sendToTarget();
                }
            };
            RxThread rxThread = new RxThread();
            rxThread.createThread(rxHandler);
        }
    }

    /**
     * Appends the same bean to both lists, whatever its enable flag, so it is always offered for
     * selection; then the view redraws.
     */
    public void addSelectedArea(AreaRoomBean addRoomsBean){
        //add the new area into areaList and selectedAreaList
        areaList.add(addRoomsBean);
        selectedAreaList.add(addRoomsBean);
        mView.get().showAreaRooms(selectedAreaList);
    }

    public void removeArea(final AreaRoomBean arcAddRoomsBean){
        // Reads device without a null check, so one of the dispatch methods must have set it
        // first.
        mView.get().showProgressDialog(R.string.common_msg_wait, false);

        final LCBusinessHandler handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                    // Removal matches by AreaRoomBean equality. The local lists change only once
                    // the server confirms the deletion.
                    areaList.remove(arcAddRoomsBean);
                    selectedAreaList.remove(arcAddRoomsBean);
                    DeviceManagerCommonEvent event = new DeviceManagerCommonEvent("refresh_arc_area_action");
                    event.notifyEvent();
                    mView.get().showAreaRooms(selectedAreaList);
                } else if (msg.obj instanceof BusinessException) {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, mView.get().getContextInfo()), Toast.LENGTH_SHORT);
                } else {
                    mView.get().showToastInfo(R.string.play_module_delete_failed, Toast.LENGTH_SHORT);
                }
            }
        };

        BaseRxOnSubscribe rxHandler = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {
                String sn = device.getSN();
                String userName = device.getUserName();
                String pwd = device.getRealPwd();
                boolean success = ProviderManager.getSaasService().deleteAreaRoom(sn, userName, pwd, arcAddRoomsBean.getId(), 15000);
                handler.obtainMessage(1, success).sendToTarget();
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(rxHandler);
    }

    public void assignZone(final AreaRoomBean newArea){

        // Choosing nothing, or the area the part is already in, closes the picker without a
        // request.
        if (newArea == null || newArea.equals(selectedArea)) {
            mView.get().hideAreaPicker();
            return;
        }
        //do the assign operation
        mView.get().showProgressDialog(R.string.common_msg_wait, false);

        final LCBusinessHandler handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // A reply with what 1 closes the picker without reading the returned Boolean. A
                // what 2 reply carries a Boolean, matches neither branch, and only hides the
                // progress dialog.
                if (msg.what == 1) {
                    mView.get().hideAreaPicker();
                } else if (msg.obj instanceof BusinessException) {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, mView.get().getContextInfo()), Toast.LENGTH_SHORT);
                }
            }
        };

        BaseRxOnSubscribe rxHandler = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {
                String sn = device.getSN();
                String userName = device.getUserName();
                String pwd = device.getRealPwd();
                // The part's zone index, using the same short-address-minus-one rule as loadAreas.
                int mPartSnNo = devicePart.getShortAddr() - 1;
                //assign process
                //1,find the old area, and remove the part from old area
                //2,find the new selected area, and add this part into it
                //3,put two area into a list and call a updateZone interface

                AreaRoomBean oldArea = null;
                AreaRoomBean roomBean = new AreaRoomBean();
                int zone;

                AreaRoomBean everyAreaRoom;
                // The break leaves only the inner loop, so every area holding the index loses it,
                // and oldArea ends as the last such area.
                for (int i = 0; i < areaList.size(); i++) {
                    everyAreaRoom = areaList.get(i);
                    if (everyAreaRoom.getZone() != null && everyAreaRoom.getZone().size() > 0) {
                        for (Iterator<Integer> mIterator = everyAreaRoom.getZone().iterator(); mIterator.hasNext();) {
                            zone = mIterator.next();
                            if (zone == mPartSnNo) {
                                oldArea = areaList.get(i);//if find the zone, store this areaRoom
                                LogUtil.d("blue", "find old Area, belong Area = " + areaList.get(i).getName() + ", id = " + areaList.get(i).getId());
                                LogUtil.d("blue", "find old zone = " + oldArea.getZone().toString());
                                // Integer.valueOf makes List.remove drop the element equal to the
                                // index, where remove(int) would drop by position. The break right
                                // after this matters because advancing the iterator after a direct
                                // list removal typically throws ConcurrentModificationException.
                                oldArea.getZone().remove(Integer.valueOf(zone));
                                LogUtil.d("blue", "find old zone after remove = " + oldArea.getZone().toString());
                                break;
                            }
                        }
                    }
                }
                // If no area holds the part, nothing is sent to the device and a what 2 message is
                // posted.
                if (oldArea != null) {
                    for (int i = 0; i < selectedAreaList.size(); i++) {
                        // The target is the first offered area flagged selected; if none is
                        // flagged, roomBean stays the empty bean created above.
                        if (selectedAreaList.get(i).isSelected()) {//find the selected area that need to add this part
                            roomBean = selectedAreaList.get(i);
                            break;
                        }
                    }
                    List<Integer> roomZones = new ArrayList<>();
                    // Adds the index to the target's existing zone list, or gives the target a new
                    // one-element list when it has none.
                    if (roomBean.getZone() != null) {//if this selectedArea originally has zones, add into it, or creat a new zones
                        roomBean.getZone().add(mPartSnNo);
                    } else{
                        roomZones.add(mPartSnNo);
                        roomBean.setZone(roomZones);
                    }
                    //Put oldArea and roomBean together, call updateZones to save the info to device
                    List<AreaRoomBean> areaList = new ArrayList<>();
                    // This local areaList shadows the field, so only the two changed areas, old
                    // then new, go into the single updateAreaZones call.
                    areaList.add(oldArea);
                    areaList.add(roomBean);
                    boolean success = ProviderManager.getSaasService().updateAreaZones(sn, userName, pwd, areaList, 15000);
                    handler.obtainMessage(1, success).sendToTarget();
                }else{
                    handler.obtainMessage(2, false).sendToTarget();
                }
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(rxHandler);
    }
}
