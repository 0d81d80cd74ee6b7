// Stand-in for the player component (renderer and device link): a plain stand-in written from the app's calls.
package com.android.dahua.dhplaycomponent;

import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.FileCamera;
import com.android.dahua.dhplaycomponent.camera.inner.BaseCameraParam;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.camera.inner.DirectBaseCameraParam;
import com.android.dahua.dhplaycomponent.camera.inner.HttpBaseCameraParam;
import com.android.dahua.dhplaycomponent.camera.inner.RTSPBaseCameraParam;
import com.android.dahua.dhplaycomponent.common.LoginExtInfo;
import com.android.dahua.dhplaycomponent.common.PlayStatusType;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.mobilecommon.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/** Where a camera's stream comes from: a local file, a cloud record, or the device itself. */
final class DeviceLink {
    /** The error code the player reports for a file it cannot read. */
    static final int ERROR_BAD_FILE = 2;
    /** The error code the player reports for a source it cannot reach. */
    static final int ERROR_UNREACHABLE = 4;
    /** The error code a cloud (HTTP) stream reports when the device's stream key does not match the one given. */
    static final int ERROR_HTTP_KEY = 1000005;
    /** The error code a cloud (RTSP) stream reports when the device's stream key does not match the one given. */
    static final int ERROR_RTSP_KEY = 7;

    static final class Result {
        int error;
        PlayStatusType status = PlayStatusType.ePlayFailed;
        long loginHandle;
        int width;
        int height;
    }

    private DeviceLink() {
    }

    static Result open(Camera camera, String encryptKey) {
        Result result = new Result();
        BaseCameraParam param = camera.getCameraParam();
        // sub streams (type 1) play at D1, the others at 1080p
        result.width = param.getStreamType() == 1 ? 704 : 1920;
        result.height = param.getStreamType() == 1 ? 576 : 1080;
        if (camera instanceof FileCamera) {
            File file = new File(((FileCamera) camera).getCameraParam().getFilePath());
            if (!file.isFile() || file.length() == 0 || !readable(file)) {
                result.error = ERROR_BAD_FILE;
                result.status = PlayStatusType.eBadFile;
            }
        } else if (camera instanceof CloudPBCamera) {
            String path = ((CloudPBCamera) camera).getCameraParam().getM3uExtInfo().getRecordPath();
            if (path == null || path.isEmpty()) {
                result.error = ERROR_UNREACHABLE;
            }
        } else if (param instanceof HttpBaseCameraParam || param instanceof RTSPBaseCameraParam) {
            // a cloud camera's stream opens with the pre-shared key it was given (the MD5 of its password); a device
            // whose stream key was set on the cloud decrypts only with that key's
            String sn = param instanceof HttpBaseCameraParam ? ((HttpBaseCameraParam) param).getHttpExtInfo().getDeviceSN()
                    : ((RTSPBaseCameraParam) param).getRtspExtInfo().getDeviceSN();
            String key = streamKey(sn);
            if (key != null && !MD5Helper.encryptPsk(StringUtils.decodeRTSPAuthString(key, sn)).equals(param.getPsk())) {
                result.error = param instanceof HttpBaseCameraParam ? ERROR_HTTP_KEY : ERROR_RTSP_KEY;
            }
        } else if (param instanceof DirectBaseCameraParam) {
            // the player logs in to the device itself and keeps the login while the window plays
            DirectBaseCameraParam direct = (DirectBaseCameraParam) param;
            LoginExtInfo login = direct.getLoginExtInfo();
            String address = login.getIP() == null || login.getIP().isEmpty() ? login.getDeviceSN() : login.getIP();
            long handle = INetSDK.LoginEx2(address, login.getPort(), direct.getUserName(), direct.getPwd(), 0, null,
                    new NET_DEVICEINFO_Ex(), null);
            if (handle == 0) {
                result.error = INetSDK.GetLastError();
            } else if (direct.getChannelId() < 0 || direct.getChannelId() >= INetSDK.getChannelCount(handle)) {
                INetSDK.Logout(handle);
                result.error = INetSDK.NET_ERROR_NOT_SUPPORTED;
            } else {
                result.loginHandle = handle;
            }
        }
        return result;
    }

    /** The stream key the cloud keeps for the device (as the app sent it), or null when it has none. */
    private static String streamKey(String sn) {
        try {
            org.json.JSONObject device = sn == null ? null : cloudserver.CloudServer.deviceState(sn);
            return device == null ? null : device.optString("secretKey", null);
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    /** Ends the device login a playing window held. */
    static void close(long loginHandle) {
        if (loginHandle != 0) {
            INetSDK.Logout(loginHandle);
        }
    }

    private static boolean readable(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            return in.read() >= 0;
        } catch (IOException e) {
            return false;
        }
    }

    static String describe(Camera camera) {
        BaseCameraParam param = camera.getCameraParam();
        if (param instanceof DirectBaseCameraParam) {
            LoginExtInfo login = ((DirectBaseCameraParam) param).getLoginExtInfo();
            return login.getIP() + login.getDeviceSN() + ":" + login.getPort() + "/" + ((DirectBaseCameraParam) param).getChannelId();
        }
        if (param instanceof RTSPBaseCameraParam) {
            return ((RTSPBaseCameraParam) param).getRtspExtInfo().getDeviceSN() + "/" + ((RTSPBaseCameraParam) param).getRtspExtInfo().getChannelId();
        }
        if (param instanceof HttpBaseCameraParam) {
            return ((HttpBaseCameraParam) param).getHttpExtInfo().getDeviceSN() + "/" + ((HttpBaseCameraParam) param).getHttpExtInfo().getChannelId();
        }
        if (camera instanceof FileCamera) {
            return ((FileCamera) camera).getCameraParam().getFilePath();
        }
        return ((CloudPBCamera) camera).getCameraParam().getM3uExtInfo().getRecordPath();
    }
}
