/*
 * Runs the device manager's home screen: a refreshable device list under a row of feature menus
 * that can be dragged to reorder, plus the title bar, popups and empty-state views. HomePresenter
 * loads and filters devices and calls back into showDeviceGroups, showHomeContent and showDevices,
 * which replace or patch the `devices` field and push it to HomeDeviceAdapter. Taps on devices,
 * channels, menus and popup items become Intents to a container activity chosen through
 * ProviderManager, with an index_type extra, or go to play pages. EventBus events on the main
 * thread trigger reloads, single-card redraws and navigation. bindEvent and initData rely on views
 * that initView looks up.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.appbar.AppBarLayout;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.HomeConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.HomePresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeDeviceAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeMenuAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.SimpleItemTouchHelperCallback;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.GatewayPartActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.sharedeposit.DeviceShareListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_home.dialog.ReloginAccountDialog;
import com.mm.android.devicemodule.devicemanager_phone.utils.SharedPreferUtility;
import com.mm.android.devicemodule.devicemanager_phone.utils.UIUtility;
import com.mm.android.devicemodule.devicemanager_phone.widget.RecyclViewWrap;
import com.mm.android.devicemodule.devicemanager_phone.widget.UpdateTipDialog;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.cache.WeakDataHolder;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.NewMenuItem;
import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.stream.DeviceStreamConfig;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.GoLoginSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.HomeRefreshEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceListEvent;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.StatusBarUtils;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.popwindow.PopWindowFactory;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the MVP view for HomeConstract, the click listener for its own views and popups, the
 * title bar listener and the pull-to-refresh listener. The generic mPresenter is cast to
 * HomeConstract.Presenter wherever a contract-only call is needed.
 */
