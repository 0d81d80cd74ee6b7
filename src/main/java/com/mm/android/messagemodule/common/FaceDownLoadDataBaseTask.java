/*
 * Fetches a remote face database image into the local face picture directory, naming it from
 * timeKey and index. If a file with that name already exists, the device is not contacted.
 * onPostExecute reports the errorCode and filePath fields to the callback and ignores the returned
 * value.
 */
package com.mm.android.messagemodule.common;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_IN_DOWNLOAD_REMOTE_FILE;
import com.company.NetSDK.SDK_OUT_DOWNLOAD_REMOTE_FILE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.SDCardUtil;

import java.io.File;

public class FaceDownLoadDataBaseTask extends AsyncTask<String, Void, Integer>
{
    private FaceDownLoadDataBaseResult callback;
    
    private boolean fileExists = false;
    
    private Device device;
    
    private String remoteFileName;
    
    /**
     * Evaluated when the task object is created.
     */
    private final String facePicDir = SDCardUtil.getFacePicPath();
    
    private int index = -1;
    
    private String timeKey;
    
    /**
     * 0 when the file was found or downloaded, the login error (or -1), or the SDK's last error
     * after a failed download.
     */
    private int errorCode;
    
    private String filePath;
    
    public FaceDownLoadDataBaseTask(Device device, int index, String fileName, String timeKey,
            FaceDownLoadDataBaseResult downLoadDataBaseResult)
    {
        this.device = device;
        remoteFileName = fileName;
        this.index = index;
        this.timeKey = timeKey;
        callback = downLoadDataBaseResult;
    }
    
    @Override
    protected Integer doInBackground(String... params)
    {
        return downloadDataBase(params);
    }
    
    @Override
    protected void onPostExecute(Integer isUpdate)
    {
        notifyResult(isUpdate);
    }
    
    protected Integer downloadDataBase(String... params)
    {
        // Removes separators from the key, e.g. "08-30 12:30" with index 1 gives
        // "083012301dataBase.jpg".
        timeKey = timeKey.replace(" ", "");
        timeKey = timeKey.replace(":", "");
        timeKey = timeKey.replace("-", "");
        String localFileName = timeKey + index + "dataBase.jpg";
        filePath = facePicDir + "/" + localFileName;
        
        File fileInv = new File(facePicDir);
        if (!(fileInv.exists() && fileInv.isDirectory()))
        {
            fileInv.mkdirs();
        }
        
        // A matching .jpg or .png name in the directory listing means the download is skipped.
        String[] aimFiles = fileInv.list();
        if (aimFiles != null && aimFiles.length > 0)
        {
            for (int i = 0; i < aimFiles.length; i++)
            {
                if (aimFiles[i].contains(".jpg") || aimFiles[i].contains(".png"))
                {
                    if (aimFiles[i].equals(localFileName))
                    {
                        errorCode = 0;
                        fileExists = true;
                    }
                }
            }
        }
        
        if (fileExists)
        {
            return 0;
        }
        
        LoginModule loginModule = LoginModule.instance();
        LoginHandle loginHandle = loginModule.getLoginHandle(device);
        
        if (loginHandle.handle == 0)
        {
            if (!fileExists)
            {
                // A failed login with no error code becomes -1, keeping 0 reserved for success.
                errorCode = loginHandle.errorCode == 0 ? -1 : loginHandle.errorCode;
            }
            
            int paramsErrorCode = loginHandle.errorCode == 0 ? -1 : loginHandle.errorCode;
            return paramsErrorCode;
        }
        
        // Runs when the directory is empty; an exception here falls through and the same steps are
        // repeated.
        if (aimFiles == null || aimFiles.length == 0)
        {
            try
            {
                createEmptyFile(filePath);
                errorCode = downloadRemoteFile(remoteFileName, filePath, loginHandle.handle);
                return 0;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
        if (!fileExists)
        {
            createEmptyFile(filePath);
            errorCode = downloadRemoteFile(remoteFileName, filePath, loginHandle.handle);
        }
        
        // Returns 0 for every outcome after login; callers must read errorCode through the
        // callback.
        return 0;
    }
    
    protected void notifyResult(Integer isUpdate)
    {
        if (null != callback)
        {
            callback.onDataBaseResult(errorCode, filePath);
        }
    }
    
    /**
     * Creates the target file ahead of the download and only prints errors.
     */
    private void createEmptyFile(String localPath)
    {
        try
        {
            File fileName = new File(localPath);
            fileName.createNewFile();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Download with a 20000 ms timeout. On failure the local file is removed so a later run does
     * not treat it as present. Returns 0 or the unmasked SDK error.
     */
    private int downloadRemoteFile(String remoteFileName, String downloadPath, long loginHandle)
    {
        SDK_IN_DOWNLOAD_REMOTE_FILE pIn = new SDK_IN_DOWNLOAD_REMOTE_FILE();
        SDK_OUT_DOWNLOAD_REMOTE_FILE pOut = new SDK_OUT_DOWNLOAD_REMOTE_FILE();
        pIn.pszFileDst = new String(downloadPath);
        pIn.pszFileName = new String(remoteFileName);
        File FileNotFoundi = new File(downloadPath);
        if (!(FileNotFoundi.exists()))
        {
            try
            {
                FileNotFoundi.createNewFile();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        if (INetSDK.DownloadRemoteFile(loginHandle, pIn, pOut, 20000) == true)
        {
            return 0;
        }
        else
        {
            new File(downloadPath).delete();
            return INetSDK.GetLastError();
        }
    }
    
    /**
     * Receives the result on the UI thread; imageUrl is the local path of the downloaded file.
     */
    public interface FaceDownLoadDataBaseResult
    {
        public void onDataBaseResult(int errorCode, String imageUrl);
    }
    
}
