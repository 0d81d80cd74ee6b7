/*
 * Handles the result code of a device-list task. A code of 20000 makes the view redraw its list.
 * Codes 40004 and 40005 are ignored silently, and any other code shows a refresh-failure toast.
 */
package com.mm.android.base.devicemanager.presenter;

import com.cloud.buss.task.DeviceListTask;
import com.mm.android.base.devicemanager.constract.DeviceManagerConstract;
import com.mm.android.base.devicemanager.model.DeviceManagerModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.logic.R;
import android.widget.Toast;

public class DeviceManagerPresenter<T extends DeviceManagerConstract.View, F extends DeviceManagerModel> extends BasePresenter<T> implements DeviceListTask.DeviceListCallBack, DeviceManagerConstract.Presenter {

    @Override
    public void deviceListResult(int result) {
        LogHelper.i("blue", "deviceListResult over", null);
        if (result == 20000) {
            mView.get().refreshDeviceList();
        } else if (result != 40004 && result != 40005) {
            mView.get().showToastInfo(R.string.cloud_device_list_refresh_fail_toast, Toast.LENGTH_SHORT);
        }
    }

    /**
     * The super call passes a null view, so a live view must be attached before deviceListResult
     * fires, since that method calls mView.get().
     */
    protected DeviceManagerPresenter() {
        super(null);
    }
}
