// Stand-in for the player component (renderer and device link): a plain stand-in written from the app's calls.
package com.android.dahua.dhplaycomponent;

import android.content.Context;

import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.FileCamera;
import com.android.dahua.dhplaycomponent.camera.inner.BaseCameraParam;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.camera.inner.DirectBaseCameraParam;
import com.android.dahua.dhplaycomponent.camera.inner.HttpBaseCameraParam;
import com.android.dahua.dhplaycomponent.camera.inner.RTSPBaseCameraParam;
import com.android.dahua.dhplaycomponent.common.PlayStatusType;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.ControlType;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.CustomBaseView;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.INetSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * Keeps the play state of each window (camera, status, speed, audio, recording, zoom flags),
 * the selected window, the split and the page, and tells the registered listeners about each
 * transition. Streams come from {@link DeviceLink}; snapshots and recordings are written as
 * small files at the paths the app gives.
 */
public class PlayManagerProxy {
    /** Player statuses as the app numbers them: playing, stopped, paused, requesting, failed, seeking. */
    public static final int STATUS_PLAYING = 0;
    public static final int STATUS_STOPPED = 1;
    public static final int STATUS_PAUSE = 2;
    public static final int STATUS_REQUESTING = 3;
    public static final int STATUS_FAILED = 4;

    private static final int MAX_WINDOWS = 16;
    private static long nextPlayHandle = 1;

    private static class Window {
        final WindowChannelInfo info;
        int status = STATUS_STOPPED;
        boolean streamPlayed;
        long playHandle;
        long loginHandle;
        float speed = 1F;
        boolean audio;
        boolean eZoom;
        boolean fishEye;
        boolean singleFrame;
        long playTime;
        String encryptKey;
        FileOutputStream record;
        long recordStart;

        Window(int index) {
            info = new WindowChannelInfo(index);
        }
    }

    private final List<Window> windows = new ArrayList<>();
    private final List<Integer> positions = new ArrayList<>();
    private PlayWindow playWindow;
    private IMediaPlayListener mediaPlayListener;
    private IOperationListener operationListener;
    private int splitMode = 1;
    private int currentPage;
    private int selected;
    private int maximized = -1;
    private int lockedWindow = -1;

    public void init(Context context, int windowCount, int splitCount, PlayWindow playWindow) {
        int count = windowCount <= 0 || splitCount > 1 ? MAX_WINDOWS : windowCount;
        windows.clear();
        positions.clear();
        for (int i = 0; i < count; i++) {
            windows.add(new Window(i));
            positions.add(i);
        }
        splitMode = Math.max(1, Math.min(splitCount, count));
        currentPage = 0;
        selected = 0;
        maximized = -1;
        this.playWindow = playWindow;
        playWindow.attach(this);
    }

    public void unitPlayManager() {
        stopAll();
        removeAllCamera();
        playWindow = null;
    }

    public int getWindowCount() {
        return windows.size();
    }

    private Window window(int winIndex) {
        return winIndex >= 0 && winIndex < windows.size() ? windows.get(winIndex) : null;
    }

    // The stand-in opens streams at once: no timeout, progress display, freeze or format applies.
    public void setRequestTimeOut(int seconds) {
    }

    public void setShowProgress(boolean show) {
    }

    public void setFreezeMode(boolean freeze) {
    }

    public void setFormat(int winIndex, int format) {
    }

    public void setOnMediaPlayListener(IMediaPlayListener listener) {
        mediaPlayListener = listener;
    }

    public void setOnOperationListener(IOperationListener listener) {
        operationListener = listener;
    }

    /** The stand-in's windows take no PTZ gestures, so none is reported. */
    public void setOnPTZListener(IPTZListener listener) {
    }

    // ---- cameras

    public void addCamera(int winIndex, Camera camera) {
        Window w = window(winIndex);
        if (w != null && w.info.cameraParam != camera) {
            stopSingle(winIndex);
            w.info.cameraParam = camera;
        }
    }

    /** Each camera not yet held goes to the next window position without a camera. */
    public void addCameras(List<Camera> cameras) {
        if (cameras == null) {
            return;
        }
        for (Camera camera : cameras) {
            if (findWindow(camera) >= 0) {
                continue;
            }
            for (int position = 0; position < positions.size(); position++) {
                Window w = windows.get(positions.get(position));
                if (w.info.cameraParam == null) {
                    w.info.cameraParam = camera;
                    break;
                }
            }
        }
    }

