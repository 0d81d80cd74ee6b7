/*
 * Hosts the device-adding flow in a single activity. Its frame layout swaps between step fragments
 * through AddDeviceHelper, and every step reads and writes one shared device-info object held by
 * AddDeviceModel. initData clears that shared info, stores the add way taken from the launching
 * intent and chooses the first page. Event-bus messages can then restart the flow or switch it to
 * wired, smart-config or soft-AP setup. Back presses are routed by the type of the fragment on
 * screen: some finish the activity, some pop the stack, some ask for confirmation and some are
 * posted to the event bus, while setTitleRes and showFragment map a type constant to the next
 * page.
 */
package com.mm.android.deviceaddphone;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.company.NetSDK.INetSDK;
import com.mm.android.deviceaddbase.constract.AddDeviceActivityConstract;
import com.mm.android.deviceaddbase.dispatcher.BindWifiDispatcher;
import com.mm.android.deviceaddbase.event.AddDeviceEvent;
import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.AddDeviceActivityPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.deviceaddphone.p_cloudImport.CloudDeviceImportFragment;
import com.mm.android.deviceaddphone.p_deivceType.AddDeviceTypeSelectFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep1GuideFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep3UnPairFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep4PairingFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep5PairFailedFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep5PairSuccessFragment;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.deviceaddphone.p_init.InitCloudAccessFragment;
import com.mm.android.deviceaddphone.p_init.InitPwdFragment;
import com.mm.android.deviceaddphone.p_onlinesearch.OnlineSearchFragment;
import com.mm.android.deviceaddphone.p_onlinesearch.OnlineSearchNoWifiFragment;
import com.mm.android.deviceaddphone.p_scan.AddEditFragment;
import com.mm.android.deviceaddphone.p_scan.AddScanFragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep0Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep1Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep2Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep3Fragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep1GuideFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2AutoWifiErrorFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2ManualWifiErrorFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep3EditInfoFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep4WifiConfigFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep5ShowWifiListFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep7ConfirmNetFragment;
import com.mm.android.deviceaddphone.p_wired.WiredStep1PowerTipFragment;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.utils.LogHelper;

/**
 * Registered under this path with ARouter, so other modules can open the activity by path string
 * instead of referencing the class.
 */
@Route(path = "/deviceaddmodule/activity/AddDeviceActivity")
public class AddDeviceActivity<T extends AddDeviceActivityConstract.Presenter> extends BaseMvpFragmentActivity<T> implements AddDeviceActivityConstract.View {
    /**
     * Created and registered at the end of initData and unregistered in onDestroy.
     */
    private BindWifiDispatcher bindWifiDispatcher;

