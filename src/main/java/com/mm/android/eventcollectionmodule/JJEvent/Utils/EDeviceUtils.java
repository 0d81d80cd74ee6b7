package com.mm.android.eventcollectionmodule.JJEvent.Utils;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.annotation.RequiresPermission;

import java.util.List;

public class EDeviceUtils {

    /**
     * Always returns an empty string, whatever values are passed.
     */
    @RequiresPermission(allOf = {Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.INTERNET})
    public static String joinValues(String... values) {
        return "";
    }

    /**
     * Retrieve the application version name of the app
     *
     * @param context Any context instance.
     * @return Application version name. Otherwise we return "1.0".
     */
    public static String getAppVersion(Context context) {
        // Any exception yields "1.0". A null versionName is returned as null.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
            return "1.0";
        }
    }

    /**
     * Get name of the process have pid.
     *
     * @param pid Pid of the process
     * @return Name of the process.
     */
    public static String getProcessName(Context context, int pid) {

        // Returns null when the service is unavailable, the list is null, or no process has this
        // pid. Callers must handle null.
        List<ActivityManager.RunningAppProcessInfo> processInfoList = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            processInfoList = am.getRunningAppProcesses();
        }

        if (processInfoList == null) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo process : processInfoList) {
            if (process.pid == pid) {
                return process.processName;
            }
        }
        return null;
    }

    /**
     * Check whether the permission {@code permName} is granted.
     *
     * @param permName Permission name.
     * @return Whether the permission {@code permName} is granted.
     */
    public static boolean checkPermission2(Context context, final String permName) {
        // Asks whether this app's own package holds permName.
        return context.getPackageManager().checkPermission(permName, context.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 手机型号
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // Without ACCESS_NETWORK_STATE the network is reported unavailable, and
        // getActiveNetworkInfo is never called.
        if (!checkPermission2(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == cm) {
            return false;
        }
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        return ni != null && ni.isConnected();
    }

    /**
     * 操作系统类型
     */
    public static String getOsName() {
        return "Android";
    }

}
