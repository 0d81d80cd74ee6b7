package com.mm.android.provider;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.base.provider.DssGeneralConfigPreferencesProvider;
import com.mm.android.base.provider.DssPasswordPreferencesProvider;
import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.eventcollectionmodule.JJEvent.EConstant;
import com.mm.android.messagemodule.common.DoorMessageManager;
import com.mm.android.messagemodule.common.PushMessageManager;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.unifiedapimodule.commonApi.IDMSSLocalData;

import java.util.HashMap;

/**
 * Routed provider whose methods all go through appContext, so init must run before any other call;
 * until then appContext is null and every preference lookup is handed a null context.
 */
@Route(path = "/MainModule/provider/DMSSLocalDataProvider")
public class DMSSLocalDataProvider implements IDMSSLocalData {
    /**
     * Assigned only by init; uninit leaves it in place.
     */
    Context appContext;
    @Override
    public int getPtzConfig() {
        return DssConfigPreferencesUtils.getInstance(appContext).getPTZConfig();
    }

    @Override
    public void init(Context context) {
        appContext = context;
    }

    @Override
    public void uninit() {

    }

    @Override
    public String getProductName() {
        return "DMSS";
    }

    @Override
    public int getCaptureMode2() {
        return DssConfigPreferencesUtils.getInstance(appContext).getCaptureMode();
    }

    @Override
    public int getPushTime2() {
        return DssConfigPreferencesUtils.getInstance(appContext).getPushTime();
    }

    @Override
    public boolean isHardwareDecoding() {
        return DssConfigPreferencesUtils.getInstance(appContext).getHarddecoding();
    }

    @Override
    public int getDenoise2() {
        return DssConfigPreferencesUtils.getInstance(appContext).getDenoise();
    }

    @Override
    public void setGeneralFlag(boolean generalFlag) {
        DssGeneralConfigPreferencesProvider.getInstance(appContext).setAutoPlayback(generalFlag);
    }

    @Override
    public boolean isGeneralFlagSet() {
        return DssGeneralConfigPreferencesProvider.getInstance(appContext).isAutoPlayback();
    }

    @Override
    public boolean isGeneralOptionEnabled() {
        return DssGeneralConfigPreferencesProvider.getInstance(appContext).isPictureInPicture();
    }

    @Override
    public boolean isGeneralModeActive() {
        return DssGeneralConfigPreferencesProvider.getInstance(appContext).isFirstClosePicInPic();
    }

    @Override
    public void resetGeneralOption(boolean isFirstClosePic) {
        DssGeneralConfigPreferencesProvider.getInstance(appContext).setFirstClosePicInPic(false);
    }

    @Override
    public String getGeneralText() {
        return DssGeneralConfigPreferencesProvider.getInstance(appContext).getLeaveWordPath();
    }

    @Override
    public String getPasswordValue() {
        return DssPasswordPreferencesProvider.getInstance(appContext).getAccessDevice();
    }

    @Override
    public void setPasswordValue(String passwordValue) {
        DssPasswordPreferencesProvider.getInstance(appContext).setAccessDevice(passwordValue);

    }

    @Override
    public String getSecondaryPassword() {
        return DssPasswordPreferencesProvider.getInstance(appContext).getAlarmBoxDevice();
    }

    @Override
    public void setSecondaryPassword(String password) {
        DssPasswordPreferencesProvider.getInstance(appContext).setAlarmBoxDevice(password);
    }

