/*
 * Links a stream-configuration page with its presenter. The presenter loads the configuration,
 * keeps the preview, playback and video-size choices as ints set by index, and saves them with a
 * Context. Default methods give the page other names that forward one to one. The view shows the
 * stream name, type, loading, errors and an enabled flag.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import android.content.Context;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;

public interface DeviceStreamConfigConstract {

    interface Presenter extends IBasePresenter {
        void loadStreamConfig();

        ArrayList<String> getStreamTypeNames();

        ArrayList<String> getVideoSizeNames();

        int getPreviewStream();

        int getPlaybackStream();

        int getVideoPlayStreamSize();

        void setPreviewStream(int index);

        void setPlaybackStream(int index);

        void setVideoPlayStreamSize(int index);

        /**
         * Only the save takes a Context; none of the setters above do.
         */
        void saveStreamConfig(Context context);

        void refreshView();

        // The page's requests.
        default ArrayList<String> getStreamOptions() {
            return getStreamTypeNames();
        }

        default int getPreviewStreamIndex() {
            return getPreviewStream();
        }

        default int getPlaybackStreamIndex() {
            return getPlaybackStream();
        }

        default ArrayList<String> getVideoPlaySizeOptions() {
            return getVideoSizeNames();
        }

        default int getVideoPlaySizeIndex() {
            return getVideoPlayStreamSize();
        }

        default void setVideoPlaySize(int index) {
            setVideoPlayStreamSize(index);
        }

        /**
         * Loading the video play size only runs refreshView; no separate load call exists.
         */
        default void loadVideoPlaySize() {
            refreshView();
        }
    }

    interface View extends IBaseView {

        void showStreamName(String type);

        void setStreamEnabled(boolean enabled);

        void showStreamType(int rate);

        void showStreamLoading();

        void hideStreamLoading();

        void refreshStreamView();

        void showStreamError(String error);
    }
}
