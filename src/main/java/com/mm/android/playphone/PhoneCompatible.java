/*
 * Implements the play module's compatibility interface, registered with ARouter under a provider
 * path, so other modules can get play fragments, popups and paths without linking to these
 * classes. Most methods either build one concrete fragment through its newInstance factory or
 * forward to another method here, so many interface names map onto the same few fragments. The
 * three start methods post OTHER_PLAY_PAGE_START and then route to the play activity, passing the
 * bundle under "play_param" and the type under "play_type". The class keeps no fields, so calls
 * need no order and init and uninit have nothing to do.
 */
package com.mm.android.playphone;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.PlayParentFragment;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.views.popwindow.BasePopWindow;
import com.mm.android.playphone.pfile.FilePlayFragment;
import com.mm.android.playphone.playback.camera.PlaybackFragment;
import com.mm.android.playphone.playback.cloud.CloudPlaybackFragment;
import com.mm.android.playphone.playback.image.PlaybackPicureFragment;
import com.mm.android.playphone.preview.access.AccessPreviewFragment;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.playphone.preview.config.ConfigPreviewFragment;
import com.mm.android.playphone.preview.door.DoorCallingFragment;
import com.mm.android.playphone.preview.door.DoorPreviewFragment;
import com.mm.android.playphone.views.DoorLockDialogFragment;
import com.mm.android.playphone.views.PIRPopWindow;
import com.mm.android.playphone.views.PTZPopWindow;
import com.mm.android.playphone.views.RainBrushPopWindow;
import com.mm.android.unifiedapimodule.commonApi.IDMSSPlayCompatible;

@Route(path = "/DMSSPlayModule/provider/DMSSPlayCompatibleProvider")
public class PhoneCompatible implements IDMSSPlayCompatible {

    @Override
    public void init(Context application) {

    }

    @Override
    public void uninit() {

    }

    @Override
    public Fragment createDoorCallingFragment(Bundle bundle) {
        return DoorCallingFragment.newInstance(bundle);
    }

    @Override
    public Fragment createPlaybackFragment(Bundle bundle) {
        return PlaybackFragment.newInstance(bundle);
    }

    @Override
    public Fragment createPreviewFragment(Bundle bundle) {
        return PreviewFragment.newInstance(bundle);
    }

    @Override
    public Fragment createPicturePlaybackFragment(Bundle bundle) {
        return PlaybackPicureFragment.newInstance(bundle);
    }

    /**
     * Takes a RecordInfo directly rather than a bundle; createCloudPlaybackFragment adapts the
     * bundle form to this one.
     */
    @Override
    public Fragment createRecordPlayFragment(RecordInfo recordInfo) {
        return CloudPlaybackFragment.newInstance(recordInfo);
    }

    @Override
    public Fragment createFilePlayFragment(String filepath) {
        return FilePlayFragment.newInstanceWithFile(filepath);
    }

    @Override
    public Fragment createDoorPreviewFragment(Bundle bundle) {
        return DoorPreviewFragment.newInstance(bundle);
    }

    @Override
    public Fragment createAccessPreviewFragment(Bundle bundle) {
        return AccessPreviewFragment.newInstance(bundle);
    }

    /**
     * The int selects the parent fragment's mode; the callers here pass
     * PlayParentFragment.MODE_NORMAL or MODE_PUSH.
     */
    @Override
    public Fragment createPlayParentFragment(Bundle bundle, int type) {
        return PlayParentFragment.newInstance(bundle,type);
    }

    @Override
    public Fragment createConfigPreviewFragment(Bundle bundle) {
        return ConfigPreviewFragment.newInstance(bundle);
    }

