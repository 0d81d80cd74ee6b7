/*
 * Builds storage paths under the app's external Downloads files directory, where a DMSS folder
 * holds one subfolder per user id, and answers free-space questions. On API level 29 (Q) and
 * above, the space and mount checks return true without inspecting storage. createDir prepares a
 * user's folder tree, and getThumbPath and getVideoPath build the same DMSS/<userId>/<subfolder>/
 * pattern from the user id current at call time.
 */
package com.mm.android.mobilecommon.utils;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.File;
import java.security.NoSuchAlgorithmException;

public class SDCardUtil {
    // 本项目中的sdcard内文件统一名称空间
    private static String FirstFolder = "DMSS";
    /**
     * Order matters: getVideoPath reads index 1 and getThumbPath index 3.
     */
    private static String dirFolder[] = { "snapshot", "video", "mp4", "thumb" , "facedetection" , "cache" };
    private static String md5name;

    /**
     * 10 MiB and 20 MiB in bytes: 10,485,760 and 20,971,520.
     */
    public static final long PICTURE_MIN_MEM_SPACE = 10 * 1024 * 1024;
    public static final long RECORD_MIN_MEM_SPACE = 20 * 1024 * 1024;

    public static File getSDCardPath() {
        return ProviderManager.getAppProvider().getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    public static String getAppSDCardPath() {
        return ProviderManager.getAppProvider().getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
    }

    /**
     * Available blocks times block size on the shared external storage root, not the app
     * directory; 0 when StatFs rejects the path.
     */
    public static long getSDCardRemainSize() {
        long freeSpace = 0;
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            freeSpace = availableBlocks * blockSize;
        } catch (IllegalArgumentException e) {
            freeSpace = 0;
        }
        return freeSpace;
    }

    public static boolean hasSDCardExist() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检查SDcard剩余空间是否够
     */
    public static boolean hasEnoughFreeSpace() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        long remainSize = getSDCardRemainSize();
        if (remainSize < RECORD_MIN_MEM_SPACE) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 检测SDcard是否可获取
     */
    public static boolean checkSDCard() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        File mSDCardDir = Environment.getExternalStorageDirectory();
        StatFs mStatFs = new StatFs(mSDCardDir.getPath());

        long blockSize = mStatFs.getBlockSize();
        long availableBlocks = mStatFs.getAvailableBlocks();
        long availableSpare = blockSize * availableBlocks;
        // Needs more than 3 × 10 MiB, i.e. over 31,457,280 bytes; unlike getSDCardRemainSize, a
        // StatFs IllegalArgumentException is not caught here.
        if (availableSpare > PICTURE_MIN_MEM_SPACE * 3) {
            return true;
        }
        return false;
    }

    /**
     * Renames a folder named by the MD5 of the lowercased username to one named by the current
     * user id, then creates any missing dirFolder subfolders. md5name is static, so if hashing
     * throws, the path uses an earlier call's value, or "null" on the first call.
     */
    public static void createDir(String username) {
        long account = ProviderManager.getUserProvider().getUserId();
        String userId = String.valueOf(account);
        try {
            md5name = MD5Utility.getMD5(username.toLowerCase());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        String olderpath = getFirstFolder() + md5name;
        String newpath = getFirstFolder() + userId;
        File oldFile = new File(olderpath);
        File newFile = new File(newpath);
        if (oldFile.exists()) {
            FileUtils.renameFile(oldFile, newFile);
        }

        for (int n = 0; n < dirFolder.length; n++) {
            String dirpath = getFirstFolder() + userId + File.separator + dirFolder[n] + File.separator;
            File dirFile = new File(dirpath);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
        }
    }

    private static String getFirstFolder() {
        return getAppSDCardPath() + File.separator + FirstFolder + File.separator;
    }

    public static String getThumbPath() {
        long account = ProviderManager.getUserProvider().getUserId();
        String userId = String.valueOf(account);
        return getFirstFolder() + userId + File.separator + dirFolder[3] + File.separator;
    }

    public static String getVideoPath() {
        long account = ProviderManager.getUserProvider().getUserId();
        String userId = String.valueOf(account);
        return getFirstFolder() + userId + File.separator + dirFolder[1] + File.separator;
    }

    public static String getAnatomyPath() {
        // These snapshot folders sit directly under the app path, outside the per-user DMSS tree,
        // and createDir does not create them.
        return getAppSDCardPath() + "/snapshot/anatomy/" ;
    }

    public static String getCarPath() {
        return getAppSDCardPath() + "/snapshot/car/" ;
    }

    public static String getPerimeterPath() {
        return getAppSDCardPath() + "/snapshot/perimeter/" ;
    }

    public static String getFacePicPath() {
        return getAppSDCardPath() + "/snapshot/faceComparision/" ;
    }

    public static String getLeaveWordPath() {
        return getAppSDCardPath() + "/snapshot/LeaveWord/" ;
    }
}
