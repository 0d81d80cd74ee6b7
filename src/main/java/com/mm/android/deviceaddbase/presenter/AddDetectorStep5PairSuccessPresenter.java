/*
 * Handles the step after a detector has paired: it loads the gateway's area list, lets the user
 * choose an area, renames the detector part and moves its zone into the chosen area, then stores
 * the part locally and broadcasts events. loadAreaList keeps every area in areaRooms and the
 * enabled ones in selectableAreas, preselecting the first of them or the area named in the
 * launching intent; selectArea changes that choice. renameDetector runs the rename and zone change
 * in the background and reads areaRooms, selectedArea and alarmPart, so dispatchBundleData and
 * loadAreaList are expected to have run before it. On success it calls finishPairing.
 */
package com.mm.android.deviceaddbase.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.mm.android.deviceaddbase.constract.AddDetectorStep5PairSuccessConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.AlarmPartDao;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class AddDetectorStep5PairSuccessPresenter<T extends AddDetectorStep5PairSuccessConstract.View> extends BasePresenter<T> implements AddDetectorStep5PairSuccessConstract.Presenter {
    private Context context;
    /**
     * Every area the gateway returned. It is used to find which area currently holds the
     * detector's zone index.
     */
    private ArrayList<AreaRoomBean> areaRooms;
    /**
     * Enabled subset of areaRooms, holding the same objects; getAreaList hands out this list
     * itself.
     */
    private ArrayList<AreaRoomBean> selectableAreas;
    /**
     * Starts as an empty bean and stays so until a load finds an enabled area or selectArea
     * matches one.
     */
    private AreaRoomBean selectedArea;
    private AlarmPartEntity alarmPart;

    public AddDetectorStep5PairSuccessPresenter(T view, Context context) {
        super(view);
        this.context = context;
        areaRooms = new ArrayList<>();
        selectableAreas = new ArrayList<>();
        selectedArea = new AreaRoomBean();
    }

    @Override
    public void dispatchBundleData(Bundle data) {
        super.dispatchBundleData(data);
        if (data != null) {
            // Read under "alarmPartEntity". A null bundle leaves alarmPart null, and
            // renameDetector then has no part to use.
            alarmPart = (AlarmPartEntity) data.getSerializable("alarmPartEntity");
        }
    }

    @Override
    public void loadAreaList() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler queryHandler = new LCBusinessHandler(context) {

            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // On success the selected-area view is hidden; on any failure it is made visible.
                if (msg.what == 1) {
                    mView.get().showSelectedArea(View.GONE);
                    ArrayList<AreaRoomBean> areas = (ArrayList<AreaRoomBean>) msg.obj;
                    if (areas != null) {
                        // A null list keeps the previous areaRooms and selection.
                        areaRooms = areas;
                        selectableAreas.clear();
                        for (AreaRoomBean area : areas) {
                            if (area.isEnable()) {
                                selectableAreas.add(area);
                            }
                        }
                        // With no enabled area, selectedArea keeps its previous value.
                        if (selectableAreas.size() > 0) {
                            selectableAreas.get(0).setSelected(true);
                            selectedArea = selectableAreas.get(0);
                            mView.get().showDetectorName(selectedArea.getName());
                            // context is cast to Activity, so it must be one. If the intent names
                            // a target area, that area replaces the default when an enabled area
                            // has the same id, and the detector type view is hidden.
                            if (((Activity) context).getIntent().hasExtra("arcTargetArea")) {
                                AreaRoomBean targetAreaRoom = (AreaRoomBean) ((Activity) context).getIntent().getSerializableExtra("arcTargetArea");
                                for (AreaRoomBean areaRoomBean : selectableAreas) {
                                    if (targetAreaRoom.getId() == areaRoomBean.getId()) {
                                        selectedArea = areaRoomBean;
                                        mView.get().showDetectorName(selectedArea.getName());
                                        mView.get().showDetectorType(View.GONE);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    mView.get().showSelectedArea(View.VISIBLE);
                }
            }
        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(queryHandler) {

            @Override
            public void doTask() throws BusinessException {
                String deviceCode = AddDeviceModel.getSharedDeviceInfo().getAboutGateDevice().getSN();
                String deviceName = AddDeviceModel.getSharedDeviceInfo().getAboutGateDevice().getUserName();
                String devicePasword = AddDeviceModel.getSharedDeviceInfo().getAboutGateDevice().getRealPwd();
                // Fetches the area list with the gateway's credentials and a 15 000 ms timeout.
                ArrayList<AreaRoomBean> areaRoomBeanArrayList = ProviderManager.getSaasService().getAreaRoomList(deviceCode, deviceName, devicePasword, 15000);
                queryHandler.obtainMessage(1, areaRoomBeanArrayList).sendToTarget();
            }
        };

        RxThread rxThread = new RxThread();
        rxThread.createThread(task);
    }

    @Override
    public ArrayList<AreaRoomBean> getAreaList() {
        return selectableAreas;
    }

    @Override
    public void selectArea(AreaRoomBean areaRoomBean) {
        // Exactly the areas whose id equals the argument's are marked selected and all others
        // cleared. If none match, selectedArea is unchanged, but the argument's name is still
        // shown.
        for (int i = 0; i < selectableAreas.size(); i++) {

            if (selectableAreas.get(i).getId() == areaRoomBean.getId()) {
                selectableAreas.get(i).setSelected(true);
                selectedArea = selectableAreas.get(i);
            } else {
                selectableAreas.get(i).setSelected(false);
            }
        }
        mView.get().showDetectorName(areaRoomBean.getName());
    }

    @Override
    public void renameDetector(final String name) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler renameHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    finishPairing();
                } else {
                    if (msg.obj instanceof BusinessException) {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                    }
                }
            }
        };

        BaseRxOnSubscribe task = new BaseRxOnSubscribe(renameHandler) {
            @Override
            public void doTask() throws BusinessException {
                String displaySn = AddDeviceModel.getSharedDeviceInfo().getAboutGateDevice().getSN();
                String deviceName = AddDeviceModel.getSharedDeviceInfo().getAboutGateDevice().getUserName();
                String password = AddDeviceModel.getSharedDeviceInfo().getAboutGateDevice().getRealPwd();
                // The rename must succeed before any zone change. A false result is sent as what 2
                // with a Boolean, which the handler does not toast, so only the dialog closes.
                boolean isSuccess = ProviderManager.getSaasService().renameAlarmPart(displaySn, deviceName, password, alarmPart.getSn(), name, 15000);
                if (!isSuccess) {
                    renameHandler.obtainMessage(2, isSuccess).sendToTarget();
                    return;
                } else {
                    alarmPart.setName(name);
                }
                // Example: a part at short address 5 has zone index 4.
                int shortAddr = alarmPart.getShortAddr() - 1;//转换为从0开始的防区索引
                LogHelper.d("blue", "part sn = " + alarmPart.getSn() + ", ShortAddr = " + shortAddr, null);

                AreaRoomBean oldAreaRoomBean = null;
                // Each area that lists the index loses it. continue areaLoop leaves the inner loop
                // right after the removal, so the foreach never reads the list again after it
                // changes. If several areas held it, oldAreaRoomBean ends as the last one.
                areaLoop:
                for (int i = 0; i < areaRooms.size(); i++) {
                    if (areaRooms.get(i).getZone() != null && areaRooms.get(i).getZone().size() > 0) {
                        for (Integer zIndex : areaRooms.get(i).getZone()) {
                            if (zIndex == shortAddr) {
                                oldAreaRoomBean = areaRooms.get(i);
                                LogHelper.d("blue", "find old Area, belong Area = " + areaRooms.get(i).getName() + ", id = " + areaRooms.get(i).getId(), null);
                                LogHelper.d("blue", "find old zone = " + oldAreaRoomBean.getZone().toString(), null);
                                // zIndex is an Integer, so this is List.remove(Object) and removes
                                // the value, not the element at that position.
                                oldAreaRoomBean.getZone().remove(zIndex);
                                LogHelper.d("blue", "find old zone after remove = " + oldAreaRoomBean.getZone().toString(), null);
                                continue areaLoop;
                            }
                        }
                    }
                }
                LogHelper.d("blue", "select area = " + selectedArea.getName() + ", id = " + selectedArea.getId() + ", zones = " + (selectedArea.getZone() == null ? "null" : selectedArea.getZone().toString()), null);
                // When the zone is already in the chosen area, nothing is sent to the gateway and
                // the step reports success.
                if (oldAreaRoomBean != null && oldAreaRoomBean.getId() == selectedArea.getId()) {
                    renameHandler.obtainMessage(1, true).sendToTarget();
                    return;
                }

                // Moving areas: the index is added to the chosen area, and both the old and the
                // new area are sent in one update, with a 15 000 ms timeout.
                if (oldAreaRoomBean != null) {
                    //找到旧的，移除旧的，添加到内存中的新的防区
                    AreaRoomBean areaRoomBean = selectedArea;
                    if (areaRoomBean.getZone() != null) {
                        areaRoomBean.getZone().add(shortAddr);
                    } else {
                        List<Integer> zone = new ArrayList<>();
                        zone.add(shortAddr);
                        areaRoomBean.setZone(zone);
                    }
                    List<AreaRoomBean> areaRoomBeans = new ArrayList<>();
                    areaRoomBeans.add(oldAreaRoomBean);
                    areaRoomBeans.add(areaRoomBean);
                    boolean updateSuccess = ProviderManager.getSaasService().setAreaRoomList(displaySn, deviceName, password, areaRoomBeans, 15000);
                    // On failure the in-memory lists are put back. With index 4, it is taken out
                    // of the chosen area and added back to the old one.
                    if (!updateSuccess) {
                        areaRoomBean.getZone().remove(Integer.valueOf(shortAddr));
                        oldAreaRoomBean.getZone().add(shortAddr);
                    }
                    // Result code 1 leads the handler into finishPairing; 2 only closes the
                    // dialog.
                    renameHandler.obtainMessage(updateSuccess ? 1 : 2, updateSuccess).sendToTarget();

                } else {
                    //没找到旧的，只添加到选中的区域
                    List<Integer> zone = selectedArea.getZone() != null ? selectedArea.getZone() : new ArrayList<Integer>();
                    zone.add(shortAddr);
                    selectedArea.setZone(zone);
                    List<AreaRoomBean> areaRoomBeans = new ArrayList<>();
                    areaRoomBeans.add(selectedArea);
                    boolean updateSuccess = ProviderManager.getSaasService().setAreaRoomList(displaySn, deviceName, password, areaRoomBeans, 15000);
                    if (!updateSuccess) {
                        // Integer.valueOf forces removal by value; a plain int would remove by
                        // position.
                        zone.remove(Integer.valueOf(shortAddr));
                    }
                    renameHandler.obtainMessage(updateSuccess ? 1 : 2, updateSuccess).sendToTarget();
                }
            }
        };

        RxThread rxThread = new RxThread();
        rxThread.createThread(task);
    }

    @Override
    public void finishPairing() {

        // Stores the part in the local database for the current account, then posts the add event
        // carrying the gateway device and the refresh event for the part list.
        AlarmPartDao alarmPartDao = AlarmPartDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
        alarmPartDao.insertArcDeviceGateWayPart(alarmPart);

        Bundle bundle = new Bundle();
        bundle.putSerializable(AppConstant.DEVICE, getDeviceEntity().toDevice());
        new DeviceManagerCommonEvent("add_alarm_part_action", bundle).notifyEvent();

        new DeviceManagerCommonEvent("refresh_arc_detail_alarm_part_list_action").notifyEvent();
        mView.get().showToastInfo(R.string.part_add_complete, AppDefine.TOAST_COMPLETE_CODE);
        mView.get().showSuccess();
    }

    /**
     * Always the gateway device from the shared model, not the detector.
     */
    public DeviceEntity getDeviceEntity() {
        return AddDeviceModel.getSharedDeviceInfo().getAboutGateDevice();
    }
}
