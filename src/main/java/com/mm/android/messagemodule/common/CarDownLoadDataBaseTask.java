/*
 * Downloads a single remote file from a device into the local car folder on a background thread
 * and hands the outcome to a listener on the main thread. The local name is timeString with
 * spaces, colons and hyphens removed, then index, then a fixed suffix. If a file of exactly that
 * name is already in the folder, the device is not contacted and the result code stays 0.
 * Otherwise a login handle is fetched for the device and the file is pulled through INetSDK,
 * giving 0 on success or an error code. The listener reads the resultCode and dataBasePath fields,
 * not the value returned by doInBackground.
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

public class CarDownLoadDataBaseTask extends AsyncTask {
    private final String carPath;
    private Device device;
    private String remoteFileName;
    private String timeString;
    private boolean dataBaseExists;
    private String dataBasePath;
    /**
     * Code passed to the listener: 0 when the file was already present or was downloaded,
     * otherwise the login error, -1, or INetSDK's last error.
     */
    private int resultCode;
    private int index;
    private RemoteDownLoadDataBaseResult resultListener;

    @Override
    protected Object doInBackground(Object[] params) {
        // Arrays.copyOf into a String[] throws ArrayStoreException if any execute argument is not
        // a String.
        return downloadDataBase(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(Object o) {
        notifyResult((Integer) o);
    }

    public CarDownLoadDataBaseTask(Device device, int index,String remoteFileName, String timeString,
                                   RemoteDownLoadDataBaseResult resultListener) {
        this.carPath = SDCardUtil.getCarPath();
        this.dataBaseExists = false;
        this.index = -1;
        this.device = device;
        this.remoteFileName = remoteFileName;
        this.index = index;
        this.timeString = timeString;
        this.resultListener = resultListener;
    }

    protected Integer downloadDataBase(String... params) {
        timeString = timeString.replace(" ", "");
        timeString = timeString.replace(":", "");
        timeString = timeString.replace("-", "");
        // Example: timeString "1-2 3:4" with index 5 gives "12345dataBase.jpg".
        String dataBaseName = timeString + index + "dataBase.jpg";
        dataBasePath = carPath + "/" + dataBaseName;
        LogHelper.d("blue","downloadDataBasePath = " + dataBasePath,null);
        File tempDirectory = new File(carPath);
        // If the folder still cannot be created, list() below returns null, which the null checks
        // handle.
        if (!tempDirectory.exists() || !tempDirectory.isDirectory()) {
            tempDirectory.mkdirs();
        }
        String[] list = tempDirectory.list();
        if (null != list && list.length > 0) {
            for (String string : list) {
                if ((string.contains(".jpg") || string.contains(".png"))) {
                    // Only an exact name match counts; a listed name that merely contains
                    // dataBaseName does not.
                    if (string.equals(dataBaseName)) {
                        resultCode = 0;
                        dataBaseExists = true;
                    }
                }
            }
        }
        if (dataBaseExists) {
            return 0;
        }
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        // A zero handle means no login. An errorCode of 0 is turned into -1 so the listener never
        // sees success here.
        if (0 == loginHandle.handle) {
            if (!dataBaseExists) {
                resultCode = 0 == loginHandle.errorCode ?
                        -1 : loginHandle.errorCode;
            }
            return 0 != loginHandle.errorCode ?
                    loginHandle.errorCode : -1;
        }
        if (null == list || list.length == 0) {
            try {
                createFile(dataBasePath);
                resultCode = downloadFile(remoteFileName, dataBasePath, loginHandle.handle);
                return 0;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        // Reached when the folder held other files but not this one, or when the empty-folder
        // branch threw before returning.
        if (!dataBaseExists) {
            createFile(dataBasePath);
            resultCode = downloadFile(remoteFileName, dataBasePath, loginHandle.handle);
        }
        return 0;
    }

    protected void notifyResult(Integer s) {
        if (resultListener != null) {
            resultListener.onResult(resultCode, dataBasePath);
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
     * A failed download deletes the local file, so an empty placeholder left by createFile is not
     * later mistaken for a finished download by the name check.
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

    public interface RemoteDownLoadDataBaseResult{
        public void onResult(int resultCode, String dataBasePath);
    }
}
