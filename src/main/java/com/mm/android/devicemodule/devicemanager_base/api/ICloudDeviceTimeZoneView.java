/*
 * View for a cloud device's time zone page: it takes the zone by index, name or name with offset,
 * the daylight-saving flag, and loading, error and save results.
 */
package com.mm.android.devicemodule.devicemanager_base.api;

public interface ICloudDeviceTimeZoneView {
    void setTimeZoneIndex(int index);
    void setTimeZone(String timeZone);
    void setTimeZoneWithOffset(String timeZone, int offset);
    void setDaylightSaving(boolean isDaylightSaving);
    boolean isDaylightSaving();

    void showLoading();
    void showTimeZoneInfo(String timeZoneInfo);
    void hideLoading();
    void showError(String error);
    void onSaveSuccess();
}
