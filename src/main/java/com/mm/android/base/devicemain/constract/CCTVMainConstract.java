/*
 * Defines the MVP contract for the main screen. The View side shows messages, menus, notices,
 * update and ad info and platform-upgrade info, and opens functions. The Presenter side starts
 * login, update, grey-release, device-state, ad, rank and platform-upgrade requests and reports
 * results back through View calls. attachContext, loadAdInfo, loadEngineerRanks and
 * initLocalAccount take a Context for presenter work that needs one.
 */
package com.mm.android.base.devicemain.constract;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.mobilecommon.entity.MenuItem;
import com.mm.android.mobilecommon.entity.UpdateAndAdInfo;
import com.mm.android.mobilecommon.entity.main.UpdatePlatformInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface CCTVMainConstract {

    interface View extends IBaseView {

        void showMessage(String title, String message, String content);

        void dismissLoading();

        void showMenu(List<MenuItem> menuItems);

        /**
         * Takes a MainNativationHelper function mode plus a Bundle of extras for the function
         * being opened.
         */
        void openFunction(MainNativationHelper.FunctionMode functionMode, Bundle extras);

        void showUpdateAndAd(UpdateAndAdInfo info);

        void setLoadingVisible(boolean share);

        void showNotice(String pushTime, String message, String button);

        void showUpdatePlatformInfo(UpdatePlatformInfo info);
    }

    interface Presenter extends IBasePresenter {

        void loadData();

        void loginAccount(String account, String pwd, String appKey);

        void loadUpdateInfo(String version, String app);

        void checkGreyRelease(String code, String activityId, String userAccount);

        void loadAdInfo(Context context);

        void checkState(String deviceSN, String startTimeStr);

        void loadEngineerRanks(Context context);

        /**
         * Supplies a Context to the presenter; the interface itself fixes no order for this call
         * relative to the others.
         */
        void attachContext(Context context);

        void checkPlatformUpgrade(String accountEmail, String version);

        void queryUpdateAndAdInfo();

        void forceLoginAccount(String country, String version, String code);

        void upgradeAccount(String account, String password, String country);

        void updatePlatformToDcloud(String country, String version);

        void initLocalAccount(Context context);
    }
}
