/*
 * View for a device detail page: it refreshes the detail and shows statuses by type, results,
 * channel names and errors.
 */
package com.mm.android.devicemodule.devicemanager_base.api;

import java.util.List;

public interface IDeviceDetailView {

    void refreshDetail();

    void updateStatus(int type, int status);

    void showErrorTip(String s);

    void setChannelNames(List<String> names, String deviceId);

    void notifyResult(int type, Object object);

    boolean isLoading();
}
