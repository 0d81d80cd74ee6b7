/*
 * Declares a device detail screen. The presenter loads, refreshes, saves and deletes the device,
 * switches edit mode, supplies a title, and takes activity results and saved state. The view
 * receives the DeviceEntity and a separate Bundle for each section, returns the device's text
 * fields, and has setters for counts, progress, status, switches and loading.
 */
package com.mm.android.deviceaddbase.constract;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DeviceDetailConstract {

    interface Presenter extends IBasePresenter {

        void loadDetail();

        void refreshDetail();

        void saveDetail();

        void deleteDevice();

        void setEditable(boolean editable);

        String getTitle();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * A savedInstanceState Bundle from an Activity or Fragment is null on a fresh start, so
         * this method can receive null.
         */
        void restoreState(Bundle savedInstanceState);
    }

    interface View extends IBaseView {

        void showDevice(DeviceEntity device);

        void showDetailBundle(Bundle bundle);

        void showInfoBundle(Bundle bundle);

        void showCloudBundle(Bundle bundle);

        void showPreviewBundle(Bundle bundle);

        void showAlarmBundle(Bundle bundle);

        void showSettingsBundle(Bundle bundle);

        void showExtraBundle(Bundle bundle);

        /**
         * The view takes the title as a resource id, while the presenter's getTitle returns a
         * String.
         */
        void setTitleRes(int titleRes);

        void setIconRes(int iconRes);

        void setMinCount(int minCount);

        void setMaxCount(int maxCount);

        /**
         * Takes the new count first and the old count second; both are int, so swapped arguments
         * still compile.
         */
        void setCounts(int newCount, int oldCount);

        String getDeviceName();

        String getDeviceSerial();

        String getDeviceAddress();

        String getDeviceModel();

        String getDeviceOwner();

        String getDeviceStatusText();

        String getDeviceVersion();

        void showKeyValue(String key, String value);

        void setItemText(int position, String text);

        void setToggle(boolean isOn);

        void setSwitchState(boolean isOn);

        void setProgress(int progress);

        void showStatus(int statusRes);

        void setErrorCode(int errorCode);

        void setBadgeCount(int count);

        void setLoading(boolean isLoading);

        void showEmptyState();
    }
}
