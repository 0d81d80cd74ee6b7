package com.cloud.buss.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.SummerTimeInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Reads a cloud device's time zone and summer time (platform 2). The listener gets 20000 with a
 * device carrying the area index and summer-time begin and end, -1 without an answer, or the
 * BusinessException error code.
 */
public class GetDeviceTimeZoneTask extends AsyncTask<String, String, Integer> {
    private static final int TIME_OUT = 15000;
    private final String sn;
    private final GetDeviceTimeZoneListener listener;
    private final DeviceEntity device = new DeviceEntity();

    public GetDeviceTimeZoneTask(String sn, GetDeviceTimeZoneListener listener) {
        this.sn = sn;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            SummerTimeInfo info = ProviderManager.getSaasService().getSummerTime(sn, TIME_OUT);
            if (info == null) {
                return -1;
            }
            device.setSN(sn);
            if (!TextUtils.isEmpty(info.getAreaIndex())) {
                device.setAreaIndex(Integer.parseInt(info.getAreaIndex()));
            }
            device.setBeginSunTime(deviceForm(info.getBeginSumTime()));
            device.setEndSumTime(deviceForm(info.getEndSumTime()));
            return 20000;
        } catch (BusinessException e) {
            return e.errorCode;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onGetDeviceTimeZoneResult(result, device);
        }
    }

    public interface GetDeviceTimeZoneListener {
        void onGetDeviceTimeZoneResult(int result, DeviceEntity device);
    }

    /** The cloud keeps summer time as "MM-dd HH:mm:ss"; the screens read the device's "MM-dd-HH-mm-ss". */
    private static String deviceForm(String cloudTime) {
        return cloudTime == null ? null : cloudTime.replace(' ', '-').replace(':', '-');
    }
}
