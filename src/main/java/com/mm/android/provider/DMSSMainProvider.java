/*
 * Supplies the main module's cross-module actions: it builds snapshot and recording file paths,
 * opens preview, alarm, setup, device list and index screens through Intents, switches the main
 * screen's mode through MainNativationHelper, hands push configuration to PushHelper, and answers
 * account and debug-environment queries. The concrete screen classes come from
 * ProviderManager.getDMSSCompatibleProvider(), so this class chooses the extras and request codes
 * while that provider chooses what opens. Its only state is the context set by init, which
 * prefs(), the preview and alarm screens, push registration, service address and engineer rank
 * calls read, so one of the init overloads must run first. Many members are aliases that forward
 * to one working method.
 */
package com.mm.android.provider;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.widget.Toast;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.base.devicemain.Easy4ipConfigServer;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.base.devicemain.VKManager;
import com.mm.android.base.remoteconfig.MotionDetectManager;
import com.mm.android.base.utils.CommonHelper;
import com.mm.android.base.utils.ErrorHelper;
import com.mm.android.base.utils.SharedPreferAppUtility;
import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.base.utils.WebviewHelper;
import com.mm.android.devicemodule.devicebase.helper.DeviceRuntime;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.messagemodule.common.PushHelper;
import com.mm.android.mobilecommon.entity.ServiceAddressInfo;
import com.mm.android.mobilecommon.entity.user.ShowEngineerRankBean;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.phone.kotlin.UniUpgradePlatformActivity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.commonApi.IDMSSMain;
import com.mm.android.usermodule.login.UserLoginActivity;
import com.mm.android.usermodule.utils.UserPrefsKey;
import com.mm.db.PushMsgManager;
import com.mm.logic.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Registered with ARouter under this path, so other modules reach the provider by path.
 */
@Route(path = "/MainModule/provider/DMSSMainProvider")
public class DMSSMainProvider implements IDMSSMain {

    /**
     * Set by init and null until then; isInitialized reports whether it has been set.
     */
    Context context;

