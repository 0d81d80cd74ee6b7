/*
 * Declares a SIA protocol page. The view exposes a getter for each report switch and text field,
 * plus account type and port, so a presenter can read the form without being passed it. The
 * presenter loads, saves and resets the protocol and holds receiver and key lists, report mode,
 * intervals, timeout, retries and protocol type.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.alarmbox.ArcSIAProtocolBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;
import java.util.List;

public interface ArcSIAProtocolConstract {
    interface View extends IBaseView{
        void showProtocolEmpty();
        void showProtocolList(List<ArcSIAProtocolBean> arcSIAProtocolBeans);
        void setProtocolEnabled(boolean isEnabled);
        boolean isHeartbeatOn();
        boolean isAlarmReportOn();
        boolean isTestReportOn();
        boolean isOpenCloseReportOn();
        boolean isTamperReportOn();
        String getProtocolName();
        String getAccountNumber();
        String getServerAddress();
        String getEncryptKey();
        String getReceiverAddress();
        int getAccountType ();
        int getPortNumber();
    }
    interface Presenter extends IBasePresenter{
        void loadProtocol();
        /**
         * Takes no arguments; the form values are available through the View getters above.
         */
        void saveProtocol();
        void resetProtocol();
        int getHeartbeatInterval ();
        void setAccountType (int position);
        /**
         * setAccountType and setPortNumber take a position argument, while the View's getters
         * return the account type and port number.
         */
        void setPortNumber (int position);
        ArrayList<String> getReceiverList();
        ArrayList<String> getEncryptKeys();
        int getReportMode();
        int getTimeoutSeconds();
        int getRetryCount();
        int getProtocolType();
        void setPortAndTimeout (int port, int timeout, int retry);
        void setServerAddress (String address);

    }
}
