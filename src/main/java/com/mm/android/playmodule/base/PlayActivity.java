/*
 * Builds one play fragment from the launching intent's play type and bundle, stacks it in
 * R.id.content, and routes events, back presses and activity results. Besides finishing on device
 * deletion and stacking video playback on navigation events, it stores credential changes carried
 * by a PlayEvent on its BasePlayActivity parent. Back presses are offered first to playback and
 * preview fragments, which can consume them. Otherwise the activity exits, and when OSHelper
 * allows it the exit is a transition finish that first tears down preview playback or door
 * orientation detection.
 */
package com.mm.android.playmodule.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.dmss.AppDefine.PlayType;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BasePlayActivity;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper.PlayDeviceType;
import com.mm.android.playmodule.playback.BasePlaybackFragment;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.playphone.preview.door.DoorPreviewFragment;
import com.mm.android.unifiedapimodule.ProviderManager;

@Route(path = "/DMSSPlayModule/activity/ PlayActivity")
public class PlayActivity extends BasePlayActivity {
    /**
     * Re-read from R.id.content in onBackPressed and supportFinishAfterTransition, since back
     * stack pops change the visible fragment without updating this field.
     */
    Fragment currentFragment;

    public void onMessageEvent(BaseEvent baseEvent) {
        super.onMessageEvent(baseEvent);
        if (baseEvent instanceof DMSSCommonEvent) {
            String code = baseEvent.getCode();
            // A deleted device closes the screen; the event is not compared with the device being
            // played.
            if (DMSSCommonEvent.DEVICE_DELETED.equalsIgnoreCase(code)) {
                finish();
            } else if (DMSSCommonEvent.GO_MAIN_PAGE_ACTION.equalsIgnoreCase(code) || DMSSCommonEvent.GO_MAIN_PAGE_ACTION_FROM_PLAYACTIVITY.equalsIgnoreCase(code)) {
                Bundle bundle = ((DMSSCommonEvent) baseEvent).getBundle();
                // Only data_form_param equal to preview_nav's name, ignoring case, stacks a video
                // playback screen; other values change nothing.
                if (PlayDeviceType.preview_nav.name().equalsIgnoreCase(bundle.getString("data_form_param"))) {
                    showFragment(bundle, PlayType.playback_video.ordinal());
                }
            }
        } else if (baseEvent instanceof PlayEvent) {
            String code = baseEvent.getCode();
            // A psk change and a password change both carry the device id under integer_param and
            // the new value under string_param; each stores them on the base activity and sets its
            // own changed flag.
            if (PlayEvent.changePlayPskAction.equals(code)) {
                Bundle bundle = ((PlayEvent) baseEvent).getBundle();
                setDeviceId(bundle.getInt("integer_param"));
                setPsk(bundle.getString("string_param"));
                setChangePsk(true);
            } else if (PlayEvent.changePlayPwdAction.equals(code)) {
                Bundle bundle = ((PlayEvent) baseEvent).getBundle();
                setDeviceId(bundle.getInt("integer_param"));
                setPwd(bundle.getString("string_param"));
                setChangePwd(true);
            }
        }
    }

    protected void initPresenter() {
    }

    protected void initLayout() {
        setContentView(R.layout.play_file_activity);
    }

    protected void initView() {
        // keep the screen on while playing
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without replacing the stored intent, initData would read the extras of the intent that
        // first started the activity.
        setIntent(intent);
        initData();
    }

