/*
 * Hosts the app's tabbed home screen: three tab fragments (index, message, me) are swapped inside
 * main_content_fragment above a bottom menu, and other pages are opened as ContainActivity screens
 * chosen by an index_type extra. Launch intents and later intents (push notifications, login
 * returns, logout, VIP channel) go through handleIntentSource or onNewIntent, which pick a
 * fragment or page from their extras. EventBus subscribers and two broadcast receivers react to
 * login, logout, device deletion and unread-count changes. Startup continues through the
 * presenter's update info, an optional update dialog, the guide video and a forced login check.
 * onResume and onDestroy hand their bodies to ClickEventAspect as AspectJ closures, which call
 * back onResumeBody and onDestroyBody.
 */
package com.mm.android.phone.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.buss.task.DeviceListTask;
import com.cloud.buss.task.SendPushIdTask;
import com.cloud.saas.saassdk.LCSDK_RestApi;
import com.mm.android.base.devicemain.Easy4ipConfigServer;
import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.base.devicemain.MultiLoginListenerService;
import com.mm.android.base.devicemain.constract.CCTVMainConstract;
import com.mm.android.base.devicemain.presenter.CCTVMainPresenter;
import com.mm.android.base.event.CloudStorageEvent;
import com.mm.android.base.utils.CommonHelper;
import com.mm.android.base.utils.SharedPreferAccountUtility;
import com.mm.android.base.utils.SharedPreferAppUtility;
import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.sharedeposit.ModifyNickDialogFragment;
import com.mm.android.direct.cspssplus.R;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.messagemodule.common.PushHelper;
import com.mm.android.mobilecommon.AppManager;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.cache.WeakDataHolder;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dialog.CommonAlertDialogWithTitle;
import com.mm.android.mobilecommon.dialog.CommonEnterPasswordDialog;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.dmss.message.MessageHWOpenEvent;
import com.mm.android.mobilecommon.entity.MenuItem;
import com.mm.android.mobilecommon.entity.ServiceAddressInfo;
import com.mm.android.mobilecommon.entity.UpdateAndAdInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.main.UpdatePlatformInfo;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.GoLoginSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.HomeRefreshEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceListEvent;
import com.mm.android.mobilecommon.eventbus.event.account.ReLoginEvent;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.ext.NotificationExtKt;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.ChooseAlertDialogIndex;
import com.mm.android.phone.cloud.AddGroupLandDialogFragment;
import com.mm.android.phone.cloud.CloudPwdDialogFragment;
import com.mm.android.phone.listener.OnKeyDownListener;
import com.mm.android.phone.main.dialog.GuideVideoDialog;
import com.mm.android.phone.main.dialog.UpdateDialog;
import com.mm.android.phone.main.dialog.UpdatePlatformDialog;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEventAspect;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.PageLifeEvent;
import com.mm.android.usermodule.login.UserLoginActivity;
import com.mm.android.usermodule.utils.UserPrefsKey;
import com.mm.db.PushMsgManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * @Description cctv首页
 */