    /**
     * Handles add-device events after the base class has seen the event; each code is compared
     * with equals on the constant, so a null or unknown code matches nothing and the event is
     * ignored.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof AddDeviceEvent) {
            if (AddDeviceEvent.changeToRestartAction.equals(event.getCode())) {
                // For add way 104 the presenter re-runs its own init instead of popping back to a
                // start page, because initData shows no start page of its own for that way and
                // leaves it to handleIntent.
                if (AddDeviceModel.getSharedDeviceInfo().getAddWay() == 104) {
                    ((AddDeviceActivityConstract.Presenter) this.mPresenter).init();
                } else {
                    AddDeviceHelper.backToStart(this.getSupportFragmentManager());
                }
            } else if (AddDeviceEvent.goToWiredAction.equals(event.getCode()) || AddDeviceEvent.changeToWiredAction.equals(event.getCode())) {
                // The goTo and changeTo variants of each action have the same effect: the matching
                // setup page is shown and the chosen net-config way is recorded in the shared
                // info.
                AddDeviceHelper.startWiredConfig(this.getSupportFragmentManager());
                AddDeviceModel.getSharedDeviceInfo().setSettingNetConfigWay(AddDeviceModel.TYPE_WIRED);
            } else if (AddDeviceEvent.goToWirelessAction.equals(event.getCode()) || AddDeviceEvent.changeToWirelessAction.equals(event.getCode())) {
                AddDeviceHelper.startSmartConfig(this.getSupportFragmentManager());
                AddDeviceModel.getSharedDeviceInfo().setSettingNetConfigWay(AddDeviceModel.TYPE_SMART_CONFIG);
            } else if (AddDeviceEvent.goToApAction.equals(event.getCode()) || AddDeviceEvent.changeToApAction.equals(event.getCode())) {
                AddDeviceHelper.startSoftAPConfig(this.getSupportFragmentManager());
                AddDeviceModel.getSharedDeviceInfo().setSettingNetConfigWay(AddDeviceModel.TYPE_SOFT_AP);
            }
        }

    }

    @Override
    protected void initLayout() {
        this.setContentView(R.layout.adddevicelayout);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initPresenter() {
        // Builds the presenter with this activity as its view; the cast to T is unchecked.
        this.mPresenter = (T) new AddDeviceActivityPresenter<>(this);
    }

    @Override
    protected void initData() {
        // Resets the shared device info first, so values from an earlier run of the flow do not
        // carry into this one.
        AddDeviceModel.clearSharedDeviceInfo();
        Intent intent = this.getIntent();
        // -1 is the default when the extra is missing; it matches none of the branches, so no
        // first page is requested here.
        int intExtra = intent.getIntExtra("addWay", -1);
        if (intExtra == 100) {
            // Way 100 records the add way and opens the scan page; the optional gate device from
            // the intent is stored only on this path.
            AddDeviceModel.getSharedDeviceInfo().setAddWay(100);
            AddDeviceHelper.showAddScan(this.getSupportFragmentManager());
            if (intent.hasExtra("aboutGateDevice")) {
                AddDeviceModel.getSharedDeviceInfo().setAboutGateDevice((DeviceEntity) intent.getSerializableExtra("aboutGateDevice"));
            }
        } else if (intExtra == 101) {
            AddDeviceModel.getSharedDeviceInfo().setAddWay(101);
            AddDeviceHelper.showDeviceTypeSelect(this.getSupportFragmentManager());
        } else if (intExtra == 102) {
            // Way 102 records the add way, then the presenter's permission check decides between
            // the online search page and its no-Wi-Fi variant.
            AddDeviceModel.getSharedDeviceInfo().setAddWay(102);
            if (((AddDeviceActivityConstract.Presenter) this.mPresenter).checkPermission(this)) {
                AddDeviceHelper.showOnlineSearch(this.getSupportFragmentManager());
            } else {
                AddDeviceHelper.showOnlineSearchNoWifi(this.getSupportFragmentManager());
            }
        } else if (intExtra == 103) {
            // Way 103 opens the cloud import page without storing an add way, and way 104 passes
            // the whole intent to the presenter, which picks the page itself.
            AddDeviceHelper.showCloudDeviceImport(this.getSupportFragmentManager());
        } else if (intExtra == 104) {
            ((AddDeviceActivityConstract.Presenter) this.mPresenter).handleIntent(this.getIntent());
        }

        // Registered for every add way, including the -1 case, after the first page has been
        // requested.
        this.bindWifiDispatcher = new BindWifiDispatcher(this);
        this.bindWifiDispatcher.register();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in initData before the base class tears down.
        this.bindWifiDispatcher.unregister();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The default handling, which pops the fragment back stack or finishes, runs only when
        // handleBackPress returns false.
        if (!this.handleBackPress()) {
            super.onBackPressed();
        }

    }

    // Returns true when the back press was handled for the fragment currently shown.
    protected boolean handleBackPress() {
        // Looks up whichever fragment fills the frame layout; if none is there, every instanceof
        // test below fails and the method ends by returning false.
        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.adddevice_framelayout);
        // Entry pages skip straight to the final finish: scan, online search, the no-Wi-Fi page,
        // cloud import, and the type-select page when add way 101 made it the first page.
        if (!(fragment instanceof AddScanFragment) && !(fragment instanceof OnlineSearchFragment)) {
            boolean isTypeSelect = fragment instanceof AddDeviceTypeSelectFragment;
            if ((!isTypeSelect || 101 != AddDeviceModel.getSharedDeviceInfo().getAddWay()) && !(fragment instanceof OnlineSearchNoWifiFragment) && !(fragment instanceof CloudDeviceImportFragment)) {
                // Leaving the edit page wipes all shared info, while leaving a type-select page
                // reached from another way only blanks the device type; both then return false so
                // the default handler pops the stack.
                if (fragment instanceof AddEditFragment) {
                    AddDeviceModel.clearSharedDeviceInfo();
                } else if (isTypeSelect) {
                    AddDeviceModel.getSharedDeviceInfo().setDeviceType("");
                } else {
                    // The Wi-Fi list step asks for confirmation only once net config has started;
                    // before that it simply returns to soft-AP step 4 without a dialog.
                    if (fragment instanceof SoftAPStep5ShowWifiListFragment) {
                        if (AddDeviceModel.getSharedDeviceInfo().isNetConfigStarted()) {
                            // On confirm, add way 104 finishes the activity and other ways go back
                            // to the start page; cancel leaves the current page as it is.
                            if (AddDeviceModel.getSharedDeviceInfo().getAddWay() == 104) {
                                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
                                builder.setMessage(R.string.device_add_exit_net_config);
                                builder.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(CommonAlertDialog dialog, int which) {
                                        // Logs out the soft-AP login only when a handle is held,
                                        // then stores -1 so that a later exit cannot log out the
                                        // same handle a second time.
                                        long loginHandle = AddDeviceModel.getSharedDeviceInfo().getSoftapLoginHandle();
                                        LogHelper.d("blue", "Softap5 getSoftap_loginhandle = " + loginHandle, null);
                                        if (loginHandle != -1L) {
                                            INetSDK.Logout(loginHandle);
                                            LogHelper.d("blue", "Softap5 setSoftap_loginhandle = -1", null);
                                            AddDeviceModel.getSharedDeviceInfo().setSoftapLoginHandle(-1L);
                                        }

                                        AddDeviceActivity.this.finish();
                                    }
                                });
                                builder.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(CommonAlertDialog dialog, int which) {
                                    }
                                });
                                builder.show();
                            } else {
                                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
                                builder.setMessage(R.string.device_add_exit_tips);
                                builder.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(CommonAlertDialog dialog, int which) {
                                        long loginHandle = AddDeviceModel.getSharedDeviceInfo().getSoftapLoginHandle();
                                        LogHelper.d("blue", "Softap5 getSoftap_loginhandle = " + loginHandle, null);
                                        if (loginHandle != -1L) {
                                            INetSDK.Logout(loginHandle);
                                            LogHelper.d("blue", "Softap5 setSoftap_loginhandle = -1", null);
                                            AddDeviceModel.getSharedDeviceInfo().setSoftapLoginHandle(-1L);
                                        }

                                        AddDeviceHelper.backToStart(AddDeviceActivity.this.getSupportFragmentManager());
                                    }
                                });
                                builder.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(CommonAlertDialog dialog, int which) {
                                    }
                                });
                                builder.show();
                            }
                        } else {
                            AddDeviceHelper.backToSoftAPStep4(this.getSupportFragmentManager());
                        }

                        return true;
                    }

                    // Smart-config step 1 returns to step 0 without asking.
                    if (fragment instanceof SmartConfigStep1Fragment) {
                        AddDeviceHelper.backToSmartConfigStep0(this.getSupportFragmentManager());
                        return true;
                    }

                    // Since && binds tighter than ||, the soft-AP step-4 page gets a dialog only
                    // after net config has started, while the other four pages always do; for
                    // example step 4 with isNetConfigStarted false matches nothing here and falls
                    // through to the default handling.
                    if (fragment instanceof InitPwdFragment || fragment instanceof SoftAPStep3EditInfoFragment || fragment instanceof SoftAPStep7ConfirmNetFragment || fragment instanceof SoftAPStep4WifiConfigFragment && AddDeviceModel.getSharedDeviceInfo().isNetConfigStarted() || fragment instanceof SmartConfigStep3Fragment) {
                        CommonAlertDialog.Builder builder;
                        // Same confirm split as the Wi-Fi list dialogs, but with no soft-AP
                        // logout: add way 104 finishes, and other ways go back to the start page.
                        if (AddDeviceModel.getSharedDeviceInfo().getAddWay() == 104) {
                            builder = new CommonAlertDialog.Builder(this);
                            builder.setMessage(R.string.device_add_exit_net_config);
                            builder.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    AddDeviceActivity.this.finish();
                                }
                            });
                            builder.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                }
                            });
                            builder.show();
                        } else {
                            builder = new CommonAlertDialog.Builder(this);
                            builder.setMessage(R.string.device_add_exit_tips);
                            builder.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    AddDeviceHelper.backToStart(AddDeviceActivity.this.getSupportFragmentManager());
                                }
                            });
                            builder.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                }
                            });
                            builder.show();
                        }

                        return true;
                    }

                    if (!(fragment instanceof InitCloudAccessFragment)) {
                        // These pages post a back code to the event bus and leave the navigation
                        // to whatever listens for that code.
                        if (fragment instanceof SmartConfigStep2Fragment) {
                            (new AddDeviceEvent(AddDeviceEvent.smartconfigStep2Back)).postToEventBus();
                            return true;
                        }

                        if (fragment instanceof DeviceDetailFragment) {
                            (new AddDeviceEvent(AddDeviceEvent.deviceDetailBack)).postToEventBus();
                            return true;
                        }

                        // Either soft-AP Wi-Fi error page returns to soft-AP step 1.
                        if (!(fragment instanceof SoftAPStep2AutoWifiErrorFragment) && !(fragment instanceof SoftAPStep2ManualWifiErrorFragment)) {
                            if (!(fragment instanceof SoftAPStep1GuideFragment) && !(fragment instanceof SmartConfigStep0Fragment) && !(fragment instanceof WiredStep1PowerTipFragment)) {
                                // Detector pages post their own back codes, except the step-1
                                // guide, which steps back directly through the helper.
                                if (fragment instanceof AddDetectorStep4PairingFragment) {
                                    (new AddDeviceEvent(AddDeviceEvent.detectorStep4PairingBack)).postToEventBus();
                                } else {
                                    if (fragment instanceof AddDetectorStep5PairSuccessFragment) {
                                        (new AddDeviceEvent(AddDeviceEvent.detectorStep5SuccessBack)).postToEventBus();
                                        return true;
                                    }

                                    if (fragment instanceof AddDetectorStep5PairFailedFragment) {
                                        (new AddDeviceEvent(AddDeviceEvent.detectorStep5FailedBack)).postToEventBus();
                                        return true;
                                    }

                                    if (fragment instanceof AddDetectorStep1GuideFragment) {
                                        AddDeviceHelper.backFromGuide(this.getSupportFragmentManager());
                                        return true;
                                    }

                                    if (fragment instanceof AddDetectorStep3UnPairFragment) {
                                        (new AddDeviceEvent(AddDeviceEvent.detectorStep3UnpairBack)).postToEventBus();
                                        return true;
                                    }
                                }

                                // Any page not matched above gets the default back handling.
                                return false;
                            }

                            // Guide pages of the three setup ways first release the Wi-Fi network
                            // binding, then finish for add way 104 or step back from the guide
                            // otherwise.
                            if (AddDeviceModel.getSharedDeviceInfo().getAddWay() == 104) {
                                WifiHelper.unbindWifiNetwork(this);
                                this.finish();
                            } else {
                                WifiHelper.unbindWifiNetwork(this);
                                AddDeviceHelper.backFromGuide(this.getSupportFragmentManager());
                            }

                            return true;
                        }

                        AddDeviceHelper.backToSoftAPStep1(this.getSupportFragmentManager());
                        return true;
                    }

                    // Back is ignored while the cloud access page is shown.
                    return true;
                }

                return false;
            }
        }

        // Reached only for the entry pages listed in the first two checks.
        this.finish();
        return true;
    }

    /**
     * The value is compared with the net-config type constants rather than used as a resource id;
     * smart config and soft AP open their own guides, and every other value, wired included, opens
     * the wired guide.
     */
    @Override
    public void setTitleRes(int res) {
        if (res == AddDeviceModel.TYPE_SMART_CONFIG) {
            AddDeviceHelper.showSmartConfigGuide(this.getSupportFragmentManager());
        } else if (res == AddDeviceModel.TYPE_SOFT_AP) {
            AddDeviceHelper.showSoftAPGuide(this.getSupportFragmentManager());
        } else if (res == AddDeviceModel.TYPE_WIRED) {
            AddDeviceHelper.showWiredGuide(this.getSupportFragmentManager());
        } else {
            AddDeviceHelper.showWiredGuide(this.getSupportFragmentManager());
        }
    }

    /**
     * Smart config opens its step 1, soft AP returns to soft-AP step 1 and -1 returns to
     * smart-config step 0; any other type leaves the current page unchanged.
     */
    @Override
    public void showFragment(int type) {
        if (type == AddDeviceModel.TYPE_SMART_CONFIG) {
            AddDeviceHelper.showSmartConfigStep1(this.getSupportFragmentManager());
        } else if (type == AddDeviceModel.TYPE_SOFT_AP) {
            AddDeviceHelper.backToSoftAPStep1(this.getSupportFragmentManager());
        } else if (type == -1) {
            AddDeviceHelper.backToSmartConfigStep0(this.getSupportFragmentManager());
        }

    }
}
