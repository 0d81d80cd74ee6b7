/*
 * Declares the playback and preview service served by the DMSSPlayCompatibleProvider route,
 * reached through getDMSSPlayCompatibleProvider and three aliases. It provides fragment factories,
 * popup windows, fragment-type checks and calls that start play.
 */
package com.mm.android.unifiedapimodule.commonApi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.RecordInfo;

public interface IDMSSPlayCompatible extends IBaseProvider {

    /**
     * isPlaybackFragment, isPreviewFragment, isPlayFragment and the isPortrait checks each take
     * one Fragment. IDMSSCompatible declares its own isPlayFragment.
     */
    boolean isPlaybackFragment(Fragment fragment);

    /**
     * createPreviewFragment is overloaded: this form takes a window count, and the form further
     * down takes a Bundle alone.
     */
    Fragment createPreviewFragment(Bundle bundle, int windowCount);

    Fragment createPlaybackFragment(Bundle bundle);

    void showPlayMenu(Activity activity, Bundle bundle, int requestCode, View anchor, String deviceSnId);

    Fragment createCloudPlaybackFragment(Bundle bundle);

    /**
     * createSpeedPopup, createStreamPopup and createQualityPopup accept a Context, while
     * createPirWindow, createPtzWindow and createRainbrushWindow require an Activity.
     */
    PopupWindow createSpeedPopup(Context context);

    Fragment createRecordPlayFragment(RecordInfo recordInfo);

    Fragment createLocalPlaybackFragment(Bundle bundle);

    /**
     * startPlay has (Bundle, int, Context) and (Bundle, int) forms; startPlayActivity shares the
     * three-argument shape.
     */
    void startPlay(Bundle bundle, int playType, Context context);

    Fragment createLiveFragment(Bundle bundle);

    void startPlayback(Bundle bundle, int playType);

    PopupWindow createStreamPopup(Context context);

    Fragment createMultiPlayFragment(Bundle bundle);

    /**
     * The two booleans sit next to each other, main stream first and then playback, so swapping
     * them still compiles.
     */
    String getPlayParams(String deviceSnId, int channel, boolean isMainStream, boolean isPlayback, String extra);

    PopupWindow createQualityPopup(Context context);

    Fragment createAlarmPlayFragment(Bundle bundle);

    boolean isPreviewFragment(Fragment fragment);

    Fragment createFileFragment(String filePath);

    Fragment createTalkFragment(Bundle bundle);

    // Members as the callers use them.
    Fragment createAccessPreviewFragment(Bundle bundle);

    Fragment createConfigPreviewFragment(Bundle bundle);

    Fragment createDoorCallingFragment(Bundle bundle);

    Fragment createDoorFragment(Bundle bundle);

    Fragment createDoorPreviewFragment(Bundle bundle);

    Fragment createFilePlayFragment(String filepath);

    Fragment createPicturePlaybackFragment(Bundle bundle);

    PopupWindow createPirWindow(Activity context);

    Fragment createPlayParentFragment(Bundle bundle, int modeNormal);

    PopupWindow createPtzWindow(Activity context);

    PopupWindow createRainbrushWindow(Activity context);

    Fragment createVideoPlaybackFragment(Bundle bundle);

    String getChannelImagePath(String ip, int num, boolean fromCloud, boolean enabled, String port);

    int getPlaybackOffsetOption();

    String getThumbnailPath(String ip, int channelNum, boolean enabled, boolean isHttps, String port);

    boolean isChannelListEnabled();

    boolean isPlayFragment(Fragment fragment);

    boolean isPortraitFragment(Fragment fragment);

    boolean isPortraitOnlyFragment(Fragment fragment);

    boolean isPortraitPlayFragment(Fragment fragment);

    void startPlayActivity(Bundle bundle, int type, Context context);

    void startPlayPage(Bundle bundle, int ordinal);

    /**
     * Takes a View and a transition name in addition to the Activity, Bundle and play type that
     * the other start calls use.
     */
    void startPlayWithTransition(Activity mContext, Bundle bundle, int playType, View v, String transitionName);

    // Members the implementation provides.
    Fragment createPreviewFragment(Bundle bundle);

    void startPlay(Bundle bundle, int type);
}