@SuppressLint("UseSparseArrays")
@Route(path = "/MainModule/activity/CCTVMainActivityPath")
public class CCTVMainActivity<T extends CCTVMainConstract.Presenter> extends BaseMvpActivity<T>
    implements CCTVMainConstract.View {

  /**
   * Built once in the static initializer and passed to Factory.makeJP on every onResume and
   * onDestroy call, so the aspect can tell which method is running.
   */
  private static JoinPoint.StaticPart onResumeStaticPart;
  private static JoinPoint.StaticPart onDestroyStaticPart;

  private View menuIndexView;
  private View menuMessageView;
  private View menuMeView;
  private TextView meTextView;
  private ImageView messageRedImage;
  private GifImageView messageRedGif;
  private FrameLayout contentLayout;
  private View menuLayout;
  /**
   * The tab fragment last shown in main_content_fragment. switchFragment hides it before showing
   * another, and onKeyDown and onActivityResult forward to it. openPushTab replaces the container
   * without updating it.
   */
  private Fragment currentFragment;
  /**
   * Bound in initLoginState and unbound in onDestroyBody, so the two calls must stay paired.
   */
  private ListenerConn listenerConn;
  private BroadcastReceiver localeReceiver;
  /**
   * Set to this in onCreate; every open* method returns early while it is still null.
   */
  private Activity currentActivity;
  /**
   * Read from the NoAnswerCall extra on push intents; when true, the push type is forced to 3
   * before handlePushMessage runs.
   */
  private boolean noAnswerCall = false;
  /**
   * Set by the locale receiver, passed to getIndexFragment, and cleared as soon as
   * openIndexFragment has used it.
   */
  private boolean needRefresh;
  /**
   * Set to true by setLoadingVisible(true) and to false on LogoutSuccessEvent. It is copied into
   * the me fragment's arguments under needShowUpgrade.
   */
  private boolean needShowUpgrade;
  /**
   * Field initializers run before bindMenuViews, so this starts as null. A tap on whichever tab it
   * holds is ignored by menuClickListener.
   */
  private View selectedMenuView = menuIndexView;
  /**
   * Holds the notice dialog built by showUpdateAndAd; secondaryDialogShowing reads it to hold back
   * the platform upgrade check.
   */
  private UpdateDialog updateDialog;
  private UpdatePlatformDialog updatePlatformDialog;
  private CommonAlertDialogWithTitle titleDialog;
  private GuideVideoDialog guideVideoDialog;
  private PrivacyDialogFragment privacyDialog;
  /**
   * Gets the first chance at the back key in onKeyDown; if it returns false, the key is consumed
   * there.
   */
  private OnKeyDownListener onKeyDownListener;

  static {
    initJoinPointStaticParts();
  }

  // join point descriptions used by the aspect woven around onResume and onDestroy
  private static void initJoinPointStaticParts() {
    Factory factory = new Factory("CCTVMainActivity.java", CCTVMainActivity.class);
    // Both join points describe a parameterless void method execution on this class, and the same
    // static parts are reused for every call.
    onResumeStaticPart = factory.makeSJP("method-execution",
        factory.makeMethodSig("4", "onResume", "com.mm.android.phone.main.CCTVMainActivity", "", "", "", "void"), 1286);
    onDestroyStaticPart = factory.makeSJP("method-execution",
        factory.makeMethodSig("4", "onDestroy", "com.mm.android.phone.main.CCTVMainActivity", "", "", "", "void"), 1453);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReLogin(ReLoginEvent event) {
    // Only code "0" logs the user out. Passing an empty message when NoInvalidToast is set hides
    // the token-invalid text; every other code is ignored.
    if (event.getCode().equals("0")) {
      if (event.getBundle().getBoolean("NoInvalidToast", false)) {
        CommonHelper.logoutOnOtherLogin(this, "", 0, false, false);
      } else {
        CommonHelper.logoutOnOtherLogin(this,
            getResources().getString(com.mm.logic.R.string.user_login_token_invalid), 0, false, false);
      }
    }
  }

  /**
   * Runs on the main thread, so branches can touch views directly. The checks are separate ifs
   * rather than else-ifs, so one event is tested against every branch and could match more than
   * one.
   */
  @Override
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(BaseEvent event) {
    String code = event.getCode();
    if (event instanceof QueryDeviceListEvent) {
      // Once the device list query finishes, the message list and unread count are reloaded, so
      // messages match the current devices.
      if ("CODE_QUERY_DEVICE_OVER".equals(event.getCode())) {
        ProviderManager.getMessageProvider().refreshMessages();
        ProviderManager.getMessageProvider().refreshUnreadCount();
      }
    }
    if (event instanceof CloudStorageEvent) {
      ((CloudStorageEvent) event).getBundle();
      // The code is compared case-insensitively; a successful cloud storage login opens the
      // account page.
      if ("cloud_storage_login_success_action".equalsIgnoreCase(code)) {
        openAccountContainer(false);
      }
    }

    // With the card hidden, the content fills the whole parent with no bottom margin and the menu
    // bar is removed from layout.
    if ("device_manager_card_hide_action".equals(code)) {
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT);
      contentLayout.setLayoutParams(layoutParams);
      menuLayout.setVisibility(View.GONE);
    }
    if ("device_manager_card_show_action".equals(code)) {
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT);
      // Reserves 61dp at the bottom so the content doesn't sit under the menu bar that becomes
      // visible again on the next line.
      layoutParams.bottomMargin = UIUtility.dp2px(this, 61.0F);
      contentLayout.setLayoutParams(layoutParams);
      menuLayout.setVisibility(View.VISIBLE);
    }

    if (event instanceof MessageHWOpenEvent) {
      LogUtil.i("info", "MessageHWOpenEvent");
      // Replays the carried intent through onNewIntent, which also calls setIntent, so it is
      // routed exactly like a new launch intent.
      onNewIntent(((MessageHWOpenEvent) event).getIntent());
    }

    if (event instanceof DeviceManagerCommonEvent) {
      // A local deletion removes messages keyed by the device uid; a cloud deletion removes
      // channel messages keyed by the serial number.
      if ("device_delete_local_action".equals(event.getCode())) {
        String uid = ((DeviceManagerCommonEvent) event).getBundle().getString("uid");
        ProviderManager.getMessageProvider().removeMessageByKey(uid);
      } else if ("device_delete_cloud_action".equals(event.getCode())) {
        String sn = ((DeviceManagerCommonEvent) event).getBundle().getString("sn");
        ProviderManager.getMessageProvider().removeChannelMessages(sn);
      }
    }

    if (event instanceof MessageCenterEvent && "messag_tab_point_action".equals(event.getCode())) {
      LogHelper.d("blue", "MESSAGE_TAB_RED_POINT_ACTION", null);
      refreshMessageRedPoint();
    }
    if (event instanceof LogoutSuccessEvent) {
      LogHelper.d("blue", "CCTVMain loginout login", null);
      // After logout the me fragment no longer receives needShowUpgrade=true; the message service
      // is stopped and the unread count refreshed, so the red point reflects the logged-out state.
      needShowUpgrade = false;
      ProviderManager.getMessageProvider().stopMessageService();
      ProviderManager.getMessageProvider().refreshUnreadCount();
    }
    if (event instanceof UniMessageEvent) {
      Bundle bundle = ((UniMessageEvent) event).getBundle();
      // An unread-count change refreshes the tab red point; a personal inner message opens the
      // notify dialog through showInnerNotify.
      if (TextUtils.equals("event_message_pushcenter_unread_change", event.getCode())) {
        refreshMessageRedPoint();
      }else if (TextUtils.equals("event_message_personal_inner_message", event.getCode())) {
        showInnerNotify(bundle);
      }
    }
  }

  /**
   * Handles a completed login in a fixed order: clear the database helper, then (when a server
   * address list came with the event) save the addresses, log into the SDK and reload devices,
   * then initialise the REST API if a token exists, then run the platform upgrade check, the
   * nickname prompt and finally queryUpdateAndAdInfo, whose answer drives showUpdateAndAd and
   * continueStartup.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(GoLoginSuccessEvent event) {
    DatabaseHelper.clearHelper();
    LogHelper.d("blue", "CCTVMainActivity GoLoginSuccessEvent receive", null);
    Bundle bundle = event.getmBundle();
    String username = "";
    String serviceAddressJson = bundle.getString("serviceAddressInfo");
    if (null != serviceAddressJson) {
      // The raw JSON is normalised by checkServerAddress and stored as the full address list
      // before loginSdk reads the saved addresses.
      String serverList = StringUtils.checkServerAddress(serviceAddressJson);
      ServiceAddressInfo serviceAddressInfo = new ServiceAddressInfo();
      serviceAddressInfo.setAll_Addr(serverList);

      SharedPreferAppUtility.saveServiceAddresses(serviceAddressInfo);
      Easy4ipConfigServer.getInstance().loginSdk(this, false);

      username = ProviderManager.getAccountCustomProvider().getUsername(3);
      String token = ProviderManager.getUserProvider().getToken();
        // 重载设备列表
        if (MyApplication.getInstance().passwordChecked) {
        } else {
            LogHelper.d("blue", "cctvmain onMessageEvent start request device list", null);
            MyApplication.getInstance().passwordChecked = true;
            // The home refresh event is sent before the device list task starts.
            HomeRefreshEvent event1 = new HomeRefreshEvent("home_refresh_action");
            event1.notifyEvent(true);
            new DeviceListTask(this, username, token, CCTVMainActivity::onDeviceListResult).execute("");
        }
    }
    String token = ProviderManager.getUserProvider().getToken();
    if (!TextUtils.isEmpty(token)) {
      // Fallback version string, used only when the package lookup throws NameNotFoundException.
      String appVersion = "2.60";
      try {
        PackageManager pm = this.getPackageManager();
        PackageInfo pi;
        pi = pm.getPackageInfo(getPackageName(), 0);
        String versionName = pi.versionName;
        appVersion = versionName;
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }

      username = ProviderManager.getAccountCustomProvider().getUsername(3);
      // The client id is "uuid" followed by one backslash (escaped in the Java literal) and the
      // username.
      LCSDK_RestApi.getInstance().init(ProviderManager.getAppProvider().getAppId(), 1, "uuid\\" + username, token);
      LCSDK_RestApi.getInstance().setClientUaInfo("phone", appVersion, Build.VERSION.CODENAME, Build.BRAND, "");
    }
    LogUtil.d("CCTVMainActivity", "getUsername:"
        + ProviderManager.getAccountCustomProvider().getUsername(3) + "--"
        + "getAccountEmail:" + ProviderManager.getAccountCustomProvider().getAccountEmail() + "--"
        + ProviderManager.getUserProvider().getUserId());
    // This check runs only when isUpgradeCheckNeeded is false, that is, when the stored tip date
    // already equals today's formatted date, and only for a cloud account login with platform
    // upgrade enabled and platform type 100.
    if (!isUpgradeCheckNeeded()) {
      if (ProviderManager.getAppProvider().isCloudAccountLogin() && ProviderManager.getDMSSLocalDataProvider().isPlatformUpgradeEnabled() && ProviderManager.getAppProvider().getPlatformType() == 100) {
        ((CCTVMainConstract.Presenter) mPresenter).checkPlatformUpgrade(ProviderManager.getAccountCustomProvider().getAccountEmail(),
            UIUtility.getVersionName(getContextInfo()));
      }
    }
    // The login bundle can ask for a nickname change; the dialog is shown before the update query
    // starts.
    boolean isNeedChangeNickName = bundle.getBoolean("needChangeNickName", false);
    if (isNeedChangeNickName) {
      ModifyNickDialogFragment.newInstance().show(getSupportFragmentManager(), "ModifyNickDialogFragment");
    }
    ((CCTVMainConstract.Presenter) mPresenter).queryUpdateAndAdInfo();
  }

  /**
   * Resets the guard whatever endcode the task reports, so the next login or new intent can
   * request the device list again.
   */
  private static void onDeviceListResult(int endcode) {
    MyApplication.getInstance().passwordChecked = false;
  }

  @Override
  protected void initLayout() {
    setContentView(R.layout.main_center_layout);
  }

  @Override
  protected void initView() {
    // bindMenuViews must run first, because selectView needs menuIndexView; the index tab starts
    // out selected.
    bindMenuViews();
    selectView(menuIndexView);
    contentLayout = (FrameLayout) findViewById(R.id.main_content_fragment);
    meTextView = (TextView) findViewById(R.id.bottom_bar_me_txt);
  }

  private void selectView(View view) {
    // Tolerates a null view and then does nothing.
    if (view != null) {
      view.setSelected(true);
    }
  }

  @Override
  protected void initPresenter() {
    // The presenter is created here and given this activity as context; every later mPresenter
    // cast depends on this.
    mPresenter = (T) new CCTVMainPresenter(this);
    ((CCTVMainConstract.Presenter) mPresenter).attachContext(this);
  }

  /**
   * Setup order matters. The index fragment is switched in first, so currentFragment exists before
   * intent routing may switch away from it. The auth receiver is registered before the login
   * service binds, and the locale receiver is registered last.
   */
  @Override
  public void initData() {
    GroupManager.instance().delDefaultGroup();
    openIndexFragment(true);
    registerAuthErrorReceiver();
    // 推送消息可能携带跳转信息
    handleIntentSource();
    initLoginState();
    refreshMessageRedPoint();
    showDownloadTips();
    registerLocaleReceiver();
  }

  /**
   * Routes the launch intent by its source extra: 9 opens the index container; 8 is a door call;
   * 11 opens the alarm box by id; 10 opens the push message tab. Any other value falls through to
   * the push/system-push handling. Every branch except 11 clears the notification first.
   */
  private void handleIntentSource() {
    int source = getIntent().getIntExtra("source", 0);
    if (source == 9) {
      clearPushNotification();
      handleAction(101);
    } else if (source == 8) {
      clearPushNotification();
      // NoAnswerCall defaults to true here, so a source-8 intent without the extra is treated as
      // an unanswered call.
      if (getIntent().getBooleanExtra("NoAnswerCall", true)) {
        long time = getIntent().getLongExtra("msg_notify_time", -1);
        // -1 means no notification time was sent. The call screen opens only within 30000 ms: for
        // example, notified 20 s ago opens DoorCallingActivity, while 40 s ago falls back to the
        // index container.
        if (time != -1 && (System.currentTimeMillis() - time <= 30000)) {
          String msg = getIntent().getStringExtra("msg");
          ARouter.getInstance().build("/DMSSPlayModule/activity/ DoorCallingActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
              .withInt("source", 8).withBoolean("type", true).withString("msg", msg).withBoolean("NoAnswerCall", true).navigation();
        } else {
          handleAction(101);
        }
      } else {
        handleAction(7);
      }
    } else if (source == 11) {
      openAlarmBoxById();
    } else if (source == 10) {
      clearPushNotification();
      handleAction(7);
    } else {
      if (getIntent().getBooleanExtra("type", false)) {
        String msg = getIntent().getStringExtra("msg");
        // Defaults to push type 2 on launch, while onNewIntent defaults to 0; handlePushByType
        // treats only 0 specially.
        int pushType = getIntent().getIntExtra("pushType", 2); // 推送类型
        noAnswerCall = getIntent().getBooleanExtra("NoAnswerCall",
            false);
        if (noAnswerCall) {
          pushType = 3;
        }
        clearPushNotification();
        handlePushMessage(msg, pushType);
      } else {
        boolean isSysPush = getIntent().getBooleanExtra("sys_push", false);
        boolean isSysPushReal = getIntent().getBooleanExtra("sys_push_real",
            false);
        boolean isBreakPush = getIntent().getBooleanExtra("break_push", false);
        if (isSysPush || isSysPushReal || isBreakPush) {
          openMessageWithBundle(getIntent().getExtras());
        }
        // 删掉避免重复进入
        getIntent().removeExtra("sys_push");
        getIntent().removeExtra("sys_push_real");
        getIntent().removeExtra("break_push");
      }
      // Cleared so the push branch is not taken again for this intent.
      getIntent().removeExtra("type");
    }
  }

  /**
   * Looks up the menu views and attaches one shared click listener to all three tabs. logout calls
   * it again to rebind after logging out.
   */
  private void bindMenuViews() {
    menuLayout = findViewById(R.id.main_menu_layout);
    messageRedImage = (ImageView) findViewById(R.id.menu_message_red);
    messageRedGif = (GifImageView) findViewById(R.id.menu_message_red_gif);
    menuIndexView = findViewById(R.id.menu_index);
    menuMessageView = findViewById(R.id.menu_message);
    menuMeView = findViewById(R.id.menu_me);

    menuIndexView.setOnClickListener(menuClickListener);
    menuMessageView.setOnClickListener(menuClickListener);
    menuMeView.setOnClickListener(menuClickListener);
    // Every open* method that changes tabs sets this view's background, so bindMenuViews must have
    // run before any of them.
    indexPageView = findViewById(R.id.index_page);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // currentActivity is set and the activity registered with the application before
    // super.onCreate runs; the open* methods return early while currentActivity is null.
    currentActivity = this;
    LogHelper.d("blue", "CCTVMainActiivty onCreate", null);
    MyApplication.getInstance().pushActivity(this);
    if (OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
      getWindow().setSharedElementsUseOverlay(false);
    }
    super.onCreate(savedInstanceState);
    // The window format is set only after super.onCreate has returned.
    getWindow().setFormat(PixelFormat.RGBA_8888);
  }

  private void showDownloadTips() {
    // The me tab label becomes the settings text when the local data provider reports the settings
    // tab is shown.
    if ("EasyViewerLite".equals("DMSS") || ProviderManager.getDMSSLocalDataProvider().isShowSettingTab()) {
      meTextView.setText(com.mm.logic.R.string.common_setting);
    }
    if ("EasyViewerLite".equals("DMSS") && !SharedPreferUtility.isEasyViewLite(this)) {
      new ChooseAlertDialogIndex.Builder(this)
              .setCheckMessage(com.mm.logic.R.string.easyviewlite_download_tips)
              .setCheckText(com.mm.logic.R.string.add_device_init_never_tip, null)
              .setIsCheckMode(true)
              .setNegativeButton(com.mm.logic.R.string.common_cancel,
                      new ChooseAlertDialogIndex.OnClickListener() {

                        @Override
                        public void onClick(ChooseAlertDialogIndex dialog, int which) {
                          // A ticked box stores the choice so the prompt is not offered again; the
                          // dialog is dismissed either way.
                          if (dialog.isCheck()) {
                            SharedPreferUtility.setEasyViewLite(CCTVMainActivity.this);
                          }
                          dialog.dismiss();
                        }

              })
              .setPositiveButton(com.mm.logic.R.string.easyviewlite_download,
                      new ChooseAlertDialogIndex.OnClickListener() {

                        @Override
                        public void onClick(ChooseAlertDialogIndex dialog, int which) {
                          // Same rule as the cancel button, after which the store page opens.
                          if (dialog.isCheck()) {
                            SharedPreferUtility.setEasyViewLite(CCTVMainActivity.this);
                          }
                          dialog.dismiss();
                          openEasyViewerMarket();
                        }

              })
              .setCancelable(false)
              .show();
    }
    if ("Lite".equals("DMSS") && !SharedPreferUtility.isPhoneLite(this)) {
      new ChooseAlertDialogIndex.Builder(this)
              .setCheckMessage(com.mm.logic.R.string.go_download_plus)
              .setCheckText(com.mm.logic.R.string.add_device_init_never_tip, null)
              .setIsCheckMode(true)
              .setNegativeButton(com.mm.logic.R.string.common_cancel,
                      new ChooseAlertDialogIndex.OnClickListener() {

                        @Override
                        public void onClick(ChooseAlertDialogIndex dialog, int which) {
                          if (dialog.isCheck()) {
                            SharedPreferUtility.setPhoneLite(CCTVMainActivity.this);
                          }
                          dialog.dismiss();
                        }

              })
              .setPositiveButton(com.mm.logic.R.string.easyviewlite_download,
                      new ChooseAlertDialogIndex.OnClickListener() {

                        @Override
                        public void onClick(ChooseAlertDialogIndex dialog, int which) {
                          if (dialog.isCheck()) {
                            SharedPreferUtility.setPhoneLite(CCTVMainActivity.this);
                          }
                          dialog.dismiss();
                          openGdmssMarket();
                        }

              })
              .setCancelable(false)
              .show();
    }
  }

  private void registerLocaleReceiver() {
    // On a system locale change, every activity in both the application stack and AppManager is
    // finished and the process exits, so the app starts again with resources for the new language.
    localeReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        needRefresh = true;
        LogHelper.d("blue", "receiver LOCALE_CHANGED , exit", null);
        MyApplication.getInstance().finishAllActivities();
        AppManager.getAppManager().finishAllActivity();
        System.exit(0);
      }
    };

    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
    // Registered on the activity itself and unregistered in onDestroyBody.
    registerReceiver(localeReceiver, intentFilter);
  }

  private void openEasyViewerMarket() {
    // For a Chinese-language locale, the market link is pinned to one store app package; otherwise
    // it is pinned to the Play Store package. If startActivity throws, for example because that
    // store app isn't installed, the web page of the same store opens instead.
    String language = getResources().getConfiguration().locale.getLanguage();
    if ("zh".equals(language)) {
      try {
        Uri uri = Uri.parse("market://details?id=com.mm.android.direct.EasyViewerPro");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.tencent.android.qqdownloader");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      } catch (Exception e) {
        Uri uri = Uri.parse(
            "http://sj.qq.com/myapp/detail.htm?apkName=com.mm.android.direct.EasyViewerPro");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
      }
    } else {
      try {
        Uri uri = Uri.parse("market://details?id=com.mm.android.direct.EasyViewerPro");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.android.vending");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      } catch (Exception e) {
        Uri uri = Uri.parse(
            "http://play.google.com/store/apps/details?id=com.mm.android.direct.EasyViewerPro");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
      }
    }
  }

  private void openGdmssMarket() {
    // Works the same way as openEasyViewerMarket but for the second package id: a pinned market
    // intent first, with the store's web page as the fallback when no activity can handle it.
    String language = getResources().getConfiguration().locale.getLanguage();
    if ("zh".equals(language)) {
      try {
        Uri uri = Uri.parse("market://details?id=com.mm.android.direct.gdmssphone");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.tencent.android.qqdownloader");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      } catch (Exception e) {
        Uri uri = Uri.parse(
                "http://sj.qq.com/myapp/detail.htm?apkName=com.mm.android.direct.gdmssphone");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
      }
    } else {
      try {
        Uri uri = Uri.parse("market://details?id=com.mm.android.direct.gdmssphone");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.android.vending");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
      } catch (Exception e) {
        Uri uri = Uri.parse(
                "http://play.google.com/store/apps/details?id=com.mm.android.direct.gdmssphone");
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
      }
    }
  }

  public void continueStartup() {
    // Posts to the UI thread because it is called from dialog dismiss listeners and presenter
    // callbacks.
    runOnUiThread(this::showGuideOrLogin);
  }

  private void showGuideOrLogin() {
    // On the first run the guide video is shown non-cancelable and the rest of startup waits for
    // its finish listener; later runs go straight to checkForceLogin.
    if (DssConfigPreferencesUtils.getInstance(this).getFirstTimeVideoGuidance()) {
      guideVideoDialog = new GuideVideoDialog(this);
      guideVideoDialog.setCancelable(false);
      guideVideoDialog.show(getSupportFragmentManager(), "GuideVideoDialog");
      guideVideoDialog.setOnGuideFinishListener(this::onGuideDismissed);
    } else {
      checkForceLogin();
    }
  }

  private void onGuideDismissed() {
    // The flag is cleared first so the guide is not shown again. The platform check held back
    // while the guide showed runs next, then the force-login check, and the reference is dropped
    // so secondaryDialogShowing stops counting it.
    DssConfigPreferencesUtils.getInstance(CCTVMainActivity.this).setFirstTimeVideoGuidance(false);
    checkUpdatePlatform();
    checkForceLogin();
    guideVideoDialog = null;
  }

  @SuppressWarnings("unchecked") private void checkForceLogin() {
    // The holder returns an untyped object; storing anything but a list of Device under topDevices
    // would fail this cast.
    ArrayList<Device> topDevices = (ArrayList<Device>) WeakDataHolder.getInstance()
        .getData("topDevices");
    // A forced account login is requested only when all three hold: no cloud account login, no
    // cached top devices (null or empty), and no saved login account.
    if (!ProviderManager.getAppProvider().isCloudAccountLogin() && (topDevices == null || topDevices.isEmpty())
        && StringUtils.isNullOrEmpty(ProviderManager.getUserProvider().getLoginAccount())) {
      String country = ProviderManager.getDMSSLocalDataProvider().getSelectCountry();
      LogUtil.d("forceLoginAccount selectCountry: " + country);
      ((CCTVMainConstract.Presenter) mPresenter).forceLoginAccount(country,
          UIUtility.getVersionName(CCTVMainActivity.this), "202106301AL");
    }
  }

  /**
   * Asks for the account password. The positive button's onClick is empty; the typed text arrives
   * in onEditClick and goes to upgradeAccount with the username and country. errorMessage is shown
   * under the field, and callers pass "" on the first prompt.
   */
  @Override
    public void showMessage(final String username, final String selectCountry,final String errorMessage) {
      new CommonEnterPasswordDialog.Builder(CCTVMainActivity.this)
              .setMessage(com.mm.logic.R.string.user_pwd_login_please_input_password)
              .setPositiveButton(com.mm.logic.R.string.mobile_common_confirm,
                      new CommonEnterPasswordDialog.OnClickListener() {
                          @Override
                          public void onClick(CommonEnterPasswordDialog dialog, int which) {
                          }
                          @Override
                          public void onEditClick(String content) {
                              LogUtil.d("CCTVMainActivity", "password entered");
                              ((CCTVMainConstract.Presenter) mPresenter).upgradeAccount(username, content,selectCountry);
                          }
                      })
              .setNegativeButton(com.mm.logic.R.string.mobile_common_cancel)
              .setIsEditMode(true)
              .setErrorMessage(errorMessage)
              .show();
    }
    @Override
    public void showNotice(final String username, final String selectCountry,final String ver) {
      new CommonEnterPasswordDialog.Builder(CCTVMainActivity.this)
              .setMessage(com.mm.logic.R.string.platform_upgrade_fail_tip)
              .setPositiveButton(com.mm.logic.R.string.smartconfig_retry,
                      new CommonEnterPasswordDialog.OnClickListener() {
                          @Override
                          public void onClick(CommonEnterPasswordDialog dialog, int which) {
                              ((CCTVMainConstract.Presenter) mPresenter).upgradeAccount(username, selectCountry,ver);
                          }
                          @Override
                          public void onEditClick(String content) {
                              LogUtil.d("CCTVMainActivity", "password entered");
                          }
                      })
              .setNegativeButton(com.mm.logic.R.string.upgrade_cancel)
              .setIsEditMode(false)
              .show();
    }

  /**
   * The info uuid is parsed as epoch milliseconds and formatted with the app date format, which
   * throws NumberFormatException on a non-numeric uuid. Mark 1 shows the dialog once per date per
   * account, and not while one is already showing. Mark 2 shows it every time. Any other mark only
   * records that date as the tip date.
   */
  @Override public void showUpdatePlatformInfo(UpdatePlatformInfo info) {
    if (info != null) {
      String accountEmail = ProviderManager.getAccountCustomProvider().getAccountEmail();
      String message = ProviderManager.getAppProvider().getDateFormat()
          .format(new Date(Long.parseLong(info.getUuid())));
      if (info.getMessageMark() == 1) {
        if (!ProviderManager.getDMSSLocalDataProvider().getUpgradeTipDate(accountEmail).equals(message)) {
          if (updatePlatformDialog != null) {
            if (updatePlatformDialog.getDialog() != null && updatePlatformDialog.getDialog().isShowing()) {
              return;
            }
          }
          postUpdatePlatformDialog(message, accountEmail, 1);
        }
      } else if (info.getMessageMark() == 2) {
        postUpdatePlatformDialog(message, accountEmail, 2);
      } else {
        ProviderManager.getDMSSLocalDataProvider().setUpgradeTipDate(accountEmail, message);
      }
    }
  }

  public void postUpdatePlatformDialog(String message, String accountEmail, int mark) {
    // Moves to the UI thread and reorders the arguments to match showUpdatePlatformDialog.
    runOnUiThread(() -> showUpdatePlatformDialog(mark, accountEmail, message));
  }

  private void showUpdatePlatformDialog(final int mark, final String accountEmail,
      final String message) {
    // The conditions are checked again at show time, because login state can change between the
    // presenter call and this post; the dialog is also skipped when the first selected country is
    // VN.
    if (ProviderManager.getAppProvider().isCloudAccountLogin() && ProviderManager.getDMSSLocalDataProvider().isPlatformUpgradeEnabled() && ProviderManager.getAppProvider().getPlatformType() == 100) {
      if (!"VN".equalsIgnoreCase(SharedPreferUtility.getFirstSelectCountry(getContextInfo()))) {
        updatePlatformDialog = new UpdatePlatformDialog(this, mark);
        updatePlatformDialog.setCancelable(false);
        updatePlatformDialog.show(getSupportFragmentManager(), "UpdatePlatformDialog");
        updatePlatformDialog.setOnDialogFragmentDismissListener(
            new UpdatePlatformDialog.OnDialogFragmentDismissListener() {
                @Override
              public void onLaterClick() {
                // For mark 2 there is no postponing: "later" logs the user out. For other marks
                // the dialog closes and an acknowledgement follows.
                if (mark == 2) {
                  logout();
                  updatePlatformDialog.dismiss();
                } else {
                  updatePlatformDialog.dismiss();
                  CommonAlertDialog.Builder builder =
                          new CommonAlertDialog.Builder(currentActivity);
                  builder.setCancelable(false);
                  builder.setMessage(com.mm.logic.R.string.go_upgrade_tip);
                  builder.setPositiveButton(com.mm.logic.R.string.common_button_know, (dialog, which) -> {
                    dialog.dismiss();
                    // Storing both the tip and confirm dates makes isUpgradeCheckNeeded false for
                    // the rest of the day; the event tells listeners an upgrade tip was
                    // acknowledged.
                    ProviderManager.getDMSSLocalDataProvider().setUpgradeTipDate(accountEmail, message);
                    ProviderManager.getDMSSLocalDataProvider().setUpgradeConfirmDate(accountEmail,message);
                    DeviceManagerCommonEvent event= new DeviceManagerCommonEvent("account_upgrade_tips_action") ;
                    event.notifyEvent(true);
                  }).show();
                }
              }

                @Override
              public void onUpgradeClick() {
                // Mark 2 keeps the platform dialog open behind the password prompt and records no
                // date; other marks close it and record today's tip date.
                if (mark != 2) {
                  updatePlatformDialog.dismiss();
                  ProviderManager.getDMSSLocalDataProvider().setUpgradeTipDate(accountEmail, message);
                }
                String selectCountry = ProviderManager.getDMSSLocalDataProvider().getSelectCountry();
                // Opens the password dialog with no error text; the entered password starts
                // upgradeAccount.
                showMessage(accountEmail,selectCountry,"");
              }

            });
      }
    }
  }

  private void refreshMessageRedPoint() {
    // While the message service runs, the tab shows the unread icon. A pending new-message
    // animation swaps that icon for a gif matching the tab's selected state, plays it once, then
    // swaps back. Without the service, the plain message icon is used.
    if (ProviderManager.getMessageProvider().isMessageServiceRunning()) {
      if (messageRedImage != null) {
        messageRedImage.setImageResource(com.mm.logic.R.drawable.common_softkey_message_unread_selector);
      }
      if (ProviderManager.getMessageProvider().isNewMessageAnimPending()) {
        // Turning the notify flag off ensures the animation plays once per pending message rather
        // than on every refresh.
        ProviderManager.getMessageProvider().setMessageNotifyEnabled(false);
        if (messageRedImage.isSelected()) {
          messageRedGif.setImageResource(com.mm.logic.R.drawable.message_new_h);
        } else {
          messageRedGif.setImageResource(com.mm.logic.R.drawable.message_new_n);
        }
        messageRedImage.setVisibility(View.GONE);
        messageRedGif.setVisibility(View.VISIBLE);

        GifDrawable gifDrawable = (GifDrawable) messageRedGif.getDrawable();
        // Loop count 1 plays the gif once, and reset starts it from the first frame. Its duration
        // in milliseconds becomes the delay before the static icon returns; for a 1200 ms gif, the
        // image comes back after 1.2 s.
        gifDrawable.setLoopCount(1);
        gifDrawable.reset();
        int duration = gifDrawable.getDuration();
        LogHelper.d("blue", "duration = " + duration, null);
        // The Handler is created on the calling thread's looper; callers here run on the main
        // thread, which the view changes need.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            LogHelper.d("blue", "mMenuMessageRedGif gone", null);
            messageRedGif.setVisibility(View.GONE);
            messageRedImage.setVisibility(View.VISIBLE);
          }
        }, duration);
      }
    } else {
      if (messageRedImage != null) {
        messageRedImage.setImageResource(com.mm.logic.R.drawable.common_softkey_message);
      }
    }
  }

  @Override
  public void onAttachFragment(Fragment fragment) {
    super.onAttachFragment(fragment);
    // Play fragments and the two landscape-capable dialog fragments allow sensor rotation unless
    // orientation is fixed. Only play fragments keep the screen on, and the portrait-play check
    // runs after the sensor setting so it overrides it. Any other fragment restores portrait and
    // clears keep-screen-on.
    if (fragment instanceof BasePlayFragment
        || fragment instanceof PlayParentFragment
            || ProviderManager.getDMSSPlayCompatibleProvider().isPlayFragment(fragment)
            || fragment instanceof CloudPwdDialogFragment
            || fragment instanceof AddGroupLandDialogFragment) {
      if (!ProviderManager.getDMSSLocalDataProvider().isOrientationFixed()) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
      }
      if (fragment instanceof BasePlayFragment
          || fragment instanceof PlayParentFragment) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      }
      if (ProviderManager.getDMSSPlayCompatibleProvider().isPortraitPlayFragment(fragment)) {
        if (!ProviderManager.getDMSSLocalDataProvider().isOrientationFixed()) {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
      }
    } else {
      if (!ProviderManager.getDMSSLocalDataProvider().isOrientationFixed()) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

  }

  private void registerAuthErrorReceiver() {
    // Uses LocalBroadcastManager, so only in-process senders reach authErrorReceiver; it is
    // unregistered in onDestroyBody.
    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("logout_by_auth_error");
    lbm.registerReceiver(authErrorReceiver, intentFilter);
  }

  private void unregisterAuthErrorReceiver() {
    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
    lbm.unregisterReceiver(authErrorReceiver);
  }

  /**
   * Maps an action code to an opener; codes not listed, such as 5 or 10, do nothing. The data
   * varargs reach only actions 7, 8 and 101. For example, handleAction(101) with no data calls
   * openIndexContainer with an empty array, which then takes the intent's extras.
   */
  private void handleAction(int action, int... data) {
    switch (action) {
      case 1:
        openDefaultFragment();
        break;
      case 2:
        openPlayFragment();
        break;
      case 3:
        openSecondaryFragment();
        break;
      case 4:
        openHomeContainer(false);
        break;
      case 6:
        openSystemFragment();
        break;
      case 7:
        openPushMessageTab(data);
        break;
      case 8:
        openMainFragment(null, data);
        break;
      case 9:
        openAccountContainer(false);
        break;
      case 101:
        openIndexContainer(false, data);
        break;
      case 102:
        openAlarmBoxContainer(false);
        break;
      default:
        break;
    }
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    LogHelper.d("blue", "CCTVMainActivity onNewIntent", null);

    // setIntent runs first, so every getIntent() below reads the new intent rather than the launch
    // one.
    setIntent(intent);

    // A logout intent reinitialises the SaaS client and app keys, routes to the login page,
    // re-inits the REST API if a token remains, and stops there.
    if (intent.getBooleanExtra("logout", false)) {
      String appID = ProviderManager.getAppProvider().getAppId();
      String appVersion = UIUtility.getVersionName(this);
      try {
      // A BusinessException is only printed; the login page still opens.
      ProviderManager.getSaasService().initClient(appID, "phone", "", "", "", appVersion, 1);
      } catch (BusinessException e) {
        e.printStackTrace();
      }
      ProviderManager.getAppProvider().setAppKeys(UserPrefsKey.accessKey, UserPrefsKey.secretKey);
      ARouter.getInstance().build("/UserModule/activity/UserLoginActivity")
              .withInt("from", 0).greenChannel().navigation(getApplicationContext());
      String token = ProviderManager.getUserProvider().getToken();
      if (!TextUtils.isEmpty(token)) {
        String username = ProviderManager.getAccountCustomProvider().getUsername(3);
        LCSDK_RestApi.getInstance().init(ProviderManager.getAppProvider().getAppId(), 1,  "uuid\\" + username, token);
        LCSDK_RestApi.getInstance().setClientUaInfo("phone", appVersion, Build.VERSION.CODENAME, Build.BRAND, "");
      }

      return;
    }

    // A "from" extra (with -1 meaning absent) marks a return from login: addresses are saved, the
    // SDK logs in, devices reload, and the REST API is reinitialised.
    if (intent.getIntExtra("from", -1) != -1) {
      String serviceAddressJson = getIntent().getStringExtra("serviceAddressInfo");
      LogHelper.i("info", "serviceAddress=" + serviceAddressJson, null);
      if (null != serviceAddressJson) {
        String serverIp = StringUtils.checkServerAddress(serviceAddressJson);
        ServiceAddressInfo serviceAddressInfo = new ServiceAddressInfo();
        serviceAddressInfo.setAll_Addr(serverIp);

        SharedPreferAppUtility.saveServiceAddresses(serviceAddressInfo);
        Easy4ipConfigServer.getInstance().loginSdk(this, false);
        String username =
            ProviderManager.getAccountCustomProvider().getUsername(3);
        String token = ProviderManager.getUserProvider().getToken();
        // 重载设备列表
        if (MyApplication.getInstance().passwordChecked) {
        } else {
            LogHelper.d("blue", "cctvmain onNewIntent start request device list", null);
            MyApplication.getInstance().passwordChecked = true;
            new DeviceListTask(this, username, token, new DeviceListTask.DeviceListCallBack() {
                @Override
                public void deviceListResult(int endcode) {
                    MyApplication.getInstance().passwordChecked = false;
                }
            }).execute("");
        }
      }
      String token = ProviderManager.getUserProvider().getToken();
      if (!TextUtils.isEmpty(token)) {
        String appVersion = UIUtility.getVersionName(this);

        String username = ProviderManager.getAccountCustomProvider().getUsername(3);
        LCSDK_RestApi.getInstance().init(ProviderManager.getAppProvider().getAppId(), 1,  "uuid\\" + username, token);
        LCSDK_RestApi.getInstance().setClientUaInfo("phone", appVersion, Build.VERSION.CODENAME, Build.BRAND, "");

        // Only with a token: from 3 opens the account page and from 5 the push message tab; other
        // values open nothing.
        if (intent.getIntExtra("from", -1) == 3) {
          openAccountContainer(false);
        } else if (intent.getIntExtra("from", -1) == 5) {
          openPushMessageTab();
        }
      }
      return;
    } else if (getIntent().getBooleanExtra("VIP", false)) {
      int channelId = getIntent().getIntExtra("channelId", -1);
      int channelNum = getIntent().getIntExtra("channelNum", 0);
      // The display name joins the two extras with " - ", for example "Door - Channel 1"; a
      // missing extra shows up as "null" through string concatenation.
      String channelData = getIntent().getStringExtra("deviceName") + " - "
          + getIntent().getStringExtra("channelName");
      openVipChannel(channelId, channelData, channelNum);
    } else {
      // main_page_index 1 opens the secondary fragment. Index 3 opens the me fragment with
      // general_goto set to 1 when any general_goto extra is present. Both return before the
      // source routing below.
      int mainAction = getIntent().getIntExtra("main_page_index", -1);
      if (mainAction == 1) {
        openSecondaryFragment();
        return;
      } else if (mainAction == 3) {
        int intType = getIntent().getIntExtra("general_goto", -1);
        if (intType != -1) {
          indexPageView.setBackgroundColor(Color.TRANSPARENT);
          Bundle bundle = new Bundle();
          bundle.putInt("general_goto", 1);
          openMainFragment(bundle);
        }
        return;
      }
      // Same source routing as handleIntentSource, except that the push type defaults to 0 here.
      int source = getIntent().getIntExtra("source", 0);
      if (source == 9) {
        clearPushNotification();
        handleAction(101);
      } else if (source == 8) {
        clearPushNotification();
        boolean noAnswer = getIntent().getBooleanExtra("NoAnswerCall",
            true);
        getIntent().getExtras();
        if (noAnswer) {
          long time = getIntent().getLongExtra("msg_notify_time", -1);
          if (time != -1 && (System.currentTimeMillis() - time <= 30000)) {
            String msg = getIntent().getStringExtra("msg");
            ARouter.getInstance().build("/DMSSPlayModule/activity/ DoorCallingActivity").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .withInt("source", 8).withBoolean("type", true).withString("msg", msg).withBoolean("NoAnswerCall", true).navigation();
          } else {
            handleAction(101);
          }
        } else {
          handleAction(7);
        }
      } else if (source == 11) {
        openAlarmBoxById();
      } else if (source == 10) {
        clearPushNotification();
        handleAction(7);
      } else {
        if (getIntent().getBooleanExtra("type", false)) {
          String msg = getIntent().getStringExtra("msg");
          int pushType = getIntent().getIntExtra("pushType", 0); // 推送类型
          noAnswerCall = getIntent().getBooleanExtra("NoAnswerCall",
              false);
          if (noAnswerCall) {
            pushType = 3;
          }
          clearPushNotification();
          handlePushMessage(msg, pushType);
        } else {
          boolean isSysPush = getIntent().getBooleanExtra("sys_push", false);
          boolean isSysPushReal = getIntent().getBooleanExtra("sys_push_real",
              false);
          boolean isBreakPush = getIntent().getBooleanExtra("break_push", false);
          if (isSysPush || isSysPushReal || isBreakPush) {
            openMessageWithBundle(getIntent().getExtras());
          }
          // 删掉避免重复进入
          getIntent().removeExtra("sys_push");
          getIntent().removeExtra("sys_push_real");
          getIntent().removeExtra("break_push");
        }
      }
    }
    // Reached only after the VIP branch or the source routing, since every other branch returns;
    // the snapshot page opens with the extra's boolean.
    if (getIntent() != null && getIntent().hasExtra("snapshot_goto_local_file")) {
      openSnapshotContainer(getIntent().getBooleanExtra("snapshot_goto_local_file", false));
    }

    if (getIntent() != null && getIntent().hasExtra("playback_one_hour")) {
      // The SD card is checked before playback and a toast is shown when it can't be used.
      checkSdCardAvailable(getIntent().getIntExtra("channel_id", 0));
    }
  }

  private void clearPushNotification() {
    // Cancels the notification whose id is the app name resource id, then removes the stored
    // notify id for this message when one exists (-1 means none) and refreshes the unread count.
    NotificationExtKt.cancelNotificationById(this, UIUtility.getAppNameResId(this));
    String msg = getIntent().getStringExtra("msg");
    int messageId = PushMsgManager.getInstance().getNotifyId(msg);
    if (messageId != -1) {
      PushMsgManager.getInstance().removeNotifyId(messageId);
    }
    ProviderManager.getMessageProvider().refreshUnreadCount();
  }

  private void openPushMessageFragment(boolean isGoToPushTab, String msg,
      int alarmType) {
    // The message center gets the push message, its type and whether to open the push tab; usca is
    // added when the OEM needs no cloud account.
    Bundle params = new Bundle();
    params.putBoolean("isPushEvent", true);
    params.putBoolean("isGoToPushTab", isGoToPushTab);
    params.putString("msg", msg);
    params.putInt("pushType", alarmType);
    Fragment fragment = ProviderManager.getDMSSCompatibleProvider().getMessageCenterFragment();
    if (!OEMMoudle.instance().isNeedCloudAccount()) {
      params.putBoolean("usca", true);
    }
    fragment.setArguments(params);
    switchFragment(fragment);
    // If switchFragment reused an already added instance, the same bundle is also delivered
    // through a message_notify_bar_action event.
    if (fragment.isAdded()) {
      new MessageCenterEvent("message_notify_bar_action", params).notifyEvent();
    }

    menuIndexView.setSelected(false);
    menuMessageView.setSelected(true);
    menuMeView.setSelected(false);
    // Marks the message tab as selected so a tap on it is ignored afterwards.
    selectedMenuView = menuMessageView;
    indexPageView.setBackgroundColor(Color.TRANSPARENT);
  }

  private void openVipChannel(int channelId, String channelName, int channelNum) {
    Bundle bundle = new Bundle();
    bundle.putInt("channelId", channelId);
    bundle.putInt("channelNum", channelNum);
    bundle.putString("textName", channelName);
    bundle.putBoolean("VIP", true);
    // VIP channel pages open as ContainActivity index_type 0, with the channel id, count and
    // display name.
    Intent intent = new Intent(this, ContainActivity.class);
    intent.putExtra("index_type", 0);
    intent.putExtra("index_params", bundle);
    startActivity(intent);
  }

  private void handlePushMessage(String msg, int pushType) {
    try {
      SharedPreferences pushMsgSP = getSharedPreferences("pushMessage", Context.MODE_PRIVATE);
      // The push message is a "::"-separated record. Field 7 is used as the alarm id, field 3 as
      // the alarm type, field 1 as a device type number and field 0 as the device id.
      String[] msgData = msg.split("::");
      String alarmId = msgData[7];
      // For face comparison messages longer than 17 fields, or face detection messages longer than
      // 10, the field nine from the end is set from "0" to "1". Otherwise the first of the fields
      // 2, 3 and 5 from the end that equals "0" becomes "1". For example, with 12 fields where
      // field 10 is "1" and field 9 is "0", field 9 becomes "1".
      if ((msgData[3].contains("FaceComparision") && msgData.length > 17) ||
              (msgData[3].equals("FaceDetection") && msgData.length > 10)){
        if ("0".equals(msgData[msgData.length - 9])) {
          msgData[msgData.length - 9] = "1";
        }
      } else {
        if ("0".equals(msgData[msgData.length - 2])) {
          msgData[msgData.length - 2] = "1";
        } else if ("0".equals(msgData[msgData.length - 3])) {
          msgData[msgData.length - 3] = "1";
        } else if ("0".equals(msgData[msgData.length - 5])) {
          msgData[msgData.length - 5] = "1";
        }
      }
      StringBuilder resultMsg = new StringBuilder();
      for (int i = 0; i < msgData.length; i++) {
        resultMsg.append(msgData[i]).append("::");
      }
      // Drops the trailing "::" left by the loop, so "a::b::" becomes "a::b".
      resultMsg.delete(resultMsg.length() - 2, resultMsg.length());
      String newMsg = resultMsg.toString();
      SharedPreferences.Editor editor = pushMsgSP.edit();
      // first == -1 means nothing was stored yet: the first message goes under key "0" with
      // first=0 and last=1; later ones are stored under their alarm id.
      if (pushMsgSP.getInt("first", -1) == -1) {
        editor.putString(String.valueOf(0), newMsg);
        editor.putInt("first", 0);
        editor.putInt("last", 1);
      } else {
        if (pushMsgSP.getString(alarmId, null) == null) {
          editor.putString(alarmId, newMsg);
        } else {
          editor.putString(alarmId, newMsg);
        }
      }
      // Edits are committed only when the device type number is below
      // DeviceEntity.CLOUD_DEVICE_BASE. A non-numeric field throws, which the catch below absorbs.
      if (Integer.parseInt(msgData[1]) < DeviceEntity.CLOUD_DEVICE_BASE) {
        editor.commit();
      }

      String alarmType = msgData[3];
      // Storage alarms open the plain push tab and skip the typed handling.
      if (alarmType.equals("StorageNotExist")
              || alarmType.equals("StorageLowSpace")
              || alarmType.equals("StorageFailure")) {
        openPushTab(Integer.parseInt(msgData[1]), msgData[0]);
        return;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    handlePushByType(msg, pushType);
  }

  private void handlePushByType(String msg, int pushType) {
    boolean isOpenMonitor = true;
    // Only push type 0 checks the SD card. If the card can't be used, a toast appears and the
    // message center opens without jumping to the push tab.
    switch (pushType) {
      case 0:
        if (!SDCardUtil.checkSDCard()) {
          isOpenMonitor = false;
          showToast(com.mm.logic.R.string.common_msg_sdcard_full);
        }
        break;
      default:
        break;
    }
    openPushMessageFragment(isOpenMonitor, msg, pushType);
  }

  /**
   * Replaces the container contents directly instead of going through switchFragment, so
   * currentFragment is not updated here. The two branches differ only in the usca flag.
   */
  private void openPushTab(int devType, String deviceId) {
    if (!OEMMoudle.instance().isNeedCloudAccount()) {
      Fragment fragment = ProviderManager.getDMSSCompatibleProvider().getMessageCenterFragment();
      Bundle params = new Bundle();
      params.putBoolean("isPushEvent", true);
      params.putBoolean("usca", true);
      fragment.setArguments(params);
      FragmentManager supportFragmentManager = getSupportFragmentManager();
      FragmentTransaction transaction = supportFragmentManager.beginTransaction();
      transaction.replace(R.id.main_content_fragment, fragment);
      transaction.commitAllowingStateLoss();
    } else {
      Fragment fragment = ProviderManager.getDMSSCompatibleProvider().getMessageCenterFragment();
      Bundle params = new Bundle();
      params.putBoolean("isPushEvent", true);
      fragment.setArguments(params);
      FragmentManager supportFragmentManager = getSupportFragmentManager();
      FragmentTransaction transaction = supportFragmentManager.beginTransaction();
      transaction.replace(R.id.main_content_fragment, fragment);
      transaction.commitAllowingStateLoss();
    }

    menuIndexView.setSelected(false);
    menuMessageView.setSelected(true);
    menuMeView.setSelected(false);
    selectedMenuView = menuMessageView;
    indexPageView.setBackgroundColor(Color.TRANSPARENT);
  }

  @Override
  @PageLifeEvent(eventType = EventCollectionType.EventType.dm_config_becomeActiveAPP)
  protected void onResume() {
    try {
      // The join point and a closure over this activity are handed to the aspect, which runs
      // onResumeBody through the closure; any throwable comes back out unchecked through rethrow.
      JoinPoint joinPoint = Factory.makeJP(onResumeStaticPart, this, this);
      ClickEventAspect.aspectOf().dispatchEvents(
          new CCTVMainOnResumeClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  static final void onResumeBody(CCTVMainActivity activity, JoinPoint joinPoint) {
    // super.onResume must run first, as Android requires; the platform upgrade check then runs on
    // every resume.
    activity.superOnResume();
    SharedPreferUtility.setInMemoryPosition(activity.getApplicationContext(), "CCTV");
    activity.checkUpdatePlatform();
  }

  private void checkUpdatePlatform() {
    // The check waits while the guide video, update or privacy dialog is showing; onGuideDismissed
    // and the next resume retry it.
    if (secondaryDialogShowing()) {
      return;
    }

    if (privacyDialog != null) {
      if (privacyDialog.getDialog() != null && privacyDialog.getDialog().isShowing()) {
        return;
      }
    }
    if (ProviderManager.getAppProvider().isCloudAccountLogin() && ProviderManager.getDMSSLocalDataProvider().isPlatformUpgradeEnabled() && ProviderManager.getAppProvider().getPlatformType() == 100) {
      // The presenter is asked only when the stored tip date is not today's, so acknowledging the
      // tip silences it for the day.
      if (isUpgradeCheckNeeded()) {
        ((CCTVMainConstract.Presenter) mPresenter).checkPlatformUpgrade(ProviderManager.getAccountCustomProvider().getAccountEmail(), UIUtility.getVersionName(this));
      }
    }
  }

  private boolean secondaryDialogShowing() {
    // True if either the guide video dialog or the update dialog is currently showing.
    boolean isSecondaryDialogShowing = false;
    if (guideVideoDialog != null && guideVideoDialog.getDialog() != null && guideVideoDialog.getDialog().isShowing()) {
      isSecondaryDialogShowing = true;
    }
    if (updateDialog != null && updateDialog.isShowing()) {
      isSecondaryDialogShowing = true;
    }
    return isSecondaryDialogShowing;
  }

  @Override
  public void setLoadingVisible(boolean isLogin) {
     // A true argument marks the upgrade as showable and posts CHECKUPGRADERESULT_ACTION with
     // bool_param true. Both values then post CHECKUPGRADERESULT_ACTION2 and set the app provider
     // flag to the negated argument. Only true, when a check is needed, starts
     // updatePlatformToDcloud.
     if (isLogin) {
      this.needShowUpgrade = isLogin;
      Bundle bundle = new Bundle();
      bundle.putBoolean("bool_param", isLogin);
      DMSSCommonEvent checkEvent = new DMSSCommonEvent(
              DMSSCommonEvent.CHECKUPGRADERESULT_ACTION, bundle);
      EventBus.getDefault().post(checkEvent);
    }

    Bundle bundle = new Bundle();
    bundle.putBoolean("isImouLC", !isLogin);
    DMSSCommonEvent checkEvent = new DMSSCommonEvent(
            DMSSCommonEvent.CHECKUPGRADERESULT_ACTION2, bundle);
    EventBus.getDefault().post(checkEvent);
    ProviderManager.getAppProvider().setImouLC(!isLogin);

      if (isLogin && isUpgradeCheckNeeded()) {
          LogUtil.i("updatePlatform", "updatePlatformToDcloud start");
          String selectCountry = ProviderManager.getDMSSLocalDataProvider().getSelectCountry();
          ((CCTVMainConstract.Presenter) mPresenter).updatePlatformToDcloud(selectCountry, UIUtility.getVersionName(CCTVMainActivity.this));
      }
  }

  @Override
  public void dismissLoading() {

    // While the login page is on top nothing happens; otherwise a logout broadcast with an empty
    // message is sent.
    if (AppManager.getAppManager().currentActivity() instanceof UserLoginActivity) {
    } else {
      SendBroadcastActionUtil.sendLoginOutAction(this, "", true);
    }
  }

  private boolean isUpgradeCheckNeeded() {
    // Compares the tip date stored for the current account email with today's date in the app
    // format. For example, a stored value equal to today's formatted string returns false, and any
    // other stored value returns true.
    String accountEmail = ProviderManager.getAccountCustomProvider().getAccountEmail();
    String savedDate = ProviderManager.getDMSSLocalDataProvider().getUpgradeTipDate(accountEmail);
    String currentDate =
        ProviderManager.getAppProvider().getDateFormat().format(System.currentTimeMillis());
    return !savedDate.equals(currentDate);
  }

  public void showFragment(Fragment fragment) {
    // A visible fragment of the same class is not replaced when the new one has no arguments. A
    // fragment with arguments always replaces it, so its bundle isn't dropped.
    if (currentFragment != null) {
      if (currentFragment.getClass().getName().equalsIgnoreCase(fragment.getClass().getName())) {
        if (currentFragment.isVisible()) {
          // 防止传递的Bundle丢失
          if (fragment.getArguments() == null) {
            return;
          }
        }
      }
    }

    currentFragment = fragment;
    FragmentManager supportFragmentManager = getSupportFragmentManager();
    FragmentTransaction transaction = supportFragmentManager.beginTransaction();
    // replace plus addToBackStack: unlike switchFragment, this removes the old view and records
    // the transaction on the back stack.
    transaction.replace(R.id.main_content_fragment, fragment);
    transaction.addToBackStack(null);
    transaction.commitAllowingStateLoss();
  }

  public void switchFragment(Fragment fragment) {
    // Same duplicate guard as showFragment. A fragment already added is shown again with the
    // current one hidden; a new one is added with the current one hidden. Nothing goes on the back
    // stack.
    if (currentFragment != null) {
      if (currentFragment.getClass().getName().equalsIgnoreCase(fragment.getClass().getName())) {
        if (currentFragment.isVisible()) {
          // 防止传递的Bundle丢失
          if (fragment.getArguments() == null) {
            return;
          }
        }
      }
    }

    if (fragment.isAdded()) {
      FragmentManager supportFragmentManager = getSupportFragmentManager();
      FragmentTransaction transaction = supportFragmentManager.beginTransaction();
      if (currentFragment != null) {
        transaction.hide(currentFragment);
      }
      // commitAllowingStateLoss lets tab switches run even after the state has been saved, which
      // is consistent with onSaveInstanceState dropping fragment state.
      transaction.show(fragment).commitAllowingStateLoss();
      currentFragment = fragment;
    } else {
      FragmentManager supportFragmentManager = getSupportFragmentManager();
      FragmentTransaction transaction = supportFragmentManager.beginTransaction();
      if (currentFragment != null) {
        transaction.hide(currentFragment);
      }
      transaction.add(R.id.main_content_fragment, fragment);
      transaction.commitAllowingStateLoss();
      currentFragment = fragment;
    }
  }

  /**
   * Lets fragments that run their own transactions keep currentFragment in sync.
   */
  public void setCurrentFragment(Fragment fragment) {
    currentFragment = fragment;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back goes first to onKeyDownListener, then to the current fragment if it implements
    // OnKeyDownListener; either one returning false consumes the key. Otherwise the home screen
    // opens and the activity is not finished.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (onKeyDownListener != null && !onKeyDownListener.onKeyDown(keyCode, event)) {
        return true;
      }
      if (currentFragment != null && currentFragment instanceof OnKeyDownListener) {
        if (!((OnKeyDownListener) currentFragment).onKeyDown(keyCode, event)) {
          return true;
        }
      }
      goToHome();
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  public void setOnKeyDownListener(OnKeyDownListener listener) {
    onKeyDownListener = listener;
  }

  /**
   * A sub page covers the tabs, so the bottom menu is hidden while it shows.
   */
  public void setSubPageVisible(boolean visible) {
    // Hides the bottom menu while a sub page shows and brings it back when it closes.
    if (visible) {
      hideView();
    } else {
      showView();
    }
  }

  public void showView() {
    menuLayout.setVisibility(View.VISIBLE);
  }

  public void hideView() {
    menuLayout.setVisibility(View.GONE);
  }

  private void goToHome() {
    // Starts the launcher home intent, which sends the app to the background with this activity
    // still alive.
    Intent home = new Intent();
    home.setAction(Intent.ACTION_MAIN);
    home.addCategory(Intent.CATEGORY_HOME);
    this.startActivity(home);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    LogHelper.d("CCTVMainActivity", "onActivityResult", null);
    // Request 113 returning OK opens the VIP channel from the current intent's extras; any other
    // result finishes and exits the process. The result is then forwarded to currentFragment
    // before super.
    if (requestCode == 113) {
      if (resultCode == Activity.RESULT_OK) {
        int channelId = getIntent().getIntExtra("channelId", -1);
        int channelNum = getIntent().getIntExtra("channelNum", 0);
        String channelData = getIntent().getStringExtra("deviceName") + " - "
            + getIntent().getStringExtra("channelName");
        openVipChannel(channelId, channelData, channelNum);
      } else {
        finish();
        System.exit(0);
      }
    }
    if (currentFragment != null) {
      currentFragment.onActivityResult(requestCode, resultCode, data);
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  @PageLifeEvent(eventType = EventCollectionType.EventType.dm_config_enterBackground)
  protected void onDestroy() {
    try {
      // Same closure hand-off as onResume, running onDestroyBody through ClickEventAspect.
      JoinPoint joinPoint = Factory.makeJP(onDestroyStaticPart, this, this);
      ClickEventAspect.aspectOf().dispatchEvents(
          new CCTVMainOnDestroyClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  static final void onDestroyBody(CCTVMainActivity activity, JoinPoint joinPoint) {
    // super.onDestroy runs first. Unregistering the two receivers and unbinding the login service
    // expects that initData registered and bound them.
    activity.superOnDestroy();
    activity.unregisterReceiver(activity.localeReceiver);
    activity.unregisterAuthErrorReceiver();
    activity.unbindService(activity.listenerConn);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Runs after super, so it overwrites the fragment state entry that super just wrote under that
    // key.
    outState.putParcelable("android:support:fragments", null);// 设置onSaveInstanceState框架不会存储Fragment状态
  }

  private void openDefaultFragment() {
    if (currentActivity == null) {
      return;
    }
    // The default fragment goes through showFragment and so lands on the back stack.
    // currentActivity is only ever this or null, so the instanceof check passes once it is set.
    Fragment fragment = ProviderManager.getDMSSCompatibleProvider().getDefaultFragment(null);
    if (currentActivity instanceof CCTVMainActivity) {
      ((CCTVMainActivity) currentActivity).showFragment(fragment);
    }
  }

  private void openIndexFragment(boolean firstEnter) {
    if (currentActivity == null) {
      return;
    }
    // needRefresh is read and then cleared, so only the first index fragment after a locale change
    // is asked to refresh. firstEnter is true only from initData.
    Fragment fragment = ProviderManager.getDMSSCompatibleProvider().getIndexFragment(needRefresh);
    Bundle bundle = new Bundle();
    bundle.putBoolean("firstEnter", firstEnter);
    fragment.setArguments(bundle);
    needRefresh = false;
    if (currentActivity instanceof CCTVMainActivity) {
      ((CCTVMainActivity) currentActivity).switchFragment(fragment);
    }

    // Selects the index tab visually without updating selectedMenuView.
    menuIndexView.setSelected(true);
    menuMessageView.setSelected(false);
    menuMeView.setSelected(false);
    indexPageView.setBackgroundColor(Color.TRANSPARENT);
  }

  public void openHomeContainer(boolean isHomePage) {
    if (currentActivity == null) {
      return;
    }
    Bundle bundle = new Bundle();
    bundle.putBoolean("from_home_page", isHomePage);
    Intent intent = new Intent(this, ContainActivity.class);
    // The home container and the snapshot page both use index_type 6; they differ only in the
    // bundle key they send.
    intent.putExtra("index_type", 6);
    intent.putExtra("index_params", bundle);
    startActivity(intent);
  }

  public void openSnapshotContainer(boolean isLocal) {
    if (currentActivity == null) {
      return;
    }
    Bundle bundle = new Bundle();
    bundle.putBoolean("snapshot_goto_local_file", isLocal);
    Intent intent = new Intent(this, ContainActivity.class);
    intent.putExtra("index_type", 6);
    intent.putExtra("index_params", bundle);
    startActivity(intent);
  }

  private void openSecondaryFragment() {
    if (currentActivity == null) {
      return;
    }
    // The secondary fragment goes on the back stack through showFragment, and all three tabs are
    // shown unselected.
    Fragment fragment = ProviderManager.getDMSSCompatibleProvider().getSecondaryFragment();
    if (currentActivity instanceof CCTVMainActivity) {
      ((CCTVMainActivity) currentActivity).showFragment(fragment);
    }

    menuIndexView.setSelected(false);
    menuMessageView.setSelected(false);
    menuMeView.setSelected(false);
    indexPageView.setBackgroundColor(Color.TRANSPARENT);
  }

  private View indexPageView;
  private View.OnClickListener menuClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View view) {
      // While isRapidClickLogged returns true, an index tab tap posts a scroll-to-top event. This
      // happens before the repeat check, so tapping the already selected index tab still scrolls
      // the list.
      if (UIUtility.isRapidClickLogged()) {
        // 点击首页tab
        if (view.getId() == R.id.menu_index) {
          DeviceManagerCommonEvent event =
              new DeviceManagerCommonEvent("device_list_smooth_scroll_top");
          EventBus.getDefault().post(event);
        }
      }
      if (view == selectedMenuView) {
        return; // 不重复点击
      }
      // All tabs are cleared before the tapped one is selected, so exactly one tab shows as
      // selected.
      menuIndexView.setSelected(false);
      menuMessageView.setSelected(false);
      menuMeView.setSelected(false);
      view.setSelected(true);
      selectedMenuView = view;

      switch (view.getId()) {
        case R.id.menu_index:
          indexPageView.setBackgroundColor(Color.TRANSPARENT);
          openIndexFragment(false);
          break;
        case R.id.menu_message:
          indexPageView.setBackgroundColor(Color.TRANSPARENT);
          openMessageFragment();
          break;
        case R.id.menu_me:
          indexPageView.setBackgroundColor(Color.TRANSPARENT);
          // The me fragment opens without a bundle, so openMainFragment builds its own arguments.
          openMainFragment(null);
          break;
        default:
          break;
      }
    }
  };

  private void openAlarmBoxById() {
    if (currentActivity == null) {
      return;
    }
    // box_id defaults to -1; the looked-up device may be null and is passed on as is under
    // alarmBoxInfo to index_type 4.
    int boxId = getIntent().getIntExtra("box_id", -1);
    Device device = DeviceManager.instance().getDeviceByID(boxId);
    Bundle bundle = new Bundle();
    bundle.putSerializable("alarmBoxInfo", device);
    Intent intent = new Intent(this, ContainActivity.class);
    intent.putExtra("index_type", 4);
    intent.putExtra("index_params", bundle);
    startActivity(intent);
  }
  public void openAccountContainer(boolean isHomePage) {
    // Without a token, the login-flavoured container (index_type 10 with from=3) opens; with one,
    // the account page (index_type 5) opens.
    if (TextUtils.isEmpty(ProviderManager.getUserProvider().getToken())) {
      openFromContainer(3, isHomePage);
    } else {
      Bundle bundle = new Bundle();
      bundle.putBoolean("from_home_page", isHomePage);
      Intent intent = new Intent(this, ContainActivity.class);
      intent.putExtra("index_type", 5);
      intent.putExtra("index_params", bundle);
      startActivity(intent);
    }
  }

  public void openFromContainer(int from, boolean isHomePage) {
    Bundle bundle = new Bundle();
    bundle.putInt("from", from);
    bundle.putBoolean("from_home_page", isHomePage);
    Intent intent = new Intent(this, ContainActivity.class);
    intent.putExtra("index_type", 10);
    intent.putExtra("index_params", bundle);
    startActivity(intent);
  }

  public boolean openPlayFragment() {
    if (currentActivity == null) {
      return false;
    }

    // Returns false without opening anything when there is no activity yet or the SD card can't be
    // used; play fragments go through showFragment.
    if (!SDCardUtil.checkSDCard()) {
      showToast(com.mm.logic.R.string.common_msg_sdcard_full);
      return false;
    }
    Fragment fragment =
        ProviderManager.getDMSSCompatibleProvider().getPlayFragment(new Bundle(), PlayParentFragment.MODE_NORMAL);
    if (currentActivity instanceof CCTVMainActivity) {
      ((CCTVMainActivity) currentActivity).showFragment(fragment);
    }
    return true;
  }

  public boolean checkSdCardAvailable(int type) {
    if (currentActivity == null) {
      return false;
    }

    // Shows a toast and returns false when the SD card check fails; true only with an activity set
    // and a usable card.
    if (!SDCardUtil.checkSDCard()) {
      showToast(com.mm.logic.R.string.common_msg_sdcard_full);
      return false;
    }
    return true;
  }

  private void openSystemFragment() {
    if (currentActivity == null) {
      return;
    }

    // The system page is ContainActivity index_type 8 with an empty bundle.
    Intent intent = new Intent(this, ContainActivity.class);
    intent.putExtra("index_type", 8);
    intent.putExtra("index_params", new Bundle());
    startActivity(intent);
  }

  private void openMainFragment(Bundle bundle, int... data) {
    if (currentActivity == null) {
      return;
    }
    Fragment fragment = ProviderManager.getDMSSCompatibleProvider().getMeFragment();
    // A caller's bundle gets needShowUpgrade and also selects the me tab. Without a bundle, fresh
    // arguments are built, with sys_push added whenever any data value is passed, and tab
    // selection is left to the caller.
    if (bundle != null) {
      bundle.putBoolean("needShowUpgrade", needShowUpgrade);
      fragment.setArguments(bundle);
      switchFragment(fragment);
      selectMeTab();
    } else {
      if (currentActivity instanceof CCTVMainActivity) {
        Bundle args = new Bundle();
        args.putBoolean("needShowUpgrade", needShowUpgrade);
        if (data.length > 0) {
          args.putBoolean("sys_push", true);
        }
        fragment.setArguments(args);
        switchFragment(fragment);
      }
    }
  }

  public void selectMeTab() {
    // Also updates selectedMenuView so further taps on the me tab are ignored.
    menuIndexView.setSelected(false);
    menuMessageView.setSelected(false);
    menuMeView.setSelected(true);
    selectedMenuView = menuMeView;

  }

  public void openMessageFragment(int... data) {
    if (currentActivity == null) {
      return;
    }
    Fragment fragment = ProviderManager.getDMSSCompatibleProvider().getMessageCenterFragment();
    Bundle params = new Bundle();
    // usca is added only when the OEM needs no cloud account; the data argument is not read.
    if (!OEMMoudle.instance().isNeedCloudAccount()) {
      params.putBoolean("usca", true);
    }
    fragment.setArguments(params);
    if (currentActivity instanceof CCTVMainActivity) {
      ((CCTVMainActivity) currentActivity).switchFragment(fragment);
    }

    menuIndexView.setSelected(false);
    menuMessageView.setSelected(true);
    menuMeView.setSelected(false);
    selectedMenuView = menuMessageView;
    indexPageView.setBackgroundColor(Color.TRANSPARENT);
  }

  public void openPushMessageTab(int... data) {
    if (currentActivity == null) {
      return;
    }
    Fragment fragment = ProviderManager.getDMSSCompatibleProvider().getMessageCenterFragment();
    Bundle params = new Bundle();
    // With no data, the fragment takes the current intent's extras; two data values add repush.
    // handleAction(7) passes none, so push intents hand their own extras to the message center.
    if (data.length == 0) {
      params = getIntent().getExtras();
    }
    if (data.length == 2) {
      params.putBoolean("repush", true);
    }
    if (!OEMMoudle.instance().isNeedCloudAccount()) {
      params.putBoolean("usca", true);
    }
    if (params == null) {
      params = new Bundle();
    }
    // Both the fragment and the event get clones, so clearing params afterwards leaves their
    // bundles intact.
    fragment.setArguments((Bundle) params.clone());
    if (currentActivity instanceof CCTVMainActivity) {
      ((CCTVMainActivity) currentActivity).switchFragment(fragment);
    }
    if (fragment.isAdded()) {
      new MessageCenterEvent("message_notify_bar_action", (Bundle) params.clone()).notifyEvent();
    }
    params.clear();
    menuIndexView.setSelected(false);
    menuMessageView.setSelected(true);
    menuMeView.setSelected(false);
    selectedMenuView = menuMessageView;
    indexPageView.setBackgroundColor(Color.TRANSPARENT);
  }
  private void openMessageWithBundle(Bundle bundle) {
    if (currentActivity == null) {
      return;
    }
    Fragment fragment = ProviderManager.getDMSSCompatibleProvider().getMessageCenterFragment();
    // The bundle is cloned for the fragment and again for the event, so neither shares state with
    // the caller's bundle.
    fragment.setArguments((Bundle) bundle.clone());
    if (currentActivity instanceof CCTVMainActivity) {
      ((CCTVMainActivity) currentActivity).switchFragment(fragment);
    }
    if (fragment.isAdded()) {
      new MessageCenterEvent("message_notify_bar_action", (Bundle) bundle.clone()).notifyEvent();
    }
    menuIndexView.setSelected(false);
    menuMessageView.setSelected(true);
    menuMeView.setSelected(false);
    selectedMenuView = menuMessageView;
    indexPageView.setBackgroundColor(Color.TRANSPARENT);
  }
  public void openIndexContainer(boolean isHomePage, int... data) {
    if (currentActivity == null) {
      return;
    }
    // A data value of 0 as the first element means an empty bundle; otherwise the intent's extras
    // are sent. NoAnswerCall is then set to false on the intent, so rereading this intent won't
    // take the door-call path.
    boolean noAnswer = getIntent().getBooleanExtra("NoAnswerCall", true);
    Bundle bundle;
    if( data != null && data.length > 0 && data[0] == 0) {
      bundle = new Bundle();
    } else {
      bundle = getIntent().getExtras();
    }
    if (noAnswer) {
      getIntent().putExtra("NoAnswerCall", false);
    }
    bundle.putBoolean("from_home_page", isHomePage);
    Intent intent = new Intent(this, ContainActivity.class);
    // The index container is ContainActivity index_type 3, and from_home_page is added to
    // whichever bundle was chosen.
    intent.putExtra("index_type", 3);
    intent.putExtra("index_params", bundle);
    startActivity(intent);
  }

  public void openAlarmBoxContainer(boolean isHomePage) {
    if (currentActivity == null) {
      return;
    }
    // Type 3 devices come first, followed by type 2 devices, and only the first entry is sent. For
    // example, with no type 3 device and two type 2 devices, the first type 2 device is used; with
    // none at all, null is sent.
    List<Device> devDeviceList = DeviceManager.instance().getAllDevice(2);
    List<Device> alarmHostList = DeviceManager.instance().getAllDevice(3);
    if (alarmHostList == null || alarmHostList.size() == 0) {
      alarmHostList = new ArrayList<>();
    }
    if (devDeviceList != null && devDeviceList.size() > 0) {
      alarmHostList.addAll(devDeviceList);
    }
    Bundle bundle = new Bundle();
    bundle.putSerializable("alarmBoxInfo",
        alarmHostList.size() == 0 ? null : alarmHostList.get(0));
    bundle.putBoolean("from_home_page", isHomePage);
    Intent intent = new Intent(this, ContainActivity.class);
    intent.putExtra("index_type", 4);
    intent.putExtra("index_params", bundle);
    startActivity(intent);
  }

  private void initLoginState() {
    // Binds MultiLoginListenerService with BIND_AUTO_CREATE. With a token, a non-cloud OEM clears
    // the saved login info and sets up a local account, while a cloud OEM goes through
    // initAccountState. Without a token, only messages and the unread count are refreshed.
    listenerConn = new ListenerConn();
    Intent intent = new Intent();
    intent.setClass(this, MultiLoginListenerService.class);
    bindService(intent, listenerConn, Context.BIND_AUTO_CREATE);

    String token = ProviderManager.getUserProvider().getToken();
    if(!TextUtils.isEmpty(token)) {
      if (!OEMMoudle.instance().isNeedCloudAccount()) {
        ProviderManager.getUserProvider().saveLoginInfo("", "");
        ((CCTVMainConstract.Presenter) mPresenter).initLocalAccount(this);
      } else {
        initAccountState();
      }
    } else {
      ProviderManager.getMessageProvider().refreshMessages();
      ProviderManager.getMessageProvider().refreshUnreadCount();
    }
  }

  public void initAccountState() {
    // Logs into the SDK, refreshes the presenter context and user info, initialises the SaaS
    // client (errors are only printed), starts the location-based auto login, and sends the push
    // id if it hasn't been sent.
    Easy4ipConfigServer.getInstance().loginSdk(this, true);
    ((CCTVMainConstract.Presenter) mPresenter).attachContext(this);
    ProviderManager.getAppProvider().setUserInfo(ProviderManager.getUserProvider().getUserInfo());
    try {
    ProviderManager.getSaasService().initClient(ProviderManager.getAppProvider().getAppId(), "phone", "", "", "", UIUtils.getAppVersionName(this.getApplicationContext()), 1);
    } catch (BusinessException e) {
      e.printStackTrace();
    }
    initLocationAndLogin();
    if (!SharedPreferAccountUtility.isPhoneIdSent()) {
      String eventPushId = PushHelper.getInstance().getRegisterId(this);
      SendPushIdTask sendPushIdTask = new SendPushIdTask(OEMMoudle.instance().getSenderID(), eventPushId,
          ProviderManager.getAppProvider().getClientId(), TimeUtils.getTimeOffset(),
          new SendPushIdTask.SendPushIdListener() {
            @Override
            public void onSendPushIdResult(int result) {
              // Only result 1 marks the push id as sent; any other result stores false so the next
              // call tries again.
              if (result == 1) {
                SharedPreferAccountUtility.setPhoneIdSent(true);
              } else {
                SharedPreferAccountUtility.setPhoneIdSent(false);
              }
            }
          });
      sendPushIdTask.execute("");
    }
  }

  private void initLocationAndLogin() {
    // The helper's array gives latitude at index 0 and longitude at index 1.
    double[] latLng = com.mm.android.mobilecommon.utils.CommonHelper.getGpsInfo(this);
    double lat = latLng[0];
    double lng = latLng[1];
    ProviderManager.getUserProvider().autoLogin(lat, lng, new LCBusinessHandler() {
      @Override
      public void handleBusiness(Message msg) {
        // what 1 reports success and continues startup. what 2 with arg1 11 is logged as a timeout
        // and continues startup without the success callback. Every other result only reports
        // failure and does not continue.
        if (msg.what == 1) {
          ProviderManager.getDMSSCompatibleProvider().onAutoLoginSuccess();
          onAutoLoginFinished();
        } else if (msg.what == 2 && msg.arg1 == 11) {
          LogUtil.i("CCTVMainActivity", "auto login timeout!");
          onAutoLoginFinished();
        } else {
          ProviderManager.getDMSSCompatibleProvider().onAutoLoginFailed();
        }
      }
    });
  }

  private void onAutoLoginFinished() {
    String username = ProviderManager.getAccountCustomProvider().getUsername(3);
    String token = ProviderManager.getUserProvider().getToken();
    // The device list task has no callback here, so it neither checks nor changes passwordChecked.
    new DeviceListTask(this, username, token, null).execute("");
    // Same upgrade check as after a login event, then queryUpdateAndAdInfo, which drives
    // showUpdateAndAd and continueStartup.
    if (!isUpgradeCheckNeeded()) {
      if (ProviderManager.getAppProvider().isCloudAccountLogin() && ProviderManager.getDMSSLocalDataProvider().isPlatformUpgradeEnabled() && ProviderManager.getAppProvider().getPlatformType() == 100) {
        ((CCTVMainConstract.Presenter) mPresenter).checkPlatformUpgrade(ProviderManager.getAccountCustomProvider().getAccountEmail(),
            UIUtility.getVersionName(getContextInfo()));
      }
    }
    ((CCTVMainConstract.Presenter) mPresenter).queryUpdateAndAdInfo();
  }

    /**
     * continueStartup runs after an update dialog is dismissed, or right away when there is no
     * info, no data, or no upgrade notice in the list. Only the first upgrade notice is shown.
     */
    @Override   public void showUpdateAndAd(UpdateAndAdInfo updateAndAdInfo) {
        if (updateAndAdInfo != null) {
           if (updateAndAdInfo.getData() != null) {
                List<UpdateAndAdInfo.DataBean.NoticeListBean> noticeList = updateAndAdInfo.getData().getNoticeList();
                if (noticeList != null && noticeList.size() > 0) {
                    // Reset before the loop, so a dialog from an earlier call can't stop
                    // continueStartup from running below.
                    updateDialog = null;
                    for (UpdateAndAdInfo.DataBean.NoticeListBean bean : noticeList) {
                        // Subjects are matched case-insensitively: fourceUpgrade creates mode 1
                        // and upgrade creates mode 0, and other subjects are skipped.
                        if ( bean.getSubject() != null && bean.getSubject().equalsIgnoreCase("fourceUpgrade")) {
                            updateDialog = new UpdateDialog(this, 1, bean.getContent());
                        } else if (bean.getSubject() != null && bean.getSubject().equalsIgnoreCase("upgrade")) {
                            updateDialog = new UpdateDialog(this, 0, bean.getContent());
                        }
                        if (updateDialog != null) {
                            updateDialog.setCancelable(false);
                            setDialogAttribute(updateDialog);
                            updateDialog.show();
                            // The listener is attached after show; dismissing the dialog resumes
                            // startup through continueStartup.
                            updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                  continueStartup();
                                }
                            });
                            break;
                        }
                    }
                    if (updateDialog == null) {
                      continueStartup();
                    }
                }else{
                  continueStartup();
                }
            }else{
                continueStartup();
           }
        }else{
            continueStartup();
        }
  }

  private void showInnerNotify(final Bundle bundle) {
    // Posted to the main looper. A message dialog opens on whatever activity is resumed, if it is
    // a FragmentActivity. The transfer tip is added only when that activity is this one and its
    // current fragment equals the provider's index fragment.
    new Handler().post(new Runnable() {
      @Override
      public void run() {
        Activity currentActivity = MyApplication.getInstance().getResumedActivity();
        if (currentActivity instanceof FragmentActivity) {
          DialogFragment innerNotifyDialog = ProviderManager.getMessageProvider().newMessageDialog();
          innerNotifyDialog.setArguments(bundle);
          FragmentManager fm = ((FragmentActivity) currentActivity).getSupportFragmentManager();
          innerNotifyDialog.show(fm, "innerNotify");
        }

        Fragment indexFragment = ProviderManager.getDMSSCompatibleProvider().getIndexFragment(needRefresh);
        if (currentActivity instanceof CCTVMainActivity) {
          if (currentFragment != null) {
            if (currentFragment.equals(indexFragment)) {
              try {
                // Reads jsonMsg: companyName defaults to "" and transferDeviceNames to an empty
                // array. For example, "X" with three names formats the tip with "X" and "3". Bad
                // or missing JSON is caught and printed.
                JSONObject object = new JSONObject(bundle.getString("jsonMsg"));
                String deviceCompany = "";
                if (object.has("companyName")) {
                  deviceCompany = object.getString("companyName");
                }
                JSONArray transferDeviceNames = new JSONArray();
                if (object.has("transferDeviceNames")) {
                  transferDeviceNames = object.getJSONArray("transferDeviceNames");
                }
                int deviceNum = transferDeviceNames.length();
                String info = String.format(currentActivity.getString(com.mm.logic.R.string.message_transferred_devices_tip),
                    deviceCompany, String.valueOf(deviceNum));
                // A new tip dialog is built only when none exists or the last one is no longer
                // showing, so at most one is visible at a time.
                if (titleDialog == null) {
                  titleDialog = new CommonAlertDialogWithTitle.Builder(currentActivity)
                          .setMessage(info).setPositiveButton(
                          com.mm.logic.R.string.common_button_know, (dialog, which) -> {
                            DeviceManagerCommonEvent event = new DeviceManagerCommonEvent(
                                    "device_refresh_home_list");
                            event.notifyEvent(true);
                          }).show();
                } else {
                  if (!titleDialog.isShowing()) {
                    titleDialog = new CommonAlertDialogWithTitle.Builder(currentActivity)
                            .setMessage(info).setPositiveButton(
                            com.mm.logic.R.string.common_button_know, (dialog, which) -> {
                              DeviceManagerCommonEvent event = new DeviceManagerCommonEvent(
                                      "device_refresh_home_list");
                              event.notifyEvent(true);
                            }).show();
                  }
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }
        }
      }
    });
  }

  @Override
  public void showMenu(List<MenuItem> list) {
    // NO OP 菜单
  }

  @Override
  public void openFunction(MainNativationHelper.FunctionMode functionMode, Bundle bundle) {
  }

  /**
   * 退出登录并重新绑定底部菜单
   */
  public void logout() {
    // Posting LogoutSuccessEvent makes onMessageEvent clear needShowUpgrade and stop the message
    // service.
    CommonHelper.logout(this);
    EventBus.getDefault().post(new LogoutSuccessEvent(null));
    bindMenuViews();
  }

  private final BroadcastReceiver authErrorReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Handles auth-error logouts. ERROR_CODE_INT -1 suppresses the token-invalid text, and the
      // force-login and must-register flags default to false when their keys are absent. It then
      // logs out, posts LogoutSuccessEvent and stops the message service.
      if (intent == null) {
        return;
      }
      if ("logout_by_auth_error".equals(intent.getAction())) {
        String accountErrorMessage =
            getResources().getString(com.mm.logic.R.string.user_login_token_invalid);
        if (intent.getIntExtra("ERROR_CODE_INT", 0) == -1) {
          accountErrorMessage = "";
        }
        boolean isfrom = false;
        if (intent.getExtras().containsKey("action_force_login")) {
          isfrom = intent.getExtras().getBoolean("action_force_login");
        }
        boolean isMustRegistDcloud = false;
        if (intent.getExtras().containsKey("action_must_register_dcloud")) {
          isMustRegistDcloud = intent.getExtras().getBoolean("action_must_register_dcloud");
        }
        CommonHelper.logoutOnOtherLogin(CCTVMainActivity.this, accountErrorMessage, 0, isfrom, isMustRegistDcloud);
        EventBus.getDefault().post(new LogoutSuccessEvent(null));
        LogHelper.d("blue", "CCTVMain loginout mLocalReceiver", null);
        ProviderManager.getMessageProvider().stopMessageService();
        ProviderManager.getMessageProvider().refreshUnreadCount();
      }
    }
  };

  // rethrows checked throwables from the woven advice without declaring them
  @SuppressWarnings("unchecked")
  private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
    throw (E) thrown;
  }

  /**
   * The static body methods can't call super directly, so these private bridges call the inherited
   * onResume and onDestroy for them.
   */
  private void superOnResume() {
    super.onResume();
  }

  private void superOnDestroy() {
    super.onDestroy();
  }
}
