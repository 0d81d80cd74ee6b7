/*
 * Builds the list of enabled device areas that can be picked for a time-defence entry, marking
 * those already chosen. dispatchIntentData loads the device and the previously selected areas from
 * the intent. loadSelectableAreas then fetches all areas on a background thread and, in the
 * handler, merges that selection into the fresh list before giving it to the view.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcTimeDefenceAddAreaSelectConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;

public class ArcTimeDefenceAddAreaSelectPresenter<T extends ArcTimeDefenceAddAreaSelectConstract.View> extends BasePresenter<T> implements ArcTimeDefenceAddAreaSelectConstract.Presenter{
    private String deviceSN;
    private DeviceEntity device;
    private Context context;

    /**
     * Read from the "selectArea" intent extra and read again on each load; the handler iterates
     * it, so it must be present before loadSelectableAreas runs.
     */
    private ArrayList<AreaRoomBean> selectedAreas;
    public ArcTimeDefenceAddAreaSelectPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            deviceSN = intent.getStringExtra("deviceSN");
            String username = ProviderManager.getAccountCustomProvider().getUsername(3);
            device = DeviceDao.getInstance(context, username).getDeviceBySN(deviceSN);
            selectedAreas = (ArrayList<AreaRoomBean>) intent.getSerializableExtra("selectArea");
        }
    }

    @Override
    public void loadSelectableAreas() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        final LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    ArrayList<AreaRoomBean> areaRooms = (ArrayList<AreaRoomBean>) msg.obj;
                    ArrayList<AreaRoomBean> selectableAreas = new ArrayList<>();
                    if (areaRooms != null) {
                        // Disabled areas are dropped even if they were selected before, and an
                        // area's flag is only ever set to true here, never cleared.
                        for (AreaRoomBean areaRoom : areaRooms) {
                            if (areaRoom.isEnable()){
                                    for (AreaRoomBean selectedarea:selectedAreas){
                                        // Only entries still flagged as selected count. For
                                        // example, with a selected entry for id 2 and enabled
                                        // areas 1, 2 and 3 returned, area 2 is marked and all
                                        // three are shown.
                                        if (selectedarea.isSelected()&&areaRoom.getId()==selectedarea.getId()){
                                            areaRoom.setSelected(true);
                                        }
                                    }
                                    selectableAreas.add(areaRoom);
                            }
                        }
                    // An empty result, or a null list from the device, leaves the view as it was.
                    if (selectableAreas.size()>0)
                        mView.get().showSelectableAreas(selectableAreas);
                }
            } else {
                mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
            }
            }
        };
        RxThread thread = new RxThread();
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String deviceSN = device.getSN();
                String username = device.getUserName();
                String password = device.getRealPwd();

                // The device returns fresh area objects, and their selection state comes only from
                // the merge in the handler above.
                ArrayList<AreaRoomBean> areaRooms =ProviderManager.getDeviceSdkProvider().getAreaRooms(deviceSN, username, password, 15000);
                handler.obtainMessage(1, areaRooms).sendToTarget();
            }
        };
        thread.createThread(task);
    }
}
