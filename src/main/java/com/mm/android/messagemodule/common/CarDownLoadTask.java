/*
 * Fetches two remote files from a device, a capture and a second file, into the local car folder
 * on a background thread and reports both results to a listener on the main thread. Both local
 * names share a prefix built from timeString with spaces, colons and hyphens stripped, plus index,
 * and differ only in suffix. Each file found by exact name in the folder is skipped with its code
 * left at 0, and if both are present the device is never contacted. Otherwise one login handle is
 * fetched and reused for each missing download, which downloadFile turns into 0 or an INetSDK
 * error code. The listener receives the two code fields and the two paths rather than the value
 * returned from doInBackground.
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

public class CarDownLoadTask extends AsyncTask {
    private String carPath;
    private Device device;
    private String remoteCaptureName;
    private String remoteDataBaseName;

    private String timeString;
    private boolean captureExists;
    private boolean dataBaseExists;
    private String capturePath;
    private String dataBasePath;
    /**
     * 0 when the capture was already present or was downloaded, otherwise a login error, -1 or an
     * SDK error code; dataBaseResultCode follows the same rule for the second file.
     */
    private int captureResultCode;
    private int dataBaseResultCode;

    private int index;
    private RemoteDownLoadResult resultListener;

    public CarDownLoadTask(Device device, int index, String remoteCaptureName, String remoteDataBaseName, String timeString,
                           RemoteDownLoadResult resultListener) {
        this.carPath = SDCardUtil.getCarPath();
        this.device = device;
        this.index = index;
        this.remoteCaptureName = remoteCaptureName;
        this.remoteDataBaseName = remoteDataBaseName;
        this.timeString = timeString;
        this.resultListener = resultListener;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return downloadFiles(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object o) {
        notifyResult((Integer) o);
    }

    protected Integer downloadFiles(String... params) {
        timeString = timeString.replace(" ", "");
        timeString = timeString.replace(":", "");
        timeString = timeString.replace("-", "");
        String captureName = timeString + index + "capture.jpg";
        // Example: timeString "1-2 3:4" with index 5 gives "12345capture.jpg" and
        // "12345dataBase.jpg".
        String dataBaseName = timeString + index + "dataBase.jpg";
        capturePath = carPath + "/" + captureName;
        dataBasePath = carPath + "/" + dataBaseName;
        LogHelper.d("blue","downloadCapturePath = " + capturePath,null);
        LogHelper.d("blue","downloadDataBasePath = " + dataBasePath,null);
        File tempDirectory = new File(carPath);
        if (!tempDirectory.exists() || !tempDirectory.isDirectory()) {
            tempDirectory.mkdirs();
        }
        String[] list = tempDirectory.list();
        if (null != list && list.length > 0) {
            for (String string : list) {
                if ((string.contains(".jpg") || string.contains(".png"))) {
                    // One name can match at most one target, but both flags may end up set from
                    // different entries of the listing.
                    if (string.equals(captureName) || string.equals(dataBaseName)) {
                        if (string.equals(captureName)) {
                            captureResultCode = 0;
                            captureExists = true;
                        }
                        if (string.equals(dataBaseName)) {
                            dataBaseResultCode = 0;
                            dataBaseExists = true;
                        }
                    }
                }
            }
        }
        // Returning before the login means an already stored pair costs no network call.
        if (captureExists && dataBaseExists) {
            return 0;
        }
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        // With no handle, only the codes of files still missing are overwritten, so a file found
        // locally keeps reporting 0 while the other reports the error.
        if (0 == loginHandle.handle) {
            if (!captureExists) {
                captureResultCode = 0 == loginHandle.errorCode ?
                        -1 : loginHandle.errorCode;
            }
            if (!dataBaseExists) {
                dataBaseResultCode = 0 == loginHandle.errorCode ?
                        -1 : loginHandle.errorCode;
            }
            return 0 != loginHandle.errorCode ?
                    loginHandle.errorCode : -1;
        }
        // Empty or unreadable folder: neither file can exist, so both placeholders are created and
        // then downloaded in order, capture first.
        if (null == list || list.length == 0) {
            try {
                createFile(capturePath);
                createFile(dataBasePath);
                captureResultCode = downloadFile(remoteCaptureName, capturePath, loginHandle.handle);
                dataBaseResultCode = downloadFile(remoteDataBaseName, dataBasePath, loginHandle.handle);
                return 0;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        // Example: the capture is found but the second file is not, so captureResultCode stays 0
        // and only remoteDataBaseName is downloaded.
        if (!captureExists || !dataBaseExists) {
            if (!captureExists) {
                createFile(capturePath);
                captureResultCode = downloadFile(remoteCaptureName, capturePath, loginHandle.handle);
            }
            if (!dataBaseExists) {
                createFile(dataBasePath);
                dataBaseResultCode = downloadFile(remoteDataBaseName, dataBasePath, loginHandle.handle);
            }
        }
        return 0;
    }

    protected void notifyResult(Integer s) {
        if (resultListener != null) {
            resultListener.onResult(captureResultCode, dataBaseResultCode, capturePath, dataBasePath);
        }
    }

    private void createFile(String localPath){
        try {
            File file = new File(localPath);
            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The timeout argument 20000 is passed straight to the SDK. On failure the local file is
     * deleted so a later run retries it instead of treating it as present.
     */
    private int downloadFile(String remoteFile, String localFile, long hadle) {
        SDK_IN_DOWNLOAD_REMOTE_FILE inDownloadRemoteFile = new SDK_IN_DOWNLOAD_REMOTE_FILE();
        inDownloadRemoteFile.pszFileDst = new String(localFile);
        inDownloadRemoteFile.pszFileName = new String(remoteFile);

        File outFile = new File(localFile);
        if(!outFile.exists()){
            try{
                outFile.createNewFile();
            } catch (Exception exception){
                exception.printStackTrace();
            }
        }
        SDK_OUT_DOWNLOAD_REMOTE_FILE outDownloadRemoteFile = new SDK_OUT_DOWNLOAD_REMOTE_FILE();
        LogHelper.d("blue","CarDownLoadTask goDownLoad",null);
        boolean result = INetSDK.DownloadRemoteFile(hadle, inDownloadRemoteFile,
                outDownloadRemoteFile, 20000);
        LogHelper.d("blue","CarDownLoadTask goDownLoad result = "+ result,null);
        if (result) {
            return 0;
        } else {
            File file = new File(localFile);
            file.delete();
            return INetSDK.GetLastError();
        }
    }

    public interface RemoteDownLoadResult{
        void onResult(int captureResult, int dataBaseResult, String capturePath, String dataBasePath);
    }
}
