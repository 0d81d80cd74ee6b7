/*
 * Holds one process-wide static listener for clip download progress and one for task-query sync.
 * Each setter replaces the current listener and each clear method nulls it, so a caller reading
 * these fields must check for null.
 */
package com.mm.android.playmodule.playback;

/**
 * Description:
 *  回放剪辑文件下载进度回调
 */
public class CutDownloadProgress {
    public interface ICutDownloadProgress{
        void onProgress(int progress, String fileList);
    }
    public interface IAddQueryTaskSync{
        void onQueryTaskSync();
    }

    public static ICutDownloadProgress progressListener;
    public static IAddQueryTaskSync queryTaskListener;

    public static void setProgressListener(ICutDownloadProgress listener) {
        progressListener = listener;
    }

    public static void clearProgressListener() {
        progressListener = null;
    }

    public static void setQueryTaskListener(IAddQueryTaskSync listener) {
        queryTaskListener = listener;
    }

    public static void clearQueryTaskListener() {
        queryTaskListener = null;
    }

}
