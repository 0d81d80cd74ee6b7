// Stand-in for the player component (renderer and device link): a plain stand-in written from the app's calls.
package com.android.dahua.dhplaycomponent;

import com.android.dahua.dhplaycomponent.common.PlayStatusType;

/** What the player reports about each window's stream; all callbacks default to nothing. */
public abstract class IMediaPlayListener {
    public void onPlayeStatusCallback(int winIndex, PlayStatusType type, int code) {
    }

    public void onShowBitrate(int winIndex, float bitrate) {
    }

    public void onReceiveData(int winIndex, int size) {
    }

    public void onReceiveData(int winIndex, byte[] buf, int size) {
    }

    public void onPlayTime(int winIndex, long playTime) {
    }

    public void onPlayerTimeAndStamp(int winIndex, long playTime, long curStamp) {
    }

    public void onFileTime(int winIndex, long currentTime, long totalTime) {
    }

    public void onResolutionChanged(int winIndex, int width, int height) {
    }

    public void onStreamLogInfo(int winIndex, String log) {
    }

    public void onProgressStatus(int winIndex, String log) {
    }
}
