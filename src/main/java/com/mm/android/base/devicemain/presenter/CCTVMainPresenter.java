/*
 * Drives the main screen: it builds the function menu, routes launch intents and push
 * notifications to the right function tab, and runs the account move to the new platform. Menu
 * items are built from the function resource maps, filtered, put in the saved order and shown;
 * later the view reorders and saves them, and positions map to FunctionMode values through item
 * ids. dispatchIntentData picks a tab from the intent's extras. Push payloads pass through
 * handlePushMessage, then handlePushByType, then showPushMessage. Network work goes to the model,
 * which answers through Handlers that touch the view only while it is still attached.
 */
package com.mm.android.base.devicemain.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.buss.task.DeviceListTask;
import com.cloud.buss.task.SendPushIdTask;
import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.lechange.opensdk.LCOpenSDK_Api;
import com.mm.android.base.devicemain.MainNativationHelper.FunctionMode;
import com.mm.android.base.devicemain.constract.CCTVMainConstract;
import com.mm.android.base.devicemain.model.CCTVMainModel;
import com.mm.android.base.devicemain.model.ICCTVMainModel;
import com.mm.android.base.event.SettingEvent;
import com.mm.android.base.utils.CommonHelper;
import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.messagemodule.common.PushHelper;
import com.mm.android.messagemodule.common.PushMessageManager;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.MenuItem;
import com.mm.android.mobilecommon.entity.UpdateAndAdInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.main.UpdatePlatformInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.GoLoginSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.ext.NotificationExtKt;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.utils.UserPrefsKey;
import com.mm.logic.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CCTVMainPresenter<T extends CCTVMainConstract.View, F extends ICCTVMainModel> extends BasePresenter<T> implements CCTVMainConstract.Presenter {

    /**
     * Starts as the application context and is replaced by attachContext. It is used for
     * preferences, resources, the device DAO and the background tasks.
     */
    private Context context;
    private F model;
    /**
     * Tabs in display order. The positions used by selectMenuItem, getFunctionModeAt, moveMenuItem
     * and getMenuItemId are indices into this list.
     */
    private List<MenuItem> menuItems;
    /**
     * Written only by selectMenuItem, together with currentMode.
     */
    private int selectedIndex;
    private FunctionMode currentMode;

    public CCTVMainPresenter(T view) {
        super(view);
        context = ProviderManager.getAppProvider().getAppContext();
        // The cast is unchecked, so the model is a CCTVMainModel whatever F is declared as.
        model = (F) new CCTVMainModel();
        // loadMenuItems calls mView.get().showMenu, so this needs the view reference that
        // super(view) has just stored.
        loadMenuItems();
    }

    /**
     * Builds one MenuItem from each map, read by the keys id, image, title and the optional
     * selectedimg. It then puts the items in the order that DssConfigPreferencesUtils returns and
     * hands the list to the view.
     */
    public void loadMenuItems() {
        List listItems = UIUtility.loadFunctionItems(context);
        menuItems = new ArrayList<>();
        for (int i = 0; i < listItems.size(); i++) {
            MenuItem item = new MenuItem();
            // id and image must be Integer values, and title must be non-null, or the cast or
            // toString throws.
            item.id = (Integer) ((Map) listItems.get(i)).get("id");
            item.imageID = (Integer) ((Map) listItems.get(i)).get("image");
            item.title = ((Map) listItems.get(i)).get("title").toString();
            Object obj = ((Map) listItems.get(i)).get("selectedimg");
            if (null != obj) {
                item.selectedImageId = (Integer) obj;
            }
            // The item with id 9 is kept only when the OEM setting needs cloud storage, and every
            // other id is always kept. For example, with cloud storage off, a map with id 9 is
            // dropped.
            if (OEMMoudle.instance().isNeedCloudStorage() || item.id != 9) {
                menuItems.add(item);
            }
        }
        // The preference helper gets the filtered list and returns the list to show. Its contents
        // then replace menuItems' contents in place.
        List<MenuItem> savedItems = DssConfigPreferencesUtils.getInstance(context).getMenuItemList(menuItems);
        menuItems.clear();
        menuItems.addAll(savedItems);
        mView.get().showMenu(menuItems);
    }

    /**
     * On a new thread, for each of the account's devices, it removes that device's push messages
     * and push records. Only then does it log out and clear the database helper. Callers return at
     * once, before the cleanup finishes.
     */
    @Override
    public void loadEngineerRanks(final Context context) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                LogHelper.i("blue", "onHandleLogout delete group", null);
                LogHelper.i("blue", "onHandleLogout delete message", null);
                // getUsername(3) is the same account key that loadAdInfo and the device list task
                // use.
                List<DeviceEntity> deviceList = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceList();
                for (DeviceEntity deviceInfo : deviceList) {
                    Device aDevice = deviceInfo.toDevice();
                    PushMessageManager.getInstance(context).removeMessagesById(aDevice.getId());
                    // Push records are keyed by the entity id offset by CLOUD_DEVICE_BASE, while
                    // messages are removed by the converted Device's id.
                    PushManager.instance().delPushByDeviceId(deviceInfo.getId() + DeviceEntity.CLOUD_DEVICE_BASE);
                }
                LogHelper.i("blue", "onHandleLogout logout", null);
                CommonHelper.logout(context);
                DatabaseHelper.clearHelper();
            }
        });
        thread.start();
    }

    /**
     * Does nothing when there is no access token. Otherwise it initializes the REST SDK for the
     * current server and account, then sets the client's user-agent info.
     */
    @Override
    public void loadAdInfo(Context context) {
        String access_token = ProviderManager.getUserProvider().getAccessToken();
        if (!TextUtils.isEmpty(access_token)) {
            String version = UIUtility.getVersionName(context);
            String username = ProviderManager.getAccountCustomProvider().getUsername(3);
            // In Java source, "uuid\\" is uuid followed by one backslash, so username abc becomes
            // uuid\abc.
            LCSDK_RestApi.getInstance().init(ProviderManager.getAppProvider().getServerAddress(),1,"uuid\\" + username,access_token);
            LCSDK_RestApi.getInstance().setClientUaInfo("phone",version,Build.VERSION.CODENAME,Build.BRAND,"");
        }
    }

    /**
     * Checks run in a fixed order: the mainPageData bundle, then the VIP flag, then the source
     * codes 9, 8, 11 and 10, then the push or system-notification flags, then preview. The first
     * match decides the tab.
     */
    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("mainPageData");
            if (bundle != null) {
                // Unparsable text leaves index 0. A value of -1 opens nothing. Any other value is
                // looked up as a FunctionMode ordinal, and getModeByOrdinal falls back to preivew
                // when nothing matches.
                String m = bundle.getString("position", "0");
                int index = 0;
                if (!TextUtils.isEmpty(m)) {
                    try {
                        index = Integer.parseInt(m);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (index == -1) {
                    return;
                }
                mView.get().openFunction(getModeByOrdinal(index), bundle);
                return;
            }
            // VIP launches open preview on one channel and label it "device - channel". For
            // example, Gate and Cam1 give "Gate - Cam1". A missing name is joined as the text
            // null.
            if (intent.getBooleanExtra("VIP", false)) {
                int channelId = intent.getIntExtra("channelId", -1);
                int channelNum = intent.getIntExtra("channelNum", 0);
                String deviceName = intent.getStringExtra("deviceName");
                String channelName = intent.getStringExtra("channelName");
                deviceName += " - " + channelName;
                bundle = new Bundle();
                bundle.putInt("channelId", channelId);
                bundle.putInt("channelNum", channelNum);
                bundle.putString("textName", deviceName);
                bundle.putBoolean("VIP", true);
                mView.get().openFunction(FunctionMode.preivew, bundle);
                return;
            }
            // The source extra selects the branch: 9 and 8 are door, 11 is the alarm box and 10 is
            // messages. Any other value, including the default 0, falls to the push and
            // system-notification handling.
            int downloadType = intent.getIntExtra("source", 0);
            if (9 == downloadType) {
                boolean isNoAnswerCall = intent.getBooleanExtra("NoAnswerCall", true);
                bundle = intent.getExtras();
                if (isNoAnswerCall) {
                    // Only the intent's own extra is changed. The door tab opens in either case.
                    intent.putExtra("NoAnswerCall", false);
                }
                mView.get().openFunction(FunctionMode.door, bundle);
            } else if (8 == downloadType) {
                boolean isNoAnswerCall = intent.getBooleanExtra("NoAnswerCall", true);
                bundle = intent.getExtras();
                if (isNoAnswerCall) {
                    long pushTime = intent.getLongExtra("msg_notify_time", -1);
                    // A call with no notify time, or one older than 30 * 1000 ms, opens the door
                    // tab. A fresher one starts the calling screen. For example, a push 12 s old
                    // rings, and one 45 s old does not.
                    if (pushTime == -1 || System.currentTimeMillis() - pushTime > 30 * 1000) {
                        mView.get().openFunction(FunctionMode.door, bundle);
                    }else {
                        String data = intent.getStringExtra("msg");
                        // Starts the calling activity in a new task, passing the raw msg and
                        // NoAnswerCall true.
                        ARouter.getInstance().build("/DMSSPlayModule/activity/ DoorCallingActivity")
                                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .withInt("source", 8)
                                .withBoolean("type", true)
                                .withString("msg", data)
                                .withBoolean("NoAnswerCall", true).navigation();
                    }

                } else {
                    // A source-8 intent whose NoAnswerCall was explicitly false goes to the
                    // message tab instead.
                    mView.get().openFunction(FunctionMode.message, bundle);
                }
            } else if (11 == downloadType) {
                int deviceId = intent.getIntExtra("box_id", -1);
                // The device found by box_id (default -1) is passed to the alarm box tab as
                // alarmBoxInfo.
                Device device = DeviceManager.instance().getDeviceByID(deviceId);
                bundle = new Bundle();
                bundle.putSerializable("alarmBoxInfo", device);
                this.mView.get().openFunction(FunctionMode.alarmbox, bundle);
            } else if (10 == downloadType) {
                this.mView.get().openFunction(FunctionMode.message, intent.getExtras());
            } else {
                // Notification taps first cancel the app's notification, whose id is the app-name
                // resource id. pushType defaults to 2 and is forced to 3 for unanswered calls.
                boolean isPushEvent = intent.getBooleanExtra("type", false);
                if (isPushEvent) {
                    NotificationExtKt.cancelNotificationById(this.mView.get().getContextInfo(), UIUtility.getAppNameResId(this.mView.get().getContextInfo()));
                    String data = intent.getStringExtra("msg");
                    int pushType = intent.getIntExtra("pushType", 2);
                    boolean isNoAnswerCall = intent.getBooleanExtra("NoAnswerCall", false);
                    if (isNoAnswerCall)
                        pushType = 3;
                    handlePushMessage(data, pushType);
                } else {
                    boolean is_sysnotifypush = intent.getBooleanExtra("sys_push", false);
                    if (is_sysnotifypush) {
                        mView.get().openFunction(FunctionMode.user, null);
                        // The user tab is opened first. The event that shows the
                        // system-notification settings is posted 300 ms later on this thread's
                        // looper.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                new SettingEvent("display_sysnotify_config").postEvent();
                            }
                        }, 300);
                        // After this extra is removed, dispatching the same intent again takes the
                        // preview path.
                        intent.removeExtra("sys_push");
                    } else {
                        mView.get().openFunction(FunctionMode.preivew, null);
                    }
                }
                // Removed in every fall-through case, so a repeated dispatch does not redo the
                // push handling.
                intent.removeExtra("type");
            }
        }
    }

    /**
     * data is a "::"-separated record. Field 7 is the storage key, field 1 is parsed as a device
     * number and field 3 is the alarm type. Any exception here, such as too few fields or
     * non-numeric text, skips the rest of this block and goes straight to handlePushByType.
     */
    private void handlePushMessage(String data, int pushType) {
        try {
            SharedPreferences sp = mView.get().getContextInfo().getSharedPreferences("pushMessage", Context.MODE_PRIVATE);
            String[] notifyStrings = data.split("::");
            // Needs at least eight fields, or the index throws and nothing is stored.
            String alarm_info = notifyStrings[7];
            // The second-to-last field is overwritten with "1" before the record is rebuilt.
            notifyStrings[notifyStrings.length - 2] = "1";
            StringBuilder buff = new StringBuilder();
            for (int i = 0; i < notifyStrings.length; i++) {
                buff.append(notifyStrings[i]).append("::");
            }
            // Drops the trailing separator. For example, [a, b, c] becomes "a::1::c::" and then
            // "a::1::c".
            buff.delete(buff.length() - 2, buff.length());
            String new_alarm_info = buff.toString();

            SharedPreferences.Editor editor = sp.edit();
            // The first stored record goes under key "0", and the first and last counters are set
            // to 0 and 1. After that, each record goes under its field-7 key, overwriting any
            // earlier value.
            int first = sp.getInt("first", -1);
            if (-1 == first) {
                editor.putString(String.valueOf(0), new_alarm_info);
                editor.putInt("first", 0);
                editor.putInt("last", 1);
            } else {
                String pre = sp.getString(alarm_info, null);
                if (null == pre) {
                    editor.putString(alarm_info, new_alarm_info);
                } else {
                    editor.putString(alarm_info, new_alarm_info);
                }
            }

            // Edits are committed only when field 1 is below CLOUD_DEVICE_BASE. Otherwise the
            // editor is dropped and the preferences stay unchanged.
            if (Integer.parseInt(notifyStrings[1]) < DeviceEntity.CLOUD_DEVICE_BASE) {
                editor.commit();
            }
            String alarmType = notifyStrings[3];
            // These five alarm types open the message tab through handlePushEvent and return. This
            // skips the SD card check and the message data bundle.
            if ("BatteryLowPower".equals(alarmType) || "AlarmBoxAlarm".equals(alarmType) || "StorageNotExist".equals(alarmType) || "StorageLowSpace".equals(alarmType) || "StorageFailure".equals(alarmType)) {
                handlePushEvent(Integer.parseInt(notifyStrings[1]), notifyStrings[0]);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        handlePushByType(data, pushType);
    }

    /**
     * 点击推送消息跳转使用
     */
    private void handlePushEvent(int type, String content) {
        // The message tab gets only the isPushEvent flag, with no message data.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPushEvent", true);
        mView.get().openFunction(FunctionMode.message, bundle);
    }

    /**
     * Type 0 requires enough storage card space. If the check fails, a toast is shown and
     * isGoToPushTab becomes false, but the message tab still opens.
     */
    private void handlePushByType(String data, final int type) {
        boolean isGoToPushTab = true;
        switch (type) {
            case 0:
                // 需要判断存储卡的空间是否足够
                if (!SDCardUtil.checkSDCard()) {
                    isGoToPushTab = false;
                    mView.get().showToastInfo(R.string.common_msg_sdcard_full, Toast.LENGTH_SHORT);
                }
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            default:
                break;
        }
        showPushMessage(isGoToPushTab, data, type);
    }

    /**
     * The message tab receives the raw msg and its type. usca is added as true only when the OEM
     * has no cloud account.
     */
    private void showPushMessage(boolean isGoToPushTab, String data, final int type) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPushEvent", true);
        bundle.putBoolean("isGoToPushTab", isGoToPushTab);
        bundle.putString("msg", data);
        bundle.putInt("pushType", type);
        SharedPreferUtility.getFirstSelectCountry(mView.get().getContextInfo());
        if (!OEMMoudle.instance().isNeedCloudAccount()) {
            bundle.putBoolean("usca", true);
        }
        mView.get().openFunction(FunctionMode.message, bundle);
    }

    /**
     * Records the position and its mode, then opens that tab with no bundle.
     */
    public void selectMenuItem(int position) {
        selectedIndex = position;
        currentMode = getFunctionModeAt(position);
        mView.get().openFunction(currentMode, null);
    }

    /**
     * Maps the item id at a valid position to a mode. For example, 101 gives door. Unlisted ids
     * such as 5 fall back to preivew.
     */
    public FunctionMode getFunctionModeAt(int position){
        int id = menuItems.get(position).getId();
        FunctionMode currentMode = FunctionMode.preivew;
        switch (id) {
            case 1:
                currentMode = FunctionMode.preivew;
                break;
            case 2:
                currentMode = FunctionMode.playback;
                break;
            case 3:
                currentMode = FunctionMode.devicemanager;
                break;
            case 4:
                currentMode = FunctionMode.localfile;
                break;
            case 7:
                currentMode = FunctionMode.message;
                break;
            case 101:
                currentMode = FunctionMode.door;
                break;
            case 102:
                currentMode = FunctionMode.alarmbox;
                break;
            case 9:
                currentMode = FunctionMode.cloud;
                break;
            case 6:
                currentMode = FunctionMode.favorite;
                break;
        }
        return currentMode;
    }

    /**
     * Adjacent swaps move one item and shift the ones between. For example, moving 0 to 2 in
     * [A,B,C,D] gives [B,A,C,D] and then [B,C,A,D]. Equal positions change nothing. The new order
     * is kept in memory only until saveMenuItems.
     */
    public void moveMenuItem(int originPosition, int destPosition) {
        if (originPosition < destPosition) {
            for (int i = originPosition; i < destPosition; i++) {
                Collections.swap(menuItems, i, i + 1);
            }
        } else {
            for (int i = originPosition; i > destPosition; i--) {
                Collections.swap(menuItems, i, i - 1);
            }
        }
    }

    /**
     * Stores the current order, which loadMenuItems applies on the next build.
     */
    public void saveMenuItems() {
        DssConfigPreferencesUtils.getInstance(mView.get().getContextInfo()).setMenuItemList(menuItems);
    }

    /**
     * Computes a signature from the lowercase MD5 of the account and of the password. It switches
     * to login type 101, rebuilds the REST client and sets the upgrade access keys, then calls
     * model.login. Success registers the push id, posts events and fetches devices. Failure
     * restores type 100 and the user's own keys.
     */
    @Override
    public void checkGreyRelease(final String account, final String password,final String extras) {
        if (mView != null && mView.get() != null){
            String finalPassword = "";
            try {
                // 44 bytes is the Base64 length of a 32-byte SHA-256 digest: ceil(32 / 3) * 4 =
                // 44. lensize receives the written length.
                byte[] outputByte = new byte[44];
                int[] lensize = {0};
                LCOpenSDK_Api.hmacSha256Base64Encrypt(("DAHUAKEY" + MD5Helper.encode(account).toLowerCase()).getBytes("UTF-8"),
                        MD5Helper.encode(password).toLowerCase().getBytes("UTF-8"),
                        outputByte, lensize);
                // All 44 bytes are decoded, whatever lensize reports.
                finalPassword = new String(outputByte, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            final String user = account;
            final String pwd = password;
            final String signature = finalPassword;
            final String finalPassword1 = StringUtils.getAccountPasswd(pwd);
            LogUtil.d("updatePlatformToDcloud","user:" + user);
            // The login type must be set before initClient and setAccessKeys so that the client is
            // built for the new platform. The failure branch sets it back to 100.
            ProviderManager.getAppProvider().setLoginType(101);
            try {
            ProviderManager.getRestProvider().initClient(ProviderManager.getAppProvider().getServerAddress(), "phone", "", "", "", UIUtility.getVersionName(context), 1);
            } catch (BusinessException e) {
                e.printStackTrace();
            }
            ProviderManager.getAppProvider().setAccessKeys(UserPrefsKey.accessKey, UserPrefsKey.secretKey);
            this.mView.get().showProgressDialog(R.string.upgrade_progress_tip, false);
            // Runs when model.login reports back. The progress dialog is hidden first on both
            // paths.
            DHBaseHandler handler = new DHBaseHandler(mView){
                @Override
                protected void handleBussiness(Message msg) {
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        PushHelper push = PushHelper.getInstance();
                        String registerId = push.getRegisterId(context);
                        // The push registration is sent with the sender id, the device register
                        // id, the account name and the time offset.
                        SendPushIdTask task = new SendPushIdTask(OEMMoudle.instance().getSenderID(), registerId, ProviderManager.getAppProvider().getAccountName(), TimeUtils.getTimeOffset(), null);
                        task.execute(new String[]{""});
                        mView.get().showToastInfo(R.string.upgrade_success);
                        EventBus.getDefault().post(new DMSSCommonEvent(DMSSCommonEvent.UPDATE_PLATFORM_ACTION));
                        // On success msg.obj must be a UniUserInfo. Its entry URL goes into the
                        // login-success event.
                        handleLoginSuccess((UniUserInfo) msg.obj);
                        DeviceListTask task_getDevcies = new DeviceListTask(context.getApplicationContext(), ProviderManager.getAccountCustomProvider().getUsername(3), ProviderManager.getUserProvider().getAccessToken(), null);
                        task_getDevcies.execute(new String[]{""});
                    } else {
                        BusinessException exception = (BusinessException) msg.obj;
                        ProviderManager.getAppProvider().setLoginType(100);
                        try {
                        ProviderManager.getRestProvider().initClient(ProviderManager.getAppProvider().getServerAddress(), "phone", "", "", "", UIUtility.getVersionName(context), 1);
                        } catch (BusinessException e) {
                            e.printStackTrace();
                        }
                        ProviderManager.getAppProvider().setAccessKeys(ProviderManager.getUserProvider().getAccessId(), ProviderManager.getUserProvider().getAccessToken());
                        // Error code 3 shows a password error with the user and extras. Any other
                        // failure, or a null exception, shows the notice with the entered
                        // password.
                        if (exception != null && exception.errorCode == 3) {
                            mView.get().showMessage(user, extras,
                                    context.getResources().getString(R.string.login_psw_error));
                        } else {
                            mView.get().showNotice(user, password, extras);
                        }
                    }
                }
            };
            model.login(user, signature, finalPassword1, extras, handler);
        }
    }

    /**
     * The result is shown only when msg.what is 1 and the view is still attached. Other messages
     * are ignored.
     */
    @Override
    public void loadUpdateInfo(String platformAddress, String pid) {
        Handler checkUpdatePlatformHandler = new Handler(){
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (mView != null && mView.get() != null){
                    if (msg.what == 1){
                        mView.get().showUpdatePlatformInfo((UpdatePlatformInfo) msg.obj);
                    }
                }
            }
        };
        model.checkUpdate(platformAddress, pid, checkUpdatePlatformHandler);
    }

    /**
     * msg.obj is a Boolean that sets the loading indicator's visibility when msg.what is 1.
     */
    @Override
    public void checkState(String platformAddress, String pid) {
        Handler getServiceStateHandler = new Handler(){
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (mView != null && mView.get() != null){
                    if (msg.what == 1){
                        mView.get().setLoadingVisible((Boolean) msg.obj);
                    }
                }
            }
        };
        model.checkState(platformAddress, pid, getServiceStateHandler);
    }

    /**
     * Delegates to the model's checkGreyRelease. The loading view is dismissed only when msg.what
     * is 1.
     */
    @Override
    public void loginAccount(String extra, String mImsi, String mSerialNum) {
        Handler loginHandler = new Handler(){
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (mView != null && mView.get() != null){
                    if (msg.what == 1){
                        mView.get().dismissLoading();
                    }
                }
            }
        };
        model.checkGreyRelease(extra, mImsi, mSerialNum, loginHandler);

    }

    @Override
    public void loadData() {
        // Calls the model's method of this name, not this presenter's logout routine.
        model.loadEngineerRanks(context);
    }

    /**
     * The first call sets the first_login preference and reports isFirstLogin true, and later
     * calls report false. LoginSuccessEvent is posted before GoLoginSuccessEvent.
     */
    private void handleLoginSuccess(UniUserInfo uniUserInfo) {
        boolean isFirstLogin = false;
        if (!PreferencesHelper.getInstance(context).getBoolean("first_login")) {
            isFirstLogin = true;
            PreferencesHelper.getInstance(context).set("first_login", true);
        }else {
            isFirstLogin = false;
        }
        Bundle data = new Bundle();
        data.putBoolean("isFirstLogin", isFirstLogin);
        data.putString("serviceAddressInfo", uniUserInfo.getEntryUrl());
        EventBus.getDefault().post(new LoginSuccessEvent(null));
        EventBus.getDefault().post(new GoLoginSuccessEvent(data));
    }

    public int getMenuItemId(int index){
        return menuItems.get(index).getId();
    }

    /**
     * Returns -1 when the mode has no id in modeToId, as with localfile and favorite, or when no
     * menu item has that id.
     */
    public int getMenuIndex(FunctionMode mode){
        return findMenuIndex(modeToId(mode));
    }

    private int findMenuIndex(int modeId){
        for (int i = 0; i < menuItems.size(); i++){
            if (menuItems.get(i).getId() == modeId)
                return i;
        }
        return -1;
    }

    private int modeToId(FunctionMode mode){
        switch (mode){
            case preivew:
                return 1;
            case playback:
                return 2;
            case cloud:
                return 9;
            case devicemanager:
                return 3;
            case message:
                return 7;
            case door:
                return 101;
            case alarmbox:
                return 102;
        }
        return -1;
    }

    /**
     * Scans the enum values and returns preivew when no ordinal matches. For example, -5 gives
     * preivew.
     */
    public FunctionMode getModeByOrdinal(int ordinal){
        for (FunctionMode mode : FunctionMode.values()){
            if (mode.ordinal() == ordinal)
                return mode;
        }
        return FunctionMode.preivew;
    }

    /**
     * Replaces the stored context, then initializes the REST SDK with it.
     */
    @Override
    public void attachContext(Context context) {
        this.context = context;
        loadAdInfo(context);
    }

    @Override
    public void checkPlatformUpgrade(String accountEmail, String version) {
        // accountEmail and version are passed on as the platform address and pid.
        loadUpdateInfo(accountEmail, version);
        // whether the account may move (setLoadingVisible: the Me tab's About offers the move, the password is asked for)
        checkState(accountEmail, version);
    }

    @Override
    public void queryUpdateAndAdInfo() {
        Handler handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (mView != null && mView.get() != null && msg.what == 1) {
                    mView.get().showUpdateAndAd((UpdateAndAdInfo) msg.obj);
                }
            }
        };
        model.queryUpdateAndAdInfo(handler);
    }

    @Override
    public void forceLoginAccount(String country, String version, String code) {
        // The arguments are passed by position as extra, mImsi and mSerialNum.
        loginAccount(country, version, code);
    }

    @Override
    public void upgradeAccount(String account, String password, String country) {
        // country becomes the extras that are shown again if the login fails.
        checkGreyRelease(account, password, country);
    }

    /**
     * The move to the new platform needs the account password, so it starts with the password prompt.
     */
    @Override
    public void updatePlatformToDcloud(String country, String version) {
        // The country is passed as extras, and the message is left empty.
        mView.get().showMessage(ProviderManager.getAccountCustomProvider().getAccountEmail(), country, "");
    }

    @Override
    public void initLocalAccount(Context context) {
        // Runs the background device cleanup and logout.
        loadEngineerRanks(context);
    }
}
