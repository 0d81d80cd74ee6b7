/*
 * Extends the base play contracts for recorded playback: the presenter can start playback from a
 * Bundle for a given screen mode and window, and the view gets state, time, progress and start,
 * pause, stop and end notices.
 */
package com.mm.android.playmodule.mvp.constract;

import android.os.Bundle;

import java.util.Date;

public class BasePlaybackConstract {

    public interface Presenter extends BasePlayConstract.Presenter {
        void startPlaybackFromBundle(Bundle playbackInfo, int screenMode, int windowIndex);
    }

    public interface View extends BasePlayConstract.View {
        void showPlaybackState(int state);

        void showPlaybackTime(Date date);

        void showPlaybackDate(int videoId, int windowIndex, int screenMode);

        void setPlaybackProgress(int windowIndex, int progress);

        void setPlaybackControlsEnabled(boolean enabled);

        void onPlaybackStarted();

        void onPlaybackPaused();

        void onPlaybackStopped();

        void onPlaybackEnded();
    }
}
