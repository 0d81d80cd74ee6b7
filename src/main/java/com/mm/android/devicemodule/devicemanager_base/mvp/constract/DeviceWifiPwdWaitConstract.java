/*
 * A waiting page starts and cancels a Wi-Fi wait through the presenter. The view shows and hides a
 * waiting indicator and a connection error. startConnectCheck and stopConnectCheck are the page's
 * names for the same two calls.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DeviceWifiPwdWaitConstract {
	interface View extends IBaseView{
		
		void showWaiting();
		
		void hideWaiting();

		void showConnectError();
	}

	interface Presenter extends IBasePresenter{
		
		void startWaitWifi();
		
		void cancelWaitWifi();

        // The page's calls, handed on to the presenter's own.
        default void startConnectCheck() {
            startWaitWifi();
        }

        default void stopConnectCheck() {
            cancelWaitWifi();
        }
    }
}