    @Override
    public void setFirstDoorChangeSubscribed(boolean isFirstChangeSubscribe) {
        // Uses its own preference file rather than the shared config helpers, so this flag is
        // stored apart from every other value read here.
        SharedPreferences firstSelectCountryPreference = appContext.getSharedPreferences("is_first_change_subscribe",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = firstSelectCountryPreference.edit();
        editor.putBoolean("isFirstDoorChange", isFirstChangeSubscribe);
        // commit writes synchronously and blocks the calling thread until the flag is on disk,
        // unlike apply.
        editor.commit();
    }

    @Override
    public String getCountryCode() {
        return SharedPreferUtility.getFirstSelectCountry(appContext);
    }

    /**
     * Stored as the last page index, the same value getGeneralMode reads back.
     */
    @Override
    public void setGeneralMode(int apRemoteConfigSucess) {
        DssGeneralConfigPreferencesProvider.getInstance(appContext).setLastPageIndex(apRemoteConfigSucess);

    }

    @Override
    public int getGeneralMode() {
        return DssGeneralConfigPreferencesProvider.getInstance(appContext).getLastPageIndex();
    }

    /**
     * 删除消息：类型 0 为告警消息，类型 1 为门外机消息
     */
    @Override
    public void removeMessage(int messageID, int messageType) {
        // Type 0 clears push alarm messages and type 1 clears door messages; any other type is
        // silently ignored.
        if(messageType == 0){
            PushMessageManager.getInstance(appContext).removeMessagesById(messageID);
        }else if (messageType == 1){
            DoorMessageManager.getInstance().removeMessages(appContext, messageID);
        }
    }

    @Override
    public String getCloudMsgId() {
        return DssConfigPreferencesUtils.getInstance(appContext).getCloudMsgID();
    }

    @Override
    public void setCloudMsgId(String value) {
        DssConfigPreferencesUtils.getInstance(appContext).setCloudMsgID(value);
    }

    @Override
    public void setDeviceAddTipFlag2(boolean value) {
        DssConfigPreferencesUtils.getInstance(appContext).setDeviceAddTipFlag(value);
    }

    @Override
    public boolean isShowDeviceAddTip2() {
        return DssConfigPreferencesUtils.getInstance(appContext).isShowDeviceAddTip();
    }

    @Override
    public boolean isShowPlayStreamSize2() {
        return DssConfigPreferencesUtils.getInstance(appContext).isShowPlayStreamSize();
    }

    @Override
    public void setShowPlayStreamSize2(boolean isDisplay) {
        DssConfigPreferencesUtils.getInstance(appContext).setShowPlayStreamSize(isDisplay);
    }

    @Override
    public boolean isShowFavTip2() {
        return DssConfigPreferencesUtils.getInstance(appContext).isShowFavTip();
    }

    @Override
    public boolean isPrivacyAccepted() {
        return SharedPreferUtility.isFlurryEnabled(appContext);
    }

    @Override
    public void setPrivacyAccepted(boolean isAccepted) {
        // The in-memory switch is the inverse of acceptance, so accepting sets switchOff to false
        // before the stored flag is updated.
        EConstant.switchOff = !isAccepted;
        SharedPreferUtility.setFlurryEnabled(appContext, isAccepted);
    }

    @Override
    public boolean isEasyViewerLite() {
        // Each edition check compares two fixed literals, so here isDmssEdition always returns
        // true and the other edition checks always return false.
        return "EasyViewerLite".equals("DMSS");
    }

    @Override
    public boolean isLiteEdition() {
        return "EasyViewerLite".equals("DMSS") || "Lite".equals("DMSS");
    }
    @Override
    public boolean isEasyViewerPlus() {
        return "EasyViewerPlus".equals("DMSS");
    }

    @Override
    public boolean isDmssEdition() {
        return "DMSS".equals("DMSS");
    }

    @Override
    public boolean isPadEdition() {
        return "Pad".equals("DMSS");
    }

    @Override
    public boolean isNotThaiRegion() {
        // A null country code counts as not Thai.
        String countryCode = SharedPreferUtility.getFirstSelectCountry(appContext);
        // The comparison ignores case, so both "TH" and "th" count as Thai.
        return countryCode == null || !"TH".equalsIgnoreCase(countryCode);
    }

    /**
     * Uses the context passed in rather than appContext, so it does not depend on init having run.
     */
    @Override
    public void setDefaultTimeZone2(Context context, HashMap<String, String> timezoneList) {
        DssConfigPreferencesUtils.getInstance(context).setDefaultTimeZone(context, timezoneList);
    }

    /**
     * Also uses the passed context rather than appContext.
     */
    @Override
    public HashMap<String, String> getDefaultTimeZone2(Context context) {
        HashMap<String, String> timezoneList=DssConfigPreferencesUtils.getInstance(context).getDefaultTimeZone(context);
        return timezoneList;
    }

    @Override
    public String getStoredPassword(String key) {

        // Reads the value written by setPasswordForKey under the same key.
        return DssPasswordPreferencesProvider.getInstance(appContext).getLocalUpdatePlatformDate(key);
    }

    @Override
    public void setPasswordForKey(String key, String password) {
        DssPasswordPreferencesProvider.getInstance(appContext).setLocalUpdatePlatformDate(key, password);
    }

    @Override
    public void setPasswordForAccount(String account, String password) {
        DssPasswordPreferencesProvider.getInstance(appContext).setShowAccountUpgradeLightTips(account, password);
    }

    @Override
    public String getPasswordForAccount(String account) {
        return DssPasswordPreferencesProvider.getInstance(appContext).getShowAccountUpgradeLightTips(account);
    }

    @Override
    public void setDebugDcloudOnlineEnv() {
        DssConfigPreferencesUtils.getInstance(appContext).setDebugDcloudOnlineEnvValue();
    }

    @Override
    public void setDebugDcloudTestEnv() {
        DssConfigPreferencesUtils.getInstance(appContext).setDebugDcloudTestEnvValue();
    }

    @Override
    public void setDebugDcloudDevEnv() {
        DssConfigPreferencesUtils.getInstance(appContext).setDebugDcloudDevEnvValue();
    }

    @Override
    public void setDebugDcloudDevE2EEnv() {
        DssConfigPreferencesUtils.getInstance(appContext).setDebugDcloudDevE2EValue();
    }
}
