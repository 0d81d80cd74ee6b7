package com.mm.buss.commonmodule.download;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_IN_DOWNLOAD_REMOTE_FILE;
import com.company.NetSDK.SDK_OUT_DOWNLOAD_REMOTE_FILE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.File;

/**
 * Downloads one file (a snapshot) from a device into the app's cache, named after the remote
 * file's last path segment. The callback gets 0 and the local path, or the SDK error (the login
 * error when the device can't be logged in), with the remote path it asked for.
 */
public class DownloadDeviceFileTask extends BaseTask {
    private final String remotePath;
    private final DownloadCallback callback;
    private final String localPath;

    public DownloadDeviceFileTask(Device device, String remotePath, DownloadCallback callback) {
        mLoginDevice = device;
        this.remotePath = remotePath;
        this.callback = callback;
        String[] parts = remotePath.split("/");
        localPath = new File(ProviderManager.getAppProvider().getAppContext().getCacheDir(), parts[parts.length - 1]).getAbsolutePath();
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        SDK_IN_DOWNLOAD_REMOTE_FILE in = new SDK_IN_DOWNLOAD_REMOTE_FILE();
        in.pszFileName = remotePath;
        in.pszFileDst = localPath;
        return INetSDK.DownloadRemoteFile(loginHandle.handle, in, new SDK_OUT_DOWNLOAD_REMOTE_FILE(), 20000) ? 0 : INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Object result) {
        if (callback != null) {
            callback.onDownloadResult((Integer) result, localPath, remotePath);
        }
    }

    /** Callers implement one of the two names; the first forwards to the second. */
    public interface DownloadCallback {
        default void onDownloadResult(int code, String filePath, String urlPath) {
            onDownloadFinished(code, filePath, urlPath);
        }

        default void onDownloadFinished(int code, String filePath, String urlPath) {
        }
    }
}
