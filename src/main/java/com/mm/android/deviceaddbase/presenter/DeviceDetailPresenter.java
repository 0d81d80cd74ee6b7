/*
 * Presenter for a device-add detail form. It reads and writes the shared device-info record
 * returned by AddDeviceModel.getSharedDeviceInfo() and checks the fields the view exposes. It then
 * adds the device either locally, by logging in on a worker thread and saving through the model,
 * or through the cloud, via AddDetailDispatcher. The dispatchers report back through Handlers,
 * whose message codes become toasts, dialogs, counters or navigation bundles on the view.
 * loadDetail sets the device mode that setEditable and both add paths read, so it has to run
 * before them.
 */
package com.mm.android.deviceaddbase.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_MULTIPLAY_EN;
import com.mm.android.deviceaddbase.constract.DeviceDetailConstract;
import com.mm.android.deviceaddbase.dispatcher.AddDetailDispatcher;
import com.mm.android.deviceaddbase.dispatcher.DetailAlarmboxDispatcher;
import com.mm.android.deviceaddbase.dispatcher.DetailApartmentDispatcher;
import com.mm.android.deviceaddbase.helper.AlarmBoxHelper;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.model.IAddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginModeCache;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.bean.DeviceAddInfoCache;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.AlarmPartManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * T is the view contract and M the model type. The constructor always builds an AddDeviceModel and
 * casts it unchecked to M, so only a type that AddDeviceModel satisfies works at run time.
 */
public class DeviceDetailPresenter<T extends DeviceDetailConstract.View, M extends IAddDeviceModel> extends BasePresenter<T> implements DeviceDetailConstract.Presenter {

    /**
     * Used only by startLocalAdd, to create the Device object and to store it in whichever way the
     * device category calls for.
     */
    M model;
    /**
     * Each dispatcher is handed one of the Handlers below at construction, and its results come
     * back as messages on that Handler.
     */
    private AddDetailDispatcher addDetailDispatcher;
    private DetailApartmentDispatcher apartmentDispatcher;
    private DetailAlarmboxDispatcher alarmBoxDispatcher;

    /**
     * pendingAction -1 means nothing is waiting. onActivityResult with request code 306 maps 0, 2,
     * 3, 4 and 5 to showDetailBundle, showInfoBundle, showExtraBundle, showPreviewBundle and
     * showAlarmBundle, using pendingBundle.
     */
    private Bundle pendingBundle = new Bundle();
    private int pendingAction = -1;
    /**
     * Receives AddDetailDispatcher results. The no-argument Handler binds to the looper of the
     * thread that builds the presenter, so these cases run there.
     */
    Handler mainHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            // Runs for every message, including codes with no case below, so any dispatcher reply
            // ends the wait dialog that addDeviceToCloud opened.
            mView.get().hideProgressDialog();
            switch (msg.what) {
                case 700:
                    mView.get().showToastInfo(R.string.cloud_add_device_no_register, Toast.LENGTH_SHORT);
                    break;
                case 701:
                    mView.get().showToastInfo(R.string.cloud_add_device_bound_by_self, Toast.LENGTH_SHORT);
                    break;
                case 702:
                    // Code 702 carries its own text in msg.obj, which must be a String, and shows
                    // it in a dialog that has only a confirm button.
                    new CommonAlertDialog.Builder(context)
                            .setMessage((String) msg.obj)
                            .setPositiveButton(R.string.common_confirm, null)
                            .show();
                    break;
                case 703:
                    mView.get().showToastInfo((String) msg.obj, Toast.LENGTH_SHORT);
                    break;
                case 704:
                    mView.get().showToastInfo(R.string.cloud_add_device_p2p_offline, Toast.LENGTH_SHORT);
                    break;
                case 705:
                    mView.get().showToastInfo(R.string.common_connect_failed, Toast.LENGTH_SHORT);
                    break;
                case 706:
                    mView.get().showToastInfo(R.string.cloud_add_device_not_support, Toast.LENGTH_SHORT);
                    break;
                case 708:
                    mView.get().showToastInfo(R.string.bind_device_failed, Toast.LENGTH_SHORT);
                    break;
                case 709:
                    // arg1 and arg2 go to setCounts in the same order startLocalAdd uses for a
                    // failed login (error code, then remaining tries).
                    mView.get().setCounts(msg.arg1, msg.arg2);
                    break;
                case 800:
                    LogHelper.d("blue", "go local add with cloud failed", null);
                    // Falls back to a local add. That path validates again and needs the
                    // local-only fields, such as the port in IP mode.
                    addDeviceLocally();
                    break;
                case 801:
                    // msg.obj must be a DeviceEntity. The same preview bundle is built in
                    // onActivityResult and restoreState.
                    Bundle mBundle = new Bundle();
                    mBundle.putString("previewType", "cloud");
                    mBundle.putString("deviceSN", mView.get().getDeviceName());
                    mBundle.putBoolean("play_show_settings", false);
                    mBundle.putBoolean("play_show_none", true);
                    // A channel count of 0 or 1 sets single-window play to true; for example, 4
                    // channels sets it to false.
                    if (((DeviceEntity) msg.obj).getChannelCount() <= 1) {
                        mBundle.putBoolean("play_with_single_window", true);
                    } else {
                        mBundle.putBoolean("play_with_single_window", false);
                    }
                    // Routing by catalog: containing "Doorbell" or "VTO", or equal to "DB"
                    // ignoring case, gives the extra bundle. For example "db" matches but "DB2"
                    // does not, since "DB" is not tested with contains. A null catalog skips
                    // straight to the settings bundle.
                    if (addDetailDispatcher.getDeviceAddInfo().getCatalog() != null && ( addDetailDispatcher.getDeviceAddInfo().getCatalog().contains("Doorbell") || addDetailDispatcher.getDeviceAddInfo().getCatalog().contains("VTO") || addDetailDispatcher.getDeviceAddInfo().getCatalog().equalsIgnoreCase("DB"))) {
                        if(ProviderManager.getPermissionProvider().hasPermission()){
                            mView.get().showExtraBundle(mBundle);
                        }else {
                            // Without permission the bundle is also kept as pendingAction 3, so a
                            // later result with request code 306 shows it again.
                            pendingAction = 3;
                            pendingBundle = mBundle;
                            mView.get().showExtraBundle(pendingBundle);
                        }
                    } else if (addDetailDispatcher.getDeviceAddInfo().getCatalog() != null && addDetailDispatcher.getDeviceAddInfo().getCatalog().contains("ARC")){
                        // The stored DeviceEntity is looked up by the serial the view holds, in
                        // the DAO for the current account's user name, and passed along under
                        // AppConstant.DEVICE.
                        DeviceEntity device = DeviceDao.getInstance(context,ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(mView.get().getDeviceName());
                        mBundle.putSerializable(AppConstant.DEVICE,device);
                        mView.get().showCloudBundle(mBundle);
                    } else {
                        mView.get().showSettingsBundle(mBundle);
                    }

                    break;
                case 802:
                    // Code 802 shows the empty state, and 803 shows the DeviceEntity carried in
                    // msg.obj.
                    mView.get().showEmptyState();
                    break;
                case 803:
                    mView.get().showDevice((DeviceEntity) msg.obj);
                    break;
                case 901:
                    mView.get().showToastInfo(R.string.mobile_common_bec_user_account_error, Toast.LENGTH_SHORT);
                    break;
                case 902:
                    mView.get().showToastInfo(R.string.login_user_locked, Toast.LENGTH_SHORT);
                    break;
                // Codes 13045 and 13046 map to the device and device-type blacklist messages.
                case 13045:
                    mView.get().showToastInfo(R.string.device_in_black_list, Toast.LENGTH_SHORT);
                    break;
                case 13046:
                    mView.get().showToastInfo(R.string.device_type_in_black_list, Toast.LENGTH_SHORT);
                    break;
            }
        }

