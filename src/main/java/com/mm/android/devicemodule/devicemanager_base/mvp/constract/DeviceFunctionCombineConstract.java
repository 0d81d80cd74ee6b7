package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.company.NetSDK.NET_OUT_CHECK_CLOUD_UPGRADER;
import com.mm.android.mobilecommon.cloud.bean.DeviceVersion;
import com.mm.android.mobilecommon.entity.FillLightLightConfigModel;
import com.mm.android.mobilecommon.entity.alarmbox.AllAlarmOutInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * Contract shared by many device function pages; most view methods show one state or control.
 */
public interface DeviceFunctionCombineConstract {
    interface View extends IBaseView {
        void showLoading();

        void dismissLoading();

        void showFillLight(FillLightLightConfigModel fillLightLightConfigModel);

        void showAlarmOut(AllAlarmOutInfo allAlarmOutInfo);

        /**
         * pos names which function row gets the state.
         */
        void showFunctionState(int pos, int state);

        void showFunction(int pos);

        /**
         * Also takes the target class, unlike the plain startActivity of Activity.
         */
        void startActivityForResult2(Intent intent, int requestCode, Class cls);

        void startActivity(Intent intent, Class cls);

        /**
         * Gives the presenter the hosting Activity.
         */
        Activity getActivity();

        void showStringState(String state, boolean isClickable);

        void showToggleText(boolean isClickable, String info);

        void showToggle(boolean isClickable);

        void showToggleLevel(boolean status, int level);

        void showTripleToggle(boolean isClickable, boolean status, boolean status2);

        void showDualToggle(boolean isClickable, boolean status);

        void showOptionPair(boolean isAlarm, boolean isDetection);

        void showMessage(String msg);

        void showTip(String tip);

        void showLabel(String label);

        void showOption(boolean isClickable);

        void showPrompt();

        void showOptionText(boolean isClick, String time);

        /**
         * Sends the allowed count bounds as min and max.
         */
        void showCountRange(int min, int max);

        void showFunctionRange(int min, int max);

        void showCount(int count);

        void showStatus(int status);

        void showExit();

        void showDone();


        void showIndex(int index);

        /**
         * Passes the upgrade-check result as the raw output struct.
         */
        void showUpgradeCheck(boolean upgradeStatus, NET_OUT_CHECK_CLOUD_UPGRADER upgradeDetailInfo);

        /**
         * Carries both version strings and the DeviceVersion object.
         */
        void showVersion(boolean upgradeStatus, String hardWareVersion, String softWareVersion, DeviceVersion versionInfo);

        void showFlag(boolean isEnable);

        /**
         * errorRes is an int, passed as a resource id.
         */
        void showFunctionError(int errorRes);

        void showPosition(int position);

        void showClose();

        void showMode(int mode);

        void showLevel(int level);

        void showReset();

        void showSwitchText(boolean isClickable, String info);

        void showSwitch(boolean isClickable);

        void showSwitchPair(boolean isClickable, boolean isOpen);

        void showRetry();

        void showWarning(String info);

        void showDetail(String info);

        void showNameState(String name, String state, int id);

        /**
         * The ids are Long values.
         */
        void showIdList(List<Long> list);
    }

    interface Presenter extends IBasePresenter {
        /**
         * Both bindContext and initView take a Context, so call order is decided by the
         * implementation.
         */
        void bindContext(Context context);

        void initView(Context context);

        void initDevice();

        void initConfig();

        /**
         * Gets a Context along with min and max.
         */
        void setRange(Context context, int min, int max);

        void setEnabled(boolean enable);

        void setVisible(boolean enable);

        void setMode(int mode);

        void setName(String name);

        void setIndex(int pos);

        boolean isConnected();

        /**
         * Returns a boolean for the model, so it can be checked before saveFillLight.
         */
        boolean isFillLightValid(FillLightLightConfigModel fillLightLightConfigModel);

        boolean isSupported();

        void save();

        /**
         * applyFunctions, countItems, verifyPassword and saveFillLight all take the same ability
         * list.
         */
        void applyFunctions(ArrayList<String> functions, List<Integer> indexList, String[] abilityList);

        int countItems(String ability, String[] abilityList);

        /**
         * Returns an int, not a boolean.
         */
        int verifyPassword(String password, String[] abilityList);

        /**
         * Returns an int result as well.
         */
        int saveFillLight(FillLightLightConfigModel fillLightLightConfigModel, ArrayList<String> functions, String[] abilityList);

        /**
         * The page is named by a string, with its parameters in a Bundle.
         */
        void openPage(String page, Bundle params);

        void loadData();

        Device getDevice();

        void queryStatus();

        /**
         * The status is an int, read after queryStatus.
         */
        int getStatus();

        void setLock(boolean isLocked);

        void setPaused(boolean isLocked);

        void setRecording(boolean isLocked);

        void refreshData();

        void startPlay();

        void stopPlay();

        void startRecord();

        void stopRecord();

        void requestUpgrade();

        void checkUpgrade();

        void resetDevice();

        void reboot();

        void syncTime();

        void clearCache();

        void disableAlarm();

        void enableAlarm();

        void loadAlarmOut();

        void openSetting();

        void closeSetting();

        /**
         * Returns the current Wi-Fi info directly rather than through the view.
         */
        CurWifiInfo getWifiInfo();

        void connectWifi();

        void scanWifi();
    }
}
