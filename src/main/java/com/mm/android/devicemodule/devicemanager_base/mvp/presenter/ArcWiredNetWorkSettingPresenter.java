/*
 * Reads and writes the wired network settings of a device found by serial in the local device
 * store. loadWiredSettings fetches the settings bean on a worker thread and hands it to the view.
 * saveWiredSettings sends a bean supplied by the caller and, once the device confirms, keeps it in
 * wiredNetWork. Both use the device resolved in dispatchIntentData, so that method must run first.
 * Results come back through an LCBusinessHandler, where what = 1 means the call completed and any
 * other value carries a BusinessException shown as a toast.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcWiredNetWorkSettingConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.arc.ArcWiredNetWorkBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

public class ArcWiredNetWorkSettingPresenter<T extends ArcWiredNetWorkSettingConstract.View> extends BasePresenter<T> implements ArcWiredNetWorkSettingConstract.Presenter {

    /**
     * The last settings loaded from, or successfully saved to, the device.
     */
    private ArcWiredNetWorkBean wiredNetWork;
    private DeviceEntity device;

    private Context context;

    public ArcWiredNetWorkSettingPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            // The serial is read with getSerializableExtra and cast to String, so the extra must
            // have been stored as a String.
            String deviceSn = (String) intent.getSerializableExtra("deviceSN");

            // The DAO is scoped to the account name from the account provider, and the lookup is
            // by serial.
            DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3));
            device = deviceDao.getDeviceBySN(deviceSn);
        }
    }

    @Override
    public void loadWiredSettings() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);

        final LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();

                if (msg.what == 1) {
                    wiredNetWork = (ArcWiredNetWorkBean) msg.obj;
                    // A null bean from the provider is stored, but nothing is shown and no message
                    // appears.
                    if (null != wiredNetWork) {
                        mView.get().showWiredInfo(wiredNetWork);
                    }
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {
                // Runs on the worker thread; the credentials come from the stored device.
                String deviceSn = device.getSN();
                String userName = device.getUserName();
                String userPwd = device.getRealPwd();

                int timeout = 15000;
                // Blocks for up to 15 s waiting for the device's answer.
                ArcWiredNetWorkBean arcWiredNetWorkBean = ProviderManager.getDeviceConfigProvider().getWiredNetWork(deviceSn, userName, userPwd, timeout);

                handler.obtainMessage(1, arcWiredNetWorkBean).sendToTarget();
            }
        };
        new RxThread().createThread(task);
    }

    @Override
    public void saveWiredSettings(final ArcWiredNetWorkBean netWork) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);

        final LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();

                if (msg.what == 1) {
                    boolean isSuccess = (boolean) msg.obj;
                    if (isSuccess) {
                        // The cache is replaced only after the device reports success. The view
                        // then gets showWiredEmpty rather than the saved values.
                        wiredNetWork = netWork;

                        mView.get().showWiredEmpty();
                    } else {
                        // Device answered false, so a generic save-failed toast is shown.
                        mView.get().showToastInfo(R.string.common_msg_save_cfg_failed,Toast.LENGTH_SHORT);
                    }
                } else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {
                String deviceSn = device.getSN();
                String userName = device.getUserName();
                String userPwd = device.getRealPwd();

                int timeout = 15000;
                // Sends the caller's bean unchanged, and the same object is cached on success.
                boolean isSuccess = ProviderManager.getDeviceConfigProvider().setWiredNetWork(deviceSn, userName, userPwd, netWork, timeout);

                handler.obtainMessage(1, isSuccess).sendToTarget();
            }
        };
        new RxThread().createThread(task);
    }
}
