/*
 * View callbacks that show, set, read, hide or clear a sum time text tied to a time zone, and
 * report its unit.
 */
package com.mm.android.base.mvp.constract;

import android.content.Context;

public interface ICloudDeviceSumTimeView {
    void showSumTime(Context context, int timeZone);
    void showSumTimeText(String sumTimeText, int timeZone);
    void hideSumTime();
    String getSumTimeText();
    void clearSumTime();
    String getUnit();
}
