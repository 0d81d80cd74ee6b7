/*
 * Reads and writes the add mode kept in AddDeviceModel's shared device info; setting it also posts
 * the deviceAddModeAction event on the event bus.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;

import com.mm.android.deviceaddbase.constract.DeviceAddModeConstract;
import com.mm.android.deviceaddbase.event.AddDeviceEvent;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class DeviceAddModePresenter<T extends DeviceAddModeConstract.View>
        extends BasePresenter<T>
        implements DeviceAddModeConstract.Presenter{
    private Context context;
    public DeviceAddModePresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public int getAddMode() {
        return AddDeviceModel.getSharedDeviceInfo().getAddMode();
    }

    @Override
    public void setAddMode(int mode) {
        AddDeviceModel.getSharedDeviceInfo().setAddMode(mode);
        // The event is posted after the value is stored, so a subscriber that calls getAddMode
        // sees the new mode.
        new AddDeviceEvent(AddDeviceEvent.deviceAddModeAction).postToEventBus();
    }
}
