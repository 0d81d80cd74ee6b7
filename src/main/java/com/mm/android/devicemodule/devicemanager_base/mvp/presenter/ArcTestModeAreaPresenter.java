/*
 * Lists the alarm parts that belong to one area of a device and lets each part's "Sensitivity"
 * setting be switched, as a presenter between a view and the device SDK provider.
 * dispatchIntentData must run first, since it loads the device record and the area that later
 * calls read. startTestMode fetches the area's parts on a background RxThread and hands them to an
 * LCBusinessHandler, which builds partList and shows it. toggleControlMode then writes one part's
 * setting and flips the matching entry in that shared partList before showing it again.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcTestModeAreaConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.AlarmPartDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.arc.ArcTestModeBean;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.AlarmPartManager;

import java.util.ArrayList;
import java.util.List;

public class ArcTestModeAreaPresenter<T extends ArcTestModeAreaConstract.View> extends BasePresenter<T> implements ArcTestModeAreaConstract.Presenter{
    private String deviceSN;
    private DeviceEntity device;
    private Context context;
    private AreaRoomBean areaRoom;

    /**
     * Built by startTestMode and updated in place by toggleControlMode, so toggling only works
     * after a non-empty part list has been loaded.
     */
    private List<ArcTestModeBean> partList;

    public ArcTestModeAreaPresenter(T view, Context context) {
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
            
            areaRoom = (AreaRoomBean) intent.getSerializableExtra("areaRoomBean");
            intent.getStringExtra("deviceSN");
            AlarmPartDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
            // Passes the area's name to the view as soon as the area is read, so the intent must
            // carry an "areaRoomBean" extra or this call fails.
            mView.get().showTestError(areaRoom.getName());
        }
    }

    /**
     * Reads the locally stored parts of this device and, for a part whose serial matches
     * case-insensitively and is flagged as a full-day alarm, shows a tip and returns false; a null
     * serial or no matching part returns true.
     */
    public boolean checkNoFullDayAlarm(String partSn) {
        List<AlarmPartEntity> list = AlarmPartManager.getInstance().getArcGatewayPartsByDeviceSn(context, device.getSN());
        for (int i = 0; i < list.size(); i++) {
            if (partSn!=null && partSn.equalsIgnoreCase(list.get(i).getSn())){
                if (list.get(i).isFullDayAlarm()) {
                    mView.get().showToastInfo(R.string.close_24_defence_tips);
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void startTestMode() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        // Runs the success branch only for message code 1, which is what doTask below sends; any
        // other code is treated as failure, with msg.obj cast to BusinessException for the error
        // tip.
        final LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    List<AlarmPartEntity> parts = (List<AlarmPartEntity>) msg.obj;
                    // When the device returns no parts, partList keeps its previous contents and
                    // the view is not refreshed.
                    if (parts.size() > 0) {
                        partList = new ArrayList<>();
                        for (AlarmPartEntity entity : parts) {
                            for (Integer areaId : areaRoom.getZone()) {
                                // Zone ids are compared one below the part's short address, so a
                                // part with short address 5 belongs to zone id 4; the Integer is
                                // unboxed, so this compares values, not references.
                                if (areaId == (entity.getShortAddr()-1)) {
                                    // 不添加警号和遥控器
                                    if (!"AlarmBell".equalsIgnoreCase(entity.getType())
                                            && !"RemoteControl".equalsIgnoreCase(entity.getType())) {
                                        ArcTestModeBean arcTestModeBean = new ArcTestModeBean();
                                        arcTestModeBean.setPartSN(entity.getSn());
                                        arcTestModeBean.setPartName(entity.getName());
                                        arcTestModeBean.setPartType(entity.getType());
                                        // Every listed part starts with its control mode off,
                                        // whatever the device's current setting is.
                                        arcTestModeBean.setControlMode(false);
                                        partList.add(arcTestModeBean);
                                    }
                                }
                            }
                        }
                        mView.get().showTestModes(partList);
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

                // Runs off the UI thread and blocks on the device call; any BusinessException it
                // throws goes to the handler's failure branch instead of code 1.
                List<AlarmPartEntity> parts =ProviderManager.getDeviceSdkProvider().getAlarmPartsByArea(deviceSN, username, password, areaRoom.getId(), 15000);
                handler.obtainMessage(1, parts).sendToTarget();
            }
        };
        thread.createThread(task);
    }

    /**
     * Writes the opposite of the bean's current control mode to the part's "Sensitivity" config,
     * then mirrors that change into partList when the device reports success.
     */
    public void toggleControlMode(final ArcTestModeBean testMode) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        final LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // A false result from the device ends the call quietly: the dialog is already
                    // hidden, and neither the list nor the view changes.
                    if (!(Boolean) msg.obj) {
                        return;
                    }
                    for (ArcTestModeBean mode : partList) {
                        // Only the first part with a matching serial (case-insensitive) is
                        // flipped; the new value is derived from the bean passed in, not from the
                        // list entry.
                        if (mode.getPartSN().equalsIgnoreCase(testMode.getPartSN())){
                            mode.setControlMode(!testMode.getControlMode());
                            break;
                        }
                    }
                    mView.get().showTestModes(partList);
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

                boolean result = ProviderManager.getDeviceSdkProvider().setAlarmPartConfig(deviceSN, username, password, testMode.getPartSN(),"Sensitivity", !testMode.getControlMode(),15000);
                handler.obtainMessage(1, result).sendToTarget();
            }
        };
        thread.createThread(task);
    }
}