    @Override
    public void syncUserInfo() {
        // Reports the client id and app version to the SaaS service. A BusinessException is only
        // printed, so the key setup below still runs when the report fails.
        String sub = ProviderManager.getAppProvider().getClientId();
        String version = UIUtility.getVersionName(ProviderManager.getAppProvider().getAppContext());
        try {
            ProviderManager.getSaasService().reportClientInfo(sub, "phone", "", "", "", version, 1);
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        // Hands the access and secret key names from UserPrefsKey to the app provider.
        ProviderManager.getAppProvider().setUserPrefsKeys(UserPrefsKey.accessKey, UserPrefsKey.secretKey);
    }

    @Override
    public String getSnapshotPath(String tag) {
        Date now = new Date();
        // A new formatter is made on each call, because SimpleDateFormat is not thread-safe. The
        // 14-digit stamp runs from year to second, so two snapshots taken within the same second
        // of the same tag get the same file name.
        SimpleDateFormat timeFromat_ = new SimpleDateFormat("yyyyMMddHHmmss");
        String snapPath = String.valueOf(SDCardUtil.getSDCardPath());
        // The literal is compared with the tag, case-insensitively, so a null tag falls through to
        // the plain snapshot folder. The door tag goes to snapshot/door/door/, the alarmbox tag to
        // snapshot/alarmbox/, and any other tag to snapshot/.
        if("door".equalsIgnoreCase(tag)){
            snapPath = snapPath + "/snapshot/door/door/" + timeFromat_.format(now) + ".jpg";
        } else if("alarmbox".equalsIgnoreCase(tag)){
            snapPath = snapPath + "/snapshot/alarmbox/" + timeFromat_.format(now) + ".jpg";

        }else{
            snapPath = snapPath + "/snapshot/" + timeFromat_.format(now) + ".jpg";
        }


        return snapPath;
    }

    @Override
    public String[] getRecordPaths(String tag, boolean polling) {
        String folder;
        if("door".equalsIgnoreCase(tag)){
            folder = SDCardUtil.getSDCardPath() + "/snapshot/door/video/";
        } else if("alarmbox".equalsIgnoreCase(tag)){
            folder = SDCardUtil.getSDCardPath() + "/snapshot/alarmbox/video/";
        }else{
            folder = SDCardUtil.getSDCardPath() + "/snapshot/video/";
        }
        Date now = new Date();
        SimpleDateFormat fileNameDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String[] localPath = new String[2];
        // Polling recordings use .dav, and the others use .mp4.
        if(polling){
            localPath[0] = folder + fileNameDateFormat.format(now) + ".dav";
        }else{
            localPath[0] = folder + fileNameDateFormat.format(now) + ".mp4";
        }
        // Slot 1 is the thumbnail. It uses the same now as slot 0, so both files share a stem,
        // such as X.mp4 and X.jpg in the same folder.
        localPath[1] = folder + fileNameDateFormat.format(now) + ".jpg";
        return localPath;    }

    @Override
    public void setVkAccount(String account) {
        // Queues the account as a task on VKManager.
        VKManager.getInstance().addTask(account);

    }

    @Override
    public void finishPage(Fragment fragment) {
        // Uses the transition-aware finish only when OSHelper's check passes, and a plain finish
        // otherwise. The fragment must be attached here, because getActivity() is not
        // null-checked.
        if (OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
            fragment.getActivity().supportFinishAfterTransition();
        } else {
            fragment.getActivity().finish();
        }
    }

    @Override
    public void openChannelPreview(Fragment fragment, List<Integer> openChannels, String type, boolean isPlayback) {
        // Drops a rapid repeated tap, so one tap opens one screen.
        if (UIUtility.isRapidClick()) {
            return;
        }
        Intent intent = new Intent();
        // The cast requires an ArrayList; any other List implementation throws ClassCastException.
        intent.putIntegerArrayListExtra("openChannels",(ArrayList<Integer>) openChannels);
        intent.putExtra("mDeviceListIsRequest",DeviceRuntime.getInstance().getRunning());
        // Four fixed type values each map to a preset type and source pair and a screen class. Any
        // other type is passed through as is, and its source becomes playback or live from
        // isPlayback.
        if ("open_multi_only_camera".equals(type)) {
            intent.putExtra("type", "multiopen");
            intent.putExtra("source", "playback_only_camera");
            intent.setClass(context, ProviderManager.getDMSSCompatibleProvider().getPreviewActivityClass(false));
        }else if ("open_one_only_camera".equals(type)){
            intent.putExtra("type", "singleopen");
            intent.putExtra("source", "playback_only_camera");
            intent.setClass(context, ProviderManager.getDMSSCompatibleProvider().getPreviewActivityClass(false));
        }else if ("singleopen_door".equals(type)) {
            intent.putExtra("type", "singleopen");
            intent.putExtra("source", "door");
            intent.setClass(context, ProviderManager.getDMSSCompatibleProvider().getDoorPreviewActivityClass());
        }else if ("singleopen_access".equals(type)){
            intent.putExtra("type", "singleopen");
            intent.putExtra("source", "access");
            intent.setClass(context, ProviderManager.getDMSSCompatibleProvider().getAccessPreviewActivityClass());
        } else{
            intent.putExtra("type", type);
            intent.putExtra("source", isPlayback ? "playback" : "live");
            intent.setClass(context, ProviderManager.getDMSSCompatibleProvider().getPreviewActivityClass(false));
        }
        // Request code 120 comes back to this fragment's onActivityResult when the preview closes.
        fragment.startActivityForResult(intent, 120);
        if (fragment.getActivity() != null) {
            // The slide-up animation is skipped when the fragment has no activity; the
            // activity-based variants below set no animation.
            fragment.getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
        }
    }

    @Override
    public void openSingleChannelAlarm(Fragment fragment, int channel, String tag) {
        if (UIUtility.isRapidClick()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("type", "singleopen");
        // A null tag throws here. Any tag containing "access", such as alarm_access, uses the
        // access source, and every other tag uses alarm.
        if(tag.contains("access")){
            intent.putExtra("source", "access");
        } else{
            intent.putExtra("source", "alarm");
        }

        intent.putExtra("deviceId", channel);
        intent.setClass(context, ProviderManager.getDMSSCompatibleProvider().getPreviewActivityClass(false));
        fragment.startActivityForResult(intent, 120);
    }

    @Override
    public void openSingleChannelFromAlarm(Activity activity, int channel, String tag) {
        if (UIUtility.isRapidClick()) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("type", "singleopen");
        // "access" is checked before "arc", so a tag containing both gets the access source.
        if(tag.contains("access")){
            intent.putExtra("source", "access");
        } else if(tag.contains("arc")){
            intent.putExtra("source", "arc");
        }else{
            intent.putExtra("source", "alarm");
        }

        intent.putExtra("deviceId", channel);
        intent.setClass(context, ProviderManager.getDMSSCompatibleProvider().getPreviewActivityClass(false));
        activity.startActivityForResult(intent, 120);
    }

    public void navigateToAlarmBox(Activity activity, Bundle bundle) {
        // In pad mode only the mode switch at the end runs. On a phone, the first matching host
        // wins: a fragment host shows a new alarm box fragment carrying the bundle, an activity
        // host switches to the alarm box, and any other activity may be finished with the back
        // animation.
        if (!ProviderManager.getDMSSCompatibleProvider().isPadMode()) {
            if (ProviderManager.getDMSSCompatibleProvider().isAlarmBoxFragmentHost(activity)) {
                Fragment fragment = ProviderManager.getDMSSCompatibleProvider().createAlarmBoxFragment();
                fragment.setArguments(bundle);
                ProviderManager.getDMSSCompatibleProvider().showFragment(activity, fragment);
            } else if (ProviderManager.getDMSSCompatibleProvider().isAlarmBoxActivityHost(activity)) {
                ProviderManager.getDMSSCompatibleProvider().switchToAlarmBox(activity);
            } else if (activity != null && ProviderManager.getDMSSCompatibleProvider().shouldFinishForAlarmBox(activity)) {
                activity.finish();
                activity.overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
            }
        }
        // Runs in every case, so the main screen ends in alarm box mode whichever branch above was
        // taken.
        MainNativationHelper.switchMode(MainNativationHelper.FunctionMode.alarmbox);
    }

    @Override
    public void navigateToAlarmBox(FragmentActivity activity, Object bundle) {
        // The bundle must really be a Bundle, or the cast throws ClassCastException.
        navigateToAlarmBox((Activity) activity, (Bundle) bundle);
    }

    @Override
    public void openDeviceSetup(Activity activity, int channelId, int deviceType) {
        Intent intent = new Intent();
        // Device type 0 opens setup type 51, and any other device type opens 52.
        if (deviceType == 0) {
            intent.putExtra("type", 51);
        } else {
            intent.putExtra("type", 52);
        }

        intent.putExtra("deviceType", deviceType);
        // The channel id is sent only outside pad mode.
        if (!ProviderManager.getDMSSCompatibleProvider().isPadMode()) {
            intent.putExtra("channel_id", channelId);
        }

        intent.setClass(activity, ProviderManager.getDMSSCompatibleProvider().getDeviceSetupActivityClass());
        // Request code 5 returns the setup result to the calling activity.
        activity.startActivityForResult(intent, 5);
    }

    @Override
    public String getUiFlavor() {
        return UIUtility.getUiFlavor();
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    /** Readies the provider with the app context before a screen uses it. */
    @Override
    public void init() {
        // Uses the application context from the app provider, so later Intents do not depend on
        // any one screen.
        init(ProviderManager.getAppProvider().getAppContext());
    }

    /** Back to the device list from a device's own home screen (the list shows every device). */
    @Override
    public void goToDeviceList(Context context, int deviceId, String type) {
        Intent intent = new Intent(context, ProviderManager.getDMSSCompatibleProvider().getDeviceListActivityClass(true));
        // A non-Activity context has no task of its own, so NEW_TASK is required or startActivity
        // throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public void uninit() {

    }

    @Override
    public void onAction(FragmentActivity context, String key, int action) {

    }

    @Override
    public void onFragmentVisible(Fragment fragment) {

    }

    @Override
    public boolean isLoginAllowed() {
        return true;
    }

    @Override
    public String getErrorMessage(Context context, int code, String tag) {
        // "talk", in any case, selects the talk error table, and every other tag selects the
        // general one; a null tag throws.
        return tag.equalsIgnoreCase("talk") ? ErrorHelper.getTalkErrorMessage(code, context) : ErrorHelper.getErrorMessage(code, context);
    }

    @Override
    public boolean isSupportLiveView() {
        return true;
    }

    @Override
    public void closeWebview(Activity activity) {
        activity.finish();
    }

    @Override
    public boolean isSupportDoor() {
        return false;
    }

    @Override
    public boolean isSupportAccess() {
        return false;
    }

    @Override
    public void openWebview(Activity context, String url, int flag) {
        WebviewHelper.openCloudPage(context, flag, url);

    }

    @Override
    public boolean isSupportArc() {
        return false;
    }

    @Override
    public boolean isAppForeground() {
        ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
        // Fills the info for this process. Only exactly IMPORTANCE_FOREGROUND counts, so a visible
        // but unfocused app reports false.
        ActivityManager.getMyMemoryState(processInfo);
        return processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    @Override
    public DialogFragment createDialogFragment() {
        return ProviderManager.getDMSSCompatibleProvider().createDialogFragment();
    }

    @Override
    public void applyMotionDetect(Bundle bundle, byte[][] gridRegion) {
        // Expects the serialized motion config under "seria_param"; if the key is missing, null is
        // passed on to the manager.
        CFG_MOTION_INFO cfgMotionInfo = (CFG_MOTION_INFO) bundle.getSerializable("seria_param");
        MotionDetectManager.getInstance().setDetectRegion(cfgMotionInfo, gridRegion);
    }

    @Override
    public String getAlarmBoxSubdir() {
        return "alarmbox/";
    }

    @Override
    public void openMessagePlayback(Bundle bundle) {
        // Both playback openers switch the main screen's mode and pass the bundle along, without
        // starting an activity here.
        MainNativationHelper.switchModeWithArgs(MainNativationHelper.FunctionMode.message_playback, bundle);
    }
    @Override
    public void openPlayback(Bundle bundle) {
        MainNativationHelper.switchModeWithArgs(MainNativationHelper.FunctionMode.playback, bundle);
    }

    @Override
    public String getBuildDate() {
        // A fixed string, not read from build metadata.
        return "2022.02.21";
    }
    @Override
    public void deletePushMessage(String deviceSN, String alarmType) {
         // Deletes the stored push messages of the device serial that have the given alarm type.
         PushMsgManager.getInstance().deleteMessages(deviceSN,alarmType);
    }

    @Override
    public String getPushRegistrationId() {
        return PushHelper.getInstance().getRegisterId(context);
    }

    @Override
    public boolean sendPushNotification(long timestamp, String puerId, String tag, long type, int channel, String cloudUrl, String deviceId, String ruleId) {
        // channel decides the receivers and the scheme. 1 uses a profile list built for ruleId, 2
        // the full list, and 4 the device provider's list with scheme 2. Any other value sends an
        // empty list with scheme 1.
        HashMap<String, ArrayList<Integer>> msgUserList;
        //推送方案 1推送个人 2推送所有
        int pushSet = 1;
        if (channel == 1) {
            pushSet = 1;
            msgUserList = PushHelper.getInstance().createProfilePushList(ruleId);
        } else if (channel == 2) {
            pushSet = 1;
            msgUserList = PushHelper.getInstance().createFullPushList();
        } else if (channel == 4) {
            pushSet = 2;
            msgUserList = ProviderManager.getDMSSDeviceCompatibleProvider().getPushUserList();
        } else {
            pushSet = 1;
            msgUserList = new HashMap<>();
        }
        // The result is whatever PushHelper reports for the configuration.
        return PushHelper.getInstance().startPushAlarmCfg(timestamp, puerId, tag, type, msgUserList, cloudUrl, deviceId, pushSet);
    }

    @Override
    public void setServiceAddress(String address) {
        // Replaces the stored service addresses with a single address, then calls loginSdk so the
        // SDK picks it up.
        ServiceAddressInfo info = new ServiceAddressInfo();
        info.setAll_Addr(address);
        SharedPreferAppUtility.saveServiceAddresses(info);
        Easy4ipConfigServer.getInstance().loginSdk(context, false);
    }

    @Override
    public void reloadMainPage() {
        // Sets up the snapshot directory and config for this context; the lifecycle hooks below
        // all call this method.
        UIUtility.initSnapshotDirAndConfig(context);
    }

    @Override
    public Class getMainActivityClass() {
        return ProviderManager.getDMSSCompatibleProvider().getMainActivityClass();
    }

    @Override
    public void openIndexPage(Activity context, Bundle bundle, int page) {
        // The target screen reads the page number from index_type and the bundle from
        // index_params.
        Intent intent = new Intent(context, ProviderManager.getDMSSCompatibleProvider().getIndexActivityClass());
        intent.putExtra("index_type", page);
        intent.putExtra("index_params", bundle);
        context.startActivity(intent);
    }


    @Override
    public boolean isSupportLiveVideoLink() {
        return false;
    }

    @Override
    public Class getUpgradeActivityClass() {
        return UniUpgradePlatformActivity.class;
    }

    @Override
    public List<ShowEngineerRankBean> getEngineerRankList() {
        // The engineer rank list is stored as the logo info; setEngineerRankList writes it, and
        // isEngineer tests it.
        return SharedPreferUtility.getLogoInfo(context);
    }

    @Override
    public void setEngineerRankList(List<ShowEngineerRankBean> data) {
        SharedPreferUtility.saveLogoInfo(context, data);
    }
    // The members below are the names the callers and the interface use; each is answered by the
    // method above that does the same work, or from the app's settings and providers.

    private SharedPreferences prefs() {
        // The same "dss_config" file that DMSSLocalDataProvider uses, so keys written there can be
        // read here.
        return context.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
    }

    /**
     * The cloud environment a debug build was switched to (DMSSLocalDataProvider's switch); a
     * release build never switches and talks to the online one.
     */
    private String dcloudEnv() {
        // The is*Env checks below compare this value exactly with online, test, dev and devE2E, so
        // any other stored value matches none of them.
        return prefs().getString("debug_dcloud_env", "online");
    }

    @Override
    public boolean isLoggedIn() {
        // A null or empty token counts as logged out; isGuestMode is the inverse.
        return !TextUtils.isEmpty(ProviderManager.getUserProvider().getToken());
    }

    @Override
    public String getUserId() {
        // String.valueOf turns the numeric id into text.
        return String.valueOf(ProviderManager.getUserProvider().getUserId());
    }

    @Override
    public boolean isEngineer() {
        List<ShowEngineerRankBean> ranks = getEngineerRankList();
        // A null or empty rank list means not an engineer.
        return ranks != null && !ranks.isEmpty();
    }

    @Override
    public void logout() {
        CommonHelper.logout(context);
    }

    @Override
    public Class getLoginActivityClass() {
        return UserLoginActivity.class;
    }

    @Override
    public String getErrorDescription(Context context, int errorCode, String defaultText) {
        return getErrorMessage(context, errorCode, defaultText);
    }

    @Override
    public String getErrorInfo(Context context, int errorCode, String text) {
        return getErrorMessage(context, errorCode, text);
    }

    @Override
    public String getErrorString(Context context, int code, String text) {
        return getErrorMessage(context, code, text);
    }

    @Override
    public String getErrorTip(Context context, int code, String text) {
        return getErrorMessage(context, code, text);
    }

    @Override
    public String getLoginErrorMessage(Activity activity, int errorCode, String text) {
        return getErrorMessage(activity, errorCode, text);
    }

    @Override
    public String getUserName() {
        // Asks the account provider for the username of kind 3.
        return ProviderManager.getAccountCustomProvider().getUsername(3);
    }

    @Override
    public boolean isGuestMode() {
        return !isLoggedIn();
    }

    @Override
    public void clearLoginInfo() {
        // Clears the saved login by storing empty strings, not by removing the entries.
        ProviderManager.getUserProvider().saveLoginInfo("", "");
    }

    @Override
    public void setUserName(String userName) {
        // Stored under the key userName in "dss_config" through setUserInfo.
        setUserInfo("userName", userName);
    }

    @Override
    public String formatText(String text) {
        // A null text becomes an empty string; any other text loses its leading and trailing
        // whitespace.
        return text == null ? "" : text.trim();
    }

    @Override
    public String getNickName() {
        // Read directly from the key that setNickName writes through setUserInfo.
        return prefs().getString("nickName", "");
    }

    @Override
    public void setNickName(String nickName) {
        setUserInfo("nickName", nickName);
    }

    /**
     * Cloud records are downloaded through the cloud record download provider; this app keeps no
     * separate record of them.
     */
    @Override
    public boolean addDownloadRecord(long startTime, String deviceSnId, String channelId, long endTime, int recordType, String fileName, String filePath, String thumbPath) {
        return false;
    }

    @Override
    public void showTip(FragmentActivity fragmentActivity, String message, int duration) {
        Toast.makeText(fragmentActivity, message, duration).show();
    }

    @Override
    public boolean isEngineerRankShown() {
        return isEngineer();
    }

    @Override
    public void setUserInfo(String key, String value) {
        // apply stores asynchronously, but the value is visible to reads at once.
        prefs().edit().putString(key, value).apply();
    }

    @Override
    public String[] splitText(String text, boolean trim) {
        // split drops trailing empty parts, so "a, b,," gives "a" and " b", which become "a" and
        // "b" with trim; a null text throws.
        String[] parts = text.split(",");
        if (trim) {
            for (int i = 0; i < parts.length; i++) {
                parts[i] = parts[i].trim();
            }
        }
        return parts;
    }

    @Override
    public void putImageData(Bundle bundle, byte[][] imageData) {
        // Both image and region data go to applyMotionDetect as the motion grid.
        applyMotionDetect(bundle, imageData);
    }

    @Override
    public void putMotionRegion(Bundle bundle, byte[][] regionMatrix) {
        applyMotionDetect(bundle, regionMatrix);
    }

    @Override
    public boolean isCloudEnabled() {
        return OEMMoudle.instance().isNeedCloudStorage();
    }

    @Override
    public void removeFragment(Fragment fragment) {
        // commitAllowingStateLoss still removes the fragment after the activity state is saved,
        // but the removal is lost if that state is later restored.
        fragment.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    @Override
    public void addFragment(Fragment fragment) {
        // Shows the fragment on whichever activity MyApplication reports as resumed.
        ProviderManager.getDMSSCompatibleProvider().showFragment(MyApplication.getInstance().getResumedActivity(), fragment);
    }

    @Override
    public void startForResult(Fragment fragment, int requestCode, String action) {
        // Starts an implicit Intent by action, so the system resolves the target screen.
        fragment.startActivityForResult(new Intent(action), requestCode);
    }

    @Override
    public void startPage(Activity activity, String page, int requestCode) {
        // ARouter resolves the page path and starts it with the given request code.
        ARouter.getInstance().build(page).navigation(activity, requestCode);
    }

    @Override
    public boolean isTablet() {
        return ProviderManager.getDMSSCompatibleProvider().isTablet();
    }

    @Override
    public void showChannelSelector(Fragment fragment, List<Integer> channels, String deviceSnId, boolean multiSelect) {
        // multiSelect chooses multiopen or singleopen, and both values go through the pass-through
        // branch of openChannelPreview as live, not playback.
        openChannelPreview(fragment, channels, multiSelect ? "multiopen" : "singleopen", false);
    }

    @Override
    public void openPageById(Activity activity, int pageId, String title) {
        Bundle bundle = new Bundle();
        // The title goes under "title", and the bundle is sent as index_params.
        bundle.putString("title", title);
        openIndexPage(activity, bundle, pageId);
    }

    @Override
    public void handlePushBundle(Bundle bundle) {
        // Push bundles switch the main screen to message mode, and plain bundles switch it to the
        // preivew mode.
        MainNativationHelper.switchModeWithArgs(MainNativationHelper.FunctionMode.message, bundle);
    }

    @Override
    public void handleBundle(Bundle bundle) {
        MainNativationHelper.switchModeWithArgs(MainNativationHelper.FunctionMode.preivew, bundle);
    }

    @Override
    public boolean isInitialized() {
        return context != null;
    }

    @Override
    public DialogFragment createLoadingDialog() {
        return createDialogFragment();
    }

    @Override
    public String getServerHost() {
        return ProviderManager.getAppProvider().getServerAddress();
    }

    @Override
    public boolean isDemoMode() {
        return ProviderManager.getAppProvider().isDemoMode();
    }

    @Override
    public void exit(Activity activity) {
        // Finishes every activity that MyApplication tracks, not only the one passed in.
        MyApplication.getInstance().finishAllActivities();
    }

    @Override
    public void setScreenSize(Activity activity, int width, int height) {
        // Sets the window size in pixels.
        activity.getWindow().setLayout(width, height);
    }

    /**
     * This app has no video editing screen, so there is nothing to start.
     */
    @Override
    public void startMovieEdit(Activity movieEditActivity, Bundle bundle, int requestCode) {
    }

    @Override
    public void startActivityWithBundle(Activity activity, Bundle bundle) {
        startMainActivity(activity, bundle);
    }

    // The three push calls hand their arguments, in order, to sendPushNotification: the login
    // handle, the push id, the subscriber name, the alarm type, the push scheme, the device uid,
    // the device name and the rule.

    @Override
    public boolean configPush(long handle, String registerId, String packageName, long alarmType, int scheme, String uid, String deviceName, String rule) {
        return sendPushNotification(handle, registerId, packageName, alarmType, scheme, uid, deviceName, rule);
    }

    @Override
    public void stopAlarmBoxPush(long handle, String pushToken, String name, long alarmType, int scheme, String uid, String deviceName, String rule) {
        // The boolean from sendPushNotification is dropped here and in unsubscribeAlarmBox; only
        // configPush returns it.
        sendPushNotification(handle, pushToken, name, alarmType, scheme, uid, deviceName, rule);
    }

    @Override
    public void unsubscribeAlarmBox(long handle, String gid, String name, long alarmType, int scheme, String uid, String deviceName, String rule) {
        sendPushNotification(handle, gid, name, alarmType, scheme, uid, deviceName, rule);
    }

    @Override
    public DialogFragment getAddGroupLandDialog() {
        return ProviderManager.getDMSSCompatibleProvider().getAddGroupLandDialogFragment();
    }

    @Override
    public String getCapabilities() {
        // getCapabilities and getDeviceId return the same function-name string.
        return UIUtility.getFunctionNames();
    }

    @Override
    public String getDeviceId() {
        return UIUtility.getFunctionNames();
    }

    @Override
    public List<String> getSupportedFunctions() {
        // The comma split gives one function name per entry; Arrays.asList returns a fixed-size
        // list.
        return Arrays.asList(UIUtility.getFunctionNames().split(","));
    }

    @Override
    public void getLogicAccountCustomProvider() {
        // Only looks the provider up; the result is not returned.
        ProviderManager.getLogicAccountCustomProvider();
    }

    @Override
    public Class getPushConfigActivityClass() {
        return ProviderManager.getPushConfigProvider().getPushActivityClass();
    }

    @Override
    public String getPushRegisterId() {
        return getPushRegistrationId();
    }

    @Override
    public String getPushToken() {
        return getPushRegistrationId();
    }

    /**
     * Channel thumbnails live in <sd>/snapshot/thumb/, named after the device (serial, or address
     * and port for a directly reached device) and the channel, e.g. ABC_2.jpg.
     */
    @Override
    public String getSnapshotPath(String ipOrSn, int channelNum, boolean isCloud, boolean isIpDevice, String port) {
        // isCloud is checked first: a cloud device uses its serial alone even when it is also
        // marked as an IP device, and only a non-cloud IP device adds the port.
        String key = (!isCloud && isIpDevice) ? ipOrSn + "_" + port : ipOrSn;
        return SDCardUtil.getSDCardPath() + "/snapshot/thumb/" + key + "_" + channelNum + ".jpg";
    }

    @Override
    public Class getUpgradeActivity() {
        return getUpgradeActivityClass();
    }

    @Override
    public void goAddGroup(FragmentActivity activity, int channel, int value) {
        // Opens the name screen with type 51 and the channel id.
        Intent intent = new Intent(activity, ProviderManager.getDMSSCompatibleProvider().getFavoriteNewNameActivityClass());
        intent.putExtra("type", 51);
        intent.putExtra("channel_id", channel);
        activity.startActivity(intent);
    }

    @Override
    public void goBack(Fragment fragment) {
        finishPage(fragment);
    }

    /**
     * Purchase goes through the cloud purchase page, which checks the account's plan itself.
     */
    @Override
    public void goToBuyCloudStorage(FragmentActivity activity, String deviceSn, int channel) {
        // The serial is passed as openWebview's url and the channel as its flag.
        openWebview(activity, deviceSn, channel);
    }

    @Override
    public void goToModule(FragmentActivity activity, Bundle bundle, int page) {
        openIndexPage(activity, bundle, page);
    }

    @Override
    public void startAlarmBoxPage(FragmentActivity activity, Bundle bundle, int page) {
        openIndexPage(activity, bundle, page);
    }

    @Override
    public void startAlarmBoxPreview(Activity activity, Bundle playBundle, int page) {
        openIndexPage(activity, playBundle, page);
    }

    @Override
    public boolean isCameraMessageHidden() {
        // Always false, because live view is always supported.
        return !isSupportLiveView();
    }

    @Override
    public boolean isDebug() {
        // isDebugMode is fixed to false, so this and the three log checks below are false as well.
        return isDebugMode();
    }

    @Override
    public boolean isDebugLogEnabled() {
        return isDebugMode();
    }

    @Override
    public boolean isLogEnabled() {
        return isDebugMode();
    }

    @Override
    public boolean isLogPlainText() {
        return isDebugMode();
    }

    @Override
    public boolean isOnlineEnv() {
        // True when no environment is stored, because dcloudEnv defaults to online; isReleaseEnv
        // and isDCloudOnline follow this check.
        return "online".equals(dcloudEnv());
    }

    @Override
    public boolean isReleaseEnv() {
        return isOnlineEnv();
    }

    @Override
    public boolean isTestEnv() {
        // Exact, case-sensitive match, as are the dev and devE2E checks.
        return "test".equals(dcloudEnv());
    }

    @Override
    public boolean isDevEnv() {
        return "dev".equals(dcloudEnv());
    }

    @Override
    public boolean isE2EEnv() {
        return "devE2E".equals(dcloudEnv());
    }

    @Override
    public boolean isE2EMode() {
        return isE2EEnv();
    }

    @Override
    public boolean isDCloudOnline() {
        return isOnlineEnv();
    }

    @Override
    public boolean isDCloudTest() {
        return isTestEnv();
    }

    @Override
    public boolean isDCloudDev() {
        return isDevEnv();
    }

    @Override
    public boolean isDCloudE2E() {
        return isE2EEnv();
    }

    @Override
    public boolean isP2POnline() {
        // The P2P environment counts as online until the flag is stored as false.
        return prefs().getBoolean("Debug_P2P_Online_Env", true);
    }

    @Override
    public void navigateToMain(Activity activity) {
        // Opens the main screen with an empty bundle.
        startMainActivity(activity, new Bundle());
    }

    @Override
    public void startMainActivity(Activity activity, Bundle bundle) {
        ProviderManager.getDMSSCompatibleProvider().goToMainActivity(activity, bundle);
    }

    @Override
    public void startMainPage(Bundle data) {
        // Switches to message playback mode rather than starting the main activity.
        openMessagePlayback(data);
    }

    /**
     * The splash screen keeps running until the country is chosen again, then opens the main
     * screen itself.
     */
    @Override
    public boolean shouldOpenMainFirst() {
        return false;
    }

    // Play pages report these moments; the phone main screen has nothing to adjust for them.

    @Override
    public void notifyLandscape(Fragment fragment) {
        // onFragmentVisible is empty here, so this and the five play-page calls below return
        // without effect.
        onFragmentVisible(fragment);
    }

    @Override
    public void notifyPlayResume(Fragment fragment) {
        onFragmentVisible(fragment);
    }

    @Override
    public void onLandscape(Fragment fragment) {
        onFragmentVisible(fragment);
    }

    @Override
    public void registerPlayback(Fragment fragment) {
        onFragmentVisible(fragment);
    }

    @Override
    public void showMainMenu(Fragment fragment) {
        onFragmentVisible(fragment);
    }

    @Override
    public void openChannelSelect(Fragment fragment) {
        onFragmentVisible(fragment);
    }

    // Settings screens call these before they read the device; the app-wide part is the snapshot
    // folders and OEM settings.

    @Override
    public void onApplicationCreate() {
        // Each lifecycle hook reloads the snapshot directory and config, so calling several of
        // them repeats the same setup.
        reloadMainPage();
    }

    @Override
    public void onActivityCreated() {
        reloadMainPage();
    }

    @Override
    public void onActivityPreCreate() {
        reloadMainPage();
    }

    @Override
    public void onBeforeCreate() {
        reloadMainPage();
    }

    @Override
    public void prepare() {
        reloadMainPage();
    }

    @Override
    public void openChannelMessages(Fragment fragment, List<Integer> channels, String type, boolean isPlayback) {
        // Each of the four aliases below forwards its arguments unchanged to openChannelPreview,
        // so they share its type mapping and request code.
        openChannelPreview(fragment, channels, type, isPlayback);
    }

    @Override
    public void openClosedChannelPage(Fragment fragment, List<Integer> channels, String type, boolean isPlayback) {
        openChannelPreview(fragment, channels, type, isPlayback);
    }

    @Override
    public void openFloatWindow(Fragment fragment, List<Integer> channels, String type, boolean isPlayback) {
        openChannelPreview(fragment, channels, type, isPlayback);
    }

    @Override
    public void showOpenDialog(Fragment fragment, ArrayList<Integer> channels, String type, boolean isPlayback) {
        openChannelPreview(fragment, channels, type, isPlayback);
    }

    @Override
    public void openDeviceList(Fragment fragment, int channel, String tag) {
        // Opens the single-channel alarm preview, not a device list.
        openSingleChannelAlarm(fragment, channel, tag);
    }

    @Override
    public void openDeviceList(FragmentActivity activity, Object object) {
        // Starts the device list with no extras, from the activity passed in.
        activity.startActivity(new Intent(activity, ProviderManager.getDMSSCompatibleProvider().getDeviceListActivityClass(true)));
    }

    @Override
    public void openDevicePage(FragmentActivity activity, int channelId, int deviceType) {
        openDeviceSetup(activity, channelId, deviceType);
    }

    @Override
    public void setServerAddress(String serviceAddressInfo) {
        // Forwards to setServiceAddress, which stores the one address and then calls loginSdk.
        setServiceAddress(serviceAddressInfo);
    }
}
