/*
 * Hosts one feature screen in a single container. initData chooses the screen from the
 * "index_type" intent extra, gets it from the provider, hands it the "index_params" bundle as
 * arguments and shows it. Event-bus messages can push a playback screen on top, close the
 * activity, or store a device id with a new password or psk on the base activity. onAttachFragment
 * sets the screen orientation and keep-screen-on for each fragment that attaches, including
 * dialogs. currentFragment is shared by initData, showFragment, event handling, result forwarding
 * and back handling, and onBackPressed refreshes it from the container.
 */
package com.mm.android.phone.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.dialog.ProgressDialogFragment;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BasePlayActivity;
import com.mm.android.phone.cloud.AddGroupLandDialogFragment;
import com.mm.android.phone.cloud.CloudPwdDialogFragment;
import com.mm.android.phone.localfile.view.LocalFileFragment;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playmodule.base.PlayPwdDialogFragment;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.constract.PlaybackPictureConstract;
import com.mm.android.playmodule.playback.BasePlaybackFragment;
import com.mm.android.playmodule.preview.BasePreviewFragment;
import com.mm.android.unifiedapimodule.ProviderManager;

public class ContainActivity extends BasePlayActivity {

    /**
     * Set in initData and reloaded from the container in onBackPressed. showFragment commits only
     * while it is non-null. The GO_MAIN_PAGE_ACTION path shows a fragment without assigning it
     * here, so onActivityResult keeps forwarding results to the earlier fragment until back is
     * pressed.
     */
    private Fragment currentFragment;
    /**
     * Set to true only when an event pushes a playback screen. onBackPressed then pops that screen
     * instead of finishing the activity.
     */
    private boolean isPreviewEntry;
    private boolean fromPlayPage;

