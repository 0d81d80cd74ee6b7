/*
 * Background task that fetches one remote capture image from a device into the directory from
 * SDCardUtil.getCarPath(), skipping the download when a file with the derived name is already
 * there. downloadCapture builds the name, scans the directory, gets a login handle for the device
 * and calls INetSDK.DownloadRemoteFile. The outcome is kept in resultCode and downloadPath.
 * onPostResult forwards these two fields to onResult3 on the main thread; the value returned from
 * the background step is not passed on.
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

public class CarDownLoadCaptureTask extends AsyncTask {

    private RemoteDownLoadCaptureResult resultListener;
    private final String carPath = SDCardUtil.getCarPath();
    /**
     * Holds 0 when the image is cached or downloaded, otherwise the login or SDK error code.
     */
    private int resultCode;
    private String downloadPath;
    private boolean captureExists = false;
    private int channel = -1;
    private Device device;

    private String remoteFileName;
    private String timeText;

    public CarDownLoadCaptureTask(Device device, int channel, String remoteFileName, String timeText, RemoteDownLoadCaptureResult listener) {
        this.device = device;
        this.remoteFileName = remoteFileName;
        this.channel = channel;
        this.timeText = timeText;
        this.resultListener = listener;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // All arguments passed to execute must be Strings; a non-String makes this copy throw
        // ArrayStoreException.
        String[] param = java.util.Arrays.copyOf(objects, objects.length, String[].class);
        return downloadCapture(param);
    }

    protected Integer downloadCapture(String... param) {
        // The local name is timeText without spaces, colons or dashes, then the channel, then
        // "capture.jpg". For example, "ab-cd ef:gh" on channel 3 gives "abcdefgh3capture.jpg". The
        // timeText field is replaced by the stripped text.
        timeText = timeText.replace(" ", "");
        timeText = timeText.replace(":", "");
        timeText = timeText.replace("-", "");
        String captureName = timeText + channel + "capture.jpg";
        downloadPath = carPath + "/" + captureName;
        LogHelper.d("blue", "downloadCapturePath = " + downloadPath, null);
        File dir = new File(carPath);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        String[] allFile = dir.list();
        if (allFile != null && allFile.length > 0) {
            for (String name : allFile) {
                // The built name ends in .jpg, so the extension check always passes for it and the
                // test reduces to an exact match.
                if ((name.contains(".jpg") || name.contains(".png")) && name.equals(captureName)) {
                    resultCode = 0;
                    captureExists = true;
                }
            }
        }

        if (captureExists) {
            return 0;
        }
        LoginHandle itcLoginHandle = LoginModule.instance().getLoginHandle(device);
        // A zero handle signals a failed login. Its errorCode is reported, with 0 turned into -1
        // so the listener never sees 0 for a failure.
        if (0 == itcLoginHandle.handle) {
            if (!captureExists) {
                resultCode = 0 == itcLoginHandle.errorCode ? -1 : itcLoginHandle.errorCode;
            }
            return 0 == itcLoginHandle.errorCode ? -1 : itcLoginHandle.errorCode;
        }
        // When the directory is empty or unreadable, the download happens here; if it throws,
        // execution continues to the same steps below.
        if (null == allFile || 0 == allFile.length) {
            try {
                // The empty placeholder is deleted by downloadRemoteFile when the transfer fails,
                // so a later run does not treat it as a cached image.
                createEmptyFile(downloadPath);
                resultCode = downloadRemoteFile(remoteFileName, downloadPath, itcLoginHandle.handle);
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!captureExists) {
            createEmptyFile(downloadPath);
            resultCode = downloadRemoteFile(remoteFileName, downloadPath, itcLoginHandle.handle);
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Object o) {
        onPostResult((Integer) o);
    }

    /**
     * Only the fields reach the listener; the result argument is unused.
     */
    protected void onPostResult(Integer result) {
        if (null != resultListener) {
            resultListener.onResult3(resultCode, downloadPath);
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
     * Returns 0 on success; on failure it deletes the local file and returns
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
        LogHelper.d("blue", "CarDownLoadTask goDownLoad", null);
        boolean bRet = INetSDK.DownloadRemoteFile(loginHandle, pstIn, pstOut, 20000);
        LogHelper.d("blue", "CarDownLoadTask goDownLoad result = " + bRet, null);
        if (true == bRet) {
            return 0;
        } else {
            File file = new File(localPath);
            file.delete();
            int lastError = INetSDK.GetLastError();
            return lastError;
        }
    }

    public interface RemoteDownLoadCaptureResult {
        void onResult3(int resultCode, String downloadPath);
    }
}
