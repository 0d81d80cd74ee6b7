/*
 * Manages the phone numbers stored on a device, which is found by the serial number passed in the
 * intent. It can fetch the number list, clear one entry, and run a call or SMS test against an
 * entry. Each action shows a wait indicator, then runs a service call through RxThread. The result
 * goes to a LCBusinessHandler, whose handleBusiness updates the view. The full device list is kept
 * in phoneList, while validPhones holds only entries with a non-empty number; that filtered list
 * is what the view is shown and what getPhoneBeans returns. dispatchIntentData must run before any
 * load, delete or test, since each task's doTask reads device.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcPhoneManageConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.arc.ArcPhoneBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;

/**
 * 告警主机电话号码管理 presenter
 */
public class ArcPhoneManagePresenter<T extends ArcPhoneManageConstract.View> extends BasePresenter<T> implements ArcPhoneManageConstract.Presenter {

    private String deviceSN;
    private DeviceEntity device;
    private Context context;
    /**
     * phoneList keeps every slot the device returned, including empty ones, so a delete can clear
     * a slot in place. validPhones is a single list created in the constructor and refilled in
     * place, never replaced.
     */
    private ArrayList<ArcPhoneBean> phoneList, validPhones;

    public ArcPhoneManagePresenter(T view, Context context) {
        super(view);
        this.context = context;
        validPhones = new ArrayList<>();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            deviceSN = intent.getStringExtra("deviceSN");
            // The device record comes from the local database for the current account. Its serial,
            // user name and password are read by every doTask below, and it stays unset when the
            // intent is null.
            device = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceSN);
        }
    }

    @Override
    public void loadPhoneList() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        final LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // A what of 1 is sent only by doTask below, carrying the fetched list. Any other
                // message is cast to BusinessException here, so it must carry one.
                if (msg.what == 1) {
                    if (msg.obj != null) {
                        phoneList = (ArrayList<ArcPhoneBean>) msg.obj;
                        // The filtered list is rebuilt in place. For example, slots holding an
                        // empty number, a filled number and another empty number leave validPhones
                        // with one entry.
                        validPhones.clear();
                        for(ArcPhoneBean bean : phoneList) {
                            if (!TextUtils.isEmpty(bean.getPhoneNum())) {
                                validPhones.add(bean);
                            }
                        }
                        mView.get().showPhoneList(validPhones);
                    }
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String sn = device.getSN();
                String username = device.getUserName();
                String password = device.getRealPwd();
                ArrayList<ArcPhoneBean> phoneList = ProviderManager.getSaasService().getArcPhoneList(sn, username, password, 15000);
                // The fetched list reaches the view only through this message; handleBusiness does
                // the filtering and never touches the list when the obj is null.
                handler.obtainMessage(1, phoneList).sendToTarget();
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void deletePhone(final ArcPhoneBean phone) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        final LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // A false result leaves both lists untouched and only shows the delete-failed
                    // toast.
                    if ((boolean) msg.obj) {
                        // The slot is not removed from phoneList. Instead, its number is set to
                        // empty, matched by index, so the rebuild below drops it from validPhones.
                        // This needs phoneList to have been filled by an earlier successful
                        // loadPhoneList.
                        for(ArcPhoneBean bean : phoneList) {
                            if (bean.getIndex() == phone.getIndex()) {
                                bean.setPhoneNum("");
                            }
                        }
                        validPhones.clear();
                        for(ArcPhoneBean bean : phoneList) {
                            if (!TextUtils.isEmpty(bean.getPhoneNum())) {
                                validPhones.add(bean);
                            }
                        }
                        mView.get().showPhoneList(validPhones);
                    } else {
                        mView.get().showToastInfo(R.string.phone_manage_delete_failed, Toast.LENGTH_SHORT);
                    }
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException)msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String sn = device.getSN();
                String username = device.getUserName();
                String password = device.getRealPwd();
                boolean isOk = ProviderManager.getSaasService().deleteArcPhone(sn, username, password, phone.getIndex(), 15000);
                handler.obtainMessage(1, isOk).sendToTarget();
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void updatePhoneName(final ArcPhoneBean phone, final String type) {
        // Runs testArcPhone on the given entry with the given type. For CALL, the view's
        // showPhoneEmpty and hidePhoneList bracket the wait instead of the progress dialog.
        if ("CALL".equals(type)) {
            mView.get().showPhoneEmpty();
        } else {
            mView.get().showProgressDialog(R.string.common_msg_wait, false);
        }
        final LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if ("CALL".equals(type)) {
                    mView.get().hidePhoneList();
                } else {
                    mView.get().hideProgressDialog();
                }
                // Only CALL and SMS produce a toast; any other type just hides the progress
                // dialog. The BusinessException path is reported as a plain test failure, not with
                // the error tip used by the other handlers.
                if (msg.what == 1) {
                    boolean isOk = (boolean) msg.obj;
                    if (isOk) {
                        if ("CALL".equals(type)) {
                            mView.get().showToastInfo(R.string.call_test_success, AppDefine.TOAST_COMPLETE_CODE);
                        } else if ("SMS".equals(type)){
                            mView.get().showToastInfo(R.string.sms_test_success, AppDefine.TOAST_COMPLETE_CODE);
                        }
                    } else {
                        if ("CALL".equals(type)) {
                            mView.get().showToastInfo(R.string.call_test_failed, AppDefine.TOAST_COMPLETE_CODE);
                        } else if ("SMS".equals(type)){
                            mView.get().showToastInfo(R.string.sms_test_failed, AppDefine.TOAST_COMPLETE_CODE);
                        }
                    }
                } else {
                    if ("CALL".equals(type)) {
                        mView.get().showToastInfo(R.string.call_test_failed, AppDefine.TOAST_COMPLETE_CODE);
                    } else if ("SMS".equals(type)){
                        mView.get().showToastInfo(R.string.sms_test_failed, AppDefine.TOAST_COMPLETE_CODE);
                    }
                }
            }
        };
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String sn = device.getSN();
                String username = device.getUserName();
                String password = device.getRealPwd();
                // The entry's index and the type string are sent as given; type is not checked
                // before the call.
                boolean isOk = ProviderManager.getSaasService().testArcPhone(sn, username, password, phone.getIndex(), type, 70000);
                handler.obtainMessage(1, isOk).sendToTarget();
            }
        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public String getPhoneCode() {
        // Returns the serial number read from the intent, or null before dispatchIntentData has
        // set it.
        return deviceSN;
    }

    @Override
    public ArrayList<ArcPhoneBean> getPhoneBeans() {
        // Returns the live validPhones instance, so later loads or deletes change the contents the
        // caller holds.
        return validPhones;
    }

}
