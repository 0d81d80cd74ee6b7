/*
 * Creates a named area on the gateway device stored in the shared add-device info, then tells the
 * rest of the app about the new area. createArea shows a wait dialog and runs the remote call on a
 * worker thread through RxThread. The worker posts the new room id to an LCBusinessHandler. That
 * handler hides the dialog, then either broadcasts the area and reports success or shows an error
 * tip.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.deviceaddbase.constract.AddDetectorStep7CreateAreaConstract;
import com.mm.android.deviceaddbase.event.AddDeviceEvent;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

public class AddDetectorStep7CreateAreaPresenter<T extends AddDetectorStep7CreateAreaConstract.View> extends BasePresenter<T> implements AddDetectorStep7CreateAreaConstract.Presenter {
    /**
     * Held so the handler can be built and so failure messages can be turned into error text.
     */
    private Context context;

    public AddDetectorStep7CreateAreaPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void createArea(final String name) {
        // The dialog is shown before any work starts and hidden first thing in handleBusiness, so
        // both the success path and the failure path dismiss it.
        mView.get().showProgressDialog(R.string.common_msg_wait, false);

        LCBusinessHandler lcBusinessHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();

                // Only doTask posts what 1, carrying the int room id. Any other message is treated
                // as a failure, and its obj is cast to BusinessException.
                if (msg.what == 1) {
                    int roomId = (int) msg.obj;

                    // The bean is built from the returned id and the name argument, with enable
                    // set to true, instead of being read back from the device.
                    AreaRoomBean areaRoomBean = new AreaRoomBean();
                    areaRoomBean.setId(roomId);
                    areaRoomBean.setName(name);
                    areaRoomBean.setEnable(true);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("areaRoomBean", areaRoomBean);
                    // The first event carries the bean under the "areaRoomBean" key. The second
                    // event only signals a refresh and carries no payload.
                    new AddDeviceEvent(AddDeviceEvent.addAreaRoomAction, bundle).notifyEvent();
                    new DeviceManagerCommonEvent("refresh_arc_area_action").notifyEvent();

                    mView.get().showCreateSuccess();
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj,
                            context), Toast.LENGTH_SHORT);
                }
            }
        };

        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(lcBusinessHandler) {
            @Override
            public void doTask() throws BusinessException {
                // The serial, user name and password are read on the worker thread from the gate
                // device held in the shared model at that moment.
                String deviceSerialId = AddDeviceModel.getSharedDeviceInfo().getAboutGateDevice().getSN();
                String userName = AddDeviceModel.getSharedDeviceInfo().getAboutGateDevice().getUserName();
                String pwd = AddDeviceModel.getSharedDeviceInfo().getAboutGateDevice().getRealPwd();
                // The last argument is 1500 * 10 = 15000.
                int roomId = ProviderManager.getSaasService().createArcArea(deviceSerialId, userName, pwd, name, 1500 * 10);
                lcBusinessHandler.obtainMessage(1, roomId).sendToTarget();
            }
        };

        // A new RxThread is created for each call, and no reference to it is kept.
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }
}
