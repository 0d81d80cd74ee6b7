/*
 * Declares a WLAN step whose presenter starts the step, reports whether WLAN is enabled, lists and
 * refreshes WlanInfo entries, takes a choice by index and exposes a NET_OUT_WLAN_ACCESSPOINT.
 */
package com.mm.android.deviceaddbase.constract;

import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.buss.commonmodule.device.WlanInfo;

import java.util.List;

public interface SoftAPStep5Constract {

    interface Presenter extends IBasePresenter {

        void startStep5();

        boolean isWlanEnabled();

        List<WlanInfo> getWlanList();

        void refreshWlanList();

        NET_OUT_WLAN_ACCESSPOINT getAccessPoint();

        /**
         * Takes a bare int, and the contract sets no bound on it against the list from
         * getWlanList.
         */
        void selectWlanIndex(int index);
    }

    interface View extends IBaseView {

        void showStep5Start();

        void showStep5Progress();

        /**
         * Reports the outcome as a boolean, separately from showStep5Error.
         */
        void showStep5Result(boolean success);

        void showStep5Error();
    }
}
