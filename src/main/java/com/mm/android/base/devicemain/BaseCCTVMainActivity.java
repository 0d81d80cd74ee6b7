/*
 * Abstract main screen that swaps its content fragment according to a function mode and keeps the
 * side menu's highlighted row in step. Navigation requests arrive as event-bus events, as new
 * intents handed to the presenter, or as direct openFunction calls. Each mode resolves to a
 * fragment from the DMSS-compatible provider, which is passed to the subclass's showFragment.
 * Subclasses must supply showFragment, clearFragmentStack and returnToLogin, and the presenter
 * supplies mode lookups and menu indexes. The adapter and itemTouchHelper fields are shared with
 * the package's menu click and drag helpers.
 */
package com.mm.android.base.devicemain;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.mm.android.base.adapter.MenuListSwipeRecyclerAdapter;
import com.mm.android.base.devicemain.constract.CCTVMainConstract;
import com.mm.android.base.devicemain.presenter.CCTVMainPresenter;
import com.mm.android.base.event.PersonCenterEvent;
import com.mm.android.base.utils.CommonHelper;
import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.account.ReLoginEvent;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseCCTVMainActivity<T extends CCTVMainPresenter> extends BaseMvpFragmentActivity<T> implements CCTVMainConstract.View {
    protected Fragment currentFragment;
    protected MenuListSwipeRecyclerAdapter adapter;
    /**
     * Package-private so MenuItemClickListener can start a row drag through it on long press.
     */
    ItemTouchHelper itemTouchHelper;


    /**
     * Runs on the main thread. Only code "0" forces a logout with the token-invalid message,
     * followed by the subclass's return to the login screen. Any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReLogin(ReLoginEvent command) {
        if (command.getCode().equals("0")) {
            CommonHelper.logoutOnOtherLogin(this, getResources().getString(R.string.user_login_token_invalid), 0, false, false);
            returnToLogin();
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        // The event code acts as the action name, and every comparison below ignores case.
        String ACTION_TYPE = event.getCode();
        if (event instanceof DMSSCommonEvent) {
            if (DMSSCommonEvent.GO_MAIN_PAGE_ACTION.equalsIgnoreCase(ACTION_TYPE)) {
                DMSSCommonEvent commonEvent = (DMSSCommonEvent) event;
                MainNativationHelper.FunctionMode mode;
                // The "seria_param" extra may carry either the enum itself or its ordinal. An
                // ordinal is mapped back through the presenter, so an Integer 3 becomes whatever
                // mode the presenter assigns to ordinal 3.
                if ((commonEvent.getBundle().getSerializable("seria_param")) instanceof MainNativationHelper.FunctionMode) {
                    mode = (MainNativationHelper.FunctionMode) commonEvent.getBundle().getSerializable("seria_param");
                } else {
                    // The cast unboxes an Integer. A missing extra or one of another type
                    // therefore throws here, so senders must put one of the two accepted forms.
                    int modeOrdinal = (int) commonEvent.getBundle().getSerializable("seria_param");
                    mode = mPresenter.getModeByOrdinal(modeOrdinal);
                }
                Bundle bundle = commonEvent.getBundle();
                // Cloud playback, file play, message playback and preview navigation bypass
                // openFunction, so they show a fragment without changing the menu highlight.
                if (mode.equals(MainNativationHelper.FunctionMode.cloud_playback)) {
                    openCloudPlayback(bundle);
                } else if (mode.equals(MainNativationHelper.FunctionMode.file_play)) {
                    openFilePlay(bundle.getString("string_param"));
                } else if (mode.equals(MainNativationHelper.FunctionMode.message_playback)) {
                    openMessagePlayback(bundle);
                } else if (mode.equals(MainNativationHelper.FunctionMode.playback)) {
                    // A playback request whose "data_form_param" equals the preview_nav type name,
                    // compared case-insensitively, opens preview navigation. Every other playback
                    // request goes through the normal menu path.
                    String deviceType = bundle.getString("data_form_param");
                    if (PlayHelper.PlayDeviceType.preview_nav.name().equalsIgnoreCase(deviceType)) {
                        openPreviewNavigation(bundle);
                    } else {
                        openFunction(mode, bundle);
                    }
                } else {
                    openFunction(mode, bundle);
                }
            }
        } else if (event instanceof PersonCenterEvent) {
            // On a country change, the stored country is read and the menu items are reloaded
            // through the presenter.
            if ("change_country_action".equalsIgnoreCase(ACTION_TYPE)) {
                SharedPreferUtility.getFirstSelectCountry(this);
                mPresenter.loadMenuItems();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent first, so later getIntent calls return it, and only then lets the
        // presenter parse its data.
        setIntent(intent);
        mPresenter.dispatchIntentData(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the fragment currently on screen, so currentFragment must be
        // non-null whenever a result arrives.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void openFunction(MainNativationHelper.FunctionMode mode, Bundle bundle) {
        // The menu highlight is updated after any switch, except when a push-triggered preview or
        // door open clears this flag.
        boolean needUpdateData = true;
        switch (mode) {
            case preivew: {
                openPreview(bundle);
                if (bundle != null) {
                    boolean isPushAlarmBox = bundle.getBoolean("isPushAlarmBox", false);
                    boolean isPushWireAlarm = bundle.getBoolean("isPushWireAlarm", false);
                    // When an alarm-box or wire-alarm push opens the preview, the current menu
                    // selection is left unchanged.
                    if (isPushAlarmBox || isPushWireAlarm) {
                        needUpdateData = false;
                    }
                }
                break;
            }

            case playback: {
                openPlayback();
                break;
            }

            case cloud: {
                openCloud();
                break;
            }

            case devicemanager:
                openDeviceManager();
                break;

            case message: {
                openMessage(bundle);
                break;
            }

            case door: {
                openDoor(bundle);
                if (bundle != null) {
                    boolean isPushAlarmBox = bundle.getBoolean("isPushAlarmBox", false);
                    boolean isAlarmBoxPushEvent = bundle.getBoolean("isAlarmBoxPushEvent", false);
                    if (isPushAlarmBox || isAlarmBoxPushEvent) {
                        needUpdateData = false;
                    }
                }
                break;
            }

            case alarmbox:
                openAlarmBox(bundle);
                break;

            case settings: {
                openSettings(bundle);
                break;
            }

            case localfile: {
                openLocalFile(bundle);
                break;
            }

            case favorite: {
                openFavorite();
                break;
            }

            case user: {
                openUser(bundle);
                break;
            }
        }
        // The presenter turns the mode into its row position. For example, a mode listed in the
        // third menu row yields index 2, which becomes the adapter's selected position.
        if (needUpdateData) {
            updateMenuSelection(mPresenter.getMenuIndex(mode));
        }
    }

    private void openPreview(Bundle bundle) {
        showFragment(ProviderManager.getDMSSCompatibleProvider().getPreviewFragment(bundle));
    }

    private void openPlayback() {
        showFragment(ProviderManager.getDMSSCompatibleProvider().getPlaybackFragment(new Bundle(), PlayParentFragment.MODE_NORMAL));
    }

    private void openPreviewNavigation(Bundle bundle) {
        showFragment(ProviderManager.getDMSSCompatibleProvider().getPreviewNavFragment(bundle));
    }

    private void openCloud() {
        showFragment(ProviderManager.getDMSSCompatibleProvider().getCloudFragment());
    }


    /**
     * Picks the device to show. A "box_id" from the bundle is looked up first, and getInt yields 0
     * when the key is absent. If that lookup fails or there is no bundle, the first device of a
     * combined list is used: type 3 devices come first, then type 2.
     */
    private void openAlarmBox(Bundle bundle) {
        Device device = null;
        if (bundle != null) {
            int boxId = bundle.getInt("box_id");
            device = DeviceManager.instance().getDeviceByID(boxId);
            if (device == null) {
                // On fallback, the incoming bundle is replaced by an empty one, so any extras the
                // caller passed are not forwarded.
                bundle = new Bundle();
                List<Device> alarmBoxes = DeviceManager.instance().getAllDevice(2);
                List<Device> alarmHosts = DeviceManager.instance().getAllDevice(3);
                // Guarantees a mutable list, so the type 2 devices can be appended even when no
                // type 3 device exists.
                if (alarmHosts == null || alarmHosts.size() == 0) {
                    alarmHosts = new ArrayList<>();
                }
                if (alarmBoxes != null && alarmBoxes.size() > 0) {
                    alarmHosts.addAll(alarmBoxes);
                }
                if (alarmHosts.size() == 0) {
                    device = null;
                } else {
                    device = alarmHosts.get(0);
                }
            }
        } else {
            bundle = new Bundle();
            List<Device> alarmBoxes = DeviceManager.instance().getAllDevice(2);
            List<Device> alarmHosts = DeviceManager.instance().getAllDevice(3);
            if (alarmHosts == null || alarmHosts.size() == 0) {
                alarmHosts = new ArrayList<>();
            }
            if (alarmBoxes != null && alarmBoxes.size() > 0) {
                alarmHosts.addAll(alarmBoxes);
            }
            if (alarmHosts.size() == 0) {
                device = null;
            } else {
                device = alarmHosts.get(0);
            }
        }
        // Stored even when null, meaning no alarm device was found at all.
        bundle.putSerializable("alarmBoxInfo", device);


        // A type 3 device opens the alarm host fragment in control mode with the device attached.
        // Any other device, or null, opens the alarm box fragment with the same bundle.
        if (device != null && device.getType() == 3) {
            bundle.putBoolean("isAlarmControlMode", true);
            bundle.putSerializable("device", device);
            Fragment fragment = ProviderManager.getDMSSCompatibleProvider().getAlarmHostFragment();
            fragment.setArguments(bundle);
            showFragment(fragment);
        } else {
            Fragment fragment = ProviderManager.getDMSSCompatibleProvider().getAlarmBoxFragment();
            fragment.setArguments(bundle);
            showFragment(fragment);
        }
    }


    private void openDeviceManager() {
        showFragment(ProviderManager.getDMSSCompatibleProvider().getDeviceManagerFragment());
    }

    protected void openMessage(Bundle sourceBundle, int... params) {
        Fragment messageFragment = ProviderManager.getDMSSCompatibleProvider().getMessageCenterFragment();
        Bundle bundle = sourceBundle;
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Adds "usca" = true only when the OEM configuration does not require a cloud account.
        if (!OEMMoudle.instance().isNeedCloudAccount()) {
            bundle.putBoolean("usca", true);
        }
        // The fragment receives a copy, and the source bundle is then emptied. The caller's bundle
        // therefore comes back empty while the fragment keeps all the extras, including "usca".
        messageFragment.setArguments((Bundle) bundle.clone());
        bundle.clear();
        showFragment(messageFragment);
    }

    private void openDoor(Bundle bundle) {
        showFragment(ProviderManager.getDMSSCompatibleProvider().getDoorFragment(bundle));
    }

    private void openSettings(Bundle bundle) {
        Fragment fragment = ProviderManager.getDMSSCompatibleProvider().getSettingsFragment();
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    protected void openCloudPlayback(Bundle bundle) {
        showFragment(ProviderManager.getDMSSCompatibleProvider().getCloudPlaybackFragment(bundle));
    }

    protected void openMessagePlayback(Bundle bundle) {
        // "push_mode" true selects MODE_DOOR and false or absent selects MODE_PUSH. The bundle
        // must be non-null because getBoolean is called on it directly.
        showFragment(bundle.getBoolean("push_mode") ? ProviderManager.getDMSSCompatibleProvider().getPlaybackFragment(bundle, PlayParentFragment.MODE_DOOR) : ProviderManager.getDMSSCompatibleProvider().getPlaybackFragment(bundle, PlayParentFragment.MODE_PUSH));
    }

    protected void openFilePlay(String filePath) {
        showFragment(ProviderManager.getDMSSCompatibleProvider().getFilePlayFragment(filePath));
    }

    /**
     * The user mode shows the same settings fragment as the settings mode, with the given bundle
     * as its arguments.
     */
    private void openUser(Bundle bundle) {
        openSettings(bundle);
    }

    private void openLocalFile(Bundle bundle) {
        Fragment fragment = ProviderManager.getDMSSCompatibleProvider().getLocalFileFragment();
        fragment.setArguments(bundle);
        showFragment(fragment);
    }

    private void openFavorite() {
        showFragment(ProviderManager.getDMSSCompatibleProvider().getFavoriteFragment());
    }


    /**
     * @param menuIndex 设置选中的menu
     */
    public void updateMenuSelection(int menuIndex) {
        // A full rebind redraws both the previously highlighted row and the new one, so exactly
        // the chosen position appears selected.
        adapter.setSelectedPosition(menuIndex);
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and returns true after showing the dialog. Every other
        // key falls through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogHelper.d("fragement", "外部onKeyDown", null);
            // The dialog cannot be cancelled, so the user must confirm to exit or tap cancel to
            // dismiss it.
            new CommonAlertDialog.Builder(this).setMessage(R.string.common_msg_exit_app).setCancelable(false).setPositiveButton(R.string.common_confirm,
                    new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            exitApp(true);
                        }
                    }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * With true, it logs out every account, finishes this activity, finishes the application's top
     * activity if there is one, and then ends the process with System.exit(0). With false, it does
     * nothing.
     */
    private void exitApp(boolean needExit) {
        if (needExit) {
            LoginModule.instance().logOutAll();
            finish();

            android.app.Activity activity = MyApplication.getInstance().getTopActivity();
            if (null != activity)
                activity.finish();
            System.exit(0);
        }
    }

    /**
     * Subclasses decide how a fragment is displayed and must keep currentFragment in line with
     * what is shown. clearFragmentStack is called by the menu click listener, and returnToLogin is
     * called after a forced re-login.
     */
    protected abstract void showFragment(Fragment fragment);

    protected abstract void clearFragmentStack();

    protected abstract void returnToLogin();
}
