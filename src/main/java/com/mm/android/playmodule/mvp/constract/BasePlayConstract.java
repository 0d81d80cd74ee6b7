/*
 * Presenter and View contracts shared by the preview, playback and area screens, which extend
 * both. The presenter side covers binding, swapping and closing windows, starting, stopping and
 * pausing play, recording, audio, speed, screen and play modes and snapshots, mostly addressed by
 * a window index. The view side covers window layout, zoom, time and status updates, touch and
 * click events, and play lifecycle notices.
 */
package com.mm.android.playmodule.mvp.constract;

import android.os.Bundle;
import android.view.MotionEvent;

import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlayParams;
import com.mm.android.playmodule.helper.WindowInfo;

import java.util.List;

public class BasePlayConstract {

    /**
     * Most calls take a window index that selects one play window; stopAll, releaseAll, pause and
     * resume act without one.
     */
    public interface Presenter extends IBasePresenter {
        /**
         * Record files arrive as a JSON string rather than objects, so implementations must parse
         * it.
         */
        int addRecordFiles(int windowIndex, String recordFilesJson);

        void closeWindow(int windowIndex);

        /**
         * Argument order is target first, then source.
         */
        void swapWindow(int targetWindow, int sourceWindow);

        /**
         * Links a PlayWindow component with a window index and an id.
         */
        void bindPlayWindow(int windowIndex, int windowId, PlayWindow playWindow);

        void setWindowEnabled(int windowIndex, int windowId, boolean enabled);

        void startPlay(int windowIndex, PlayParams playParams);

        /**
         * Like startPlay, but carries a channel name and a flag for showing it; stopPlayWithName
         * is the matching stop call.
         */
        void startPlayWithName(int windowIndex, String channelName, boolean showName);

        void setScreenMode(PlayHelper.ScreenMode screenMode);

        void playOnWindow(WindowInfo windowInfo, String simpleDes);

        void playOnWindowWithFlag(WindowInfo windowInfo, String description, boolean success);

        void switchDevice(String dateString);

        void setAudioEnabled(boolean enabled);

        void stopWindow(int windowIndex);

        void stopPlayWithName(int windowIndex, String channelName, boolean showName);

        void releasePage(int windowIndex);

        void pauseWindow(int windowIndex);

        boolean isWindowPlaying(int windowIndex);

        /**
         * Speed is read back as a float, while setPlaySpeed takes an int progress value.
         */
        float getWindowSpeed(int windowIndex);

        void stopAll();

        /**
         * Recording is started and stopped by video id, while isRecording asks by window index.
         */
        void startRecord(int videoId);

        BaseCustomView getWindowView(int windowIndex);

        boolean isPlaying();

        void stopRecord(int videoId);

        boolean isAudioOn();

        void releaseAll();

        boolean isRecording(int windowIndex);

        void refresh();

        WindowInfo getWindowInfo(int windowIndex);

        void pause();

        boolean isWindowFocused(int windowIndex);

        void resume();

        /**
         * Takes an int progress value rather than the float returned by getWindowSpeed.
         */
        void setPlaySpeed(int progress);

        int getWindowCount();

        int getCurrentWindow();

        PlayHelper.WindowMode getWindowMode();

        PlayHelper.ScreenMode getScreenMode();

        void toggleFullScreen();

        PlayHelper.PlayMode getPlayMode();

        void setPlayMode(PlayHelper.PlayMode playMode);

        int getChannelCount();

        /**
         * The snapshot result comes back as a String.
         */
        String takeSnapshot();
    }

    /**
     * Many methods take a videoId or windowIndex so the presenter can target a single window.
     */
    public interface View extends IBaseView {
        void showSpeed(int videoId, float speed);

        void setWindowZoom(int videoId, float scaleX, float scaleY);

        void setWindowState(int videoId, int modeIndex);

        void updateWindowLayout(int videoId, int screenMode, int windowIndex);

        void showWindowRect(int videoId, int startX, int startY, int width);

        void showWindowData(int videoId, int funcAlarm, Bundle data);

        void showWindowText(int videoId, int filesLabel, String resPreNStr);

        void setWindowTime(int videoId, long timestamp);

        void setWindowTimeRange(int videoId, long maxTimestamp, long minTimestamp);

        /**
         * Touch, gesture and click events are reported together with the index of the window they
         * came from.
         */
        void onWindowTouch(int windowIndex, MotionEvent event);

        void onWindowGesture(int windowIndex, MotionEvent event, MotionEvent event1, float distanceX, float distanceY);

        void onWindowClick(int windowIndex, WindowOperationDispatcher.WinClickType clickType);

        void showCellWindowTitle(CellWindow cellWindow, String title, boolean show);

        /**
         * Lets the presenter hand a Runnable to the view for the UI side to run.
         */
        void postOnUi(Runnable scaleRunnable);

        void showToast(String msg);

        void showChannelMessage(List<Integer> channels, String message);

        void setLoadingVisible(boolean visible);

        void hideWindow(int windowIndex);

        boolean isWindowTouchAllowed(int dropX, float dropY, float dropX1);

        void setWindowSize(int screenMode, int windowIndex);

        void setWindowPlayTime(int channel, long total, long current);

        void setToolbarVisible(boolean visible);

        void showWindowIcon(int iconRes);

        void setWindowOffset(int windowIndex, float translateX, float translateY);

        void setWindowPosition(int windowIndex, int width);

        void hideAllWindows();

        void setTalkEnabled(boolean enabled);

        void showWindowTip(int windowIndex);

        void setWindowPan(int windowIndex, float horizontal, float vertical);

        void setWindowStatus(int progress);

        void setWindowScale(int windowIndex, float zoomX, float zoomY);

        void showWindowError(int windowIndex);

        void setWindowZoomAt(int windowIndex, float focusX, float focusY);

        /**
         * These lifecycle notices take no arguments and apply to the whole screen rather than to
         * one window.
         */
        void onSurfaceReady();

        void onPlayStart();

        void onPlayStop();

        void onWindowsReady();

        void onPlayResume();

        void onPlayPause();
    }
}
