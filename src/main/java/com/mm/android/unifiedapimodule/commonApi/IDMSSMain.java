/*
 * Declares the main-module service served by the DMSSMainProvider route, reached through
 * getDMSSMainProvider, getMainProvider and getSnapshotProvider. It covers login and user state,
 * error text, page navigation, push registration calls and environment checks. Several groups
 * share one signature: the error-text members take a Context, an int code and default text, and
 * the push calls take a handle, ids, an alarm type and a rule. In those groups, callers choose the
 * member by name alone.
 */
package com.mm.android.unifiedapimodule.commonApi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.user.ShowEngineerRankBean;

import java.util.List;
import java.util.ArrayList;

public interface IDMSSMain extends IBaseProvider {

    boolean isLoggedIn();

    Class getMainActivityClass();

    String getUserId();

    boolean isEngineer();

    void logout();

    Class getLoginActivityClass();

    /**
     * getErrorDescription, getErrorInfo, getErrorMessage, getErrorString and getErrorTip all take
     * (Context, int, String) and return String. getLoginErrorMessage takes an Activity in place of
     * the Context.
     */
    String getErrorDescription(Context context, int errorCode, String defaultText);

    String getUserName();

    boolean isGuestMode();

    void clearLoginInfo();

    void setUserName(String userName);

    String formatText(String text);

    String getNickName();

    /**
     * Takes eight arguments in this order: start time, serial, channel id, end time, type, name,
     * file path and thumbnail path. Neighbouring arguments of the same type still compile if
     * swapped.
     */
    boolean addDownloadRecord(long startTime, String deviceSnId, String channelId, long endTime, int recordType, String fileName, String filePath, String thumbPath);

    void showTip(FragmentActivity fragmentActivity, String message, int duration);

    List<ShowEngineerRankBean> getEngineerRankList();

    boolean isEngineerRankShown();

    void setUserInfo(String key, String value);

    String[] splitText(String text, boolean trim);

    /**
     * putImageData, putMotionRegion and applyMotionDetect all take a Bundle and a byte[][].
     */
    void putImageData(Bundle bundle, byte[][] imageData);

    boolean isCloudEnabled();

    void removeFragment(Fragment fragment);

    void startForResult(Fragment fragment, int requestCode, String action);

    void startPage(Activity activity, String page, int requestCode);

    boolean isTablet();

    /**
     * showChannelSelector, openChannelMessages, openChannelPreview, openClosedChannelPage and
     * openFloatWindow all take a Fragment, an integer List, a String and a boolean. showOpenDialog
     * needs an ArrayList instead of any List.
     */
    void showChannelSelector(Fragment fragment, List<Integer> channels, String deviceSnId, boolean multiSelect);

    void openPageById(Activity activity, int pageId, String title);

    void handlePushBundle(Bundle bundle);

    void addFragment(Fragment fragment);

    void handleBundle(Bundle bundle);

    boolean isInitialized();

    void setEngineerRankList(List<ShowEngineerRankBean> list);

    DialogFragment createLoadingDialog();

    String getServerHost();

    boolean isDemoMode();

    void setNickName(String nickName);

    void exit(Activity activity);

    void setScreenSize(Activity activity, int width, int height);

    void startMovieEdit(Activity movieEditActivity, Bundle bundle, int requestCode);

    void startActivityWithBundle(Activity activity, Bundle bundle);

    // Members as the callers use them.
    boolean configPush(long handle, String registerId, String packageName, long alarmType, int scheme, String uid, String deviceName, String rule);

    DialogFragment getAddGroupLandDialog();

    String getAlarmBoxSubdir();

    String getBuildDate();

    String getCapabilities();

    String getDeviceId();

    String getErrorInfo(Context appContext, int errorCode, String text);

    String getErrorMessage(Context context, int value, String text);

    String getErrorString(Context context, int code, String text);

    String getErrorTip(Context contextInfo, int getLastError, String text);

    /**
     * Returns void, unlike ProviderManager.getLogicAccountCustomProvider, which returns
     * IAccountCustom.
     */
    void getLogicAccountCustomProvider();

    String getLoginErrorMessage(Activity activity, int errorCode, String text);

    Class getPushConfigActivityClass();

    String getPushRegisterId();

    String getPushToken();

    String[] getRecordPaths(String type, boolean isDavFormat);

    /**
     * getSnapshotPath is overloaded: a single name, or ip, channel number, two flags and port.
     * IDMSSPlayCompatible declares getChannelImagePath and getThumbnailPath with the five-argument
     * shape.
     */
    String getSnapshotPath(String name);

    String getSnapshotPath(String strIp, int channelNum, boolean enabled, boolean isIpFlag, String strPort);

    List<String> getSupportedFunctions();

    Class getUpgradeActivity();

    void goAddGroup(FragmentActivity activity, int channel, int value);

    void goBack(Fragment fragment);

    void goToBuyCloudStorage(FragmentActivity activity, String deviceSn, int channel);