        ;
    };

    /**
     * Reports on the room-number query that saveDetail starts: 1 on success, -1 on failure with an
     * int error code in msg.obj.
     */
    Handler apartmentHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1: {
                    mView.get().setProgress(-1);
                    // The unboxing cast needs msg.obj to be a non-null Integer. Only codes 199 and
                    // 220 reach setCounts, with -1 as the second count.
                    int errorCode = (int) msg.obj;
                    if (errorCode == 199 || errorCode == 220) {
                        mView.get().setCounts(errorCode, -1);
                    }
                    break;
                }
                case 1: {
                    mView.get().setProgress(1);
                    break;
                }
            }
        }
    };

    /**
     * Only delegates to super, so results that DetailAlarmboxDispatcher posts, such as those from
     * syncNtpConfig, have no effect here.
     */
    Handler alarmBoxHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Message 11 is posted by handleMustLogin from the local-add worker thread. Handling it here
     * runs addDeviceToCloud on this Handler's looper rather than on that worker.
     */
    Handler cloudAddHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 11) {
                // The "only to cloud" notice appears only when forceMode is 0; any other forceMode
                // goes to the cloud add silently.
                if (AddDeviceModel.getSharedDeviceInfo().getForceMode() == 0) {
                    mView.get().showToastInfo(R.string.device_add_only_to_cloud);
                }
                addDeviceToCloud();
            }
        }
    };

    private Context context;

    /**
     * Builds all three dispatchers and the model at once, so every handler and the model exist
     * before any view callback reaches the presenter.
     */
    public DeviceDetailPresenter(T view, Context context) {
        super(view);
        this.context = context;
        addDetailDispatcher = new AddDetailDispatcher(mainHandler, context);
        apartmentDispatcher = new DetailApartmentDispatcher(apartmentHandler);
        alarmBoxDispatcher = new DetailAlarmboxDispatcher(alarmBoxHandler);
        model = (M) new AddDeviceModel();
        LogHelper.d("blue", "DeviceDetailPresenter Info = " + AddDeviceModel.getSharedDeviceInfo().toString(), null);
    }


    @Override
    public void loadDetail() {
        // Add type 100 forces serial mode and 101 forces IP mode. For any other add type than 100
        // to 102, the stored mode is left as it was.
        if (getAddType() == 100) {
            AddDeviceModel.getSharedDeviceInfo().setDeviceMode(AddDeviceModel.MODE_SN);
        } else if (getAddType() == 101) {
            AddDeviceModel.getSharedDeviceInfo().setDeviceMode(AddDeviceModel.MODE_IP);
        } else if (getAddType() == 102) {
            // For add type 102, categories 2 and 3, or any of the four business support codes,
            // give serial mode; anything else falls back to IP mode.
            if (getDeviceType() == 2 || getDeviceType() == 3) {
                AddDeviceModel.getSharedDeviceInfo().setDeviceMode(AddDeviceModel.MODE_SN);
            } else if (getSupportTypes().contains(AddDeviceModel.TYPE_DEFAULT_BUSINESS) || getSupportTypes().contains(AddDeviceModel.BUSINESS_TYPE_PRIMARY) || getSupportTypes().contains(AddDeviceModel.BUSINESS_TYPE_SECONDARY) || getSupportTypes().contains(AddDeviceModel.TYPE_DEFAULT_BUSINESS_EXTRA)) {
                AddDeviceModel.getSharedDeviceInfo().setDeviceMode(AddDeviceModel.MODE_SN);
            } else {
                AddDeviceModel.getSharedDeviceInfo().setDeviceMode(AddDeviceModel.MODE_IP);
            }
        }
    }

    @Override
    public void setEditable(boolean showResult) {
        // The toggle is locked (false) for add type 100, for 102 with category 2 or 3, for any
        // business support code, or for 101 with category 1. && binds tighter than ||, so the last
        // term is the pair (101 and 1).
        if (getAddType() == 100 || (getAddType() == 102 && (getDeviceType() == 2 || getDeviceType() == 3)) || getSupportTypes().contains(AddDeviceModel.TYPE_DEFAULT_BUSINESS)
                || getSupportTypes().contains(AddDeviceModel.BUSINESS_TYPE_PRIMARY)
                || getSupportTypes().contains(AddDeviceModel.BUSINESS_TYPE_SECONDARY)
                || getSupportTypes().contains(AddDeviceModel.TYPE_DEFAULT_BUSINESS_EXTRA)
                || getAddType() == 101 && getDeviceType() == 1) {
            mView.get().setToggle(false);
        } else {
            mView.get().setToggle(true);
        }
        // Add type 101 with category 1 shows MODE_LOCAL_ONLY whatever the stored mode; every other
        // case shows the stored mode.
        if (getAddType() == 101 && getDeviceType() == 1) {
            mView.get().showStatus(AddDeviceModel.MODE_LOCAL_ONLY);
        } else {
            mView.get().showStatus(getDeviceMode());
        }
        // Item 0 gets the serial, item 1 the IP, and item 2 an empty string for DDNS or domain
        // mode. A null value is shown as "". Other modes fill no item.
        if (getDeviceMode() == AddDeviceModel.MODE_SN) {
            mView.get().setItemText(0, getSerialNumber() == null ? "" : getSerialNumber());
        } else if (getDeviceMode() == AddDeviceModel.MODE_IP) {
            mView.get().setItemText(1, getDeviceAddress() == null ? "" : getDeviceAddress());
        } else if (getDeviceMode() == AddDeviceModel.MODE_DDNS || getDeviceMode() == AddDeviceModel.MODE_DOMAIN) {
            mView.get().setItemText(2, "");
        }
        // Credentials are pushed only when not showing a result. The user name defaults to "admin"
        // when none is stored.
        if (!showResult) {
            mView.get().showKeyValue(getUsername2(), getPassword());
        }
        mView.get().setIconRes(isCloudBound() ? View.VISIBLE : View.GONE);
        mView.get().setSwitchState(isLanBound());
        if (getSupportTypes() != null && getSupportTypes().contains(AddDeviceModel.TYPE_CLOUD_SUPPORT)) {
            mView.get().setTitleRes(View.GONE);
        }
        // Parsed as (cloud support) && add type 100. For example, cloud support with add type 101
        // hides the badge.
        mView.get().setBadgeCount((isSupportCloud() || getSupportTypes().contains(AddDeviceModel.TYPE_CLOUD_SUPPORT)) && getAddType() == 100 ? View.VISIBLE : View.GONE);
        // Restores the apartment progress state kept in the shared record, so reopening the form
        // shows the last query state.
        mView.get().setProgress(AddDeviceModel.getSharedDeviceInfo().getApartmentState());
    }

    @Override
    public void saveDetail() {
        // Runs only when cloud bound. Progress 2 marks the query as running until apartmentHandler
        // replaces it with 1 or -1.
        if (isCloudBound()) {
            mView.get().setProgress(2);
            apartmentDispatcher.queryRoomNo();
        }

    }

    /**
     * Two independent checks: a config result that opens a preview, then the replay of a pending
     * navigation step for request code 306.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The preview opens only for ADD_DEVICE_CONFIG with RESULT_OK, non-null data and a true
        // timeZonePreview extra.
        if (requestCode == AppDefine.IntentCode.ADD_DEVICE_CONFIG && resultCode == Activity.RESULT_OK && data != null) {
            if (data.getBooleanExtra("timeZonePreview", false)) {
                // The data must carry a deviceEntity extra, since its channel count is read
                // straight away.
                DeviceEntity mDeviceEntity = (DeviceEntity) data.getSerializableExtra("deviceEntity");
                Bundle mBundle = new Bundle();
                mBundle.putString("previewType", "cloud");
                mBundle.putString("deviceSN", mView.get().getDeviceName());
                mBundle.putBoolean("play_show_settings", false);
                mBundle.putBoolean("play_show_none", true);
                if (mDeviceEntity.getChannelCount() <= 1) {
                    mBundle.putBoolean("play_with_single_window", true);
                } else {
                    mBundle.putBoolean("play_with_single_window", false);
                }
                if (addDetailDispatcher.getDeviceAddInfo().getCatalog() != null && ( addDetailDispatcher.getDeviceAddInfo().getCatalog().contains("Doorbell") || addDetailDispatcher.getDeviceAddInfo().getCatalog().contains("VTO") || addDetailDispatcher.getDeviceAddInfo().getCatalog().equalsIgnoreCase("DB"))) {
                    if(ProviderManager.getPermissionProvider().hasPermission()){
                        mView.get().showExtraBundle(mBundle);
                    }else {
                        pendingAction = 3;
                        pendingBundle = mBundle;
                        mView.get().showExtraBundle(pendingBundle);
                    }
                } else if (addDetailDispatcher.getDeviceAddInfo().getCatalog() != null && addDetailDispatcher.getDeviceAddInfo().getCatalog().contains("ARC")) {
                    DeviceEntity device = DeviceDao.getInstance(context, ProviderManager.getAccountCustomProvider().getUsername(3)).getDeviceBySN(mView.get().getDeviceName());
                    mBundle.putSerializable(AppConstant.DEVICE, device);
                    mView.get().showCloudBundle(mBundle);
                } else {
                    mView.get().showSettingsBundle(mBundle);
                }
            }
        }

        // pendingAction keeps its value after the replay, so each later result with code 306 shows
        // the same bundle again.
        if (requestCode == 306) {
            if (pendingAction == 0) {
                mView.get().showDetailBundle(pendingBundle);
            }
            if (pendingAction == 2) {
                mView.get().showInfoBundle(pendingBundle);
            }
            if (pendingAction == 3) {
                mView.get().showExtraBundle(pendingBundle);
            }
            if (pendingAction == 4) {
                mView.get().showPreviewBundle(pendingBundle);
            }
            if (pendingAction == 5) {
                mView.get().showAlarmBundle(pendingBundle);
            }
        }
    }

    public String getSerialNumber() {
        return AddDeviceModel.getSharedDeviceInfo().getSn();
    }

    public String getUsername2() {
        // TextUtils.isEmpty treats both null and "" as empty, so either gives the "admin" default.
        if (TextUtils.isEmpty(AddDeviceModel.getSharedDeviceInfo().getUserName())) {
            return "admin";
        } else {
            return AddDeviceModel.getSharedDeviceInfo().getUserName();
        }
    }

    public String getPassword() {
        // Returns "" rather than null, so callers can measure or display the value without a null
        // check.
        if (TextUtils.isEmpty(AddDeviceModel.getSharedDeviceInfo().getPwd())) {
            return "";
        } else {
            return AddDeviceModel.getSharedDeviceInfo().getPwd();
        }
    }

    public String getDeviceAddress() {
        return AddDeviceModel.getSharedDeviceInfo().getIp();
    }

    public boolean isCloudBound() {
        // Cloud bound needs non-empty AP info and bind type 0. isLanBound needs bind type 1, so
        // the two are never true together.
        return (!TextUtils.isEmpty(AddDeviceModel.getSharedDeviceInfo().getApInfo())) && AddDeviceModel.getSharedDeviceInfo().getBindType() == 0;
    }

    public boolean isLanBound() {
        return (!TextUtils.isEmpty(AddDeviceModel.getSharedDeviceInfo().getApInfo())) && AddDeviceModel.getSharedDeviceInfo().getBindType() == 1;
    }

    @Override
    public String getTitle() {
        // The room number stored in the shared record serves as the title; validateRoom requires
        // it before a cloud-bound local add.
        return AddDeviceModel.getSharedDeviceInfo().getRoomNum();
    }

    public int getAddType() {
        return AddDeviceModel.getSharedDeviceInfo().getAddWay();
    }

    public int getDeviceMode() {
        return AddDeviceModel.getSharedDeviceInfo().getDeviceMode();
    }

    public int getDeviceType() {
        return AddDeviceModel.getSharedDeviceInfo().getDeviceCategory();
    }

    public String getSupportTypes() {
        // Null support types become "", so the many contains() checks in this class never receive
        // null and simply fail to match.
        return AddDeviceModel.getSharedDeviceInfo().getSupportTypes() == null ? "" : AddDeviceModel.getSharedDeviceInfo().getSupportTypes();
    }

    public boolean isSupportCloud() {
        return AddDeviceModel.getSharedDeviceInfo().isCloud();
    }

    @Override
    public void refreshDetail() {
        // Add type 100 gives minimum 1 when no device status is stored and 2 otherwise; every
        // other add type gives 0.
        if (getAddType() == 100) {
            mView.get().setMinCount(TextUtils.isEmpty(AddDeviceModel.getSharedDeviceInfo().getDeviceStatus()) ? 1 : 2);
        } else {
            mView.get().setMinCount(0);
        }
    }

    @Override
    public void deleteDevice() {
        // Despite the log text, this decides between a local and a cloud add for the form's
        // device.
        LogHelper.d("dmssopt", "DeviceDetailPresenter.savePreview, savePreview begin...", null);
        String userToken = ProviderManager.getAccountProvider().getUserToken();
        // Preferences file opened with mode 0 (private). A missing key yields "", which never
        // equals "CA" or "US", so such users take the general branch.
        String firstCountry = context.getSharedPreferences("is_first_select_country", 0).getString("isFirstSelectCountry", "");
        String deviceTypeCode = getSupportTypes();
        if (!TextUtils.isEmpty(userToken) && (firstCountry.equals("CA") || firstCountry.equals("US"))) {
            int forceMode = AddDeviceModel.getSharedDeviceInfo().getForceMode();
            LogHelper.d("blue", "forceMode = " + forceMode, null);
            // Regional rule: forceMode 1 or add type 102 uses the same serial-mode test as the
            // general branch; otherwise support types alone decide.
            if (forceMode == 1 || getAddType() == 102) {
                // Cloud add needs a user token, serial mode, a category other than 3 or 4, and no
                // existing cloud or LAN binding.
                if (!TextUtils.isEmpty(userToken) && getDeviceMode() == AddDeviceModel.MODE_SN
                        && AddDeviceModel.getSharedDeviceInfo().getDeviceCategory() != 3
                        && AddDeviceModel.getSharedDeviceInfo().getDeviceCategory() != 4
                        && !isCloudBound() && !isLanBound()) {
                    // App type 100 with category 2 is always added locally, even when every cloud
                    // condition holds.
                    if (ProviderManager.getAppProvider().getAppType() == 100
                            && AddDeviceModel.getSharedDeviceInfo().getDeviceCategory() == 2) {
                        addDeviceLocally();
                    } else {
                        addDeviceToCloud();
                    }
                } else {
                    LogHelper.d("blue", "but way or type no", null);
                    addDeviceLocally();
                }
            } else {
                // For example, country "US", forceMode 0, add type 100 and support types without
                // any of these four codes give a local add.
                if (deviceTypeCode.contains(AddDeviceModel.BUSINESS_TYPE_PRIMARY)
                        || deviceTypeCode.contains(AddDeviceModel.BUSINESS_TYPE_SECONDARY)
                        || deviceTypeCode.contains(AddDeviceModel.TYPE_CLOUD_ONLY) || deviceTypeCode.contains(AddDeviceModel.TYPE_CLOUD_ONLY_EXTRA)) {
                    addDeviceToCloud();
                } else {
                    addDeviceLocally();
                }
            }
        } else {
            // For example, a logged-in user with country "FR", serial mode, category 1 and no
            // binding gets a cloud add.
            if (!TextUtils.isEmpty(userToken) && getDeviceMode() == AddDeviceModel.MODE_SN
                    && AddDeviceModel.getSharedDeviceInfo().getDeviceCategory() != 3
                    && AddDeviceModel.getSharedDeviceInfo().getDeviceCategory() != 4
                    && !isCloudBound() && !isLanBound()) {
                if (ProviderManager.getAppProvider().getAppType() == 100
                        && AddDeviceModel.getSharedDeviceInfo().getDeviceCategory() == 2) {
                    addDeviceLocally();
                } else {
                    addDeviceToCloud();
                }
            } else {
                addDeviceLocally();
            }
        }
    }

    @Override
    public void restoreState(Bundle bundle) {
        // The bundle must carry a deviceEntity. Unlike code 801 and onActivityResult, there is no
        // ARC branch here, so ARC catalogs get the settings bundle.
        DeviceEntity mDeviceEntity = (DeviceEntity) bundle.getSerializable("deviceEntity");
        Bundle mBundle = new Bundle();
        mBundle.putString("previewType", "cloud");
        mBundle.putString("deviceSN", mView.get().getDeviceName());
        mBundle.putBoolean("play_show_settings", false);
        mBundle.putBoolean("play_show_none", true);
        if (mDeviceEntity.getChannelCount() <= 1) {
            mBundle.putBoolean("play_with_single_window", true);
        } else {
            mBundle.putBoolean("play_with_single_window", false);
        }
        if (addDetailDispatcher.getDeviceAddInfo().getCatalog() != null && ( addDetailDispatcher.getDeviceAddInfo().getCatalog().contains("Doorbell") || addDetailDispatcher.getDeviceAddInfo().getCatalog().contains("VTO") || addDetailDispatcher.getDeviceAddInfo().getCatalog().equalsIgnoreCase("DB"))) {
            if(ProviderManager.getPermissionProvider().hasPermission()){
                mView.get().showExtraBundle(mBundle);
            }else {
                pendingAction = 3;
                pendingBundle = mBundle;
                mView.get().showExtraBundle(pendingBundle);
            }
        } else {
            mView.get().showSettingsBundle(mBundle);
        }
    }

    private void addDeviceLocally() {
        // && short-circuits, so the room check runs only after the input check passes, and each
        // check shows its own toast on failure.
        if (validateLocalAddInput() && validateRoom()) {
            LogHelper.d("blue", "go local add", null);
            startLocalAdd(false);
        }
    }

    private void addDeviceToCloud() {
        // Opens a wait dialog that mainHandler closes. The view's getDeviceName, getDeviceAddress,
        // getDeviceVersion and getDeviceOwner values go to buildDeviceEntity in that order, with
        // fixed trailing arguments 1 and 1.
        if (validateCloudAddInput()) {
            LogHelper.d("blue", "go cloud add", null);
            mView.get().showProgressDialog(R.string.common_msg_wait, false);
            String userName = mView.get().getDeviceName();
            String pwd = mView.get().getDeviceAddress();
            String name = mView.get().getDeviceVersion();
            String deviceAlias = mView.get().getDeviceOwner();
            addDetailDispatcher.buildDeviceEntity(userName, pwd, name, deviceAlias, 1, 1);
            // The check result arrives as a mainHandler code, such as 801 to navigate or 800 to
            // retry locally.
            addDetailDispatcher.checkDevice(mView.get().getDeviceName());
        }
    }

    /**
     * retry true skips the handleMustLogin check. The only caller in this class passes false.
     */
    private void startLocalAdd(final boolean retry) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        // Login and storage block, so they run on a new thread. Each call starts its own thread,
        // and callers run validation first.
        Thread thread = new Thread() {
            @Override
            public void run() {
                String deviceName = mView.get().getDeviceOwner();
                String IpOrSn = "";
                String port = "";
                // Serial mode uses the upper-cased serial with fixed port 37777. Other modes use
                // the upper-cased serial field and the port field. Locale.US keeps upper-casing
                // independent of the device locale, so "ab12" becomes "AB12".
                if (getDeviceMode() == AddDeviceModel.MODE_SN) {
                    IpOrSn = mView.get().getDeviceName().toUpperCase(Locale.US);
                    port = "37777";
                } else {
                    IpOrSn = mView.get().getDeviceSerial().toUpperCase(Locale.US);
                    port = mView.get().getDeviceModel();
                }
                LogHelper.d("blue", "port = " + port, null);
                String userName = mView.get().getDeviceAddress();
                String password = mView.get().getDeviceVersion();
                String extra = mView.get().getDeviceStatusText();
                Device mDevice = model.createDevice(deviceName, IpOrSn, port, userName, password, extra);
                String targetInfoTag = IpOrSn;
                // The cache tag is the serial in serial mode; otherwise it is the new device's id
                // as text.
                if (getDeviceMode() != AddDeviceModel.MODE_SN) {
                    targetInfoTag = String.valueOf(mDevice.getId());
                }
                // The add-info flag is set just before the blocking login and removed right after
                // it, whatever the login result.
                DeviceAddInfoCache.newInstance().setDevicAddInfo(targetInfoTag, true);
                LogHelper.d("blue", "start add device local", null);
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(mDevice, true);
                LogHelper.d("blue", "device local get handle over", null);
                DeviceAddInfoCache.newInstance().removeDeviceAddInfo(targetInfoTag);
                // A handle of 0 means login failed. The error code and remaining tries go to
                // setCounts, and nothing is stored.
                if (loginHandle.handle == 0) {
                    mView.get().hideProgressDialog();
                    mView.get().setCounts(loginHandle.errorCode, loginHandle.leftLogTimes);
                    return;
                }

                // This dvrType value forces preview type 0 on the device before it is saved.
                if (loginHandle.dvrType == 60) {
                    mDevice.setPreviewType(0);
                }

                // On a first attempt with add type 102, handleMustLogin returns true for every
                // business-coded device. This local add then stops, and a cloud add may have been
                // queued through cloudAddHandler.
                if (!retry && getAddType() == 102) {
                    if (handleMustLogin()) {
                        //abandon this add
                        mView.get().hideProgressDialog();
                        return;
                    }
                }
                // Category 1 gives the info bundle, 2 or 3 the preview bundle with alarm parts, 4
                // the alarm bundle, and any other the channel detail bundle.
                if (1 == AddDeviceModel.getSharedDeviceInfo().getDeviceCategory()) {
                    int groupId = model.addDevice2(mDevice);
                    saveLoginMode(groupId, mDevice.getType());
                    Bundle bundle = new Bundle();
                    bundle.putInt("gIds", groupId);
                    bundle.putBoolean("play_show_settings", false);
                    bundle.putBoolean("play_show_none", true);
                    if(ProviderManager.getPermissionProvider().hasPermission()){
                        // With permission the bundle is tagged with a seria_param value (5 here, 6
                        // and 0 below). Without permission it is shown untagged.
                        bundle.putSerializable("seria_param", 5);
                        mView.get().showInfoBundle(bundle);
                    }else {
                        mView.get().showInfoBundle(bundle);
                    }
                } else if (2 == AddDeviceModel.getSharedDeviceInfo().getDeviceCategory() || 3 == AddDeviceModel.getSharedDeviceInfo().getDeviceCategory()) {
                    int groupId = model.bindDevice(mDevice);
                    saveLoginMode(groupId, mDevice.getType());
                    // The cast requires createDevice to return an AlarmBoxDevice for categories 2
                    // and 3.
                    ArrayList<AlarmPart> alarmParts = AlarmBoxHelper.getAlarmParts(context, loginHandle, (AlarmBoxDevice) mDevice);

                    // Only a non-null, non-empty part list is saved.
                    if (alarmParts != null && alarmParts.size() > 0) {
                        AlarmPartManager.getInstance().savePartsWithState(alarmParts);
                    }
                    alarmBoxDispatcher.syncNtpConfig(loginHandle);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("alarmBoxInfo", mDevice);
                    bundle.putBoolean("play_show_settings", false);
                    bundle.putBoolean("play_show_none", true);
                    if(ProviderManager.getPermissionProvider().hasPermission()){
                        bundle.putInt("box_id", mDevice.getId());
                        bundle.putSerializable("seria_param", 6);
                        mView.get().showPreviewBundle(bundle);
                    }else {
                        mView.get().showPreviewBundle(bundle);
                    }
                } else if (4 == AddDeviceModel.getSharedDeviceInfo().getDeviceCategory()) {
                    int groupId = model.bindDeviceWithLogin(mDevice, context, loginHandle);
                    saveLoginMode(groupId, mDevice.getType());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("device", mDevice);
                    mView.get().showAlarmBundle(bundle);
                } else {
                    int groupId = model.addDeviceWithLogin(mDevice, context, loginHandle);
                    saveLoginMode(groupId, mDevice.getType());
                    LogHelper.d("blue", "update zero channel", null);
                    // Runs before getChannelList, so the list is read after any zero-channel
                    // insert this makes.
                    updateDevicePreviewSupport(loginHandle);
                    ArrayList<Integer> gIds = model.getChannelList(groupId);
                    Bundle bundle = new Bundle();
                    // Zero or one channel adds single_window = true; with more channels the key is
                    // simply absent.
                    if (gIds.size() <= 1) {
                        bundle.putBoolean("play_with_single_window", true);
                    }
                    bundle.putIntegerArrayList("gIds", gIds);
                    bundle.putBoolean("play_show_settings", false);
                    bundle.putBoolean("play_show_none", true);
                    if(ProviderManager.getPermissionProvider().hasPermission()){
                        bundle.putSerializable("seria_param", 0);
                        mView.get().showDetailBundle(bundle);
                    }else {
                        mView.get().showDetailBundle(bundle);
                    }
                }
                mView.get().hideProgressDialog();
                // The local-add tip appears only for a logged-in user.
                if (!TextUtils.isEmpty(ProviderManager.getAccountProvider().getUserToken())) {
                    mView.get().showToastInfo(R.string.add_local_tips, AppDefine.TOAST_COMPLETE_CODE);
                }
            }
        };
        thread.start();
    }

    private void saveLoginMode(long deviceId, int connType) {
        // Skipped while the safe-mode flag is set. Otherwise the database record and the in-memory
        // cache both get the common login type.
        if (!DeviceAddInfoCache.newInstance().getIsToUseSafeMode()) {
            DeviceManager.instance().updateDeviceLoginMode(deviceId,connType, LoginModule.LOGIN_COMMON_TYPE);
            DeviceLoginModeCache.newInstance().add(deviceId, LoginModule.LOGIN_COMMON_TYPE);
        }
    }

    /**
     * Returns true exactly when the support types contain one of the four business codes, and the
     * local add is then abandoned. The inner branches only choose the message or queue the cloud
     * add.
     */
    private boolean handleMustLogin() {
        String deviceTypeCode = getSupportTypes();
        LogHelper.d("blue", "handleMustLogin" + deviceTypeCode, null);
        if (deviceTypeCode.contains(AddDeviceModel.BUSINESS_TYPE_PRIMARY)
                || deviceTypeCode.contains(AddDeviceModel.BUSINESS_TYPE_SECONDARY)
                || deviceTypeCode.contains(AddDeviceModel.TYPE_DEFAULT_BUSINESS)
                || deviceTypeCode.contains(AddDeviceModel.TYPE_DEFAULT_BUSINESS_EXTRA)) {
            // Without an account requirement, a business device cannot proceed; the toast explains
            // and the add stops.
            if (!OEMMoudle.instance().isNeedCloudAccount()) {
                mView.get().showToastInfo(R.string.door_us_db_tips, Toast.LENGTH_SHORT);
                return true;
            }
            // Checked in order default, primary, secondary. For example, types holding both
            // TYPE_DEFAULT_BUSINESS and BUSINESS_TYPE_PRIMARY resolve to BUSINESS_TYPE_DEFAULT.
            String businessType = AddDeviceModel.BUSINESS_TYPE_DEFAULT;
            if (deviceTypeCode.contains(AddDeviceModel.TYPE_DEFAULT_BUSINESS)
                    || deviceTypeCode.contains(AddDeviceModel.TYPE_DEFAULT_BUSINESS_EXTRA)) {
                businessType = AddDeviceModel.BUSINESS_TYPE_DEFAULT;
            } else if (deviceTypeCode.contains(AddDeviceModel.BUSINESS_TYPE_PRIMARY) || deviceTypeCode.contains(AddDeviceModel.TYPE_PRIMARY_BUSINESS)) {
                businessType = AddDeviceModel.BUSINESS_TYPE_PRIMARY;
            } else if (deviceTypeCode.contains(AddDeviceModel.TYPE_SECONDARY_BUSINESS) || deviceTypeCode.contains(AddDeviceModel.BUSINESS_TYPE_SECONDARY) || deviceTypeCode.contains(AddDeviceModel.TYPE_SECONDARY_BUSINESS_EXTRA)) {
                businessType = AddDeviceModel.BUSINESS_TYPE_SECONDARY;
            }
            if (!TextUtils.isEmpty(ProviderManager.getAccountProvider().getUserToken())) {
                // Logged in and IP mode: add type 101 asks for a serial add and 102 for the
                // peer-to-peer way; no add is started.
                if (getDeviceMode() == AddDeviceModel.MODE_IP) {
                    if (getAddType() == 101) {
                        mView.get().showToastInfo(R.string.add_device_only_sn_tips, Toast.LENGTH_SHORT);
                    } else if (getAddType() == 102) {
                        mView.get().showToastInfo(R.string.add_device_only_p2p_way_logined_tips, Toast.LENGTH_SHORT);
                    }
                } else {
                    if (!AddDeviceModel.getSharedDeviceInfo().getSupportTypes().contains(businessType)) {
                        // A mismatched business type only sets an error code on the view; the
                        // cloud add is still queued below.
                        mView.get().setErrorCode(R.string.add_device_type_error_logined_tips);
                    }
                    AddDeviceModel.getSharedDeviceInfo().setBusinessType(businessType);
                    // Posted rather than called, so addDeviceToCloud runs on cloudAddHandler's
                    // looper, not on this worker thread.
                    cloudAddHandler.obtainMessage(11).sendToTarget();
                }
            } else {
                // Logged out: the view's max count (0, 2 or 1) signals which prompt applies, and
                // no add is started.
                if (getDeviceMode() == AddDeviceModel.MODE_IP) {
                    if (getAddType() == 101) {
                        mView.get().showToastInfo(R.string.add_device_only_sn_tips, Toast.LENGTH_SHORT);
                    } else if (getAddType() == 102) {
                        mView.get().setMaxCount(0);
                    }
                } else {
                    if (!AddDeviceModel.getSharedDeviceInfo().getSupportTypes().contains(AddDeviceModel.BUSINESS_TYPE_DEFAULT)
                            && !AddDeviceModel.getSharedDeviceInfo().getSupportTypes().contains(AddDeviceModel.TYPE_DEFAULT_BUSINESS)
                            && !AddDeviceModel.getSharedDeviceInfo().getSupportTypes().contains(AddDeviceModel.TYPE_REGISTERED_EXTRA)
                            && !AddDeviceModel.getSharedDeviceInfo().getSupportTypes().contains(AddDeviceModel.TYPE_DEFAULT_BUSINESS_EXTRA)
                            && !AddDeviceModel.getSharedDeviceInfo().getSupportTypes().contains(AddDeviceModel.BUSINESS_TYPE_PRIMARY)
                            && !AddDeviceModel.getSharedDeviceInfo().getSupportTypes().contains(AddDeviceModel.BUSINESS_TYPE_SECONDARY)) {
                        mView.get().setMaxCount(2);
                        AddDeviceModel.getSharedDeviceInfo().setBusinessType(businessType);
                    } else {
                        mView.get().setMaxCount(1);
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 检测本地添加的命名，密码和IP等填写信息的正确性
     */
    private boolean validateLocalAddInput() {

        // All length checks count UTF-16 chars, so the limit of 80 is in characters, not bytes.
        if (mView.get().getDeviceOwner().length() == 0) {
            mView.get().showToastInfo(R.string.dev_msg_name_null, Toast.LENGTH_SHORT);
            return false;
        }

        if (!StringHelper.stringFilter(mView.get().getDeviceOwner())) {
            mView.get().showToastInfo(R.string.common_name_invalid, Toast.LENGTH_SHORT);
            return false;
        }

        if (mView.get().getDeviceOwner().length() > 80) {
            mView.get().showToastInfo(R.string.remote_chn_chn_name_too_long, Toast.LENGTH_SHORT);
            return false;
        }

        // Name uniqueness is checked per device type, so the same name under a different type
        // passes.
        if (DeviceManager.instance().isNameExist(mView.get().getDeviceOwner(), getDeviceType())) {
            mView.get().showToastInfo(R.string.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
            return false;
        }

        //local ip add
        if (getDeviceMode() == AddDeviceModel.MODE_IP) {

            if (mView.get().getDeviceModel().length() == 0) {
                mView.get().showToastInfo(R.string.dev_msg_port_null, Toast.LENGTH_SHORT);
                return false;
            }

            try {
                // Valid ports are 1 to 65535. "0" and "65536" fail the range test, and "abc"
                // throws NumberFormatException, which is caught and reported the same way.
                int p = Integer.parseInt(mView.get().getDeviceModel());
                if (p > 65535 || p <= 0) {
                    mView.get().showToastInfo(R.string.dev_msg_port_invalid, Toast.LENGTH_SHORT);
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                mView.get().showToastInfo(R.string.dev_msg_port_invalid, Toast.LENGTH_SHORT);
                return false;
            }
        }

        if (getDeviceMode() == AddDeviceModel.MODE_SN) {
            if (mView.get().getDeviceName().length() == 0) {
                mView.get().showToastInfo(R.string.dev_msg_sn_null, Toast.LENGTH_SHORT);
                return false;
            }
        } else {
            // Outside serial mode, getDeviceSerial holds the address, and startLocalAdd
            // upper-cases it as the login target.
            if (mView.get().getDeviceSerial().length() == 0) {
                mView.get().showToastInfo(R.string.dev_msg_ip_null, Toast.LENGTH_SHORT);
                return false;
            }
        }

        if (getDeviceMode() == AddDeviceModel.MODE_IP
                || getDeviceMode() == AddDeviceModel.MODE_DDNS
                || getDeviceMode() == AddDeviceModel.MODE_DOMAIN) {
            if (DeviceManager.instance()
                    .isDevExist(mView.get().getDeviceSerial(), "".equals(mView.get().getDeviceModel()) ? "37777" : mView.get().getDeviceModel(), getDeviceType() == -1 ? 0 : getDeviceType())) {
                mView.get().showToastInfo(R.string.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
                return false;
            }
        } else if (getDeviceMode() == AddDeviceModel.MODE_SN) {
            if (DeviceManager.instance().isDevExistBySN(mView.get().getDeviceName())) {
                mView.get().showToastInfo(R.string.dev_msg_dev_exsit, Toast.LENGTH_SHORT);
                return false;
            }
        }

        // getDeviceAddress is checked as the user name and getDeviceVersion as the password, the
        // same fields startLocalAdd logs in with.
        if (mView.get().getDeviceAddress().length() == 0) {
            mView.get().showToastInfo(R.string.dev_msg_username_null, Toast.LENGTH_SHORT);
            return false;
        }

        if (mView.get().getDeviceVersion().length() == 0) {
            mView.get().showToastInfo(R.string.common_msg_pwd_modify_pwd_not_null, Toast.LENGTH_SHORT);
            return false;
        }

        if (!StringHelper.stringFilter(mView.get().getDeviceAddress())) {
            mView.get().showToastInfo(R.string.dev_msg_username_invalid, Toast.LENGTH_SHORT);
            return false;
        }

        if (!isPasswordLengthValid()) {
            mView.get().showToastInfo(R.string.dev_msg_password_invalid, Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }

    /**
     * 检测家庭信息输入的正确性
     */
    private boolean validateRoom() {

        // Only a cloud-bound device needs the room number; otherwise this check always passes.
        if (isCloudBound()) {
            if(TextUtils.isEmpty(AddDeviceModel.getSharedDeviceInfo().getRoomNum())){
                mView.get().showToastInfo(R.string.device_add_detail_room_not_get, Toast.LENGTH_SHORT);
                return false;
            }
        }

        return true;
    }

    /**
     * 根据配置信息，检测云添加是否可以下一步
     */
    private boolean validateCloudAddInput() {

        // Same name and credential checks as the local path, but with no port or duplicate checks,
        // and the serial field is always required.
        if (mView.get().getDeviceOwner().length() == 0) {
            mView.get().showToastInfo(R.string.dev_msg_name_null, Toast.LENGTH_SHORT);
            return false;
        }

        if (!StringHelper.stringFilter(mView.get().getDeviceOwner())) {
            mView.get().showToastInfo(R.string.common_name_invalid, Toast.LENGTH_SHORT);
            return false;
        }

        if (mView.get().getDeviceOwner().length() > 80) {
            mView.get().showToastInfo(R.string.remote_chn_chn_name_too_long, Toast.LENGTH_SHORT);
            return false;
        }

        if (mView.get().getDeviceName().length() == 0) {
            mView.get().showToastInfo(R.string.dev_msg_sn_null, Toast.LENGTH_SHORT);
            return false;
        }

        if (mView.get().getDeviceAddress().length() == 0) {
            mView.get().showToastInfo(R.string.dev_msg_username_null, Toast.LENGTH_SHORT);
            return false;
        }

        if (mView.get().getDeviceVersion().length() == 0) {
            mView.get().showToastInfo(R.string.common_msg_pwd_modify_pwd_not_null, Toast.LENGTH_SHORT);
            return false;
        }

        if (!StringHelper.stringFilter(mView.get().getDeviceAddress())) {
            mView.get().showToastInfo(R.string.dev_msg_username_invalid, Toast.LENGTH_SHORT);
            return false;
        }

        if (!isPasswordLengthValid()) {
            mView.get().showToastInfo(R.string.dev_msg_password_invalid, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * 密码按UTF-8编码的字节长度最大32
     */
    private boolean isPasswordLengthValid() {
        int nLength;
        try {
            // Limit is 32 UTF-8 bytes, not characters. For example, 11 characters of 3 bytes each
            // make 33 bytes and fail, while 32 ASCII characters pass.
            nLength = mView.get().getDeviceVersion().getBytes("utf-8").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }

        if (nLength > 32) {
            return false;
        }
        return true;
    }

    /**
     * Compares the stored preview flag with the device's reported multi-play state and writes only
     * on change.
     */
    private void updateDevicePreviewSupport(LoginHandle loginHandle) {
        // The login handle's device id is a string, parsed here to find the stored device. No
        // stored device means nothing to update.
        Device device = DeviceManager.instance().getDeviceByID(Integer.parseInt(loginHandle.deviceId));
        if (device == null) {
            return;
        }
        boolean isSupportPreviewOld = device.isSupportPreview();

        // The channel count is read before the update, and the same value is passed to
        // insertZeroChannel.
        int channelCount = device.getChannelCount();
        boolean isSupportPreviewNew = false;
        SDK_MULTIPLAY_EN multiPlay = new SDK_MULTIPLAY_EN();
        // If the query fails, the stored flag is left unchanged.
        if (!INetSDK.QuerySystemInfo(loginHandle.handle, 257, multiPlay, 5000)) {
            return;
        }
        // Any positive nEnable counts as support. For example, old false with nEnable 1 updates
        // the device and inserts the zero channel.
        isSupportPreviewNew = multiPlay.nEnable > 0;
        if (isSupportPreviewOld != isSupportPreviewNew) {
            device.setSupportPreview(isSupportPreviewNew);
            DeviceManager.instance().updateDevice(device);
            ChannelManager.instance().insertZeroChannel(device, channelCount);
        }
    }


}
