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

    boolean isPlaybackFragment(Fragment fragment);

    /**
     * windowCount is passed alongside the Bundle rather than inside it.
     */
    Fragment createPreviewFragment(Bundle bundle, int windowCount);

    Fragment createPlaybackFragment(Bundle bundle);

    void showPlayMenu(Activity activity, Bundle bundle, int requestCode, View anchor, String deviceSnId);

    Fragment createCloudPlaybackFragment(Bundle bundle);

    PopupWindow createSpeedPopup(Context context);

    Fragment createRecordPlayFragment(RecordInfo recordInfo);

    Fragment createLocalPlaybackFragment(Bundle bundle);

    /**
     * startPlay takes a Context after playType, while startPlayback below takes none.
     */
    void startPlay(Bundle bundle, int playType, Context context);

    Fragment createLiveFragment(Bundle bundle);

    void startPlayback(Bundle bundle, int playType);

    PopupWindow createStreamPopup(Context context);

    Fragment createMultiPlayFragment(Bundle bundle);

    /**
     * isMainStream and isPlayback are adjacent booleans, so swapping them still compiles. The
     * channel is an int here, not a String code.
     */
    String getPlayParams(String deviceSnId, int channel, boolean isMainStream, boolean isPlayback, String extra);

    PopupWindow createQualityPopup(Context context);

    Fragment createAlarmPlayFragment(Bundle bundle);

    boolean isPreviewFragment(Fragment fragment);

    Fragment createFileFragment(String filePath);

    Fragment createTalkFragment(Bundle bundle);
}