    private int findWindow(Camera camera) {
        for (Window w : windows) {
            if (w.info.cameraParam == camera) {
                return w.info.winIndex;
            }
        }
        return -1;
    }

    public void onlyUpdateCameraInfo(int winIndex, Camera camera) {
        Window w = window(winIndex);
        if (w != null) {
            w.info.cameraParam = camera;
        }
    }

    public void addExtandAttributeInfo(HashMap<Integer, Hashtable<String, Object>> attributes) {
        for (Integer winIndex : attributes.keySet()) {
            Window w = window(winIndex);
            if (w != null && attributes.get(winIndex) != null) {
                w.info.putExtandAttributes(attributes.get(winIndex));
            }
        }
    }

    public void removeCamera(int winIndex) {
        Window w = window(winIndex);
        if (w != null) {
            stopSingle(winIndex);
            w.info.cameraParam = null;
            w.info.clearExtandAttributes();
        }
    }

    public void removeAllCamera() {
        for (int i = 0; i < windows.size(); i++) {
            removeCamera(i);
        }
    }

    public WindowChannelInfo getWindowChannelInfo(int winIndex) {
        Window w = window(winIndex);
        return w == null ? null : w.info;
    }

    public List<WindowChannelInfo> getAllWindowChannelInfos() {
        List<WindowChannelInfo> infos = new ArrayList<>();
        for (Window w : windows) {
            if (w.info.cameraParam != null) {
                infos.add(w.info);
            }
        }
        return infos;
    }

    public void setEncryptKey(int winIndex, String key) {
        Window w = window(winIndex);
        if (w != null) {
            w.encryptKey = key;
        }
    }

    // ---- play

    /** Opens the window's stream: request, then played or failed with the link's error code. */
    public void playSingle(int winIndex) {
        Window w = window(winIndex);
        if (w == null || w.info.cameraParam == null || w.status == STATUS_PLAYING || w.status == STATUS_PAUSE) {
            return;
        }
        Camera camera = w.info.cameraParam;
        w.status = STATUS_REQUESTING;
        notifyStatus(winIndex, PlayStatusType.eStreamStartRequest, 0);
        DeviceLink.Result result = DeviceLink.open(camera, w.encryptKey);
        if (result.error != 0) {
            w.status = STATUS_FAILED;
            notifyStatus(winIndex, result.status, result.error);
            return;
        }
        w.status = STATUS_PLAYING;
        w.playHandle = nextPlayHandle++;
        w.loginHandle = result.loginHandle;
        if (camera.getCameraParam() instanceof DirectBaseCameraParam) {
            ((DirectBaseCameraParam) camera.getCameraParam()).setLoginHandle(result.loginHandle);
        }
        w.playTime = startTimeOf(camera);
        if (playWindow != null) {
            playWindow.showPlayRander(winIndex);
        }
        if (mediaPlayListener != null) {
            mediaPlayListener.onResolutionChanged(winIndex, result.width, result.height);
        }
        notifyStatus(winIndex, PlayStatusType.eStreamPlayed, 0);
        if (w.playTime > 0) {
            notifyTime(winIndex, w.playTime);
        }
    }

    private static long startTimeOf(Camera camera) {
        BaseCameraParam param = camera.getCameraParam();
        if (param instanceof DirectPBCameraParam) {
            return ((DirectPBCameraParam) param).getStartTime();
        }
        if (param instanceof RTSPBaseCameraParam) {
            return ((RTSPBaseCameraParam) param).getRtspExtInfo().getBeginTime() + param.getOffsetTime();
        }
        if (param instanceof HttpBaseCameraParam) {
            return ((HttpBaseCameraParam) param).getHttpExtInfo().getBeginTime() + param.getOffsetTime();
        }
        return 0;
    }

    /** A playback window reports where in the recording it is (seconds). */
    private void notifyTime(int winIndex, long time) {
        if (mediaPlayListener != null) {
            mediaPlayListener.onPlayTime(winIndex, time);
            mediaPlayListener.onPlayerTimeAndStamp(winIndex, time, time);
        }
    }

    private void notifyStatus(int winIndex, PlayStatusType type, int code) {
        if (mediaPlayListener != null) {
            mediaPlayListener.onPlayeStatusCallback(winIndex, type, code);
        }
    }

    public void playCurpage() {
        int cells = getPageCellNumber();
        for (int position = currentPage * cells; position < (currentPage + 1) * cells && position < positions.size(); position++) {
            playSingle(positions.get(position));
        }
    }

