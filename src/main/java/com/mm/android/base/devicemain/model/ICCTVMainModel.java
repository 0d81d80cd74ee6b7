/*
 * Asynchronous model operations for the main screen. Each method that yields a result takes a
 * Handler to receive it, while loadEngineerRanks takes only a Context.
 */
package com.mm.android.base.devicemain.model;

import android.content.Context;
import android.os.Handler;

public interface ICCTVMainModel {

    void login(String account, String pwd, String enterType, String devName, Handler handler);

    void checkUpdate(String version, String app, Handler handler);

    void checkState(String deviceSN, String startTimeStr, Handler handler);

    void checkGreyRelease(String version, String app, String code, Handler handler);

    void loadEngineerRanks(Context context);

    void queryUpdateAndAdInfo(Handler handler);

}
