/*
 * Downloads a device's leave-word image files in the background into a per-device cache folder,
 * then announces the end of the run on EventBus so that the leave-word grid redraws.
 * doInBackground runs startDownload, which looks up the device and its login handle, builds the
 * folder from the cache path plus the MD5 of the device IP, and passes the remote paths to
 * goDownLoad. onPostExecute then posts leave_word_img_update, whatever the result was. Each remote
 * path is mirrored under that folder and fetched through NetSDK one file at a time.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_leaveword;

import android.os.AsyncTask;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_IN_DOWNLOAD_REMOTE_FILE;
import com.company.NetSDK.SDK_OUT_DOWNLOAD_REMOTE_FILE;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class LeaveWordDownloadTask extends AsyncTask {
    private final String tag = LeaveWordDownloadTask.class.getSimpleName();
    private int deviceId;
    private ArrayList<String> filePaths;
    /**
     * Holds the base cache path; startDownload appends the per-device MD5 suffix to this field.
     */
    private String localDir = ProviderManager.getAppProvider().getCachePath(ProviderManager.getAppProvider().getAppContext());

    @Override
    protected Object doInBackground(Object[] params) {
        return startDownload();
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((Integer) result);
    }

    public LeaveWordDownloadTask(int deviceId, ArrayList<String> filePaths) {
        this.deviceId = deviceId;
        this.filePaths = filePaths;
        LogUtil.d(tag, "mDeviceId:" + this.deviceId + "--path:" + this.filePaths);
    }

    /**
     * Returns 0 when the device is unknown and the login's errorCode when the handle is 0. Returns
     * -1 when there is no SD card, and otherwise returns the result of goDownLoad.
     */
    protected Integer startDownload(String... params) {
        int goDownLoad;
        Device deviceInfo = DeviceManager.instance().getDeviceByID(deviceId);
        if (deviceInfo == null) {
            return 0;
        }
        LoginHandle handle = LoginModule.instance().getLoginHandle(deviceInfo);
        long hLogin = handle.handle;
        if (hLogin == 0) {
            return handle.errorCode;
        }
        if (!SDCardUtil.hasSDCardExist()) {
            return -1;
        }
        // No separator is added between the cache path and the MD5, so the folder name depends on
        // whether the cache path already ends with one.
        this.localDir += MD5Helper.encode(deviceInfo.getIp());
        File dir = new File(this.localDir);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        goDownLoad = goDownLoad(filePaths, hLogin);
        LogUtil.d(tag, "goDownLoad:" + goDownLoad);
        return goDownLoad;
    }

    protected void handleResult(Integer result) {
        super.onPostExecute(result);
        EventBus.getDefault().post(new DeviceManagerCommonEvent("leave_word_img_update"));
    }

    /**
     * Creates the parent folders and an empty target file before the download starts. Any failure
     * is printed and ignored, so the download runs anyway.
     */
    private void fileCreate(String filename) {
        try {
            File dir = new File(filename.substring(0, filename.lastIndexOf("/")));
            if (!dir.exists()) {
                dir.mkdirs();
            }
            new File(filename).createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares canonical paths, so '..' segments and links are resolved before the check. A path
     * equal to the base, or starting with the base plus a separator, passes; a sibling such as
     * base + 'x' does not. Any IOException counts as outside.
     */
    private boolean isInsideLocalDir(String path) {
        try {
            String base = new File(this.localDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private int goDownLoad(ArrayList<String> capturePathList, long hLogin) {
        if (capturePathList != null) {
            String leaveMsg = "LeaveMsg";
            for (int i = 0; i < capturePathList.size(); i++) {
                String relativePath = "";
                // The local path is the part after the first 'LeaveMsg'. For example,
                // '/a/LeaveMsg/b/c.jpg' splits into '/a/' and '/b/c.jpg', which gives localDir +
                // '/b/c.jpg'. A path without the marker, or one that ends in it, gives an empty
                // part, so the target is localDir itself.
                if (capturePathList.get(i).contains(leaveMsg)) {
                    String[] split = capturePathList.get(i).split(leaveMsg);
                    if (split != null && split.length > 1) {
                        relativePath = split[1];
                    }
                }
                String downloadCapturePath = this.localDir + relativePath;
                if (!isInsideLocalDir(downloadCapturePath)) {
                    LogUtil.d(this.tag, "skip path:" + capturePathList.get(i));
                    continue;
                }
                LogUtil.d(this.tag, "downloadCapturePath:" + downloadCapturePath + "--path:" + capturePathList.get(i) + "--" + downloadCapturePath.substring(0, downloadCapturePath.lastIndexOf("/")));
                fileCreate(downloadCapturePath);
                SDK_IN_DOWNLOAD_REMOTE_FILE pstIn = new SDK_IN_DOWNLOAD_REMOTE_FILE();
                pstIn.pszFileDst = new String(downloadCapturePath);
                pstIn.pszFileName = new String(capturePathList.get(i));
                // Waits up to 20000 ms for each file, and a failed download deletes the file
                // created beforehand. Failures are only logged, and the method returns 0 whatever
                // happened.
                boolean result = INetSDK.DownloadRemoteFile(hLogin, pstIn, new SDK_OUT_DOWNLOAD_REMOTE_FILE(), 20000);
                LogUtil.d(this.tag, "goDownLoad result = " + result + "--i:" + i + "--path:" + capturePathList.get(i) + "--:" + INetSDK.GetLastError());
                if (!result) {
                    new File(downloadCapturePath).delete();
                }
            }
        }
        return 0;
    }
}