    public void stopSingle(int winIndex) {
        Window w = window(winIndex);
        if (w == null) {
            return;
        }
        stopRecord(winIndex);
        DeviceLink.close(w.loginHandle);
        w.loginHandle = 0;
        w.status = STATUS_STOPPED;
        w.streamPlayed = false;
        w.audio = false;
        w.playHandle = 0;
        w.speed = 1F;
        if (playWindow != null) {
            playWindow.hidePlayRander(winIndex);
        }
    }

    public void stopAll() {
        for (int i = 0; i < windows.size(); i++) {
            stopSingle(i);
        }
    }

    public void pauseAsync(int winIndex) {
        Window w = window(winIndex);
        if (w != null && w.status == STATUS_PLAYING) {
            w.status = STATUS_PAUSE;
        }
    }

    /** Returns 1 when a paused window plays again. */
    public int resume(int winIndex) {
        Window w = window(winIndex);
        if (w != null && w.status == STATUS_PAUSE) {
            w.status = STATUS_PLAYING;
            return 1;
        }
        return 0;
    }

    public int getPlayerStatus(int winIndex) {
        Window w = window(winIndex);
        return w == null ? STATUS_STOPPED : w.status;
    }

    public boolean isStreamPlayed(int winIndex) {
        Window w = window(winIndex);
        return w != null && w.streamPlayed;
    }

    public void setStreamPlayed(int winIndex, boolean played) {
        Window w = window(winIndex);
        if (w != null) {
            w.streamPlayed = played;
        }
    }

    /** A seek opens the window's stream again at that time: it reports its stream played there. */
    public void seekByTime(int winIndex, long time) {
        Window w = window(winIndex);
        if (w != null && w.info.cameraParam != null) {
            w.playTime = time;
            if (w.status == STATUS_PLAYING || w.status == STATUS_PAUSE) {
                notifyStatus(winIndex, PlayStatusType.eStreamPlayed, 0);
            }
            notifyTime(winIndex, time);
        }
    }

    public float getPlaySpeed(int winIndex) {
        Window w = window(winIndex);
        return w == null ? 1F : w.speed;
    }

    public void setPlaySpeed(int winIndex, float speed) {
        Window w = window(winIndex);
        if (w != null) {
            w.speed = speed;
        }
    }

    /** In single-frame mode each step moves the play time on by one second of recording. */
    public void setFrameMode(int winIndex, boolean singleFrame) {
        Window w = window(winIndex);
        if (w != null) {
            w.singleFrame = singleFrame;
        }
    }

    public void stepFrame(int winIndex) {
        Window w = window(winIndex);
        if (w != null && w.singleFrame && w.status == STATUS_PLAYING) {
            seekByTime(winIndex, w.playTime + 1);
        }
    }

    public int appendRecFile(int winIndex, String path) {
        Window w = window(winIndex);
        return w != null && w.info.cameraParam instanceof FileCamera && new File(path).isFile() ? 0 : -1;
    }

    public void getPlayAndLoginHandle(int winIndex, long[] playHandles, long[] loginHandles) {
        Window w = window(winIndex);
        playHandles[0] = w == null ? 0 : w.playHandle;
        loginHandles[0] = w == null ? 0 : w.loginHandle;
    }

    /** True when another playing window already holds the link for this serial and channel. */
    public boolean isOptHandleOk(int winIndex, String handleKey) {
        for (Window w : windows) {
            if (w.info.winIndex != winIndex && w.status == STATUS_PLAYING && w.info.cameraParam != null
                    && w.info.cameraParam.getCameraParam() instanceof HttpBaseCameraParam
                    && handleKey != null && handleKey.equals(((HttpBaseCameraParam) w.info.cameraParam.getCameraParam()).getHandleKey())) {
                return true;
            }
        }
        return false;
    }

    // ---- snapshot and record

    /** Writes the current picture at path; 0 on success, -1 when the window plays nothing. */
    public int snapShot(int winIndex, String path, boolean isJpg) {
        Window w = window(winIndex);
        if (w == null || w.status != STATUS_PLAYING && w.status != STATUS_PAUSE || path == null) {
            return -1;
        }
        return FrameWriter.writePicture(new File(path), w.info, isJpg || !path.toLowerCase().endsWith(".png")) ? 0 : -1;
    }

