/*
 * An Application that loads native libraries when the class is initialized and then runs the app's
 * start-up: theme mode, encryption, routing, database, logging, network SDK parameters, push
 * channel and lifecycle callbacks. onCreate does not do this work itself. It builds an AspectJ
 * join point and hands a MyApplicationOnCreateClosure to ClickEventAspect's around advice, which
 * calls onCreateBody. The instance also holds state other code shares: a static singleton, a list
 * of activities that finishAllActivities closes, cloud and device-list query flags driven by
 * EventBus events, and the counters PasswordLockLifecycleCallbacks uses to decide when to ask for
 * the password. As an IDHP2PMonitor it stores each reported P2P strategy by serial number.
 */
package com.mm.android.direct.gdmssphone;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.LOG_SET_PRINT_INFO;
import com.company.NetSDK.NET_PARAM;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lechange.opensdk.LCOpenSDK_Utils;
import com.lechange.opensdk.api.utils.BaseLogger;
import com.mm.Component.NameSolution.IDHP2PMonitor;
import com.mm.Component.NameSolution.NameSolution;
import com.mm.android.base.devicemain.Easy4ipConfigServer;
import com.mm.android.base.devicemain.VKManager;
import com.mm.android.base.utils.SharedPreferAppUtility;
import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.base.views.PwdDialogActivity;
import com.mm.android.devicemodule.devicebase.helper.DeviceRuntime;
import com.mm.android.messagemodulephone.p_center.MessageCenterFragment;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceCloudStateEvent;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceListEvent;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.nosaas.oem.ConfigParser;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.Aes256Utiles;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.DrakThemeUtils;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.phone.kotlin.UniSettingFragment;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEventAspect;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.TimeTakeEvent;
import com.mm.db.DeviceStrategyManager;
import com.mm.logic.utility.CommonUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyApplication extends Application implements IDHP2PMonitor {

    /**
     * Assigned partway through onCreateBody, so getInstance returns null before that point of
     * start-up.
     */
    private static MyApplication instance;
    /**
     * Built once, in the static initializer, before onCreate can run.
     */
    private static JoinPoint.StaticPart onCreateStaticPart;
    /**
     * Started-but-not-stopped activity count, kept by PasswordLockLifecycleCallbacks. A start seen
     * while it is 0 is a return from the background.
     */
    int startedActivityCount=0;
    /**
     * Cleared by the first onActivityStarted, so the first screen of a process never triggers the
     * password dialog.
     */
    boolean firstLaunch = true;
    private static Activity topActivity = null;

    /**
     * Filled by pushActivity and emptied by finishAllActivities, and it keeps each activity
     * referenced until then.
     */
    private List<Activity> activityStack = new ArrayList<Activity>();

    /**
     * The getters return these maps themselves, not copies, so callers change the shared state
     * directly.
     */
    private Map<String, Boolean> queryStateMap = new HashMap<String, Boolean>();
    private Map<String, Boolean> deviceQueryStateMap = new HashMap<>();
    private boolean cloudQueryFinished = false;
    private boolean deviceListQueryFinished = false;

    public PwdDialogActivity pwdDialogActivity;
    public boolean passwordChecked = false;

    static {
        // initStaticParts runs first, so the join point exists before any instance is created.
        // Each loadLibrary call throws UnsatisfiedLinkError if its library cannot be loaded, which
        // aborts class initialization.
        initStaticParts();
        // These three libraries are loaded only on API levels below KITKAT, and before the rest.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            System.loadLibrary("netsdk");
            System.loadLibrary("configsdk");
            System.loadLibrary("jninetsdk");
        }
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("GMCrypto");
        System.loadLibrary("NameSolution");
        System.loadLibrary("LoginComponent");
        System.loadLibrary("DHHTTPStream");
        System.loadLibrary("LCBusiness");
        System.loadLibrary("HlsStream");
        System.loadLibrary("NetsdkStream");
        System.loadLibrary("RtspStream");
        System.loadLibrary("CommonSDK");
    }

    // Join point descriptor through which onCreate is handed to ClickEventAspect
    private static void initStaticParts() {
        Factory factory = new Factory("MyApplication.java", MyApplication.class);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "com.mm.android.direct.gdmssphone.MyApplication", "", "", "", "void"), 209);
    }

    /**
     * While true, onActivityStarted does not show the password dialog.
     */
    boolean passwordCheckSuspended = false;

    public static MyApplication getInstance() {
        return instance;
    }

    public Activity getTopActivity() {
        return topActivity;
    }


    public void setPasswordCheckSuspended(boolean suspended) {
        this.passwordCheckSuspended = suspended;
    }

    public static MessageCenterFragment messageCenterFragment;
    public static UniSettingFragment uniSettingFragment;

    /**
     * A null activity is ignored. The same activity pushed twice is stored twice.
     */
    public void pushActivity(Activity activity) {
        if (activityStack != null && activity!=null) {
            activityStack.add(activity);
        }
    }

    /**
     * Finishes each listed activity, skipping nulls, and then clears the list. Activities added
     * later are not affected.
     */
    public void finishAllActivities() {
        if(activityStack!=null) {
            LogHelper.d("passwdprotect", "MyApplication.finishActivity, activity stack count:" + activityStack.size(), null);
            for (Activity activity : activityStack) {
                if (activity != null) {
                    LogHelper.d("passwdprotect", "MyApplication.finishActivity, current activity:" + activity.getLocalClassName() , null);
                    activity.finish();
                }
            }
            activityStack.clear();
        }

    }

    public Map<String, Boolean> getQueryStateMap() {
        return queryStateMap;
    }

    public Map<String, Boolean> getDeviceQueryStateMap() {
        return deviceQueryStateMap;
    }

    public boolean isCloudQueryFinished() {
        return cloudQueryFinished;
    }

    public void setCloudQueryFinished(boolean finished) {
        this.cloudQueryFinished = finished;
    }

    public boolean isDeviceListQueryFinished() {
        return deviceListQueryFinished;
    }

    public void setDeviceListQueryFinished(boolean finished) {
        this.deviceListQueryFinished = finished;
    }

    /**
     * Delivered on the main thread because onCreateBody registers the application with EventBus.
     * Codes other than the four listed leave the state unchanged. A device-list query also sets
     * DeviceRuntime's running flag: true while the query is in progress, false when it is over.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event){
        if(event instanceof QueryDeviceCloudStateEvent){
            LogHelper.d("blue","QueryDeviceCloudStateEvent",null);
            if("CODE_QUERY_ING".equals(event.getCode())){
                LogHelper.d("blue","QueryDeviceCloudStateEvent false",null);
                setCloudQueryFinished(false);
            }else if("CODE_QUERY_OVER".equals(event.getCode())){
                LogHelper.d("blue","QueryDeviceCloudStateEvent true",null);
                setCloudQueryFinished(true);
            }
        }else if(event instanceof QueryDeviceListEvent){
            LogHelper.d("blue","QueryDeviceListEvent",null);
            if("CODE_QUERY_DEVICE_ING".equals(event.getCode())){
                LogHelper.d("blue","QueryDeviceListEvent false",null);
                setDeviceListQueryFinished(false);
                DeviceRuntime.getInstance().setRunning(true);
            }else if("CODE_QUERY_DEVICE_OVER".equals(event.getCode())){
                LogHelper.d("blue","QueryDeviceListEvent true",null);
                setDeviceListQueryFinished(true);
                DeviceRuntime.getInstance().setRunning(false);
            }
        }
    }

    /**
     * Written by PasswordLockLifecycleCallbacks on every activity start and resume.
     */
    Activity resumedActivity = null;
    public Activity getResumedActivity() {
        return resumedActivity;
    }

    // The actual start-up work runs in onCreateBody, wrapped by ClickEventAspect
    @Override
    @TimeTakeEvent
    public void onCreate() {
        // Any Throwable from the advice or the start-up body, checked or not, passes through
        // rethrow unchanged.
        try {
            // The start-up work runs inside ClickEventAspect's around advice, which calls
            // onCreateBody through MyApplicationOnCreateClosure.
            JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this);
            ClickEventAspect aspect = ClickEventAspect.aspectOf();
            Object[] state = {this, joinPoint};
            // linkClosureAndJoinPoint attaches the closure to the join point before the advice
            // receives it.
            aspect.aroundTimeTakeEvent(new MyApplicationOnCreateClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Order matters here. Application.onCreate runs first, and instance is set before
     * LoginModule.init and initImageLoader, both of which read it.
     */
    static final void onCreateBody(MyApplication application, JoinPoint joinPoint) {
        application.callSuperOnCreate();
        // Follow the system when that setting is on. Otherwise use night mode if the local
        // dark-mode setting is on, and day mode if it is not.
        AppCompatDelegate.setDefaultNightMode(DrakThemeUtils.isNightModeFollowingSystem(application)?
                AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM:DrakThemeUtils.isLocalDarkMode(application)?
                AppCompatDelegate.MODE_NIGHT_YES:AppCompatDelegate.MODE_NIGHT_NO);
        Aes256Utiles.instance().init(application);
        MultiDex.install(application);
        instance = application;
        ConfigParser.parseConfigXml(application);
        application.initRouter();
        UIUtility.initSnapshotDirAndConfig(application);
        application.migrateGroupChannels();
        CommonUtils.init(application);
        LoginModule.instance().init(instance);
        LoginModule.instance().initLoginAddr();
        application.initPushService();
        // Enables onMessageEvent. onTerminate unregisters it.
        EventBus.getDefault().register(application);

        // The database is opened only to run initDataBase and is closed again straight away.
        DBHelper.instance().init(application.getApplicationContext());
        DBHelper.instance().open();
        DBHelper.instance().initDataBase(application, DBHelper.DB_TYPE.PHONE);
        DBHelper.instance().close();

        application.initImageLoader();
        application.registerNetworkReceiver();

        SharedPreferences sharedPreferences = application.getSharedPreferences("dss_config", MODE_PRIVATE);
        // The debug branch writes app logs under the SD card's log directory, filters on the
        // startRealPlay tag, and turns SDK logging to verbose with a file path. The other branch
        // turns all of these logs off.
        if (ProviderManager.getDMSSMainProvider().isDebugLogEnabled()) {
            LogHelper.setLogSavePath(SDCardUtil.getSDCardPath() + "/log/");
            ArrayList<String> tags = new ArrayList<>();
            tags.add("startRealPlay");
            LogHelper.setFilterTagList(tags);
            LogHelper.setLogMode(true, true, true);
            LCOpenSDK_Utils.setMobileLogLevel(5, "");
            BaseLogger.setLogLevel(BaseLogger.LOGLEVEL.VERBOSE);
            String logPath = SDCardUtil.getSDCardPath() + "/sdk.log";
            LOG_SET_PRINT_INFO printInfo = new LOG_SET_PRINT_INFO();
            printInfo.bSetPrintStrategy = false;
            printInfo.nPrintStrategy = 0;
            printInfo.bSetFilePath = true;
            // The path's bytes are copied into the fixed szLogFilePath buffer of
            // LOG_SET_PRINT_INFO before LogOpen reads it.
            System.arraycopy(logPath.getBytes(), 0, printInfo.szLogFilePath, 0, logPath.length());
            INetSDK.LogOpen(printInfo);
        } else {
            LogHelper.setLogMode(false, false, false);
            LCOpenSDK_Utils.setMobileLogLevel(0, "");
            LCOpenSDK_Utils.setPlaysdkLogLevel(0);
            BaseLogger.setLogLevel(BaseLogger.LOGLEVEL.OFF);
            INetSDK.LogClose();
        }
        INetSDK.SetOptimizeMode(1 , null);
        NET_PARAM mNetParam = new NET_PARAM();
        mNetParam.nWaittime = 10000;
        mNetParam.nConnectTime = 3000;
        mNetParam.nSubConnectSpaceTime = 50;
        mNetParam.nSearchRecordTime = 30000;
        mNetParam.nGetConnInfoTime = 10000;
        mNetParam.byNetType = 1;
        mNetParam.nGetDevInfoTime = 10000;
        INetSDK.SetNetworkParam(mNetParam);
        // Each process start begins logged out. ddnsLogined is also reset to false, and commit
        // writes that synchronously.
        SharedPreferUtility.setLoggedIn(application.getApplicationContext(), false);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("ddnsLogined", false);
        editor.commit();

        String tcpStrategyCountryCode = SharedPreferUtility.getFirstSelectCountry(application);
        // The TCP relay country is applied only when a first-selected country is stored.
        if(!"".equals(tcpStrategyCountryCode)){
             NameSolution.instance().setTcpRelayInfo(LoginModule.P2P_STRATEGY, tcpStrategyCountryCode);
        }

        SharedPreferAppUtility.init(application);
        Easy4ipConfigServer.getInstance().initEasy4ip(application);
        // The CA file is set only when the certificate was copied from assets into the cache
        // directory, and it points at that copy.
        if (FileUtils.copyFileFromAssets(application, "easy4ip_certificate.pem",
                application.getCacheDir().getPath())) {
            Easy4ipConfigServer.getInstance().setCaInfo(application.getCacheDir().getPath() + "/easy4ip_certificate.pem");
        }
        VKManager.getInstance().processQueue(application.getApplicationContext());

        // Registered after the fields it reads (startedActivityCount, firstLaunch,
        // passwordCheckSuspended) already hold their start values.
        application.registerActivityLifecycleCallbacks(new PasswordLockLifecycleCallbacks(application));

        // The app id is set before the provider start-up calls that follow, and initOnStartup runs
        // before afterStartup.
        ProviderManager.getAppProvider().setAppId(LoginModule.APP_ID);

        ProviderManager.getDMSSMainProvider().onApplicationCreate();

        ProviderManager.getAppProvider().initOnStartup();

        ProviderManager.getEventCollectionProvider().init(application);

        ProviderManager.getAppProvider().afterStartup();
    }

    /**
     * Disk cache files are named by MD5, the memory cache is 3 * 1024 * 1024 = 3,145,728 bytes,
     * and tasks run first-in, first-out. The builder reads getInstance(), so instance must already
     * be set.
     */
    private void initImageLoader() {
        //imageloader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(MyApplication.getInstance())
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .threadPriority(Thread.NORM_PRIORITY)
                .memoryCacheSize(3 * 1024* 1024)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .build();// Initialize ImageLoader with configuration.

        ImageLoader.getInstance().init(config);

    }

    /**
     * A single receiver gets connectivity changes, Wi-Fi on/off changes and Wi-Fi network state
     * changes.
     */
    private void registerNetworkReceiver() {
        IntentFilter mNetWorkStateFilter = new IntentFilter();
        mNetWorkStateFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetWorkStateFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mNetWorkStateFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(new NetworkChangeForAppReceiver(), mNetWorkStateFilter);
    }

    @Override
    public void onGetPolicy(String sn, int strategy) {
        LogHelper.i("nxw","policy getsn:"+sn+"strategy:"+strategy,null);
        DeviceStrategyManager.getInstance().saveStrategy(sn,strategy);
    }

    /**
     * Picks the push channel and records it with setPushWay. With Google Play services, Firebase
     * is initialized with the OEM API key and sender id, and the app subscribes to
     * "<topic>_<country>" and "<topic>_ALL"; for topic T and country X that is T_X and T_ALL.
     * Otherwise EMUI on Lollipop or later records "hw", and everything else records "null".
     */
    private void initPushService() {

        if (CommonHelper.checkGooglePlayService(this)) {

            FirebaseOptions.Builder builder = new FirebaseOptions.Builder();
            builder.setApiKey(OEMMoudle.instance().getApiKey());
            builder.setGcmSenderId(OEMMoudle.instance().getSenderID());
            FirebaseApp.initializeApp(this,builder.build());//初始化谷歌firebase

            LogHelper.i("info", "google-push", null);
            SharedPreferUtility.setPushWay(this, "google");
            String country = SharedPreferUtility.getFirstSelectCountry(this);
            String topicName = StringUtility.appendStr(OEMMoudle.instance().getTopic() +
                    "_" + country);
            LogHelper.i("blue", "topic = " + topicName, null);
            FirebaseMessaging.getInstance().subscribeToTopic(topicName);
            FirebaseMessaging.getInstance().subscribeToTopic(StringUtility.appendStr(OEMMoudle.instance().getTopic()
                    + "_ALL"));
        } else if (OSHelper.isEMUI() && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            LogHelper.i("info", "hw-push", null);
            SharedPreferUtility.setPushWay(this, "hw");
        } else {
            LogHelper.i("info", "no-push", null);
            SharedPreferUtility.setPushWay(this, "null");
        }

    }

    @Override
    public void onTerminate() {
        // Undoes the EventBus registration made in onCreateBody and stops VKManager before the
        // base call.
        EventBus.getDefault().unregister(this);
        VKManager.getInstance().stop();
        super.onTerminate();
    }

    private void initRouter() {
        ARouter.init(this);
    }

    // Rewrites the stored group channel ids, only when running version code 105
    private void migrateGroupChannels() {
        try {
            final PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            if (versionCode != 105) {
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }

        // Runs on a background thread, and only when a login token exists. Channel ids above
        // CLOUD_CHANNEL_BASE gain a "###" and username suffix, the others stay as they are, and
        // all are joined with commas. For example, ids [5, c] with c above the base give
        // "5,c###user".
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(ProviderManager.getUserProvider().getLoginToken())) {
                    List<Group> groups = GroupManager.instance().getAllGroups(getApplicationContext(), ProviderManager.getAccountCustomProvider().getUsername(3));
                    for (Group group : groups) {
                        StringBuffer buffer = new StringBuffer();
                        for (Integer channelId : group.getChannelIds()) {
                            if (channelId > ChannelEntity.CLOUD_CHANNEL_BASE) {
                                buffer.append(channelId + "###" + ProviderManager.getAccountCustomProvider().getUsername(3));
                            } else {
                                buffer.append(channelId);
                            }
                            buffer.append(",");
                        }
                        // The trailing comma is removed only for a non-empty group. An empty group
                        // stores an empty string, and deleteCharAt(-1) is never called.
                        if (group.getChannelIds().size() > 0) {
                            buffer.deleteCharAt(buffer.length() - 1);
                        }
                        GroupManager.instance().updateGroupChannelById(buffer.toString(), group.getGroupId());
                    }
                }
            }
        }).start();
    }

    @Override
    public void onP2PFinish(String deviceSn, String host, int port, String localHost, int localPort, int result, int p2pType, long beginTime, long endTime) {}

    /**
     * The cast to T is erased at run time, so the original Throwable propagates without wrapping.
     * The RuntimeException return type lets callers write "throw rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lets the static onCreateBody run Application.onCreate on this instance, which a static
     * method cannot reach through super.
     */
    private void callSuperOnCreate() {
        super.onCreate();
    }
}
