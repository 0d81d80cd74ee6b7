/*
 * Downloads one original capture picture from a device into the local face-picture folder on a
 * background thread, or reuses a file already there under the same derived name. doInBackground
 * hands off to downloadOriginal, which builds the local name from the time and channel, checks the
 * folder, gets a login handle and calls the SDK download. onPostExecute then reports the
 * resultCode and filePath fields to the listener. All inputs come from the constructor, so the
 * arguments given to execute are not read.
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

public class FaceDownLoadOriCapTask extends AsyncTask<String, Void, Integer> {

    /**
     * Callback that receives the stored resultCode (0 on success or on a cache hit) and the local
     * path built for the picture.
     */
    public interface FaceDownLoadOriCapResult{
        void onDownloaded(int resultCode, String filePath);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Integer doInBackground(String... newpath) {
        // The varargs are forwarded, but downloadOriginal reads only the fields set by the
        // constructor.
        return downloadOriginal(newpath);
    }

    //执行完后调用此方法刷新UI
    @Override
    protected void onPostExecute(Integer result) {
       // Runs on the UI thread after doInBackground; handleResult does not read the returned
       // Integer and reports the resultCode field instead.
       handleResult(result);
    }



    private Device device;
    private String remoteFileName;
    private FaceDownLoadOriCapResult resultListener;
    private String filePath;
    /**
     * Read once, when the task is constructed, and used both as the folder to scan and as the
     * prefix of filePath.
     */
    private final String facePicPath = SDCardUtil.getFacePicPath();
    /**
     * Set to 0 on a cache hit, to the login error (or -1) when no handle is available, or to the
     * value returned by downloadRemoteFile.
     */
    private int resultCode;
    private String fileTime;
    private boolean fileExists = false;
    private int channelNum = -1;


    // 构造函数
    public FaceDownLoadOriCapTask(Device device,int channelnum,String filename,String time,FaceDownLoadOriCapResult faceDownLoadOriCapResult){
        this.device = device;
        this.remoteFileName = filename;
        this.channelNum = channelnum;
        this.fileTime = time;
        this.resultListener = faceDownLoadOriCapResult;
    }


    protected Integer downloadOriginal(String... params) {

        // Strips spaces, colons and hyphens so the time can be used in a file name; with channel
        // 3, "10:20" becomes "10203oriCap.jpg".
        fileTime = fileTime.replace(" ","");
        fileTime = fileTime.replace(":", "");
        fileTime = fileTime.replace("-","");

        // The channel number follows the digits directly with no separator.
        String fileName = fileTime + channelNum + "oriCap.jpg";

        filePath =  facePicPath + "/" + fileName;

        File dir = new File(facePicPath);
        //如果图片文件夹不存在则创建,判断是否存在
        if(!dir.exists() || !dir.isDirectory()){
            dir.mkdirs();
        }

        String[] fileNames = dir.list();//获取文件夹下所有文件名
        if (fileNames != null && fileNames.length > 0) {
            for (String tempFileName : fileNames) {//判断文件路径下是否有此图
                // A match sets fileExists; the loop keeps scanning without breaking.
                if((tempFileName.contains(".jpg") || tempFileName.contains(".png")) && tempFileName.equals(fileName)){
                    resultCode =  0;
                    fileExists = true;
                }
            }
        }

        if(fileExists)
        {
            return resultCode;
        }
        else
        {
            LoginHandle lr;
            // 获取Hanlder
            lr = LoginModule.instance().getLoginHandle(device);
            // A zero handle means login failed; both resultCode and the return value become the
            // login error code, or -1 when that code is 0.
            if (0 == lr.handle) {
                if(!fileExists) {
                    resultCode = (lr.errorCode == 0) ? -1 : lr.errorCode;
                }
                int errorCode =lr.errorCode;
                return (errorCode != 0) ? errorCode : -1;
            }
            else {

                //如果文件夹下没有缓存的图片，就新建文件重新下载
                if(fileNames == null || fileNames.length == 0)
                {
                    try {
                        createFile(filePath);
                        resultCode = downloadRemoteFile(remoteFileName, filePath, lr.handle);
                        return 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                
                // fileExists is false here, because a cache hit has already returned above.
                if(!fileExists){
                    createFile(filePath);
                    resultCode = downloadRemoteFile(remoteFileName, filePath, lr.handle);
                }
            }

            // The return value is 0 whatever happened; the real outcome is carried in resultCode.
            return 0;
        }
    }

    protected void handleResult(Integer errorid) {

        // Without a listener the result is dropped.
        if(resultListener == null)
        {
            return;
        }

        resultListener.onDownloaded(resultCode,filePath);
    }

    /**
     * 创建文件
     * @param path
     */
    private void createFile(String path) {
        try {
            java.io.File file = new java.io.File(path);
            // createNewFile does nothing when the file already exists; any exception is printed
            // and swallowed.
            file.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 下载远程文件
     *
     * @param remoteFile
     *            设备上的源文件
     * @param localFile
     *            保存到本地的文件
     * @return 0 - 成功 其它-错误码
     */
    private int downloadRemoteFile(String remoteFile, String localFile, long loginHandle) {
        // Fills the SDK request with the remote source and the local destination, makes sure the
        // local file exists, and calls DownloadRemoteFile with a 20000 wait value. Returns 0 on
        // success and the SDK's last error otherwise.
        SDK_IN_DOWNLOAD_REMOTE_FILE inParam = new SDK_IN_DOWNLOAD_REMOTE_FILE();// 传入参数

        inParam.pszFileDst = new String(localFile);// 本地路径，文件路径，以/或\\结尾为绝对路径，或者为相对路径。

        inParam.pszFileName = new String(remoteFile);// 远程文件名，文件路径，绝对路径

        File localFileTemp = new File(localFile);
        if (!localFileTemp.exists()) {// 如果文件不存在
            try {
                // 创建文件
                localFileTemp.createNewFile();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 下载
        if (INetSDK.DownloadRemoteFile(loginHandle, inParam, new SDK_OUT_DOWNLOAD_REMOTE_FILE(),20000)) {
            return 0;
        } else {
            // The cache check matches by name only, so an empty file left here would later be
            // taken as a finished picture.
            new File(localFile).delete(); // 下载失败，删除本地文件
            return INetSDK.GetLastError();
        }
    }
}