    /** paths[0] gets the recording, paths[1] a picture of its first frame; 0 on success. */
    public int startRecord(int winIndex, String[] paths, int recordType) {
        Window w = window(winIndex);
        if (w == null || w.status != STATUS_PLAYING || w.record != null || paths == null || paths.length == 0) {
            return -1;
        }
        try {
            File file = new File(paths[0]);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return -1;
            }
            w.record = new FileOutputStream(file);
            w.record.write(FrameWriter.recordHeader(w.info, recordType));
            w.recordStart = System.currentTimeMillis();
            if (paths.length > 1 && paths[1] != null) {
                FrameWriter.writePicture(new File(paths[1]), w.info, true);
            }
            return 0;
        } catch (IOException e) {
            w.record = null;
            return -1;
        }
    }

    public boolean isRecording(int winIndex) {
        Window w = window(winIndex);
        return w != null && w.record != null;
    }

    public void stopRecord(int winIndex) {
        Window w = window(winIndex);
        if (w == null || w.record == null) {
            return;
        }
        try {
            w.record.write(FrameWriter.recordBody(System.currentTimeMillis() - w.recordStart));
            w.record.close();
        } catch (IOException ignored) {
            // the recording keeps what was written
        }
        w.record = null;
    }

    // ---- audio, zoom, PTZ, fisheye

    public void openAudio(int winIndex) {
        Window w = window(winIndex);
        if (w != null && w.status == STATUS_PLAYING) {
            w.audio = true;
        }
    }

    public void closeAudio(int winIndex) {
        Window w = window(winIndex);
        if (w != null) {
            w.audio = false;
        }
    }

    public boolean isOpenAudio(int winIndex) {
        Window w = window(winIndex);
        return w != null && w.audio;
    }

    public void setEZoomEnable(int winIndex, boolean enable) {
        Window w = window(winIndex);
        if (w != null) {
            w.eZoom = enable;
        }
    }

    public boolean isEZoomEnabled(int winIndex) {
        Window w = window(winIndex);
        return w != null && w.eZoom;
    }

    public void setPTZEnable(int winIndex, boolean enable) {
        if (!enable && lockedWindow == winIndex) {
            lockedWindow = -1;
        }
    }

    /** Keeps the selection on this window until PTZ is turned off for it. */
    public void lockWindow(int winIndex) {
        if (window(winIndex) != null) {
            lockedWindow = winIndex;
        }
    }

    /** A stream carries fisheye lens data when its device is a fisheye camera (a capability of the device SDK stand-in). */
    public boolean isFishEyeStream(int winIndex) {
        Window w = window(winIndex);
        return w != null && w.loginHandle != 0 && INetSDK.hasCap(w.loginHandle, "fisheye");
    }

    public boolean enableFishEye(int winIndex) {
        Window w = window(winIndex);
        if (w != null && isFishEyeStream(winIndex)) {
            w.fishEye = true;
        }
        return w != null && w.fishEye;
    }

    public void disableFishEye(int winIndex) {
        Window w = window(winIndex);
        if (w != null) {
            w.fishEye = false;
        }
    }

    public boolean fishEyeSetOptInfo(int winIndex, int installType, int correctMode) {
        Window w = window(winIndex);
        return w != null && w.fishEye;
    }

    public void startFishEye(int winIndex, float x, float y) {
    }

    public void doingFishEye(int winIndex, float x, float y) {
    }

    public void endFisEye(int winIndex) {
    }

    public void setViewProportion(int winIndex, int value, int maxValue) {
    }

    // ---- windows, split and pages

    public int getSelectedWindowIndex() {
        return selected;
    }

    public void selectWindow(int winIndex) {
        if (window(winIndex) == null || winIndex == selected || lockedWindow >= 0 && lockedWindow != winIndex) {
            return;
        }
        int previous = selected;
        selected = winIndex;
        if (operationListener != null) {
            operationListener.onSelectWinIndexChange(winIndex, previous);
            operationListener.onWindowSelected(winIndex);
        }
    }

    // ---- a person's touches on the play window (PlayWindow finds the window under the finger)

    /** A tap selects the window; a tap on the selected window reports it selected again. */
    public void tapWindow(int winIndex) {
        if (winIndex != selected) {
            selectWindow(winIndex);
        } else if (operationListener != null) {
            operationListener.onWindowSelected(winIndex);
        }
    }

    /** A press of a window's open, refresh or replay control selects the window, then reports the control. */
    public void clickControl(int winIndex, ControlType type) {
        selectWindow(winIndex);
        if (operationListener != null) {
            operationListener.onControlClick(winIndex, type);
        }
    }

    /** Unless the app takes the double tap (answers true), it shows the window alone, or the split again. */
    public void doubleTapWindow(int winIndex) {
        selectWindow(winIndex);
        if (operationListener != null && operationListener.onWindowDBClick(winIndex, splitMode)) {
            return;
        }
        if (maximized >= 0) {
            resumeWindow(winIndex);
        } else if (splitMode > 1) {
            maximizeWindow(winIndex);
        }
    }

    /** A swipe to the next (or previous) page of the split, while a page there holds a channel: its windows play. */
    public void swipePage(boolean next) {
        int cells = getPageCellNumber();
        int lastWithChannel = -1;
        for (int position = 0; position < positions.size(); position++) {
            if (windows.get(positions.get(position)).info.cameraParam != null) {
                lastWithChannel = position;
            }
        }
        int page = currentPage + (next ? 1 : -1);
        if (maximized >= 0 || page < 0 || page > lastWithChannel / cells) {
            return;
        }
        int prePage = currentPage;
        currentPage = page;
        layoutChanged(prePage, PAGE_TURN);
        playCurpage();
        selectWindow(getWindowIndexByPosition(page * cells));
    }

    public void moveWindowBegin(int winIndex) {
        if (operationListener != null) {
            operationListener.onMoveWindowBegin(winIndex);
        }
    }

    public void movingWindow(int winIndex, float x, float y) {
        if (operationListener != null) {
            operationListener.onMovingWindow(winIndex, x, y);
        }
    }

    /** A window dropped on another trades places with it, unless the app takes the drop (answers true). */
    public void moveWindowEnd(int winIndex, int targetIndex, float x, float y) {
        if (operationListener != null && operationListener.onMoveWindowEnd(winIndex, x, y)) {
            return;
        }
        if (window(targetIndex) != null && targetIndex != winIndex) {
            Collections.swap(positions, getWinPosition(winIndex), getWinPosition(targetIndex));
            if (playWindow != null) {
                playWindow.relayout();
            }
        }
    }

    public int getWinPosition(int winIndex) {
        int position = positions.indexOf(winIndex);
        return position < 0 ? winIndex : position;
    }

    public int getWindowIndexByPosition(int position) {
        return position >= 0 && position < positions.size() ? positions.get(position) : position;
    }

    public void setSplitMode(int startIndex, int count) {
        splitMode = Math.max(1, Math.min(count, windows.size()));
        maximized = -1;
        currentPage = getWinPosition(selected) / splitMode;
        layoutChanged(currentPage, -1);
    }

    public int getSpliteMode() {
        return splitMode;
    }

    public int getPageCellNumber() {
        return maximized >= 0 ? 1 : splitMode;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        int cells = getPageCellNumber();
        return (windows.size() + cells - 1) / cells;
    }

    public void maximizeWindow(int winIndex) {
        if (window(winIndex) == null) {
            return;
        }
        int prePage = currentPage;
        maximized = winIndex;
        selected = winIndex;
        currentPage = getWinPosition(winIndex);
        layoutChanged(prePage, PAGE_MAX);
    }

    public void resumeWindow(int winIndex) {
        if (maximized < 0) {
            return;
        }
        int prePage = currentPage;
        maximized = -1;
        currentPage = getWinPosition(winIndex) / splitMode;
        layoutChanged(prePage, PAGE_RESUME);
    }

    public boolean isWindowMax(int winIndex) {
        return maximized == winIndex || splitMode == 1;
    }

    public void setResumeFlag(int winIndex, boolean resumed) {
    }

    /** The page change kinds that onPageChange's third value carries, in the order the app reads them. */
    private static final int PAGE_TURN = 0, PAGE_MAX = 1, PAGE_RESUME = 2;

    /** Lays the windows out anew; a page turn, maximize or resume tells the listener the new page, the one before and its kind. */
    private void layoutChanged(int prePage, int pageChange) {
        if (playWindow != null) {
            playWindow.relayout();
        }
        if (operationListener != null) {
            int cells = getPageCellNumber();
            int columns = (int) Math.ceil(Math.sqrt(cells));
            operationListener.onSplitNumber(cells, columns, columns, selected);
            if (pageChange >= 0) {
                operationListener.onPageChange(currentPage, prePage, pageChange);
            }
        }
    }

    // ---- custom views

    public void setCustomView(int winIndex, CustomBaseView view, int... flags) {
        if (playWindow != null) {
            playWindow.setCustomView(winIndex, view);
        }
    }

    public CustomBaseView getCustomView(int winIndex) {
        return playWindow == null ? null : playWindow.getCustomView(winIndex);
    }

    public void releaseCutomView(int winIndex) {
        if (playWindow != null) {
            playWindow.setCustomView(winIndex, null);
        }
    }
}
