/*
 * View callbacks for time zone settings: a switch state, zone name and offset, zone index, a DST
 * flag, refresh, and loading or error display.
 */
package com.mm.android.base.mvp.constract;

public interface ICloudDeviceTimeZoneView {
    void setSwitchState(boolean isChecked);

    boolean isSwitchOn();

    void setTimeZoneName(String name);

    void setTimeZoneOffset(String name, int offset);

    boolean isDstEnabled();

    void refresh();

    void setTimeZone(String timeZone);

    void setTimeZoneIndex(int zoneIndex);

    void hideLoading();

    void showLoading();

    void showError(String errorMsg);
}
