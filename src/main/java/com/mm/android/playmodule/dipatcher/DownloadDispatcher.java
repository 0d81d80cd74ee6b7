/*
 * A process-wide singleton that tracks clip downloads by window and reports their progress.
 * Callers record each download's handle with addWindowDownload. stopDownload and stopAllDownloads
 * stop downloads through INetSDK and forget their handles. The time-download position callback
 * turns positions into a percentage and passes it, with the file name stored for that handle, to
 * CutDownloadProgress.progressListener. Access to both maps is synchronized on the instance.
 */
package com.mm.android.playmodule.dipatcher;

import com.company.NetSDK.CB_fDataCallBack;
import com.company.NetSDK.CB_fTimeDownLoadPosCallBack;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.playmodule.playback.CutDownloadProgress;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadDispatcher implements CB_fDataCallBack,CB_fTimeDownLoadPosCallBack {

    private HashMap<Long, String> fileNames = new HashMap<>();

    /** The clip download running for each window, by its download handle. */
    private HashMap<Integer, Long> windowDownloads = new HashMap<>();

    /**
     * volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile DownloadDispatcher instance = null;

    private DownloadDispatcher() {

    }

    public static DownloadDispatcher getInstance() {
        if (instance == null) {
            synchronized (DownloadDispatcher.class) {
                if (instance == null) {
                    instance = new DownloadDispatcher();
                }
            }
        }
        return instance;
    }

    public synchronized void addWindowDownload(int windowIndex, long handle) {
        windowDownloads.put(windowIndex, handle);
    }

    public synchronized void stopDownload(int windowIndex) {
        Long handle = windowDownloads.remove(windowIndex);
        if (handle != null) {
            INetSDK.StopDownload(handle);
            fileNames.remove(handle);
        }
    }

    public synchronized void stopAllDownloads() {
        // Iterates over a copy of the keys because stopDownload removes entries from the map being
        // walked.
        for (Integer windowIndex : new ArrayList<>(windowDownloads.keySet())) {
            stopDownload(windowIndex);
        }
    }

    /** The window whose clip is still downloading, or -1 when none is. */
    public synchronized int getDownloadingWindow() {
        // With several downloads, which window is returned depends on HashMap iteration order.
        return windowDownloads.isEmpty() ? -1 : windowDownloads.keySet().iterator().next();
    }

    public synchronized HashMap<Long, String> getFileNames() {
        // Returns the map itself, not a copy, so entries added through it are the names the
        // progress callback looks up.
        return fileNames;
    }

    @Override
    public int invoke(long playHandle, int dataType, byte[] buffer, int bufSize) {
        return 0;
    }

    @Override
    public void invoke(long handle, int totalSize, int downLoadPos, int index, NET_RECORDFILE_INFO recordfileinfo) {
        int progress;
        // A position of -1 marks the download as finished: progress is 100 and the handle is
        // dropped from windowDownloads. Otherwise, for example, position 500 of total 2000 gives
        // 25.
        if (downLoadPos == -1) {
            progress = 100;
        } else {
            progress = downLoadPos * 100 / totalSize;
        }
        String name;
        synchronized (this) {
            name = fileNames.get(handle);
        }
        if (downLoadPos == -1) {
            synchronized (this) {
                windowDownloads.values().remove(handle);
            }
        }

        // The listener is called outside the lock.
        if (CutDownloadProgress.progressListener != null) {
            CutDownloadProgress.progressListener.onProgress(progress, name);
        }
    }
}