    void goToModule(FragmentActivity activity, Bundle bundle, int page);

    boolean isCameraMessageHidden();

    boolean isDebug();

    boolean isDebugLogEnabled();

    /**
     * isDevEnv, isE2EEnv, isOnlineEnv, isTestEnv and isReleaseEnv are separate checks, alongside
     * isE2EMode. The environment switches are declared on IDMSSLocalData.
     */
    boolean isDevEnv();

    boolean isE2EEnv();

    boolean isE2EMode();

    boolean isLogEnabled();

    boolean isLogPlainText();

    boolean isOnlineEnv();

    boolean isP2POnline();

    boolean isReleaseEnv();

    boolean isTestEnv();

    void navigateToAlarmBox(FragmentActivity activity, Object object);

    void navigateToMain(Activity activity);

    void notifyLandscape(Fragment fragment);

    void notifyPlayResume(Fragment fragment);

    void onActivityCreated();

    /**
     * These creation hooks, along with onApplicationCreate and onBeforeCreate, take no arguments,
     * so any state they act on is held by the implementation.
     */
    void onActivityPreCreate();

    void onApplicationCreate();

    void onBeforeCreate();

    void onFragmentVisible(Fragment fragment);

    void onLandscape(Fragment fragment);

    void openChannelMessages(Fragment fragment, List<Integer> channels, String channelName, boolean enabled);

    void openChannelPreview(Fragment fragment, List<Integer> channels, String sn, boolean enabled);

    void openChannelSelect(Fragment fragment);

    void openClosedChannelPage(Fragment fragment, List<Integer> closeChannel, String url, boolean enabled);

    /**
     * openDeviceList is overloaded by its first argument: a Fragment selects (Fragment, int,
     * String) and a FragmentActivity selects (FragmentActivity, Object). IDMSSCompatible declares
     * its own (Fragment, int, String) form.
     */
    void openDeviceList(Fragment fragment, int value, String text);

    void openDeviceList(FragmentActivity activity, Object object);

    void openDevicePage(FragmentActivity activity, int iconResId, int deviceType);

    void openFloatWindow(Fragment fragment, List<Integer> channels, String type, boolean enabled);

    void prepare();

    void putMotionRegion(Bundle tmpBundle, byte[][] regionMatrix);

    void registerPlayback(Fragment fragment);

    void setServerAddress(String serviceAddressInfo);

    boolean shouldOpenMainFirst();

    void showMainMenu(Fragment fragment);

    void showOpenDialog(Fragment fragment, ArrayList<Integer> ids, String type, boolean enabled);

    void startAlarmBoxPage(FragmentActivity activity, Bundle bundle, int page);

    void startAlarmBoxPreview(Activity activity, Bundle playBundle, int page);

    /**
     * Takes an Activity and a Bundle; startMainPage takes only the Bundle and navigateToMain only
     * the Activity.
     */
    void startMainActivity(Activity activity, Bundle bundle);

    void startMainPage(Bundle data);

    void stopAlarmBoxPush(long handle, String pushToken, String name, long alarmType, int scheme, String uid, String deviceName, String rule);

    void unsubscribeAlarmBox(long handle, String gid, String name, long alarmType, int scheme, String uid, String deviceName, String rule);

    // Members as the Kotlin callers use them.
    boolean isDCloudOnline();

    boolean isDCloudTest();

    boolean isDCloudDev();

    boolean isDCloudE2E();

    // Members the implementation provides.
    void syncUserInfo();

    void setVkAccount(String account);

    void finishPage(Fragment fragment);

    void openSingleChannelAlarm(Fragment fragment, int channel, String tag);

    void openSingleChannelFromAlarm(Activity activity, int channel, String tag);

    void openDeviceSetup(Activity activity, int channelId, int deviceType);

    String getUiFlavor();

    boolean isDebugMode();

    void onAction(FragmentActivity context, String key, int action);

    boolean isLoginAllowed();

    boolean isSupportLiveView();

    void closeWebview(Activity activity);

    boolean isSupportDoor();

    boolean isSupportAccess();

    void openWebview(Activity context, String url, int flag);

    boolean isSupportArc();

    boolean isAppForeground();

    DialogFragment createDialogFragment();

    void applyMotionDetect(Bundle bundle, byte[][] gridRegion);

    void openMessagePlayback(Bundle bundle);

    void openPlayback(Bundle bundle);

    void deletePushMessage(String deviceSN, String alarmType);

    /**
     * getPushRegisterId and getPushRegistrationId are distinct no-argument members that both
     * return String.
     */
    String getPushRegistrationId();

    boolean sendPushNotification(long timestamp, String puerId, String tag, long type, int channel, String cloudUrl, String deviceId, String ruleId);

    void setServiceAddress(String address);

    void reloadMainPage();

    void openIndexPage(Activity context, Bundle bundle, int page);

    boolean isSupportLiveVideoLink();

    Class getUpgradeActivityClass();

    void init();

    void goToDeviceList(Context context, int deviceId, String type);
}
