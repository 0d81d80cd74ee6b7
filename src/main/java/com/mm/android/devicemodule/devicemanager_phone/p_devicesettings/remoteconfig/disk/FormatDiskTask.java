/*
 * Formats one disk of a device on a background thread and reports the outcome on the main thread.
 * The caller supplies the device, the disk's NET_DEV_DISKSTATE and an index. formatDisk issues the
 * control request through the device's login handle, and notifyResult passes the error code
 * together with that index to the listener. The code is 0 on success, the login error when no
 * handle exists, and otherwise the SDK's last error.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk;

import android.os.AsyncTask;

import com.company.NetSDK.DISKCTRL_PARAM;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEV_DISKSTATE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;

public class FormatDiskTask extends AsyncTask<String, Void, Integer> {
    private NET_DEV_DISKSTATE diskState;
    /**
     * Not used in the request; it is only handed back to the listener so the caller can tell which
     * disk replied.
     */
    private int diskIndex;

    public interface OnFormatDiskListener {
        public void onResult(Integer errorCode, int diskIndex);
    }

    private OnFormatDiskListener listener ;
    protected Device device;

    @Override
    protected Integer doInBackground(String... params) {
        return formatDisk(params);
    }

    @Override
    protected void onPostExecute(Integer errorCode) {
        notifyResult(errorCode);
    }

    public FormatDiskTask(Device device,NET_DEV_DISKSTATE diskState,OnFormatDiskListener listener,int diskIndex) {
        this.listener = listener;
        this.device = device;
        this.diskState = diskState;
        this.diskIndex = diskIndex;
    }

    /**
     * The String arguments from execute are not read; the disk to format is the one given to the
     * constructor.
     */
    protected Integer formatDisk(String... ps){

        DISKCTRL_PARAM param = new DISKCTRL_PARAM();
        param.nIndex =0;
        param.ctrlType = 0;
        param.stuDisk = diskState;

        LoginHandle handle = LoginModule.instance().getLoginHandle(device);
        // A zero handle means the device is not logged in, so its login error code is returned
        // without contacting the device.
        if (handle.handle == 0) {
            return handle.errorCode;
        }
        boolean result =  INetSDK.ControlDevice(handle.handle, 2, param, 20000);
        if (result) {
            return 0;
        } else {
            return INetSDK.GetLastError();
        }

    }
    protected  void notifyResult(Integer errorCode) {
        if (listener != null) {
            listener.onResult(errorCode,diskIndex);
        }
    }

}
