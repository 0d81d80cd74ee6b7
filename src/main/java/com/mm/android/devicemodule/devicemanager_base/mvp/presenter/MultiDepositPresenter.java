/*
 * Works out which cloud devices are eligible for deposit, and can show a toast naming devices that
 * were removed beforehand. dispatchIntentData reads the device list and an optional delete list
 * from the Intent. A non-empty device list starts loadCloudDevices, which filters on a background
 * RxThread and posts the result to a handler that updates the view. mode becomes 1 only when the
 * Intent carries msgId, and that flag gates both the empty deposit view and the delete tip. The
 * background task fills cloudDevices, and getSelectedDevices returns that same list.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.MultiDepositConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class MultiDepositPresenter<T extends MultiDepositConstract.View> extends BasePresenter<T> implements MultiDepositConstract.Presenter {

    private List<Device> devices;
    private List<Device> cloudDevices;
    private List<String> deleteDevices;
    private Context context;

    private RxThread rxThread;
    private int mode = 0;

    public MultiDepositPresenter(T view, Context context) {
        super(view);
        this.context = context;
        rxThread = new RxThread();
        cloudDevices = new ArrayList<>();
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if (data != null) {
            // The msgId extra acts only as a flag; its value is never read.
            if (data.hasExtra("msgId")) {
                mode = 1;
                mView.get().showEmptyDepositView();
                deleteDevices = (List<String>) data.getSerializableExtra("deleteDevices");
            }

            devices = (List<Device>) data.getSerializableExtra("devices");
            if (devices != null && devices.size() > 0) {
                LogHelper.d("blue", "alldevices: " + devices.size(), null);
                loadCloudDevices();
            } else {
                mView.get().showDepositDevices(new ArrayList<Device>());
                LogHelper.d("blue", "alldevices: " + 0, null);
                showDeleteTip();
            }
        }
    }

    @Override
    public int getDepositCount() {
        return mode;
    }

    public void loadCloudDevices() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    mView.get().showDepositDevices((List<Device>) msg.obj);
                    showDeleteTip();
                }else {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, context), Toast.LENGTH_SHORT);
                }
            }
        };

        BaseRxOnSubscribe subscriber = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {

                // Runs on the RxThread worker. The account is the email, falling back to the phone
                // when the email is null or empty.
                UniUserInfo info = ProviderManager.getUserProvider().getUserInfo();
                String account = TextUtils.isEmpty(info.getEmail()) ? info.getPhone() : info.getEmail();
                List<String> activate_devices = ProviderManager.getSaasService().getDepositDeviceList(account, 15 * 1000);

                for (Device device : devices) {
                    if (!device.isFromCloud()) {
                        continue;
                    }
                    // Only cloud devices that report online as the exact string "true" are
                    // checked.
                    if ("true".equals(device.getCloudDevice().getIsOnline())) {
                        //is deposit?
                        boolean isDeposit = false;
                        // Serial numbers are compared ignoring case, so abc123 in the returned
                        // list matches a device serial ABC123. The loop keeps scanning after a
                        // match.
                        for (String device_sn : activate_devices) {
                            if (device_sn.equalsIgnoreCase(device.getCloudDevice().getSN())) {
                                isDeposit = true;
                            }
                        }
                        //not deposit
                        if (!isDeposit && device.isFromCloud() && device.getCloudDevice().getIsShared() != 1 && device.getCloudDevice().getDeviceType() != 6 && device.getCloudDevice().hasAbility("DHPenetrate")) {
                            cloudDevices.add(device);
                        }
                    }
                }
                LogHelper.d("blue", "initData cloudDevice:" + cloudDevices.size(), null);
                // Message 1 carries the filled cloudDevices list to the handler, which shows it
                // and then the delete tip.
                handler.obtainMessage(1, cloudDevices).sendToTarget();
            }
        };
        rxThread.createThread(subscriber);


    }

    @Override
    public ArrayList<Device> getSelectedDevices() {
        // The cast relies on cloudDevices having been created as an ArrayList in the constructor.
        return (ArrayList<Device>) cloudDevices;
    }

    @Override
    public void confirmDeposit() {
        if (rxThread != null) {
            // uninit is the only step here; this method sends nothing for the selected devices.
            rxThread.uninit();
        }
    }

    private void showDeleteTip() {
        // Example: deleteDevices of A and B yields "A,B," followed by the no_device_before_deposit
        // string. Every name, including the last, gets a trailing comma.
        if (mode == 1 && deleteDevices != null && deleteDevices.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (String deleteDevice : deleteDevices) {
                builder.append(deleteDevice).append(",");
            }
            builder.append(context.getString(R.string.no_device_before_deposit));
            mView.get().showToastInfo(builder.toString());
        }
    }
}
