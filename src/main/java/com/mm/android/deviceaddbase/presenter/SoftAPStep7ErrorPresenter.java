/*
 * Backs the step-7 error page. It keeps a Context for ErrorHelper's error messages in
 * SoftAPStep7ErrorLoginCheckTask. retry forwards the serial number and password to the model, and
 * buildDevice makes the login target that the check task uses.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.mm.android.deviceaddbase.constract.SoftAPStep7ErrorConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.Locale;
import java.util.UUID;

public class SoftAPStep7ErrorPresenter<T extends SoftAPStep7ErrorConstract.View, M extends AddDeviceModel> extends BasePresenter<T> implements SoftAPStep7ErrorConstract.Presenter {

    Context context;
    private M model;
    public SoftAPStep7ErrorPresenter(T view,Context context) {
        super(view);
        this.context = context;
        // Whatever type M is bound to, the instance is always a plain AddDeviceModel.
        model = (M) new AddDeviceModel() ;
    }

    @Override
    public void retry() {
        String password = AddDeviceModel.getSharedDeviceInfo().getPwd();
        // An empty or null password ends retry without calling the model.
        if (TextUtils.isEmpty(password)) {
            return;
        }
        model.setDeviceName(AddDeviceModel.getSharedDeviceInfo().getSn(),password);
    }

    public Device buildDevice() {
        Device device = new DoorDevice();
        device.setType(1);
        device.setUid(UUID.randomUUID().toString().trim());
        device.setDeviceType(0);
        device.setDeviceName("Default");
        device.setPort("37777");
        // The serial number, upper-cased with a fixed locale so the result does not depend on the
        // phone's language, goes in the IP field; the UUID is new on every call.
        device.setIp(AddDeviceModel.getSharedDeviceInfo().getSn().toUpperCase(Locale.US));
        device.setUserName(AddDeviceModel.getSharedDeviceInfo().getUserName());
        device.setPassWord(AddDeviceModel.getSharedDeviceInfo().getPwd());
        device.setId(999);
        return device;
    }
}