    @Override
    public void startPlay(Bundle bundle, int type) {
        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.OTHER_PLAY_PAGE_START);
        // Routes without a caller context and with no transition animation, unlike
        // startPlayActivity; whatever activity answers this route must read the same two extra
        // keys.
        ARouter.getInstance().build("/DMSSPlayModule/activity/ PlayActivity")
                .withBundle("play_param", bundle)
                .withInt("play_type", type)
                .navigation();
    }

    @Override
    public void startPlayActivity(Bundle bundle, int type, Context context) {
        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.OTHER_PLAY_PAGE_START);
        // Same extras as startPlay, plus the activity_right and activity_left enter and exit
        // animations, launched from the given context.
        ARouter.getInstance().build("/DMSSPlayModule/activity/ PlayActivity")
                .withBundle("play_param", bundle)
                .withInt("play_type", type)
                .withTransition(R.anim.activity_right, R.anim.activity_left)
                .navigation(context);
    }

    @Override
    public boolean isPlayFragment(Fragment fragment) {
        return fragment instanceof DoorLockDialogFragment;
    }

    @Override
    public boolean isPortraitOnlyFragment(Fragment fragment) {
        return fragment instanceof DoorCallingFragment;
    }

    /**
     * Each popup factory inflates its own layout and hands the view to the matching popup class;
     * the Activity is used only for inflation.
     */
    @Override
    public BasePopWindow createPtzWindow(Activity context) {
        View view = View.inflate(context, R.layout.play_preview_ptz_pop_view,null);
        return new PTZPopWindow(view,-1,-2);
    }

    @Override
    public BasePopWindow createRainbrushWindow(Activity context) {
        View view = View.inflate(context, R.layout.play_preview_rainbrush_pop_view,null);
        return new RainBrushPopWindow(view,-1,-2);
    }

    @Override
    public BasePopWindow createPirWindow(Activity context) {
        View view = View.inflate(context, R.layout.play_preview_pir_pop_view,null);
        return new PIRPopWindow(view,-1,-2);
    }

    /**
     * The whole cover path rule lives in PlayHelper.getSnapshotCoverPath; this only delegates.
     */
    @Override
    public String getChannelImagePath(String deviceName, int realType, boolean isPfile, boolean isCloud, String deivceSn) {
        return PlayHelper.getSnapshotCoverPath(deviceName, realType, isPfile, isCloud, deivceSn);
    }

    @Override
    public void startPlayWithTransition(Activity activity, Bundle bundle, int type, View sharedView, String sharedTransitionTag) {
        // Options are built first so the shared view, tagged with sharedTransitionTag, can animate
        // into the view with the same transition name in the opened activity; the given activity
        // both supplies the options and launches the route.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                sharedView, sharedTransitionTag);
        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.OTHER_PLAY_PAGE_START);
        ARouter.getInstance().build("/DMSSPlayModule/activity/ PlayActivity")
                .withBundle("play_param", bundle)
                .withInt("play_type", type)
                .withOptionsCompat(options)
                .navigation(activity);
    }

    /**
     * The next three methods are aliases: startPlayPage and startPlayback open the play activity
     * without animation, while the three-argument startPlay uses the animated startPlayActivity.
     */
    @Override
    public void startPlayPage(Bundle bundle, int type) {
        startPlay(bundle, type);
    }

    @Override
    public void startPlay(Bundle bundle, int type, Context context) {
        startPlayActivity(bundle, type, context);
    }

    @Override
    public void startPlayback(Bundle bundle, int type) {
        startPlay(bundle, type);
    }

    /**
     * windowCount is ignored, so every preview request gets the same single PreviewFragment.
     */
    @Override
    public Fragment createPreviewFragment(Bundle bundle, int windowCount) {
        return createPreviewFragment(bundle);
    }

    @Override
    public Fragment createLiveFragment(Bundle bundle) {
        return createPreviewFragment(bundle);
    }

    /**
     * MODE_NORMAL versus MODE_PUSH is the only difference between the multi-play and alarm
     * fragments.
     */
    @Override
    public Fragment createMultiPlayFragment(Bundle bundle) {
        return createPlayParentFragment(bundle, PlayParentFragment.MODE_NORMAL);
    }

    @Override
    public Fragment createAlarmPlayFragment(Bundle bundle) {
        return createPlayParentFragment(bundle, PlayParentFragment.MODE_PUSH);
    }

    @Override
    public Fragment createVideoPlaybackFragment(Bundle bundle) {
        return createPlaybackFragment(bundle);
    }

    @Override
    public Fragment createLocalPlaybackFragment(Bundle bundle) {
        return createPlaybackFragment(bundle);
    }

    @Override
    public Fragment createCloudPlaybackFragment(Bundle bundle) {
        // Expects a RecordInfo stored as a Serializable under "record_param"; if the key is
        // absent, getSerializable returns null and null reaches CloudPlaybackFragment, while a
        // null bundle throws here.
        return createRecordPlayFragment((RecordInfo) bundle.getSerializable("record_param"));
    }

    @Override
    public Fragment createFileFragment(String filePath) {
        return createFilePlayFragment(filePath);
    }

    /**
     * Door and talk requests both produce the door calling fragment, which isPortraitOnlyFragment
     * treats as portrait only.
     */
    @Override
    public Fragment createDoorFragment(Bundle bundle) {
        return createDoorCallingFragment(bundle);
    }

    @Override
    public Fragment createTalkFragment(Bundle bundle) {
        return createDoorCallingFragment(bundle);
    }

    /**
     * These checks use instanceof, so subclasses of PreviewFragment or PlaybackFragment match as
     * well.
     */
    @Override
    public boolean isPreviewFragment(Fragment fragment) {
        return fragment instanceof PreviewFragment;
    }

    @Override
    public boolean isPlaybackFragment(Fragment fragment) {
        return fragment instanceof PlaybackFragment;
    }

    /**
     * Both portrait checks share isPortraitOnlyFragment, so only DoorCallingFragment instances
     * count.
     */
    @Override
    public boolean isPortraitFragment(Fragment fragment) {
        return isPortraitOnlyFragment(fragment);
    }

    @Override
    public boolean isPortraitPlayFragment(Fragment fragment) {
        return isPortraitOnlyFragment(fragment);
    }

    /**
     * Passes its five arguments in the same order to getChannelImagePath.
     */
    @Override
    public String getThumbnailPath(String ip, int channelNum, boolean fromCloud, boolean isHttps, String port) {
        return getChannelImagePath(ip, channelNum, fromCloud, isHttps, port);
    }

    /** Live video and talk share a link under this key (serial and channel). */
    @Override
    public String getPlayParams(String deviceSnId, int channel, boolean isMainStream, boolean isPlayback, String extra) {
        // The stream, playback and extra arguments do not enter the key, so main and sub stream
        // requests for one channel get the same key.
        return PlayHelper.buildHandleKey(deviceSnId, channel);
    }

    /** No screen of the app sets the playback start offset, so the first option (15 s) holds. */
    @Override
    public int getPlaybackOffsetOption() {
        return 0;
    }

    @Override
    public boolean isChannelListEnabled() {
        return true;
    }

    @Override
    public void showPlayMenu(Activity activity, Bundle bundle, int requestCode, View anchor, String deviceSnId) {
        // Opens the play activity through the animated startPlayActivity, with requestCode used as
        // the play type and the activity as context.
        startPlayActivity(bundle, requestCode, activity);
    }

    // Nothing in the app opens these three popups.
    @Override
    public PopupWindow createSpeedPopup(Context context) {
        // Callers get null here and must check for it before showing anything.
        return null;
    }

    @Override
    public PopupWindow createStreamPopup(Context context) {
        return null;
    }

    @Override
    public PopupWindow createQualityPopup(Context context) {
        return null;
    }
}
