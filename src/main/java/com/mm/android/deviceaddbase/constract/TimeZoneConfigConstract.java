/*
 * Presenter and view contracts for a time-zone settings screen. The presenter holds the chosen
 * zone index and DST type, supplies the zone name, DST time and device entity, and saves the
 * configuration. The view shows the zone, DST and device time, and reads and sets the DST toggle.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface TimeZoneConfigConstract {
    public interface View extends IBaseView{
        void showTimeZone(String timedesc);
        void showTimeZoneName(String timedesc);
        void showDstTime(String time);
        void showDeviceTime(String time);
        void showLoading();
        void showSaveSuccess();

        boolean isDstEnabled();
        void setDstEnabled(boolean isEnable);
    }

    public interface Presenter extends IBasePresenter{
        String getDstTime();
        String getTimeZoneName();
        DeviceEntity getDeviceEntity();
        void setTimeZoneIndex(int index);
        void setDstType(int type);
        void saveConfig();
        void saveTimeZone(String tzName,String time);
    }

}
