/*
 * Contracts for a picture view during playback: the presenter adds nothing, and the view shows a
 * count, file info, a Bitmap with or without a success flag, a NetSDK time, start and end times
 * with a list of time-range pairs, and a URL, plus loading, state and save toggles.
 */
package com.mm.android.playmodule.mvp.constract;

import android.graphics.Bitmap;
import android.util.Pair;

import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;

public class PlaybackPictureConstract {

    public interface Presenter extends IBasePresenter {
    }

    public interface View extends IBaseView {
        void showPictureCount(int count);

        void showPictureInfo(int windowIndex, int channelType, String filePath);

        void showPictureBitmap(Bitmap bitmap);

        void showPictureWithFlag(Bitmap bitmap, boolean success);

        void showPictureTime(NET_TIME currentTime);

        void showPictureTimeRanges(NET_TIME startTime, NET_TIME endTime, ArrayList<Pair<NET_TIME, NET_TIME>> timeRanges);

        void showPictureUrl(String url);

        void setPictureLoading(boolean loading);

        void setPictureState(boolean visible, int windowIndex);

        void setPictureSaveEnabled(boolean enabled);
    }
}
