/*
 * Background task that fetches two remote files for one event, a capture and a dataBase image,
 * into the directory from SDCardUtil.getAnatomyPath(). downloadAll derives both local names from
 * the same stripped timeText and channel, then marks whichever already exists. It gets a login
 * handle only when at least one file is missing and downloads just the missing ones. Each file
 * keeps its own result code and path field. onPostResult passes all four to the listener on the
 * main thread, so one file can succeed while the other fails.
 */
package com.mm.android.messagemodule.common;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_IN_DOWNLOAD_REMOTE_FILE;
import com.company.NetSDK.SDK_OUT_DOWNLOAD_REMOTE_FILE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;

import java.io.File;

public class AnatomyTempDetectDownLoadTask extends AsyncTask {
    private RemoteDownLoadResult resultListener;

    /**
     * The two exists flags are set by the directory scan. They decide which files are downloaded
     * and which result codes a login failure overwrites.
     */
    private boolean dataBaseExists;
    private boolean captureExists;
    private int channel;
    private Device device;
    /**
     * Each result code is 0 for a cached or downloaded file, otherwise the login or SDK error
     * code. The int default of 0 covers files found on disk.
     */
    private int captureResultCode;
    private String capturePath;
    private int dataBaseResultCode;
    private String downloadDir;
    private String timeText;
    private String captureRemoteName;
    private String dataBaseRemoteName;
    private String dataBasePath;

    public AnatomyTempDetectDownLoadTask(Device device, int channel, String captureRemoteName, String dataBaseRemoteName, String timeText, RemoteDownLoadResult listener) {
        this.downloadDir = SDCardUtil.getAnatomyPath();
        this.device = device;
        this.channel = channel;
        this.captureRemoteName = captureRemoteName;
        this.dataBaseRemoteName = dataBaseRemoteName;
        this.timeText = timeText;
        this.resultListener = listener;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // Every argument passed to execute must be a String, or this copy throws
        // ArrayStoreException.
        String[] param = java.util.Arrays.copyOf(objects, objects.length, String[].class);
        return downloadAll(param);
    }

    @Override
    protected void onPostExecute(Object o) {
        onPostResult((Integer) o);
    }

    protected Integer downloadAll(String... param) {
        // Both names share one stem. For example, timeText "ab-cd ef:gh" on channel 1 gives
        // "abcdefgh1capture.jpg" and "abcdefgh1dataBase.jpg". The timeText field keeps the
        // stripped text.
        timeText = timeText.replace(" ", "");
        timeText = timeText.replace(":", "");
        timeText = timeText.replace("-", "");
        String captureName = timeText + channel + "capture.jpg";
        String dataBaseName = timeText + channel + "dataBase.jpg";
        capturePath = downloadDir + "/" + captureName;
        dataBasePath = downloadDir + "/" + dataBaseName;
        LogHelper.d("blue", "downloadCapturePath = " + capturePath, null);
        LogHelper.d("blue", "downloadDataBasePath = " + dataBasePath, null);
        File dir = new File(downloadDir);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        String[] allFile = dir.list();
        if (allFile != null && allFile.length > 0) {
            for (String name : allFile) {
                // Both built names end in .jpg, so the extension test never excludes them; each
                // name is matched exactly and sets only its own flag.
                if ((name.contains(".jpg") || name.contains(".png")) &&
                        (name.equals(captureName) || name.equals(dataBaseName))) {
                    if (name.equals(captureName)) {
                        captureResultCode = 0;
                        captureExists = true;
                    }
                    if (name.equals(dataBaseName)) {
                        dataBaseResultCode = 0;
                        dataBaseExists = true;
                    }
                }
            }
        }

        // Only when both files are cached does the task skip login entirely.
        if (captureExists && dataBaseExists) {
            return 0;
        }
        LoginHandle itcLoginHandle = LoginModule.instance().getLoginHandle(device);
        // On login failure, only files not already cached get the error, with errorCode 0 mapped
        // to -1. For example, if the capture exists and errorCode is 0, the callback gets capture
        // code 0 and dataBase code -1.
        if (0 == itcLoginHandle.handle) {
            if (!captureExists) {
                captureResultCode = 0 == itcLoginHandle.errorCode ? -1 : itcLoginHandle.errorCode;
            }
            if (!dataBaseExists) {
                dataBaseResultCode = 0 == itcLoginHandle.errorCode ? -1 : itcLoginHandle.errorCode;
            }
            return 0 == itcLoginHandle.errorCode ? -1 : itcLoginHandle.errorCode;
        }
        // When the directory is empty or unreadable, both downloads run here, capture first. An
        // exception falls through to the per-file steps below.
        if (null == allFile || 0 == allFile.length) {
            try {
                createEmptyFile(capturePath);
                createEmptyFile(dataBasePath);
                captureResultCode = downloadRemoteFile(captureRemoteName, capturePath, itcLoginHandle.handle);
                dataBaseResultCode = downloadRemoteFile(dataBaseRemoteName, dataBasePath, itcLoginHandle.handle);
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Downloads only the missing files, each into a placeholder that downloadRemoteFile
        // deletes on failure, so a failed file is not later taken as cached.
        if (!captureExists || !dataBaseExists) {
            if (!captureExists) {
                createEmptyFile(capturePath);
                captureResultCode = downloadRemoteFile(captureRemoteName, capturePath, itcLoginHandle.handle);
            }
            if (!dataBaseExists) {
                createEmptyFile(dataBasePath);
                dataBaseResultCode = downloadRemoteFile(dataBaseRemoteName, dataBasePath, itcLoginHandle.handle);
            }
        }
        return 0;
    }

    /**
     * The result argument is ignored; the listener receives both codes and both paths from the
     * fields.
     */
    protected void onPostResult(Integer result) {
        if (null != resultListener) {
            resultListener.onResult(captureResultCode, dataBaseResultCode, capturePath, dataBasePath);
        }
    }

    private void createEmptyFile(String path) {
        try {
            File file = new File(path);
            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 on success; otherwise it deletes the local file and returns
     * INetSDK.GetLastError().
     */
    private int downloadRemoteFile(String remoteFile, String localPath, long loginHandle) {
        SDK_IN_DOWNLOAD_REMOTE_FILE pstIn = new SDK_IN_DOWNLOAD_REMOTE_FILE();
        pstIn.pszFileDst = new String(localPath);
        pstIn.pszFileName = new String(remoteFile);
        File cacheDir = new File(localPath);
        if (!cacheDir.exists()) {
            try {
                cacheDir.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        SDK_OUT_DOWNLOAD_REMOTE_FILE pstOut = new SDK_OUT_DOWNLOAD_REMOTE_FILE();
        LogHelper.d("blue", "AnatomyTempDetectDownLoadTask goDownLoad", null);
        boolean bRet = INetSDK.DownloadRemoteFile(loginHandle, pstIn, pstOut, 20000);
        LogHelper.d("blue", "AnatomyTempDetectDownLoadTask goDownLoad result = " + bRet, null);
        if (true == bRet) {
            return 0;
        } else {
            File file = new File(localPath);
            file.delete();
            int lastError = INetSDK.GetLastError();
            return lastError;
        }
    }

    /**
     * 回调，两个文件的成功或失败的标记，以及文件路径
     */
    public interface RemoteDownLoadResult {
        void onResult(int captureResultCode, int dataBaseResultCode, String captureFilePath, String databaseFilePath);
    }
}