public class HomeFragment<T extends HomeConstract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener,
        HomeConstract.View, CommonTitle.OnTitleClickListener, OnRefreshListener {

    private SmartRefreshLayout refreshLayout;
    private CommonTitle commonTitle;
    private RecyclViewWrap deviceListView;
    private RecyclViewWrap menuListView;
    private AppBarLayout appBarLayout;
    private HomeMenuAdapter menuAdapter;
    private HomeDeviceAdapter deviceAdapter;
    /**
     * Set by onMoreClick just before the more popup is built. The detail, pin-to-top and share
     * items in that popup all act on this device, so it must not change while the popup is open.
     */
    private Device selectedDevice;
    /**
     * The list currently shown. It starts empty, and the show methods only ever assign a non-empty
     * list or a fresh empty ArrayList. Several intents cast it to ArrayList, so any list assigned
     * here must be an ArrayList.
     */
    private List<Device> devices = new ArrayList<>();
    /**
     * Holds "home_mode_list" or "home_mode_picture". It is read from SharedPreferUtility in
     * initTitleBar and written back on every toggle. Null or any other value is treated as picture
     * mode by updateTitleIconLeft.
     */
    private String displayMode;
    /**
     * A new PopupWindow is built on each showMorePopup call, so this field only refers to the most
     * recent one, which onClick dismisses.
     */
    private PopupWindow morePopup;
    /**
     * Built once by a runnable that showAddTypePopup posts 100 ms after initView, and null until
     * that runnable has run. It is reused for every later add-device tap.
     */
    private PopupWindow addTypePopup;
    private View upgradeTipsView;
    private View upgradeTipCloseView;
    private TextView accountUpgradeTipText;
    private View noDeviceTip;
    private View loggedInEmptyView;
    private View noLoginEmptyView;
    private ImageView exportImage;
    private ReloginAccountDialog reloginDialog;
    /**
     * Taken from WeakDataHolder under "topDevices" on first entry only. It stays null otherwise,
     * and showDeviceGroups then renders the empty state.
     */
    private List<Device> topDevices;
    /**
     * Raw menu labels from R.array.index_menu_items. The presenter turns them into NewMenuItem
     * entries again on every resume.
     */
    private String[] menuItems;
    /**
     * Written only by the CHECKUPGRADERESULT_ACTION2 event's "isImouLC" flag, which defaults to
     * false. Together with app type 100 it decides between the account-upgrade page and the share,
     * deposit and export flows.
     */
    private boolean imouLcEnabled;

    /**
     * String codes are checked before any instanceof branch. A DMSSCommonEvent or
     * DeviceManagerCommonEvent whose code matches an earlier string is therefore handled there and
     * never reaches its type branch. Most codes simply reload the full list through
     * filterByDeviceType(all).
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final BaseEvent event) {
        LogUtil.d("jdoe", "HomeFragment onMessageEvent code:" + event.getCode());
        if ("device_delete_local_action".equalsIgnoreCase(event.getCode())) {
            ((HomeConstract.Presenter) mPresenter).filterByDeviceType(DeviceConstantHelper.DeviceType.all);
        } else if ("device_delete_cloud_action".equalsIgnoreCase(event.getCode())) {
            ((HomeConstract.Presenter) mPresenter).filterByDeviceType(DeviceConstantHelper.DeviceType.all);
        } else if ("cloud_import_action".equalsIgnoreCase(event.getCode())) {
            ((HomeConstract.Presenter) mPresenter).filterByDeviceType(DeviceConstantHelper.DeviceType.all);
        } else if ("import_device_card_action".equalsIgnoreCase(event.getCode())) {
            ((HomeConstract.Presenter) mPresenter).filterByDeviceType(DeviceConstantHelper.DeviceType.all);
        } else if ("device_add_over_refresh_action".equalsIgnoreCase(event.getCode())) {
            ((HomeConstract.Presenter) mPresenter).filterByDeviceType(DeviceConstantHelper.DeviceType.all);
        } else if ("account_upgrade_tips_action".equalsIgnoreCase(event.getCode())) {
            // Re-evaluates whether the upgrade banner should be visible.
            updateUpgradeTipVisibility();
        } else if ("device_refresh_home".equalsIgnoreCase(event.getCode())) {
            // Redraws only the card whose serial is in "refreshDeviceSn". The cast assumes this
            // code is always posted as a DeviceManagerCommonEvent.
            showTitle(((DeviceManagerCommonEvent) event).getBundle().getString("refreshDeviceSn"));
        } else if ("device_arc_part_modify_relay_enable".equals(event.getCode())) {
            ((HomeConstract.Presenter) mPresenter).loadHomeData();
        } else if ("mofify_channel_name_action".equalsIgnoreCase(event.getCode())) {
            ((HomeConstract.Presenter) mPresenter).filterByDeviceType(DeviceConstantHelper.DeviceType.all);
        } else if ("device_snapshot_action".equalsIgnoreCase(event.getCode())) {
            // The Handler is built on the main thread because of ThreadMode.MAIN. After 200 ms it
            // evicts the capture file from Picasso's cache so that the card loads the new snapshot
            // instead of the cached image. The serial is read from the "ip" key.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
                    String deviceSN = bundle.getString("ip");
                    String captureFile = bundle.getString("captureFile");
                    File file = new File(captureFile);
                    Picasso.with(mContext).invalidate(file);
                    showTitle(deviceSN);
                }
            }, 200);
        } else if ("device_list_smooth_scroll_top".equalsIgnoreCase(event.getCode())) {
            // Brings the list back to its first item and expands the app bar, so the menu row is
            // visible again.
            deviceListView.smoothScrollToPosition(0);
            appBarLayout.setExpanded(true);
        } else if ("device_update_deposit_state".equalsIgnoreCase(event.getCode())) {
            // Takes the device and its new share state from the bundle. An absent state becomes an
            // empty string and is still applied.
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            Device device = (Device) bundle.getSerializable("device");
            String shareState = bundle.getString("shareState", "");
            updateShareState(device, shareState);
        } else if ("device_refresh_home_list".equalsIgnoreCase(event.getCode())) {
            // The refresh is posted to run on the layout's next message loop pass, after the
            // current event handling. It starts the refresh animation and then loads data by the
            // same rule as onRefresh.
            if (refreshLayout != null) {
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.autoRefresh();
                        if (OEMMoudle.instance().isNeedCloudAccount() && !TextUtils.isEmpty(ProviderManager.getUserProvider().getUserToken())) {
                            ((HomeConstract.Presenter) mPresenter).loadHomeData();
                        } else {
                            ((HomeConstract.Presenter) mPresenter).filterByDeviceType(DeviceConstantHelper.DeviceType.all);
                        }
                    }
                });
            }
        } else if ("message_subscribe_success".equalsIgnoreCase(event.getCode())
                || "message_cancel_subscribe_success".equalsIgnoreCase(event.getCode())) {
            ((HomeConstract.Presenter) mPresenter).filterByDeviceType(DeviceConstantHelper.DeviceType.all);
        } else if (event instanceof DMSSCommonEvent) {
            // Second-level dispatch on DMSSCommonEvent codes. Events of this type whose code
            // matches nothing here are ignored.
            String code = event.getCode();
            if (DMSSCommonEvent.DEVICE_ONLINE_OFFLINE_ACTION.equalsIgnoreCase(code)) {
                Bundle bundle = ((DMSSCommonEvent) event).getBundle();
                if (bundle != null) {
                    // Forwards the device id and its online flag as strings to the presenter's
                    // renameDevice. Nothing happens when the bundle is null.
                    String deviceId = (String) bundle.get("deviceId");
                    String isOnlineStr = (String) bundle.get("isOnlineStr");
                    ((HomeConstract.Presenter) mPresenter).renameDevice(deviceId, isOnlineStr);
                }
            } else if (DMSSCommonEvent.DEVICE_NAME_MODITY.equalsIgnoreCase(event.getCode())) {
                ((HomeConstract.Presenter) mPresenter).filterByDeviceType(DeviceConstantHelper.DeviceType.all);
            } else if (DMSSCommonEvent.DEVICE_PWD_MODIFY.equalsIgnoreCase(event.getCode())) {
                ((HomeConstract.Presenter) mPresenter).filterByDeviceType(DeviceConstantHelper.DeviceType.all);
            } else if (DMSSCommonEvent.DEVICE_DELETED.equalsIgnoreCase(event.getCode())) {
                ((HomeConstract.Presenter) mPresenter).filterByDeviceType(DeviceConstantHelper.DeviceType.all);
            } else if (DMSSCommonEvent.CREATE_DEVICE_CARD.equalsIgnoreCase(event.getCode())) {
                // Hands the whole current list to the device card generator.
                Intent intent = new Intent(getContext(), GenerateDevicecardActivity.class);
                intent.putExtra("devices", (ArrayList<Device>) devices);
                goToActivity(intent);
            } else if (DMSSCommonEvent.MULTI_DEPOSIT.equalsIgnoreCase(event.getCode())) {
                // App type 100 never reaches MultiDepositActivity. With imouLcEnabled it shows a
                // non-cancelable UpdateTipDialog, otherwise it opens the account-upgrade page.
                if (ProviderManager.getAppProvider().getAppType() == 100) {
                    if (imouLcEnabled) {
                        UpdateTipDialog tipDialog = new UpdateTipDialog(getActivity());
                        tipDialog.setCancelable(false);
                        tipDialog.show(getActivity().getSupportFragmentManager(), "UpdateTipDialog");
                    } else {
                        goToActivity(ProviderManager.getDMSSCompatibleProvider().getAccountUpgradeActivity());
                    }
                } else {
                    Intent intent = new Intent(getContext(), MultiDepositActivity.class);
                    intent.putExtra("devices", (ArrayList<Device>) devices);
                    goToActivity(intent);
                }
            } else if (DMSSCommonEvent.HOME_DEVICE_SHARE.equalsIgnoreCase(event.getCode())) {
                // Only app type 100 with imouLcEnabled false and cloud accounts supported goes to
                // the upgrade page. Every other case opens HomeDeviceShareActivity.
                if (ProviderManager.getAppProvider().getAppType() == 100 && !imouLcEnabled) {
                    if (ProviderManager.getDMSSLocalDataProvider().isCloudAccountSupported()) {
                        goToActivity(ProviderManager.getDMSSCompatibleProvider().getAccountUpgradeActivity());
                        return;
                    }
                }
                goToActivity(new Intent(getContext(), HomeDeviceShareActivity.class));
            } else if (DMSSCommonEvent.CHECKUPGRADERESULT_ACTION2.equalsIgnoreCase(event.getCode())) {
                // This is the only place imouLcEnabled changes. A missing flag resets it to false.
                imouLcEnabled = ((DMSSCommonEvent) event).getBundle().getBoolean("isImouLC", false);
            }
        } else if (event instanceof DeviceManagerCommonEvent) {
            // Alarm-part changes refresh just the affected device: refreshDeviceFromEvent merges
            // it into the held list by IP instead of reloading everything.
            if ("add_alarm_part_action".equalsIgnoreCase(event.getCode()) ||
                    "device_arc_part_delete".equalsIgnoreCase(event.getCode()) ||
                    "device_arc_part_modifyname".equals(event.getCode()) ||
                    "device_arc_part_delete_only_refresh_home".equals(event.getCode()) ||
                    "device_arc_part_modify_enable_config".equals(event.getCode())) {
                refreshDeviceFromEvent((DeviceManagerCommonEvent) event);
            }
        } else if (event instanceof QueryDeviceListEvent) {
            if ("CODE_QUERY_DEVICE_OVER".equals(event.getCode())) {
                // When a device query finishes, the presenter gets the integer result and whether
                // the query was a manual refresh.
                mPresenter.setChannelVisible(((QueryDeviceListEvent) event).getBundle().getInt("CODE_QUERY_DEVICE_RESULT_INTEGER"),
                        ((QueryDeviceListEvent) event).ismIsManualRefresh());
            }
        } else if (event instanceof LogoutSuccessEvent) {
            ((HomeConstract.Presenter) mPresenter).filterByDeviceType(DeviceConstantHelper.DeviceType.all);
            // After logout the list reloads and the upgrade banner is hidden, since it only
            // applies to a logged-in account upgrade.
            hideUpgradeTip();
        } else if (event instanceof HomeRefreshEvent) {
            // Only the "home_refresh_action" code triggers anything here. The refresh is posted so
            // it starts after the current message, and the layout's refresh listener then loads
            // the data.
            if (refreshLayout != null) {
                if ("home_refresh_action".equalsIgnoreCase(event.getCode())) {
                    refreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.autoRefresh();
                        }
                    });
                }
            }
        }
    }

    /**
     * 登录后 刷新设备列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GoLoginSuccessEvent event) {
        // Re-renders the held list without touching the refresh state, so an empty list switches
        // from the not-logged-in view to the logged-in empty view.
        LogUtil.d("login success event");
        updateUpgradeTipVisibility();

        if (devices != null) {
            showDeviceGroups(devices, false, false);
        }
    }

    /**
     * The banner appears only while the presenter reports edit mode. setFlags replaces every paint
     * flag with the underline flag, so anti-aliasing has to be turned back on afterwards.
     */
    private void showUpgradeTip() {
        if (mPresenter.isEditMode()) {
            upgradeTipsView.setVisibility(View.VISIBLE);
            accountUpgradeTipText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            accountUpgradeTipText.getPaint().setAntiAlias(true);
        } else {
            upgradeTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * The null check lets logout and title events call this before initView has found the banner.
     */
    private void hideUpgradeTip() {
        if (upgradeTipsView != null) {
            upgradeTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * 由事件刷新部分设备
     */
    private void refreshDeviceFromEvent(DeviceManagerCommonEvent event) {
        // Wraps the device from the event's AppConstant.DEVICE key into a one-item list.
        // showDevices then matches it against held devices by IP.
        Device mQueryedDevice = (Device) event.getBundle().getSerializable(AppConstant.DEVICE);
        List<Device> mDevices = new ArrayList<>();
        mDevices.add(mQueryedDevice);
        showDevices(mDevices);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_fragment, container, false);
    }

    /**
     * Order matters. initTitleBar loads displayMode, which updateTitleIconLeft reads.
     * showAddTypePopup and showFirstTimeGuidance post to commonTitle. updateUpgradeTipVisibility
     * needs upgradeTipsView, which initDeviceViews finds.
     */
    @Override
    protected void initView(View view) {
        initTitleBar(view);
        updateTitleIconLeft();
        initDeviceViews(view);
        initRefreshLayout(view);
        showAddTypePopup();
        initExportImage(view);
        showFirstTimeGuidance();
        updateUpgradeTipVisibility();
    }

    @Override
    protected void bindEvent() {
        // An offset of 0 means the app bar is fully expanded. Pull-to-refresh is allowed only
        // then, so a downward drag while collapsed expands the bar instead of starting a refresh.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset >= 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });

        // A touch on the menu row pins the app bar, so a horizontal drag or a reorder gesture does
        // not collapse it.
        menuListView.setOnActionDownListener(new RecyclViewWrap.OnActionDownListener() {
            @Override
            public void onActionDown() {
                setAppBarScrollable(false);
            }
        });
        // A touch on the device list lets the app bar scroll away only when there are devices.
        // With an empty list the bar stays pinned.
        deviceListView.setOnActionDownListener(new RecyclViewWrap.OnActionDownListener() {
            @Override
            public void onActionDown() {
                if (devices != null && devices.size() > 0) {
                    setAppBarScrollable(true);
                } else {
                    setAppBarScrollable(false);
                }
            }
        });
        upgradeTipCloseView.setOnClickListener(this);
    }

    /**
     * The flags go on the app bar's first child. setLayoutParams must be called again for the new
     * flags to take effect. Flag 0 pins the child, while scroll, enterAlways and snap let it hide
     * on scroll and snap back.
     */
    private void setAppBarScrollable(boolean flag) {
        View v = appBarLayout.getChildAt(0);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) v.getLayoutParams();
        if (flag) {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
            );
            v.setLayoutParams(params);
        } else {
            params.setScrollFlags(0);
            v.setLayoutParams(params);
        }
    }

    private void updateUpgradeTipVisibility() {
        // The banner shows only when account upgrade is enabled, cloud accounts are supported and
        // the app type is 100. showUpgradeTip then also requires edit mode.
        if (ProviderManager.getAppProvider().isAccountUpgradeEnabled()
                && ProviderManager.getDMSSLocalDataProvider().isCloudAccountSupported()
                && ProviderManager.getAppProvider().getAppType() == 100) {
            showUpgradeTip();
        } else {
            hideUpgradeTip();
        }
    }

    /**
     * Shows the one-time guidance overlay. The preference is cleared only in the dismiss listener,
     * so an overlay that is never dismissed shows again on the next start.
     */
    private void showFirstTimeGuidance() {
        if (DssConfigPreferencesUtils.getInstance(mContext).getFirstTimeGuidance()) {
            // The 100 ms post on the title delays the popup until the view hierarchy is attached.
            // showAtLocation needs the anchor's window token.
            commonTitle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final PopupWindow morePopupWindow = new PopupWindow();
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_guidancd_pop, null);
                    morePopupWindow.setContentView(view);
                    // -1 is MATCH_PARENT. The height adds the status bar and navigation bar to the
                    // screen height, and clipping is disabled, so the dim layer also covers both
                    // bars.
                    morePopupWindow.setWidth(-1);
                    morePopupWindow.setHeight(DisplayUtil.getScreenHeight(mContext)
                            + StatusBarUtils.getStatusBarHeight(mActivity)
                            + StatusBarUtils.getNavigationBarHeight(mActivity));

                    morePopupWindow.setClippingEnabled(false);
                    ImageView popDragRoot = (ImageView) view.findViewById(R.id.pop_drag_root_view);
                    // The cast assumes the layout gives this ImageView an AnimationDrawable. The
                    // animation is stopped again on dismiss.
                    final AnimationDrawable rocketAnimation = (AnimationDrawable) popDragRoot.getDrawable();
                    if (!rocketAnimation.isRunning()) {
                        rocketAnimation.start();
                    }
                    RelativeLayout.LayoutParams popDragRootParams = (RelativeLayout.LayoutParams) popDragRoot.getLayoutParams();
                    // Puts the animated hint 34 dp plus the status bar height from the top, which
                    // lines it up under the title bar drawn beneath the overlay.
                    popDragRootParams.setMargins(0, UIUtils.dp2px(mContext, 34) + StatusBarUtils.getStatusBarHeight(mActivity), 0, 0);
                    popDragRoot.setLayoutParams(popDragRootParams);
                    morePopupWindow.setAnimationStyle(0);

                    // A half-transparent black background dims the screen behind the overlay.
                    morePopupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));

                    // Outside touches do not close the overlay. Only a tap on pop_add_root_view
                    // dismisses it, which also clears the first-time flag.
                    morePopupWindow.setOutsideTouchable(false);

                    view.findViewById(R.id.pop_add_root_view).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            morePopupWindow.dismiss();
                        }
                    });
                    morePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            DssConfigPreferencesUtils.getInstance(mContext).setFirstTimeGuidance(false);
                            rocketAnimation.stop();
                        }
                    });
                    morePopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
                }
            }, 100);
        }
    }

    private void initDeviceViews(View view) {
        upgradeTipsView = view.findViewById(R.id.rl_upgrade_tips);
        upgradeTipsView.setOnClickListener(this);
        upgradeTipCloseView = view.findViewById(R.id.ll_upgrade_tip_close);
        accountUpgradeTipText = view.findViewById(R.id.tv_account_upgrade_home_tip1);
        noDeviceTip = view.findViewById(R.id.no_device_tip);
        loggedInEmptyView = view.findViewById(R.id.ll_logined_empty_devices);
        noLoginEmptyView = view.findViewById(R.id.ll_no_login_device_empty);
        view.findViewById(R.id.rtv_goto_login).setOnClickListener(this);
        menuListView = view.findViewById(R.id.rv_menus);
        appBarLayout = view.findViewById(R.id.abl_appbar);
        // StateListAnimator needs API 21. A single empty-state entry holds elevation at 0.1 in
        // every state and replaces the app bar's default elevation animation.
        if (Build.VERSION.SDK_INT >= 21) {
            StateListAnimator stateListAnimator = new StateListAnimator();
            stateListAnimator.addState(new int[0], ObjectAnimator.ofFloat(appBarLayout, "elevation", 0.1f));
            appBarLayout.setStateListAnimator(stateListAnimator);
        }
        deviceListView = view.findViewById(R.id.rv_devices_list);
        view.findViewById(R.id.coordinator_layout);
    }

    protected void initTitleBar(View view) {
        commonTitle = view.findViewById(R.id.title);
        commonTitle.setTitleCenter(R.string.bottom_bar_index);
        commonTitle.setIconRight(R.drawable.selector_home_menu_add_device);
        commonTitle.setIconRight2(R.drawable.selector_home_menu_search);
        commonTitle.setOnTitleClickListener(this);
        // 从本地读取显示模式
        displayMode = SharedPreferUtility.getHomeMode(mContext);
    }

    private void updateTitleIconLeft() {
        // The left icon shows the current mode. Null or unknown values get the picture-mode icon.
        if (displayMode != null && displayMode.equals("home_mode_list")) {
            commonTitle.setIconLeft(R.drawable.selector_home_menu_list_mode);
        } else {
            commonTitle.setIconLeft(R.drawable.selector_home_menu_picture_mode);
        }
    }

    private void initRefreshLayout(View view) {
        refreshLayout = view.findViewById(R.id.srl);
        // Pull-down refresh only. Both load-more modes are off because the whole list is reloaded
        // at once.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
    }

    private void initExportImage(View view) {
        exportImage = view.findViewById(R.id.device_export_img);
        exportImage.setOnClickListener(this);
    }

    /**
     * The container activity reads index_type; this method sends 8, and hands the access page its
     * origin in index_params.
     */
    private void openIndexPageEight(boolean fromHomePage) {
        if (null == mActivity)
            return;
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_home_page", fromHomePage);
        Intent intent = new Intent(this.mContext, ProviderManager.getDMSSCompatibleProvider().getContainActivityClass());
        intent.putExtra("index_type", 8);
        intent.putExtra("index_params", bundle);
        goToActivity(intent);
    }

    /**
     * Unlike its sibling openers, this one puts the flags straight into the intent extras instead
     * of an index_params bundle, and it does not check mActivity.
     */
    private void openPreviewIndex(boolean fromHomePage, boolean fromHistory) {
        Intent intent = new Intent(this.mContext, ProviderManager.getDMSSCompatibleProvider().getContainActivityClass());
        intent.putExtra("index_type", 0);
        intent.putExtra("from_home_page", fromHomePage);
        intent.putExtra("from_home_history_play", fromHistory);
        goToActivity(intent);
    }

    /**
     * Same index_type 8 launch as openIndexPageEight, with the device added. applyStartDefaultView
     * passes a null device.
     */
    private void openDeviceIndex(Device device, boolean fromHomePage) {
        if (null == mActivity)
            return;
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putBoolean("from_home_page", fromHomePage);
        Intent intent = new Intent(this.mContext, ProviderManager.getDMSSCompatibleProvider().getContainActivityClass());
        intent.putExtra("index_type", 8);
        intent.putExtra("index_params", bundle);
        goToActivity(intent);
    }

    /**
     * Returns false and starts nothing when the fragment is detached or SDCardUtil.checkSDCard
     * fails. The failure also shows the storage-full toast.
     */
    private boolean openPlaybackIndex(boolean fromHomePage) {
        if (null == this.getActivity()) {
            return false;
        }
        if (!SDCardUtil.checkSDCard()) {
            showToastInfo(R.string.common_msg_sdcard_full);
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromIndex", true);
        bundle.putBoolean("from_home_page", fromHomePage);
        Intent intent = new Intent(this.mContext, ProviderManager.getDMSSCompatibleProvider().getContainActivityClass());
        intent.putExtra("index_type", 1);
        intent.putExtra("index_params", bundle);
        goToActivity(intent);
        return true;
    }

    /**
     * A first vararg of 0 starts from an empty bundle, as applyStartDefaultView does with
     * openCallIndex(true, 0). With no vararg or any other value, the host activity's intent extras
     * are forwarded. Intent.getExtras returns a copy taken before NoAnswerCall is cleared, so that
     * forwarded copy still carries the old flag.
     */
    private void openCallIndex(boolean fromHomePage, int... showNewFittedMessage) {
        if (null == mActivity)
            return;
        boolean isNoAnswerCall = mActivity.getIntent().getBooleanExtra("NoAnswerCall", true);
        Bundle bundle = showNewFittedMessage != null && showNewFittedMessage.length > 0 && showNewFittedMessage[0] == 0 ? new Bundle()
                : mActivity.getIntent().getExtras();
        if (isNoAnswerCall) {
            // Clears NoAnswerCall on the host intent, so later reads of this flag get false.
            mActivity.getIntent().putExtra("NoAnswerCall", false);
        }
        bundle.putBoolean("from_home_page", fromHomePage);
        Intent intent = new Intent(this.mContext, ProviderManager.getDMSSCompatibleProvider().getContainActivityClass());
        intent.putExtra("index_type", 3);
        intent.putExtra("index_params", bundle);
        goToActivity(intent);
    }

    /**
     * Without a user token it opens index_type 10 with source 3. With a token it opens index_type
     * 5.
     */
    private void openCloudIndex(boolean fromHomePage) {
        if (TextUtils.isEmpty(ProviderManager.getUserProvider().getUserToken())) {
            openIndexWithSource(3, fromHomePage);
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("from_home_page", fromHomePage);
            Intent intent = new Intent(this.mContext, ProviderManager.getDMSSCompatibleProvider().getContainActivityClass());
            intent.putExtra("index_type", 5);
            intent.putExtra("index_params", bundle);
            goToActivity(intent);
        }
    }

    /**
     * A generic launcher for index_type 10, with the caller's source code stored under "from".
     */
    private void openIndexWithSource(int from, boolean fromHomePage) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        bundle.putBoolean("from_home_page", fromHomePage);
        Intent intent = new Intent(this.mContext, ProviderManager.getDMSSCompatibleProvider().getContainActivityClass());
        intent.putExtra("index_type", 10);
        intent.putExtra("index_params", bundle);
        goToActivity(intent);
    }

    private void openPlayPageIndex(boolean isFromPlayPage) {
        if (null == this.getActivity()) {
            return;
        }
        Bundle bundle = new Bundle();
        // The bundle carries the caller's flag, while the top-level is_from_play_page extra below
        // is always true.
        bundle.putBoolean("is_from_play_page", isFromPlayPage);
        Intent intent = new Intent(this.mContext, ProviderManager.getDMSSCompatibleProvider().getContainActivityClass());
        intent.putExtra("index_type", 6);
        intent.putExtra("index_params", bundle);
        intent.putExtra("is_from_play_page", true);
        goToActivity(intent);
    }

    private void openAlarmBoxIndex(boolean fromHomePage) {
        if (null == mActivity)
            return;
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_home_page", fromHomePage);
        boolean isOpenedArc = false;
        String alarmIp = ProviderManager.getDMSSLocalDataProvider().getAlarmBoxIp();
        // Opens the arc home page for the first held cloud device of type 11 whose IP equals the
        // stored alarm box IP. With no stored IP or no match, the container activity opens with
        // index_type 4.
        if (StringUtils.notNullNorEmpty(alarmIp) && devices != null && devices.size() > 0) {
            //在设备列表中查询匹配报警小助手，并跳转
            for (Device device : devices) {
                // The stored alarm box IP is written when a cloud device card is clicked
                // (onCloudDeviceClick). The same bundle, carrying from_home_page, is used for both
                // the arc page and the fallback.
                if (device.getCloudDevice() != null && device.getCloudDevice().getDeviceType() == 11 &&
                        alarmIp.equals(device.getIp())) {
                    isOpenedArc = true;
                    bundle.putSerializable(AppConstant.DEVICE, device.getCloudDevice());
                    goToActivity(ProviderManager.getDMSSDeviceCompatibleProvider().getArcHomeActivityClass(), bundle);
                    break;
                }
            }
        }
        if (!isOpenedArc) {
            Intent intent = new Intent(this.mContext, ProviderManager.getDMSSCompatibleProvider().getContainActivityClass());
            intent.putExtra("index_type", 4);
            intent.putExtra("index_params", bundle);
            goToActivity(intent);
        }
    }

    @Override
    protected void initPresenter() {
        // The unchecked cast ties the generic T to HomePresenter, which keeps this fragment as its
        // view.
        mPresenter = (T) new HomePresenter(this);
    }

    @Override
    protected void initData() {
        // Only a "firstEnter" argument loads data here. topDevices are pushed to the presenter
        // first. Then originalDevices are removed if present, otherwise a full filter is run.
        // Without the flag, no load starts in this method.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getBoolean("firstEnter", false)) {
            topDevices = (ArrayList<Device>) WeakDataHolder.getInstance().getData("topDevices");
            if (topDevices != null && topDevices.size() > 0) {
                mPresenter.updateDeviceList(topDevices);
            }
        }
        if (bundle != null && bundle.getBoolean("firstEnter", false)) {
            ArrayList<Device> originalDevices = (ArrayList<Device>) WeakDataHolder.getInstance().getData("originalDevices");
            if (originalDevices != null) {
                mPresenter.removeDevices(originalDevices);
            } else {
                mPresenter.filterByDeviceType(DeviceConstantHelper.DeviceType.all);
            }
        }
        // The adapter receives the current `devices` reference and the display mode. Later updates
        // go through refreshDatas, not through that shared reference.
        deviceAdapter = new HomeDeviceAdapter(getContext(), devices, displayMode, getActivity());
        deviceAdapter.setClickListener(new HomeDeviceAdapter.HomeDeviceClickListener() {
            @Override
            public void onMoreClick(View view, Device device) {
                selectedDevice = device;
                showMorePopup(view);
            }

            @Override
            public void onDeviceClick(Device device) {
                if (device != null) {
                    // Ids at or above DeviceEntity.CLOUD_DEVICE_BASE mark cloud devices, which
                    // play through the cloud preview path.
                    if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
                        //打开云设备预览
                        playCloudDevice(device);
                    } else {
                        // Local type 4 opens the index_type 8 page with the device instead of
                        // starting playback.
                        if (device.getType() == 4) {
                            openDeviceIndex(device, false);
                        } else {
                            playDevice(device);
                        }
                    }
                }
            }

            @Override
            public void onChannelClick(int channel, String channelName, Device device, View v) {
                playChannel(channel, channelName, device, v);
            }

            @Override
            public void onGatewayClick(Device pDevice, GatewayInfo gatewayInfo) {
                openGatewayPart(pDevice, gatewayInfo);
            }

            @Override
            public void onCloudDeviceClick(Device device) {
                if (device != null && device.getCloudDevice() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("from_home_page", false);
                    bundle.putSerializable(AppConstant.DEVICE, device.getCloudDevice());
                    goToActivity(AlarmBoxArcHomeActivity.class, bundle);
                    // Remembers the clicked device's IP as the alarm box IP. openAlarmBoxIndex
                    // later uses it to reopen this device's arc page directly.
                    ProviderManager.getDMSSLocalDataProvider().setAlarmBoxIp(device.getIp());
                }
            }
        });

        // 显示设备菜单
        menuItems = mContext.getResources().getStringArray(R.array.index_menu_items);
        // The adapter receives the screen width, presumably to size the horizontal menu cells.
        menuAdapter = new HomeMenuAdapter(R.layout.item_home_model, menuItems, DisplayUtil.getScreenWidth(mContext));

        menuListView.setHasFixedSize(true);
        menuListView.setAdapter(menuAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        menuListView.setLayoutManager(layoutManager);

        // ItemTouchHelper with the adapter-backed callback lets the user drag menu items to
        // reorder them.
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(menuAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(menuListView);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext());
        // Stable ids let the adapter keep item views across refreshDatas and notifyItemChanged
        // calls. Children are recycled when the list detaches.
        layoutManager2.setRecycleChildrenOnDetach(true);
        deviceListView.setLayoutManager(layoutManager2);
        deviceAdapter.setHasStableIds(true);
        deviceListView.setAdapter(deviceAdapter);

        // The first render uses topDevices, which may be null, and also ends any refresh. A null
        // or empty list shows the empty views and pins the app bar.
        showDeviceGroups(topDevices, false, true);
        menuAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                NewMenuItem item = (NewMenuItem) menuAdapter.getData(position);
                // Dispatch uses the item's own index, not its position, so a reordered menu still
                // opens the right page. For example, preview stays index 0 wherever it is dragged.
                // Indexes above 4 do nothing.
                switch (item.getIndex()) {
                    case 0:
                        openPreviewIndex(true, false);
                        break;
                    case 1:
                        openPlaybackIndex(true);
                        break;
                    case 2:
                        openIndexPageEight(true);
                        break;
                    case 3:
                        openCloudIndex(true);
                        break;
                    case 4:
                        openPlayPageIndex(true);
                        break;
                    default:
                        break;
                }
            }
        });

        // Runs last, so the list and menus are set up before any start page is opened on top.
        applyStartDefaultView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Menus are rebuilt from the presenter on every resume, so changes made on other screens
        // appear on return.
        refreshMenuItems();
    }

    private void applyStartDefaultView() {
        String defaultView = DssConfigPreferencesUtils.getInstance(mContext).getStartDefaultViewSetting();
        // A start page opens only for app type 101 with a non-empty user token. Unknown setting
        // values open nothing.
        if (StringUtils.notNullNorEmpty(defaultView)
                && ProviderManager.getAppProvider().getAppType() == 101
                && !TextUtils.isEmpty(ProviderManager.getUserProvider().getUserToken())) {
            switch (defaultView) {
                case "default_view_preview":
                    openPreviewIndex(true, false);
                    break;
                case "default_view_door":
                    openCallIndex(true, 0);
                    break;
                case "default_view_alarm":
                    openAlarmBoxIndex(true);
                    break;
                case "default_view_door_access":
                    openDeviceIndex(null, true);
                    break;
                default:
                    break;
            }
        }
    }

    private void refreshMenuItems() {
        List<NewMenuItem> menuItems = mPresenter.buildMenuItems(this.menuItems);
        menuAdapter.refreshDatas(menuItems);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Ends the pull-to-refresh animation with a 200 ms delay.
        refreshLayout.finishRefresh(200);
    }

    @Override
    public void showDeviceGroups(List<Device> devices, boolean isDataFromCache, boolean needSetDataFinish) {
        LogHelper.d("jdoe", "showDeviceData is enter", null);
        // Presenter callbacks that finish a load pass true here, which stops the refresh animation
        // before the list is rendered.
        if (needSetDataFinish) {
            refreshLayout.finishRefresh(200);
        }
        LogUtil.i("check home devices showDeviceData: " + devices);
        // A non-empty list replaces this.devices. A null or empty result clears the held list,
        // feeds the empty list to the adapter, and shows the empty views.
        if (devices != null && devices.size() > 0) {
            this.devices = devices;
            setEmptyViewVisibility(View.GONE);
            exportImage.setVisibility(View.VISIBLE);
            deviceAdapter.refreshDatas(devices);
        } else {
            // With nothing to scroll, the app bar is pinned so it cannot collapse over the empty
            // views.
            setAppBarScrollable(false);
            this.devices = new ArrayList<>();
            deviceAdapter.refreshDatas(this.devices);
            exportImage.setVisibility(View.GONE);
            setEmptyViewVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showHomeContent(List<Device> devices, List<ListElement> currentList, List<ListElement> homeList, boolean isDataFromCache, boolean needSetDataFinish) {
        LogHelper.d("jdoe", "showDeviceData is enter", null);
        if (needSetDataFinish) {
            refreshLayout.finishRefresh(200);
        }
        LogUtil.i("check home devices showDeviceData: " + devices);
        if (devices != null && devices.size() > 0) {
            this.devices = devices;
            setEmptyViewVisibility(View.GONE);
            exportImage.setVisibility(View.VISIBLE);
            deviceAdapter.refreshDatasWithElements(devices, currentList, homeList);
        } else {
            setAppBarScrollable(false);
            this.devices = new ArrayList<>();
            deviceAdapter.refreshDatas(this.devices);
            exportImage.setVisibility(View.GONE);
            setEmptyViewVisibility(View.VISIBLE);
        }
    }

    /**
     * Only VISIBLE picks between the logged-in and not-logged-in empty views, based on isLogin.
     * GONE hides only noDeviceTip and leaves the inner views as last set.
     */
    private void setEmptyViewVisibility(int visibility) {
        noDeviceTip.setVisibility(visibility);
        //登录状态
        if (visibility == View.VISIBLE) {
            if (ProviderManager.getUserProvider().isLogin()) {
                loggedInEmptyView.setVisibility(View.VISIBLE);
                noLoginEmptyView.setVisibility(View.GONE);
            } else {
                loggedInEmptyView.setVisibility(View.GONE);
                noLoginEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setEditable(boolean editable) {

    }

    @Override
    public void setSearchVisible(boolean visible) {

    }

    @Override
    public void setEmptyViewVisible(boolean isAlreadyRanking) {
        if (isAlreadyRanking) {
            showToastInfo(R.string.device_top_tip);
            deviceListView.moveToPosition(deviceListView, 0);
            appBarLayout.setExpanded(true);
        }
    }

    @Override
    public void setMenuVisible(boolean isReleaseRanking) {
        // On true it expands the app bar and toasts that pinning was cancelled. False does
        // nothing.
        if (isReleaseRanking) {
            appBarLayout.setExpanded(true);
            showToastInfo(R.string.device_top_cancel_tip);
        }
    }

    @Override
    public void showTitle(String deviceSN) {
        // The adapter finds and redraws the card matching this serial. Before initData builds the
        // adapter, the call is skipped.
        if (deviceAdapter != null) {
            deviceAdapter.notifyDeviceChanged(deviceSN);
        }
    }

    @Override
    public void showDevices(List<Device> devices) {
        if (this.devices != null) {
            boolean isHasChanged = false;
            for (Device deviceA : this.devices) {
                for (int i = 0; i < devices.size(); i++) {
                    if (devices.get(i).getType() == 2) {
                        //报警小助手匹配报警小助手子设备
                        if (deviceA.getType() == 2 && deviceA.getIp() != null && deviceA.getIp().equals(devices.get(i).getIp())) {
                            // Both casts rely on type 2 devices being AlarmBoxDevice instances.
                            AlarmBoxDevice deviceAl = (AlarmBoxDevice) deviceA;
                            deviceAl.setChildDevices(((AlarmBoxDevice) devices.get(i)).getChildDevices());
                            if (deviceAdapter != null) {
                                // indexOf locates the row of this held device so that only that
                                // item is rebound.
                                deviceAdapter.notifyItemChanged(this.devices.indexOf(deviceA));
                            }
                        }
                    } else if (deviceA.getCloudDevice() != null && deviceA.getCloudDevice().getDeviceType() == 11) {
                        //云设备 报警小助手
                        if (deviceA.getIp() != null && deviceA.getIp().equals(devices.get(i).getIp())) {
                            if (deviceAdapter != null) {
                                deviceAdapter.notifyItemChanged(this.devices.indexOf(deviceA));
                            }
                        }
                    } else {
                        //网关设备
                        if (deviceA.getIp() != null && deviceA.getIp().equals(devices.get(i).getIp())) {
                            deviceA.setGatewayUsbPartInfos(devices.get(i).getGatewayUsbPartInfos());
                            deviceA.setGatewayCameraPartInfos(devices.get(i).getGatewayCameraPartInfos());
                            isHasChanged = true;
                        }
                    }
                }
            }
            // Gateway part changes are applied in place and then pushed with a single full
            // refresh, rather than one notify per match.
            if (isHasChanged) {
                deviceAdapter.refreshDatas(this.devices);
            }
        }
    }

    /**
     * Every held device whose IP equals the event device's IP gets the new share state on its
     * cloud device and a single-row redraw.
     */
    private void updateShareState(Device device, String shareState) {
        if (this.devices != null) {
            for (Device deviceA : this.devices) {
                if (deviceA.getIp() != null && deviceA.getIp().equals(device.getIp())) {
                    deviceA.getCloudDevice().setShareState(shareState);
                    if (deviceAdapter != null) {
                        deviceAdapter.notifyItemChanged(this.devices.indexOf(deviceA));
                    }
                }
            }
        }
    }

    @Override
    public void showStreamConfigs(List<DeviceStreamConfig> configList) {
        // The presenter starts the streams for the configs it produced itself.
        mPresenter.startStreams(mContext, configList);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshlayout) {
        // A cloud account setup with a non-empty token reloads home data from the server side.
        // Every other case re-filters the full local list.
        if (OEMMoudle.instance().isNeedCloudAccount() && !TextUtils.isEmpty(ProviderManager.getUserProvider().getUserToken())) {
            ((HomeConstract.Presenter) mPresenter).loadHomeData();
        } else {
            ((HomeConstract.Presenter) mPresenter).filterByDeviceType(DeviceConstantHelper.DeviceType.all);
        }
    }

    private void openDeviceDetail(Device device) {
        Intent intent = new Intent();
        intent.putExtra("device", device);
        intent.setClass(getActivity(), DeviceFunctionCombineActivity.class);
        // Cloud devices use request code 201 and local devices 200, so a result can tell them
        // apart.
        if (device.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
            goToActivityForResult(intent, 201);
        } else {
            goToActivityForResult(intent, 200);
        }
    }

    /**
     * Built after a 100 ms post so that the title has been laid out. getLocationOnScreen and
     * getMeasuredHeight are only meaningful after layout.
     */
    private void showAddTypePopup() {
        commonTitle.postDelayed(new Runnable() {
            @Override
            public void run() {
                addTypePopup = new PopupWindow();
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.device_module_device_manager_device_add_type_pop, null);
                addTypePopup.setContentView(view);
                addTypePopup.setWidth(-1);
                addTypePopup.setHeight(DisplayUtil.getScreenHeight(mContext)
                        + StatusBarUtils.getStatusBarHeight(mActivity)
                        + StatusBarUtils.getNavigationBarHeight(mActivity));

                addTypePopup.setClippingEnabled(false);
                View rootView = view.findViewById(R.id.pop_add_root_view);
                LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) rootView.getLayoutParams());
                int[] loc = new int[2];
                commonTitle.getLocationOnScreen(loc);
                int titleLayoutheight = commonTitle.getMeasuredHeight();
                int titleBottom = loc[1] + titleLayoutheight;

                // The card is inset 14 dp on each side, and its top is the title's bottom edge on
                // screen. For example, a title at y=72 that is 144 px tall gives a top margin of
                // 216, so the card opens just under the title.
                layoutParams.setMargins(UIUtils.dp2px(mContext, 14), titleBottom, UIUtils.dp2px(mContext, 14), 0);
                rootView.setLayoutParams(layoutParams);
                addTypePopup.setAnimationStyle(0);

                addTypePopup.setBackgroundDrawable(new ColorDrawable(0x80000000));

                // Outside touches dismiss it, and a tap on the full-screen layout also dismisses
                // it through onClick.
                addTypePopup.setOutsideTouchable(true);

                view.findViewById(R.id.device_manager_add_device_type_layout).setOnClickListener(HomeFragment.this);
                view.findViewById(R.id.device_manager_add_device_type_scan).setOnClickListener(HomeFragment.this);
                view.findViewById(R.id.device_manager_add_device_type_ip).setOnClickListener(HomeFragment.this);

                view.findViewById(R.id.device_manager_add_device_type_online).setOnClickListener(HomeFragment.this);
                // The import entry and its divider appear only when cloud or card import is
                // enabled. The online item then takes the middle-item background because it is no
                // longer last.
                if (ProviderManager.getDMSSLocalDataProvider().isCloudImportEnabled() || ProviderManager.getDMSSLocalDataProvider().isCardImportEnabled()) {
                    view.findViewById(R.id.device_manager_add_device_type_import).setOnClickListener(HomeFragment.this);
                    view.findViewById(R.id.device_manager_add_device_type_import).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.device_manager_add_device_type_online).setBackgroundResource(R.drawable.color_livepreview_pop_item_middle_selector);
                    view.findViewById(R.id.cloud_import_line).setVisibility(View.VISIBLE);
                }
            }
        }, 100);
    }

    private void showMorePopup(View anchor) {
        morePopup = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        View popView = LayoutInflater.from(getContext()).inflate(R.layout.device_module_device_manager_device_more_pop, null);
        morePopup.setContentView(popView);
        morePopup.setBackgroundDrawable(new ColorDrawable(0x00000000));

        morePopup.setOutsideTouchable(true);
        // Restores full window alpha, undoing the 0.7 dim applied once the popup is shown.
        morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });

        popView.findViewById(R.id.device_manager_device_detail).setOnClickListener(HomeFragment.this);

        LinearLayout deviceTop = (LinearLayout) popView.findViewById(R.id.device_manager_device_top);
        TextView tv_device_top = (TextView) popView.findViewById(R.id.device_manager_tv_device_top);
        deviceTop.setOnClickListener(this);
        // The pin item's label reflects the selected device: cancel when it is already pinned, pin
        // otherwise.
        if (selectedDevice != null && selectedDevice.isTopDevice()) {
            tv_device_top.setText(getResources().getString(R.string.device_top_cancel));
        } else {
            tv_device_top.setText(getResources().getString(R.string.device_top));
        }
        int[] xy = getWindowLocation(anchor);
        int x = xy[0];
        int y = xy[1];
        // When the space below the anchor is smaller than the popup, it opens above. The y
        // position is the anchor top minus the popup's measured height (measured in
        // isPopupAboveAnchor) and the downward arrow is shown. Otherwise it drops down, shifted up
        // 7 dp so the upward arrow meets the anchor.
        if (isPopupAboveAnchor(anchor, popView)) {
            popView.findViewById(R.id.pop_bg_arrow).setVisibility(View.GONE);
            popView.findViewById(R.id.pop_bg_arrow_down).setVisibility(View.VISIBLE);
            morePopup.showAtLocation(anchor, Gravity.TOP | Gravity.START, x, y - popView.getMeasuredHeight());
        } else {
            morePopup.showAsDropDown(anchor, 0, -UIUtils.dip2px(mContext, 7f));
            popView.findViewById(R.id.pop_bg_arrow).setVisibility(View.VISIBLE);
            popView.findViewById(R.id.pop_bg_arrow_down).setVisibility(View.GONE);
        }

        setWindowAlpha(0.7f);
        View moreShareLine = popView.findViewById(R.id.more_share_line);
        View deviceShareView = popView.findViewById(R.id.device_manager_device_share);
        deviceShareView.setOnClickListener(this);
        // The share row appears only when cloud accounts are supported and the device is a cloud
        // device. Its cloud record must exist and not be shared (isShared != 1), its type must not
        // be 6, it must have the "DHPenetrate" ability and it must be online ("true"). Even then,
        // imouLcEnabled with app type 100 hides it. The pin row's background marks it as last or
        // middle depending on whether share follows.
        if (ProviderManager.getDMSSLocalDataProvider().isCloudAccountSupported()
                && selectedDevice.getId() >= DeviceEntity.CLOUD_DEVICE_BASE
                && selectedDevice.getCloudDevice() != null
                && selectedDevice.getCloudDevice().getIsShared() != 1
                && selectedDevice.getCloudDevice().getDeviceType() != 6
                && selectedDevice.getCloudDevice().hasAbility("DHPenetrate")
                && "true".equalsIgnoreCase(selectedDevice.getCloudDevice().getIsOnline())) {
            if (imouLcEnabled && ProviderManager.getAppProvider().getAppType() == 100) {
                moreShareLine.setVisibility(View.GONE);
                deviceShareView.setVisibility(View.GONE);
                deviceTop.setBackgroundResource(R.drawable.color_livepreview_pop_item_down_selector);
            } else {
                moreShareLine.setVisibility(View.VISIBLE);
                deviceShareView.setVisibility(View.VISIBLE);
                deviceTop.setBackgroundResource(R.drawable.color_livepreview_pop_item_middle_selector);
            }
        } else {
            moreShareLine.setVisibility(View.GONE);
            deviceShareView.setVisibility(View.GONE);
            deviceTop.setBackgroundResource(R.drawable.color_livepreview_pop_item_down_selector);
        }
    }

    private boolean isPopupAboveAnchor(View anchor, View popUpView) {
        int[] xy = getWindowLocation(anchor);
        int anchorHeight = anchor.getHeight();
        int screenHeight = DisplayUtil.getScreenHeight(getContext());
        // measure(0, 0) uses UNSPECIFIED for both dimensions, giving the popup's natural height
        // before it is shown.
        popUpView.measure(0, 0);
        int popHeight = popUpView.getMeasuredHeight();
        // Compares the space below the anchor with the popup height. For example, screen 1920,
        // anchor y 1700 and height 100 leave 120 px. A 300 px popup then returns true and opens
        // above.
        boolean boundToBottom = screenHeight - xy[1] - anchorHeight < popHeight;
        return boundToBottom;
    }

    private int[] getWindowLocation(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location;
    }

    public void setWindowAlpha(float alpha) {
        Activity activity = getActivity();
        if (activity != null) {
            // Dims or restores the whole activity window. On devices whose Build.MANUFACTURER
            // equals one specific vendor string, in either case, FLAG_DIM_BEHIND is also added
            // below alpha 1 and cleared at alpha 1.
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = alpha;
            String manufacturer = android.os.Build.MANUFACTURER;
            if ("huawei".equals(manufacturer) || "HUAWEI".equals(manufacturer)) {
                if (alpha == 1f) {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                } else {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
            }
            activity.getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped, so a double tap cannot start two activities.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.device_manager_device_detail) {
            openDeviceDetail(selectedDevice);
            if (morePopup != null) {
                morePopup.dismiss();
            }
        } else if (v.getId() == R.id.device_manager_add_device_type_scan) {
            // Add-type codes 100 to 103 (scan, IP, online, import) are passed to the add-device
            // provider. openAddDevice also closes addTypePopup.
            openAddDevice(100);
        } else if (v.getId() == R.id.device_manager_add_device_type_ip) {
            openAddDevice(101);
        } else if (v.getId() == R.id.device_manager_add_device_type_online) {
            openAddDevice(102);
        } else if (v.getId() == R.id.device_manager_add_device_type_import) {
            openAddDevice(103);
        } else if (v.getId() == R.id.device_manager_device_top) {
            if (mPresenter != null) {
                // The presenter toggles the pin state of the selected device.
                mPresenter.selectDevice(selectedDevice);
            }
            if (morePopup != null) {
                morePopup.dismiss();
            }
        } else if (v.getId() == R.id.device_manager_add_device_type_layout) {
            if (addTypePopup != null) {
                addTypePopup.dismiss();
            }
        } else if (v.getId() == R.id.device_export_img) {
            // Logged-in users get an export option popup, OPTION10 or OPTION11, depending on cloud
            // support and imouLcEnabled with app type 100. Users who are not logged in go straight
            // to the device card generator with the current list.
            if (ProviderManager.getUserProvider().isLogin()) {
                if (ProviderManager.getDMSSLocalDataProvider().isCloudAccountSupported()) {
                    if (imouLcEnabled && ProviderManager.getAppProvider().getAppType() == 100) {
                        new PopWindowFactory().createPopWindow(getActivity(), PopWindowFactory.PopWindowType.OPTION11);
                    } else {
                        new PopWindowFactory().createPopWindow(getActivity(), PopWindowFactory.PopWindowType.OPTION10);
                    }
                } else {
                    new PopWindowFactory().createPopWindow(getActivity(), PopWindowFactory.PopWindowType.OPTION11);
                }
            } else {
                Intent intent = new Intent(getContext(), GenerateDevicecardActivity.class);
                intent.putExtra("devices", (ArrayList<Device>) devices);
                goToActivity(intent);
            }
        } else if (v.getId() == R.id.device_manager_device_share) {
            // App type 100 without imouLcEnabled is sent to account upgrade instead of the share
            // list. The popup closes either way.
            if (ProviderManager.getAppProvider().getAppType() == 100 && !imouLcEnabled) {
                goToActivity(ProviderManager.getDMSSCompatibleProvider().getAccountUpgradeActivity());
            } else {
                Intent intent = new Intent(getContext(), DeviceShareListActivity.class);
                intent.putExtra("shareDevice", selectedDevice);
                goToActivity(intent);
            }
            if (morePopup != null) {
                morePopup.dismiss();
            }
        } else if (v.getId() == R.id.rl_upgrade_tips) {
            goToActivity(ProviderManager.getDMSSCompatibleProvider().getAccountUpgradeActivity());
        } else if (v.getId() == R.id.ll_upgrade_tip_close) {
            hideUpgradeTip();
        } else if (v.getId() == R.id.rtv_goto_login) {
            goToLogin();
        }

    }

    private void goToLogin() {
        // The app type is set before the login parameters are initialised: 101 when cloud accounts
        // are supported, 100 otherwise.
        if (ProviderManager.getDMSSLocalDataProvider().isCloudAccountSupported()) {
            ProviderManager.getAppProvider().setAppType(101);
        } else {
            ProviderManager.getAppProvider().setAppType(100);
        }
        String phoneNum = ProviderManager.getAppProvider().getPhoneNumber();
        String phoneType = "phone";
        String areaNum = "";
        String account = "";
        String country = "";
        String uuid = UIUtility.getUuid(mContext);
        int clientType = 1;
        // Login starts from the stored phone number, empty area, account and country, this
        // install's UUID and client type 1.
        ProviderManager.getSaasService().initLoginParams(phoneNum, phoneType, areaNum, account, country, uuid, clientType);
        String clientAK = LoginModule.REQUEST_AK;
        String clientSK = LoginModule.REQUEST_SK;
        ProviderManager.getAppProvider().setClientKeys(clientAK, clientSK);
        // ARouter's greenChannel skips interceptors on this route. The login screen receives
        // "from" = 0.
        ARouter.getInstance()
                .build("/UserModule/activity/UserLoginActivity").withTransition(R.anim.activity_right, R.anim.activity_left)
                .withInt("from", 0).greenChannel().navigation(mContext);
    }

    private void openAddDevice(int type) {
        ProviderManager.getDeviceAddProvider().startAddDevice(getActivity(), type);
        // Closes the add-type popup once the flow has started. It is always open when its items
        // are tapped.
        addTypePopup.dismiss();
    }

    @Override
    public void onCommonTitleClick(int position) {
        // Position 0 toggles list and picture mode, 1 does nothing, 2 opens the add-device popup
        // and 3 opens search.
        switch (position) {
            case 0: {
                // Either direction re-shows the export button when devices exist. The new mode is
                // saved, the left icon updated and the adapter relaid out.
                if (displayMode != null && displayMode.equals("home_mode_list")) {
                    displayMode = "home_mode_picture";
                    if (devices != null && devices.size() > 0) {
                        exportImage.setVisibility(View.VISIBLE);
                    }
                } else {
                    displayMode = "home_mode_list";
                    if (devices != null && devices.size() > 0) {
                        exportImage.setVisibility(View.VISIBLE);
                    }
                }
                SharedPreferUtility.setHomeMode(getContext(), displayMode);
                updateTitleIconLeft();
                deviceAdapter.setListMode(displayMode);
            }
            break;
            case 1:
                break;
            case 2:
                // With imouLcEnabled false, app type 100 with cloud support and a non-empty token
                // goes to account upgrade instead of adding a device.
                if (!imouLcEnabled) {
                    if (ProviderManager.getDMSSLocalDataProvider().isCloudAccountSupported()
                            && ProviderManager.getAppProvider().getAppType() == 100) {
                        if (!TextUtils.isEmpty(ProviderManager.getUserProvider().getUserToken())) {
                            goToActivity(ProviderManager.getDMSSCompatibleProvider().getAccountUpgradeActivity());
                            return;
                        }
                    }
                }
                // Shows the full-screen add-type popup over the fragment root. Its card was
                // already positioned below the title when it was built.
                addTypePopup.showAtLocation(getView(), Gravity.NO_GRAVITY, 0, 0);
                break;
            case 3:
                // Search receives the whole current list under DEVICES_LIST, wrapped in
                // AppConstant.BUNDLE_KEY.
                Bundle pickBundle = new Bundle();
                pickBundle.putSerializable("DEVICES_LIST", (ArrayList<Device>) devices);
                Intent intent = new Intent(mActivity, HomeDeviceSearchActivity.class);
                intent.putExtra(AppConstant.BUNDLE_KEY, pickBundle);
                goToActivity(intent);
                break;
        }
    }

    /**
     * 预览云设备
     *
     * @param device 设备对象
     */
    protected void playCloudDevice(Device device) {
        Bundle bundle = new Bundle();
        bundle.putString("previewType", "cloud");
        bundle.putString("deviceSN", device.getIp());

        // Cloud device types 5, 12 and 15 play as door devices. The others play as preview, in a
        // single window when the channel count is 1 or less.
        if (device.getCloudDevice().getDeviceType() == 5 ||
                device.getCloudDevice().getDeviceType() == 12 ||
                device.getCloudDevice().getDeviceType() == 15) {
            startPlay(bundle, AppDefine.PlayType.door.ordinal());
        } else {
            if (device.getChannelCount() <= 1) {
                bundle.putBoolean("play_with_single_window", true);
            }
            startPlay(bundle, AppDefine.PlayType.preview.ordinal());
        }
    }

    public void startPlay(Bundle bundle, int arg1) {
        // Adds the settings flags to the caller's bundle before handing it to the play provider,
        // so the bundle is changed in place.
        bundle.putBoolean("play_show_settings", true);
        bundle.putBoolean("play_show_none", false);
        ProviderManager.getDMSSPlayCompatibleProvider().startPlayActivity(bundle, arg1, getContext());
    }

    /**
     * 预览设备
     *
     * @param device 设备对象
     */
    protected void playDevice(Device device) {
        // Type 2 must also be an AlarmBoxDevice. Both it and type 3 open the alarm box page with
        // code 4 instead of playing.
        if ((device.getType() == 2 && device instanceof AlarmBoxDevice) || (device.getType() == 3)) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("alarmBoxInfo", device);
            bundle.putBoolean("play_show_settings", true);
            bundle.putBoolean("play_show_none", false);
            bundle.putBoolean("only_play_show_settings", true);
            ProviderManager.getDMSSMainProvider().startAlarmBoxPage(getActivity(), bundle, 4);
        } else if (device.getType() == 1) {
            Bundle bundle = new Bundle();
            // Door and access devices pass their single device id as an int under gIds. Preview
            // below passes a list of channel ids under the same key.
            bundle.putInt("gIds", device.getId());
            startPlay(bundle, AppDefine.PlayType.door.ordinal());
        } else if (device.getType() == 4) {
            Bundle bundle = new Bundle();
            bundle.putInt("gIds", device.getId());
            bundle.putSerializable("device", device);
            startPlay(bundle, AppDefine.PlayType.access.ordinal());
        } else if (device.getType() == 0) {
            LogHelper.d("blue", "update channel name start", null);

            LogHelper.d("blue", "update channel name over", null);

            // Collects the ids of the device's normal channels. Zero or one channel plays in a
            // single window, for example one camera channel gives gIds [id] and a single window.
            List<Channel> chls = ChannelManager.instance().getNormalChannelsByDid(device.getId());
            ArrayList<Integer> list = new ArrayList<>();
            for (Channel channel : chls) {
                list.add(channel.getId());
            }
            Bundle bundle = new Bundle();
            if (list.size() <= 1) {
                bundle.putBoolean("play_with_single_window", true);
            }
            bundle.putIntegerArrayList("gIds", list);
            startPlay(bundle, AppDefine.PlayType.preview.ordinal());
        }
    }

    /**
     * 预览单个通道
     *
     * @param id   通道Id
     * @param name 通道名称
     */
    public void playChannel(int id, String name, Device pDevice, View v) {
        // Cloud door-type devices (5, 12, 15) ignore the tapped channel and play the whole device
        // by serial as a door stream.
        if (pDevice != null && pDevice.getCloudDevice() != null
                && (pDevice.getCloudDevice().getDeviceType() == 5
                || pDevice.getCloudDevice().getDeviceType() == 12
                || pDevice.getCloudDevice().getDeviceType() == 15)) {
            Bundle bundle = new Bundle();
            bundle.putString("previewType", "cloud");
            bundle.putString("deviceSN", pDevice.getIp());
            startPlay(bundle, AppDefine.PlayType.door.ordinal());
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("play_with_single_window", true);
            ArrayList<Integer> list = new ArrayList<>();
            list.add(id);
            bundle.putIntegerArrayList("gIds", list);
            bundle.putString("channelNames", name);
            bundle.putBoolean("play_show_settings", true);
            bundle.putBoolean("play_show_none", false);

            // Picture mode with a passing OSHelper check plays with a shared-element transition
            // from the tapped view. Type 1 door devices otherwise use startPlayPage, and all
            // others startPlayActivity.
            if (pDevice != null && pDevice.getType() == 1) {
                if (displayMode != null && displayMode.equals("home_mode_picture") && OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
                    playWithTransition(pDevice, v, bundle, AppDefine.PlayType.door.ordinal());
                } else {
                    ProviderManager.getDMSSPlayCompatibleProvider().startPlayPage(bundle, AppDefine.PlayType.door.ordinal());
                }
            } else {
                if (displayMode != null && displayMode.equals("home_mode_picture") && OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
                    playWithTransition(pDevice, v, bundle, AppDefine.PlayType.preview.ordinal());
                } else {
                    ProviderManager.getDMSSPlayCompatibleProvider().startPlayActivity(bundle, AppDefine.PlayType.preview.ordinal(), getContext());
                }
            }
        }
    }

    private void playWithTransition(Device pDevice, View v, Bundle bundle, int playType) {
        String transitionName;
        // The name is the transition prefix plus the cloud SN or the local IP. It is set on the
        // tapped view and sent in the bundle so that the play page can match the same element.
        // mContext must be a BaseActivity for the cast.
        if (pDevice.getId() >= DeviceEntity.CLOUD_DEVICE_BASE) {
            transitionName = getString(R.string.make_scene_transition_animation_play_image) + pDevice.getCloudDevice().getSN();
        } else {
            transitionName = getString(R.string.make_scene_transition_animation_play_image) + pDevice.getIp();
        }
        v.setTransitionName(transitionName);
        bundle.putString("transitionName", transitionName);
        ProviderManager.getDMSSPlayCompatibleProvider().startPlayWithTransition((BaseActivity) mContext, bundle, playType, v, transitionName);
    }

    private void openGatewayPart(Device pDevice, GatewayInfo gatewayInfo) {
        // A null gateway info or type -1 opens nothing.
        if (gatewayInfo == null || gatewayInfo.getType() == -1) {
            return;
        }
        Intent i = new Intent(getContext(), GatewayPartActivity.class);
        i.putExtra("type", gatewayInfo.getType());
        i.putExtra("dev", pDevice);
        // The gateway SN is parsed as the channel number, so a non-numeric SN throws
        // NumberFormatException.
        i.putExtra("chn", Integer.parseInt(gatewayInfo.getSn()));
        goToActivity(i);
    }

    public void showReloginDialog() {
        LogUtil.d("auto login event");
        // One dialog is reused. Its listener is replaced on each call, and stopLoading clears any
        // loading state left from a previous relogin attempt.
        if (reloginDialog == null) {
            reloginDialog = new ReloginAccountDialog(mContext);
        }
        reloginDialog.setOnReloginEventListener(new ReloginAccountDialog.OnReloginEventListener() {
            @Override
            public void onReloginClick() {
                LogUtil.d("auto login reloginAccount");
                // The dialog stays up in its loading state while the provider relogs.
                // dismissReloginDialog later clears the state and closes it.
                reloginDialog.setLoadingState(true);
                ProviderManager.getDMSSCompatibleProvider().reloginAccount(getActivity());
            }

            @Override
            public void onCancelClick() {
                LogUtil.d("auto login clearLoginInfo");
                ProviderManager.getDMSSCompatibleProvider().clearLoginInfo(getActivity());
            }
        });
        reloginDialog.stopLoading();
        reloginDialog.show();
        // Made non-cancelable so that the user must choose relogin or cancel. setDialogAttribute
        // runs after show, once the dialog has a window.
        reloginDialog.setCancelable(false);
        setDialogAttribute(reloginDialog);
    }

    public void dismissReloginDialog() {
        // Skipped while the activity is finishing or before any dialog was created.
        if (!mActivity.isFinishing() && reloginDialog != null) {
            reloginDialog.setLoadingState(false);
            reloginDialog.dismiss();
        }
    }
}