    @Override
    public void onMessageEvent( BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DMSSCommonEvent) {
            String code = event.getCode();
            // Only the preview_nav and door types push a playback fragment, built from the event's
            // own bundle. Other values of "data_form_param" are ignored. The match ignores case,
            // so "DOOR" selects door.
            if (DMSSCommonEvent.GO_MAIN_PAGE_ACTION.equalsIgnoreCase(code)) {
                Bundle param = ((DMSSCommonEvent)event).getBundle();
                String dataFromType = param.getString("data_form_param");

                if (PlayHelper.PlayDeviceType.preview_nav.name().equalsIgnoreCase(dataFromType)
                        || PlayHelper.PlayDeviceType.door.name().equalsIgnoreCase(dataFromType)) {
                    Fragment fragment = ProviderManager.getDMSSCompatibleProvider().getPlaybackFragment(param);
                    isPreviewEntry = true;
                    showFragment(fragment);
                }
            } else if (DMSSCommonEvent.OTHER_PLAY_PAGE_START.equalsIgnoreCase(code) || DMSSCommonEvent.DEVICE_DELETED.equalsIgnoreCase(code)) {
                // Another play page starting, or a device being deleted, closes this activity only
                // while its initial screen is a live preview.
                if (currentFragment != null && currentFragment instanceof BasePreviewFragment) {
                    finish();
                }
            } else if (DMSSCommonEvent.OTHER_ALARMBOX_PAGE_START.equalsIgnoreCase(code)) {
                if (currentFragment != null && ProviderManager.getDMSSDeviceCompatibleProvider().isAlarmBoxFragment(currentFragment)){
                    finish();
                }
            } else if (DMSSCommonEvent.OTHER_GO_DEVICE_MANAGER_START.equalsIgnoreCase(code)){
                finish();
            } else if (DMSSCommonEvent.OTHER_DOORACCESS_PAGE_START.equalsIgnoreCase(code)){
                finish();
            }
        } else if (event instanceof PlayEvent) {
            String code = event.getCode();
            // These codes are matched case-sensitively, unlike the DMSS codes above. Both read the
            // device id from "integer_param" and the new secret from "string_param", then set the
            // matching change flag on the base activity.
            if (PlayEvent.changePlayPskAction.equals(code)) {
                Bundle bundleParam = ((PlayEvent) event).getBundle();
                setDeviceId(bundleParam.getInt("integer_param"));
                setPsk(bundleParam.getString("string_param"));
                setChangePsk(true);
            } else if (PlayEvent.changePlayPwdAction.equals(code)) {
                Bundle bundleParam = ((PlayEvent) event).getBundle();
                setDeviceId(bundleParam.getInt("integer_param"));
                setPwd(bundleParam.getString("string_param"));
                setChangePwd(true);
            }
        }
    }
    @Override
    protected void initView() {

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.contain_layout);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {

        // The default of -1, or any type without a case here such as 7 or 9, leaves
        // currentFragment null. showFragment then commits nothing and the container stays empty.
        int type = getIntent().getIntExtra("index_type",-1);
        boolean fromHomePage = getIntent().getBooleanExtra("from_home_page", false);
        fromPlayPage = getIntent().getBooleanExtra("is_from_play_page", false);
        // This stays false when the intent carries no "index_params" bundle. For type 3 that means
        // the popup is shown.
        boolean vtoPushFlag = false;
        Bundle arg = getIntent().getBundleExtra("index_params");
        if (arg != null) {
             vtoPushFlag = arg.getBoolean("vto_push_flag");
        }
        currentFragment = null;
        switch (type){
            case 0:
                // In live preview the popup is shown when the activity was opened from the home
                // page. Motion is enabled only when "from_home_history_play" is true.
                currentFragment = ProviderManager.getDMSSCompatibleProvider().getLivePreviewFragment(null);
                if (currentFragment instanceof BasePreviewFragment) {
                    ((BasePreviewFragment) currentFragment).setPopupShowing(fromHomePage);
                    boolean arguments = getIntent().getBooleanExtra("from_home_history_play", false);
                    ((BasePreviewFragment) currentFragment).setMotionEnabled(arguments);
                }
                break;
            case 1:
                // Cases 1, 2 and 13 start with an empty bundle. The real parameters arrive through
                // setArguments after the switch.
                currentFragment = ProviderManager.getDMSSCompatibleProvider().getPlaybackFragment(new Bundle());
                break;
            case 2:
                currentFragment = ProviderManager.getDMSSCompatibleProvider().getPicturePlaybackFragment(new Bundle());
                break;
            case 3:
                currentFragment = ProviderManager.getDMSSCompatibleProvider().getVtoFragment(null);
                // A VTO screen opened from a push leaves the popup setting unchanged. Any other
                // launch sets it to showing.
                if (!vtoPushFlag) {
                    if (currentFragment instanceof BasePreviewFragment) {
                        ((BasePreviewFragment) currentFragment).setPopupShowing(true);
                    }
                }
                
                break;
            case 4:
                currentFragment = ProviderManager.getDMSSCompatibleProvider().getAlarmFragment();
                break;
            case 5:
                currentFragment = ProviderManager.getDMSSCompatibleProvider().getCloudFragment();
                break;
            case 6:
                currentFragment = ProviderManager.getDMSSCompatibleProvider().getLocalFileFragment();
                break;
            case 8:
                currentFragment = ProviderManager.getDMSSCompatibleProvider().getAccessControlFragment();
                break;
            case 10:
                currentFragment = ProviderManager.getDMSSCompatibleProvider().getCloudStorageLoginFragment();
                break;
            case 11:
                currentFragment = ProviderManager.getDMSSCompatibleProvider().getCloudStorageCreateListFragment();
                break;
            case 12:
                currentFragment = ProviderManager.getDMSSCompatibleProvider().getCloudRecordQueryFragment();
                break;
            case 13:
                currentFragment = ProviderManager.getDMSSCompatibleProvider().getCloudPlaybackFragment(new Bundle());
                break;
            case 14:
                currentFragment = ProviderManager.getDMSSCompatibleProvider().getAlarmBoxFragment(null);
                break;
        }

        if (currentFragment != null){
            // setArguments must run before the fragment is added, so it comes before showFragment.
            // The bundle may be null.
            currentFragment.setArguments(getIntent().getBundleExtra("index_params"));
        }
        showFragment(currentFragment);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof BasePlayFragment
                || fragment instanceof PlayParentFragment
                || ProviderManager.getDMSSPlayCompatibleProvider().isPlayFragment(fragment)
                || fragment instanceof CloudPwdDialogFragment
                || fragment instanceof AddGroupLandDialogFragment
                || fragment instanceof PlaybackPictureConstract.View
                || fragment instanceof PlayPwdDialogFragment) {
            if (!ProviderManager.getDMSSLocalDataProvider().isTablet()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            if (fragment instanceof BasePlayFragment || fragment instanceof PlayParentFragment) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            if (ProviderManager.getDMSSPlayCompatibleProvider().isPortraitFragment(fragment) && !ProviderManager.getDMSSLocalDataProvider().isTablet()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            if (!ProviderManager.getDMSSLocalDataProvider().isTablet() && !(fragment instanceof ProgressDialogFragment)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void showFragment(Fragment fragment)
    {
        // Replaces the content container and adds a back-stack entry. commitAllowingStateLoss lets
        // this run after the state has been saved, for example when an event arrives in the
        // background, instead of throwing. The cost is that such a change may not survive a
        // restore.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // The gate checks the field, not the argument. A non-null fragment passed from the event
        // path is shown only if a screen was already set in initData.
        if(currentFragment != null)
        {
            transaction.replace(com.mm.logic.R.id.content,fragment);
            // The initial screen gets a back-stack entry too. For example, the count is 1 after
            // initData and 2 after an event pushes playback, and onBackPressed relies on these
            // counts.
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentFragment != null) {
			currentFragment.onActivityResult(requestCode, resultCode, data);
		}
    }

    @Override
    public void onBackPressed() {
        // The container is read again because an event may have replaced the fragment that
        // initData stored.
        currentFragment = getSupportFragmentManager().findFragmentById(com.mm.logic.R.id.content);
        int count = getSupportFragmentManager().getBackStackEntryCount();
        // An empty container or an empty back stack closes the activity at once.
        if (currentFragment == null || count <= 0) {
            finish();
            return;
        }

        // Example: live preview at count 1, an event pushes playback to count 2, and back pops to
        // the preview. isPreviewEntry stays true afterwards.
        if (currentFragment instanceof BasePlaybackFragment && isPreviewEntry) {
            getSupportFragmentManager().popBackStack();
        } else if (currentFragment instanceof LocalFileFragment && fromPlayPage) {
            ProviderManager.getDMSSCompatibleProvider().returnToPlayPage(this);
            finish();
        } else {
            // Every other case finishes directly, so back never pops the single initial entry and
            // leaves an empty container.
            finish();
        }
    }
}
