/*
 * Extends the playback contracts for the main playback screen: the view reports speed and maps a
 * float position to a Date, shows tags, source, labels, channel choices and errors, sets position,
 * scale and seek state, and signals prepared, seeked and buffering states plus date and
 * record-info actions; the presenter adds nothing.
 */
package com.mm.android.playmodule.mvp.constract;

import java.util.Date;
import java.util.List;

public class PlaybackConstract {

    public interface Presenter extends BasePlaybackConstract.Presenter {
    }

    public interface View extends BasePlaybackConstract.View {
        float getPlaybackSpeed();

        Date getTimeAtPosition(float position);

        void showPlaybackTag(String videoId, int color);

        void showPlaybackSource(String deviceId, String windowId);

        void showPlaybackLabel(String label, String diskNo, int type);

        void showPlaybackChannels(boolean playbackAudio, List<Integer> isSelected);

        void showPlaybackError(String message, int code);

        void setPlaybackEnabled(boolean hasAudio);

        void setPlaybackPosition(float position);

        void setPlaybackScale(float progress);

        void setPlaybackSeekEnabled(boolean enabled);

        void onAreaSelected(int area);

        void showPlaybackStatus(int showInfo);

        void onPlaybackPrepared();

        void onPlaybackSeeked();

        void onPlaybackBuffering();

        void onDateClick();

        void openRecordInfo();
    }
}
