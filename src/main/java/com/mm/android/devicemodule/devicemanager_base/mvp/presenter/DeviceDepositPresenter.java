/*
 * Gathers the share target from the launching Intent: either one device by serial number or a
 * batch device list, plus company and operation type. checkDeposit then shares those devices with
 * the company through the model. payDeposit must be called first, because it stores the end time
 * that checkDeposit requires. loadDeposit fetches company info on rxThread and hands it to the
 * view inside an Intent. When the screen was opened from a message (msgId other than -1), a
 * successful share also posts an EventBus event and updates that message's status in the
 * background. cancelDeposit stops rxThread and clears the model's share cache.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceDepositConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ISharedCompanyModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.SharedCompanyModel;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.share.CompanyInfo;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class DeviceDepositPresenter<T extends DeviceDepositConstract.View,F extends ISharedCompanyModel> extends BasePresenter<T> implements DeviceDepositConstract.Presenter {

    /**
     * 单体只要指定某个设备
     */
    private String deviceSN;

    /**
     * Stays null unless the Intent carries a "deviceList" extra.
     */
    private ArrayList<Device> deviceList;

    private String companyId;
    private String companyName;
    private String operateType;
    private String endTime;

    private DeviceEntity device;
    private F model;
    /**
     * Chooses shareDevices over shareDevice in checkDeposit. If the Intent has both "deviceSN" and
     * "deviceList", batch mode wins.
     */
    private boolean isBatch = false;
    /**
     * -1 means no source message. Any other value makes shareDevices receive 1 and makes a
     * successful share run reverseShareDevice.
     */
    private long msgId = -1;

    private RxThread rxThread;

    private long pendingId = -1;

    Context context;

    public DeviceDepositPresenter(T view,Context context) {
        super(view);
        this.context = context;
        // The model is always a SharedCompanyModel, so the unchecked cast holds only when F is a
        // type it implements.
        model = (F) new SharedCompanyModel();
        rxThread = new RxThread();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);

        if(intent != null) {
            if(intent.hasExtra("deviceSN")) {
                this.deviceSN = intent.getStringExtra("deviceSN");

                // The DAO is opened for the account returned by getUsername(3). device can stay
                // null, which checkDeposit handles by sending an empty name.
                DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
                device = deviceDao.getDeviceBySN(deviceSN);
            }

            if(intent.hasExtra("deviceList")) {
                this.deviceList = (ArrayList<Device>)intent.getSerializableExtra("deviceList");
                isBatch = true;
            }

            // getStringExtra yields null for a missing extra, so these fields may be null, and
            // checkDeposit passes them on as they are.
            this.companyId = intent.getStringExtra("companyId");
            this.companyName = intent.getStringExtra("companyName");
            this.operateType = intent.getStringExtra("operateType");

            // A missing "msgId" extra leaves the -1 sentinel.
            this.msgId = intent.getLongExtra("msgId", -1L);

            // Runs for every non-null Intent, even when companyName is null.
            mView.get().showDepositError(companyName);
        }
    }

    @Override
    public void payDeposit(String endTime) {

        // Only stores the value; checkDeposit reads it later and refuses to proceed while it is
        // empty.
        this.endTime = endTime;

    }
    @Override
    public void loadDeposit() {

        // The dialog is dismissed in the handler on both the success and the error branch.
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // what 1 is the success code that doTask posts. Any other what is treated as a
                // failure whose obj is cast to BusinessException.
                if (msg.what == 1) {
                    CompanyInfo companyInfo = (CompanyInfo) msg.obj;

                    Intent intent = new Intent();
                    intent.putExtra("companyInfo",companyInfo);

                    mView.get().showPayResult(intent);
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj,context), Toast.LENGTH_SHORT);
                }
            }
        };

        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                CompanyInfo companyInfo = ProviderManager.getBusinessProvider().getCompanyInfo(companyId,15000);
                handler.obtainMessage(1, companyInfo).sendToTarget();
            }
        };
        // Runs on rxThread, so cancelDeposit's uninit also stops this request.
        rxThread.createThread(task);
    }
    @Override
    public void checkDeposit(String functions) {
        LogHelper.d("blue","setShare functions = "+functions+" ,OperateType = "+operateType, null);
        // A null or empty functions string, or an endTime never set through payDeposit, stops the
        // request here with only a toast.
        if(TextUtils.isEmpty(functions) || TextUtils.isEmpty(endTime)) {
            mView.get().showToastInfo(R.string.share_to_company_end_time_no, Toast.LENGTH_SHORT);
            return;
        }

        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    // The message follow-up runs before the success toast and the result view.
                    reverseShareDevice();
                    mView.get().showToastInfo(R.string.deposit_set_success, Toast.LENGTH_SHORT);
                    // msg.obj from the model is cast to String and passed on with state 20000.
                    mView.get().showDepositInfo(20000,(String) msg.obj,companyId,companyName);
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj,context), Toast.LENGTH_SHORT);
                }
            }
        };
        if(isBatch) {
            // The last argument derives from msgId: for example, msgId -1 gives 0 and msgId 42
            // gives 1.
            model.shareDevices(handler,this.companyId, this.operateType, functions, this.endTime, deviceList, msgId==-1?0:1);
        }else {
            // Single mode takes the name from the device loaded from deviceSN in dispatchIntentData, if any.
            model.shareDevice(handler, deviceSN, companyId, operateType, functions, endTime, device != null ? device.getDeviceName() : "");
        }
    }

    private void reverseShareDevice() {
        // Does nothing unless the screen was opened with a message id.
        if(msgId != -1) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("reverseStatus", true);
            bundle.putLong("msgId", msgId);
            EventBus.getDefault().post(new UniMessageEvent("event_message_personal_reverse_share_device",bundle));
            // The handler belongs to the thread running handleBusiness. Nothing reads the outcome
            // of the status update.
            BaseRxOnSubscribe task = new BaseRxOnSubscribe(new Handler())
            {
                @Override
                public void doTask() throws BusinessException
                {
                    // The cast keeps only the low 32 bits of msgId, so an id outside the int range
                    // reaches the provider as a different number.
                    ProviderManager.getBusinessProvider().updateMessageStatus((int)msgId, "01", 15000);
                }
            };
            rxThread.createThread(task);
        }
    }

    @Override
    public void cancelDeposit() {
        // The null checks let cancelDeposit run safely at any point in the lifecycle.
        if(rxThread != null) {
            rxThread.uninit();
        }
        if(model != null) {
            model.clearShareCache();
        }
    }

}