    protected void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        Bundle playParam = intent.getBundleExtra("play_param");
        playParam.putBoolean("from_playactivity", true);
        // A missing play_type falls back to the preview ordinal, so a launch with only play_param
        // shows the preview fragment.
        showFragment(playParam, intent.getIntExtra("play_type", PlayType.preview.ordinal()));
    }

    protected void onDestroy() {
        super.onDestroy();
        // 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, undoing the flag set in initView.
        getWindow().clearFlags(128);
    }

    /**
     * The type must be a PlayType ordinal; for example, PlayType.message.ordinal() gives a
     * PlayParentFragment in MODE_PUSH, while PlayType.playback.ordinal() gives one in MODE_NORMAL.
     */
    private void showFragment(Bundle bundle, int playType) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (playType == PlayType.preview.ordinal()) {
            this.currentFragment = ProviderManager.getDMSSPlayCompatibleProvider().createPreviewFragment(bundle);
        } else if (playType == PlayType.playback.ordinal()) {
            this.currentFragment = ProviderManager.getDMSSPlayCompatibleProvider().createPlayParentFragment(bundle, PlayParentFragment.MODE_NORMAL);
        } else if (playType == PlayType.playback_img.ordinal()) {
            this.currentFragment = ProviderManager.getDMSSPlayCompatibleProvider().createPicturePlaybackFragment(bundle);
        } else if (playType == PlayType.playback_video.ordinal()) {
            this.currentFragment = ProviderManager.getDMSSPlayCompatibleProvider().createVideoPlaybackFragment(bundle);
        } else if (playType == PlayType.door.ordinal()) {
            this.currentFragment = ProviderManager.getDMSSPlayCompatibleProvider().createDoorPreviewFragment(bundle);
        } else if (playType == PlayType.door_calling.ordinal()) {
            this.currentFragment = ProviderManager.getDMSSPlayCompatibleProvider().createDoorCallingFragment(bundle);
        } else if (playType == PlayType.cloud.ordinal()) {
            // The cloud and file types ignore the bundle and pass a null record and an empty
            // string.
            this.currentFragment = ProviderManager.getDMSSPlayCompatibleProvider().createRecordPlayFragment((RecordInfo) null);
        } else if (playType == PlayType.file.ordinal()) {
            this.currentFragment = ProviderManager.getDMSSPlayCompatibleProvider().createFilePlayFragment("");
        } else if (playType == PlayType.message.ordinal()) {
            this.currentFragment = ProviderManager.getDMSSPlayCompatibleProvider().createPlayParentFragment(bundle, PlayParentFragment.MODE_PUSH);
        } else if (playType == PlayType.access.ordinal()) {
            this.currentFragment = ProviderManager.getDMSSPlayCompatibleProvider().createAccessPreviewFragment(bundle);
        } else if (playType == PlayType.config_preview.ordinal()) {
            this.currentFragment = ProviderManager.getDMSSPlayCompatibleProvider().createConfigPreviewFragment(bundle);
            // Config preview is forced to portrait on phones only.
            if (!ProviderManager.getDMSSLocalDataProvider().isTabletDevice()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        // An unmatched type creates nothing new and leaves currentFragment unchanged.
        if (this.currentFragment != null) {
            fragmentTransaction.replace(R.id.content, this.currentFragment);
            // Each screen is a back stack entry, so a stacked playback screen can be popped back
            // to the one beneath it.
            fragmentTransaction.addToBackStack(null);
            // Allows the commit after the activity's state has been saved, for example when an
            // event arrives in the background, instead of throwing.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.currentFragment != null) {
            // Only the fragment tracked in currentFragment receives forwarded results.
            this.currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Runs for each fragment attached to this activity; phones lock to portrait for fragments
        // the provider marks as portrait-only.
        if (ProviderManager.getDMSSPlayCompatibleProvider().isPortraitOnlyFragment(fragment) && !ProviderManager.getDMSSLocalDataProvider().isTabletDevice()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void onBackPressed() {
        this.currentFragment = getSupportFragmentManager().findFragmentById(R.id.content);
        int fragmentCount = getSupportFragmentManager().getBackStackEntryCount();
        if (this.currentFragment != null && fragmentCount > 0) {
            if (this.currentFragment instanceof BasePlaybackFragment) {
                // The fragment's onBackPressed returning true means it consumed back; only false
                // pops to the screen beneath.
                if (!((BasePlaybackFragment) this.currentFragment).onBackPressed()) {
                    getSupportFragmentManager().popBackStack();
                }
            } else if (this.currentFragment instanceof PreviewFragment) {
                // A preview that does not consume back exits the activity instead of popping the
                // back stack.
                if (!((PreviewFragment) this.currentFragment).onBackPressed()) {
                    exitActivity();
                }
            } else {
                exitActivity();
            }
        } else {
            exitActivity();
        }
    }

    private void exitActivity() {
        // The transition finish is used only when this OSHelper check returns true; a plain finish
        // skips the teardown done in supportFinishAfterTransition.
        if (OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
            supportFinishAfterTransition();
        } else {
            finish();
        }
    }

    /**
     * Overridden so that preview playback is uninitialized, or door orientation detection stopped,
     * before the inherited transition finish runs; any other fragment, or an empty container,
     * falls back to finish().
     */
    public void supportFinishAfterTransition() {
        this.currentFragment = getSupportFragmentManager().findFragmentById(R.id.content);
        if (this.currentFragment instanceof PreviewFragment) {
            ((PreviewFragment) this.currentFragment).uninitPlay();
            finishSuper();
        } else if (this.currentFragment instanceof DoorPreviewFragment) {
            ((DoorPreviewFragment) this.currentFragment).stopOrientationDetection();
            finishSuper();
        } else {
            finish();
        }
    }

    /**
     * Calls the inherited transition finish directly, because calling supportFinishAfterTransition
     * from inside the override would re-enter it.
     */
    private void finishSuper() {
        super.supportFinishAfterTransition();
    }
}
