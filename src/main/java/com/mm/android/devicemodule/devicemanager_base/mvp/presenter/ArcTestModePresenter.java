/*
 * Loads the areas of one device and shows those that are enabled, using the device SDK provider on
 * a background thread. dispatchIntentData must run before loadTestAreas, since the device record
 * it loads supplies the serial, user name and password for the request.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcTestModeConstract;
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

public class ArcTestModePresenter<T extends ArcTestModeConstract.View> extends BasePresenter<T> implements ArcTestModeConstract.Presenter{
    private String deviceSN;
    private DeviceEntity device;
    private Context context;

    public ArcTestModePresenter(T view, Context context) {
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
        }
    }

    @Override
    public void loadTestAreas() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        final LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                // The dialog is hidden before either branch, so it closes on failure as well as on
                // success.
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    ArrayList<AreaRoomBean> areaRooms = (ArrayList<AreaRoomBean>) msg.obj;
                    ArrayList<AreaRoomBean> data = new ArrayList<>();
                    // A null list, or one with no enabled area, leaves the view untouched. For
                    // example, areas 1 and 3 enabled out of 1, 2 and 3 gives a list of two.
                    if (areaRooms != null) {
                        for (AreaRoomBean areaRoom : areaRooms) {
                            if (areaRoom.isEnable()){
                                data.add(areaRoom);
                            }
                        }
                        if (data.size()>0)
                        mView.get().showTestAreas(data);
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

                // Sends the result as message code 1, the only code the handler treats as success;
                // a thrown BusinessException reaches its failure branch instead.
                ArrayList<AreaRoomBean> areaRooms =ProviderManager.getDeviceSdkProvider().getAreaRooms(deviceSN, username, password, 15000);
                handler.obtainMessage(1, areaRooms).sendToTarget();
            }
        };
        thread.createThread(task);
    }

    @Override
    public String getTestModeName() {
        // Returns the device serial read from the intent, or null if dispatchIntentData has not
        // run.
        return deviceSN;
    }
}
