/*
 * Backs a screen that adds or edits one phone contact of a device. dispatchIntentData looks the
 * device up by serial in DeviceDao for the current account and keeps the list of the device's
 * other contacts. When an existing contact is passed in, it fills the view from that contact's SMS
 * and call event types. savePhoneNumbers then either edits that contact by its index or, for a new
 * number, rejects duplicates from the stored list before adding it. Both paths run the service
 * call on an RxThread and report through an LCBusinessHandler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcPhoneManageAddConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.arc.ArcPhoneBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class ArcPhoneManageAddPresenter<T extends ArcPhoneManageAddConstract.View> extends BasePresenter<T> implements
        ArcPhoneManageAddConstract.Presenter {

    private String deviceSn;
    private DeviceEntity device;
    private ArcPhoneBean phoneBean;
    //保存当前设备其他联系人的信息，在ARC平台配置时，号码不可重复
    private ArrayList<ArcPhoneBean> phoneBeans;
    private Context context;

    public ArcPhoneManageAddPresenter(T mView, Context context) {
        super(mView);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if (null == data) {
            return;
        }
        deviceSn = data.getStringExtra("deviceSN");
        phoneBeans = (ArrayList) data.getSerializableExtra("arcPhoneBeanList");
        // The device comes from the local DeviceDao for the current account rather than from the
        // intent. Its credentials are what the later add and modify calls send.
        device = DeviceDao.getInstance(context,
                ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceSn);
        phoneBean = (ArcPhoneBean) data.getSerializableExtra("arcPhoneBean");
        if (null != phoneBean) {
            // For an existing contact, the stored number is handed to showPhoneError before the
            // event flags are worked out.
            mView.get().showPhoneError(phoneBean.getPhoneNum());
            List<String> smsStrings = phoneBean.getSmsEventType();
            if (null != smsStrings) {
                // Each flag is set when its exact, case-sensitive event string appears in the SMS
                // list. For example, ["AlarmEvents","OperationEvents"] gives (true, false, true).
                // A null list means setPhoneFlags is not called at all.
                boolean alarm = false;
                boolean system = false;
                boolean operation = false;
                for (String sms : phoneBean.getSmsEventType()) {
                    if (sms.equals("AlarmEvents")) {
                        alarm = true;
                    }
                    if (sms.equals("SystemEvents")) {
                        system = true;
                    }
                    if (sms.equals("OperationEvents")) {
                        operation = true;
                    }
                }
                mView.get().setPhoneFlags(alarm, system, operation);
            }
            List<String> callStrings = phoneBean.getCallEventType();
            if (null != callStrings) {
                // Only AlarmEvents counts in the call list. If it is present, setSaveEnabled gets
                // true; other entries are ignored.
                boolean call = false;
                for (String sms : phoneBean.getCallEventType()) {
                    if (sms.equals("AlarmEvents")) {
                        call = true;
                    }
                }
                mView.get().setSaveEnabled(call);
            }
        }
    }

    @Override
    public void savePhoneNumbers(String phone, List<String> smsMsgList, List<String> callMsgList) {
        // A contact passed in the intent means edit mode. The duplicate check is skipped there, so
        // an edited number is not compared with the other contacts.
        if (null != phoneBean) {
            updatePhone(phone, smsMsgList, callMsgList);
        } else {
            // The new number is compared with each stored contact by exact string equality. A
            // match shows phone_manage_exit and sends nothing.
            for (ArcPhoneBean bean : phoneBeans) {
                if (phone.equals(bean.getPhoneNum())) {
                    mView.get().showToastInfo(R.string.phone_manage_exit, Toast.LENGTH_SHORT);
                    return;
                }
            }
            mView.get().showProgressDialog(R.string.common_msg_wait, false);
            LCBusinessHandler handler = new LCBusinessHandler(context) {
                @Override
                public void handleBusiness(Message msg) {
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        // A what of 1 carries the Boolean from addArcPhone: true calls
                        // showAddPhoneEmpty, and false shows the add-failed toast. Any other what
                        // is treated as a BusinessException in obj.
                        if ((boolean) msg.obj) {
                            mView.get().showAddPhoneEmpty();
                        } else {
                            mView.get().showToastInfo(R.string.phone_manage_add_failed, Toast.LENGTH_SHORT);
                        }
                    } else {
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                    }
                }
            };
            BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
                @Override
                public void doTask() throws BusinessException {
                    String deviceId = device.getSN();
                    String userName = device.getUserName();
                    // getRealPwd supplies the password that is sent with the device's user name,
                    // and the call uses a 15000 timeout.
                    String password = device.getRealPwd();
                    boolean salfEnabled = ProviderManager.getSaasService().addArcPhone(deviceId, userName, password,
                            phone, smsMsgList, callMsgList, 15000);
                    handler.obtainMessage(1, salfEnabled).sendToTarget();
                }
            };
            new RxThread().createThread(task);
        }
    }

    private void updatePhone(String phone, List<String> smsMsgList, List<String> callMsgList) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    if ((boolean) msg.obj) {
                        mView.get().showAddPhoneEmpty();
                    } else {
                        mView.get().showToastInfo(R.string.phone_manage_edit_failed, Toast.LENGTH_SHORT);
                    }
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String deviceId = device.getSN();
                String userName = device.getUserName();
                String password = device.getRealPwd();
                // The contact is addressed by phoneBean's index, so the number itself may change
                // in an edit. The result is handled as for an add, except that a false result
                // shows the edit-failed toast.
                boolean salfEnabled = ProviderManager.getSaasService().modifyArcPhone(deviceId, userName, password,
                        phoneBean.getIndex(), phone, smsMsgList, callMsgList, 15000);
                handler.obtainMessage(1, salfEnabled).sendToTarget();
            }
        };
        new RxThread().createThread(task);
    }
}
