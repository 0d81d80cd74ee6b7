/*
 * Keeps the area list for the area distribution step: it is filled from the incoming bundle, added
 * to when the user picks an area, and shrunk when the gateway confirms a deletion. removeArea
 * deletes on a background thread. When the reply is true, the handler updates the list, refreshes
 * the view and posts a deleteAreaRoomAction event carrying the removed area.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.deviceaddbase.constract.AddDetectorStep6DistributionAreaConstract;
import com.mm.android.deviceaddbase.event.AddDeviceEvent;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;

public class AddDetectorStep6DistributionAreaPresenter<T extends AddDetectorStep6DistributionAreaConstract.View> extends BasePresenter<T>
        implements AddDetectorStep6DistributionAreaConstract.Presenter {
    /**
     * Null until dispatchBundleData receives a bundle; onAreaSelected and removeArea both assume
     * it is set.
     */
    private ArrayList<AreaRoomBean> areaRooms;
    private Context context;

    public AddDetectorStep6DistributionAreaPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void dispatchBundleData(Bundle data) {
        super.dispatchBundleData(data);
        if (data != null) {
            // Read under "areaRoomBeans" and shown at once. A null bundle leaves the list unset.
            areaRooms = (ArrayList<AreaRoomBean>) data.getSerializable("areaRoomBeans");
            mView.get().showAreaList(areaRooms);
        }
    }

    @Override
    public void onAreaSelected(AreaRoomBean areaRoomBean) {
        // Appended with no duplicate check, so the same area can be listed twice.
        areaRooms.add(areaRoomBean);
        mView.get().showAreaList(areaRooms);
    }

    @Override
    public void removeArea(final AreaRoomBean area) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler removeHandler = new LCBusinessHandler(context) {

            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // Success needs what 1 and a true reply. A false reply hides the dialog with no
                // message, and only a BusinessException produces a toast.
                if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                    // Removes the first element equal to area by equals, then tells other
                    // listeners through the event bus.
                    areaRooms.remove(area);
                    mView.get().showAreaList(areaRooms);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("deleteArea", area);
                    new AddDeviceEvent(AddDeviceEvent.deleteAreaRoomAction, bundle).postToEventBus();
                } else if (msg.obj instanceof BusinessException) {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        };

        BaseRxOnSubscribe task = new BaseRxOnSubscribe(removeHandler) {

            @Override
            public void doTask() throws BusinessException {
                String deviceCode = AddDeviceModel.getSharedDeviceInfo().getAboutGateDevice().getSN();
                String deviceName = AddDeviceModel.getSharedDeviceInfo().getAboutGateDevice().getUserName();
                String devicePasword = AddDeviceModel.getSharedDeviceInfo().getAboutGateDevice().getRealPwd();
                // The reply is sent as what 1 whatever the boolean; the list change and event
                // follow only when it is true.
                boolean isSuccess = ProviderManager.getSaasService().deleteAreaRoom(deviceCode, deviceName, devicePasword, area.getId(), 15000);
                removeHandler.obtainMessage(1, isSuccess).sendToTarget();
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(task);
    }
}
