/*
 * Static helpers used across the app: they read device state (last GPS fix, app version, Play
 * services status, SDK level), classify devices by model or type string, hash strings, open Wi‑Fi
 * settings, post events on the default EventBus, check and save the user avatar, and vibrate. The
 * methods share no fields and do not call one another, so each works on its own and in any order.
 * Some catch their own failures and return a default instead, such as zero coordinates or a fixed
 * version string.
 */
package com.mm.android.mobilecommon.utils;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.GoogleApiAvailability;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.File;
import java.io.FileOutputStream;

import org.greenrobot.eventbus.EventBus;

public class CommonHelper {

    /**
     * Returns {longitude, latitude} from the GPS provider's last known fix without requesting a
     * new one. Both entries stay 0.0 when the provider is off, when neither location permission is
     * granted, when no fix is cached, or when any exception is thrown.
     */
    public static double[] getGpsInfo(Context context) {
        double[] locationInfo = new double[2];

        LocationManager manager = null;

        try {
            manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                // Returns early only when both permissions are missing; either one alone lets the
                // lookup continue.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return locationInfo;
                }
                Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) {
                    // Index 0 holds longitude and index 1 latitude, so callers must read them in
                    // that order.
                    locationInfo[0] = location.getLongitude();
                    locationInfo[1] =  location.getLatitude();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return locationInfo;
    }
    public static String getAppVersionName(Context context) {
        // Fallback value, returned when the package lookup throws NameNotFoundException.
        String versionName = "2.60";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo
                    (context.getPackageName(), 0);

            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }
    public static boolean isAndroidNorLater() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
    }

    /**
     * Subscribers to DMSSCommonEvent on the default EventBus receive the event string; the
     * overload below also attaches a Bundle.
     */
    public static void notifyDMSSCommonEvent(String event){
        DMSSCommonEvent dmssCommonEvent = new DMSSCommonEvent(event);
        EventBus.getDefault().post(dmssCommonEvent);
    }


    public static void notifyDMSSCommonEvent(String event, Bundle bundle){
        DMSSCommonEvent dmssCommonEvent = new DMSSCommonEvent(event);
        dmssCommonEvent.setBundle(bundle);
        EventBus.getDefault().post(dmssCommonEvent);
    }

    public static boolean checkGooglePlayService(Context context) {
        GoogleApiAvailability gsfGoogleApiAvailability = GoogleApiAvailability.getInstance();
        // Play services reports 0 (ConnectionResult.SUCCESS) only when it is usable, and any other
        // status code yields false.
        int i = gsfGoogleApiAvailability.isGooglePlayServicesAvailable(context);
        if (i == 0) {
            return true;
        }
        return false;
    }



    /**
     * 根据设备类型识别码 设备类型 识别相应的资源图片等
     *
     * @param devSwitch
     * @param model
     * @return  设备类型识别码
     */
    public static int getDevTypeCodeBySerial(String devSwitch, String model) {
        // The model rules run first, in this order, and the first match wins. Only when no model
        // rule matches does devSwitch decide, and -99 is returned if that matches nothing too. For
        // example, model "IPC-F46F-A" gives 13 whatever devSwitch is, while model "X" with
        // devSwitch "TPC-SD" gives 7.
        int devTypeCode = -99;

        if ("Ring1XX".equals(model)) {
            devTypeCode = 6; //门铃
        } else if ("DB11".equals(model)) {
            devTypeCode = 5; //门铃
        } else if ("DS11".equals(model)) {
            devTypeCode = 6; //门铃
        } else if ((model != null && model.contains("IPC-C26E")) || (model != null && model.contains("ADC2W"))) {
            devTypeCode = 8;
        } else if (model != null && model.contains("IPC-L26")) {
            devTypeCode = 9;
        } else if ("XVR".equals(model)) {
            devTypeCode = 3;
        } else if (model != null && model.contains("IPC-F46F")) {
            devTypeCode = 13;
        } else if (model != null && model.contains("IPC-F26F")) {
            devTypeCode = 14;
        } else if (model != null && model.contains("DB6I")) {
            devTypeCode = 15;
        } else if (!TextUtils.isEmpty(model) && (model.toUpperCase().contains("VTO") || model.equals("HUHUWBDVH-VT03221E"))) {
            devTypeCode = 12; //VTO SERIES
        } else if (model != null && model.contains("NVR")) {
            devTypeCode = 3;
        } else {
            // Reached only when model matched none of the rules above. devSwitch must be non-null
            // here, because a switch on a null String throws NullPointerException.
            switch (devSwitch) {
                case "DOORBELL":
                case "CHIME":
                case "DB": {
                    devTypeCode = 5; //门铃
                }
                break;
                case "ARC": {
                    devTypeCode = 11;
                }
                break;
                case "TPC-SD":
                case "SD": {
                    devTypeCode = 7;
                }
                break;
                case "TPC-BF":
                case "IPC": {
                    devTypeCode = 2;
                }
                break;
                case "TS": {
                    devTypeCode = 4;
                }
                break;
                case "NVR":
                case "DVR":
                case "XVR":
                case "HCVR": {
                    devTypeCode = 3;
                }
                break;
                case "IVSS": {
                    devTypeCode = 10;
                }
                break;
                case "IPDOME": {
                    devTypeCode = 7;
                }
                break;
                case "VTO": {
                    devTypeCode = 12;
                    break;
                }
            }
        }

        return devTypeCode;
    }
    public static int strToHash(String str) {
        // Base-32 polynomial hash, reduced modulo 11113 after each character, with 'a' counted as
        // 1. Example "ab": 0*32+1 = 1, then 1*32+2 = 34, so the result is 34. Characters before
        // 'a' add negative amounts, so the result can be negative. Because of the per-step
        // reduction the shift never overflows. Null or empty input gives 0.
        int hash = 0;
        if (str == null || str.isEmpty()) {
            return 0;
        }

        int mod = 11113;
        for (int i = 0; i < str.length(); i++) {
            hash = (hash << 5) + (str.charAt(i) - 'a' + 1);
            hash = hash % mod;
        }
        return hash;
    }
    /**
     * 跳转wifi设置
     */
    public static void gotoWifiSetting(Context context) {
        //跳转系统Wifi设置
        Intent intent = new Intent();
        // Targets the Wi‑Fi screen of the system Settings app directly. If no activity resolves
        // for that component, the generic ACTION_WIFI_SETTINGS intent is used instead.
        ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.wifi.WifiSettings");
        intent.setComponent(cn);
        if (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL).isEmpty()) {
            intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        }
        context.startActivity(intent);
    }

    public static boolean isLoadPhoto(){
        // False when there is no user info or no icon. Otherwise true when lastMD5 differs from
        // avatarMD5; TextUtils.equals treats two nulls as equal, so that case gives false.
        if(ProviderManager.getUserProvider().getUserInfo() == null || ProviderManager.getUserProvider().getUserInfo().getUserIcon() == null)
            return false;
        return !TextUtils.equals(ProviderManager.getUserProvider().getUserInfo().getUserIcon().lastMD5, ProviderManager.getUserProvider().getUserInfo().getUserIcon().avatarMD5);
    }

    /**
     * Writes the bitmap to filePath as a JPEG at quality 100, creating missing parent directories.
     * If an existing file cannot be deleted, nothing is written, and write errors are only
     * printed.
     */
    public static void savePhotoToLocal(String filePath, Bitmap bmp) {
        File desFile = new File(filePath);

        if (desFile.exists()) {
            if (!desFile.delete()) return;
        }else{
            if (!desFile.getParentFile().exists()) {
                desFile.getParentFile().mkdirs();
            }
        }
        try {
            FileOutputStream fos = new FileOutputStream(desFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void longClickVibrator(Context context){
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Single 30 ms pulse used as long-press feedback.
        vibrator.vibrate(30);
    }

    public static boolean isIPType(Device device){
        // True only for a non-null device whose type is 1, 2 or 3.
        return device != null && ((device.getDeviceType() == 3) || (device.getDeviceType() == 2) || (device.getDeviceType() == 1));
    }
}
