/*
 * Keeps received push messages in the "pushMessage" preferences, each as a "::"-joined string.
 * Field 1 holds the device id, 3 the type, 4 the time and 5 the camera id. The keys "first" and
 * "last" are skipped as non-message entries. Removing a device's messages also deletes its cached
 * notification images and face pictures, using the static path helpers. Those helpers delete files
 * and directory trees recursively.
 */
package com.mm.android.messagemodule.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

public class PushMessageManager {

    /**
     * getInstance keeps the Context passed on its first call and ignores any later one.
     */
    private static PushMessageManager instance;
    private SharedPreferences preferences;
    private Context context;
    /**
     * Read once in the constructor. Face pictures live under this path plus cameraId and "/".
     */
    private String facePicPath;

    public static synchronized PushMessageManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushMessageManager(context);
        }

        return instance;
    }

    public PushMessageManager(Context context) {
        this.context = context;
        preferences = this.context.getSharedPreferences("pushMessage", 0);

        facePicPath = SDCardUtil.getFacePicPath();
    }

    /**
     * Removes every message whose field 1 equals deviceId, then deletes the image folders named
     * after that message's camera id and time.
     */
    public synchronized void removeMessagesById(int deviceId) {
        SharedPreferences.Editor editor = preferences.edit();
        Map<String, ?> map = preferences.getAll();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            if (entry.getKey().equals("first") || entry.getKey().equals("last")) {
                continue;
            } else {
                // A value that is not a String with at least two fields, a non-numeric field 1, or a
                // matching value with fewer than six fields throws and stops the loop.
                String[] array = ((String) entry.getValue()).split("::");
                int dev_id = Integer.parseInt(array[1]);
                if (dev_id == deviceId) {
                    editor.remove(entry.getKey());
                    // commit writes to storage synchronously, once for each removed message.
                    editor.commit();
                    String time = array[4];
                    String cameraId = array[5];
                    //删除通知栏图片
                    String pkeyname = context.getPackageName();
                    // Takes the text from the last '.' onward, dot included: "com.a.app" gives
                    // ".app".
                    String packageName = pkeyname.substring(pkeyname.lastIndexOf("."));
                    SharedPreferences sp = context.getSharedPreferences("demoDevice", 0);
                    // A missing "pushId" is concatenated as the text "null". The time is
                    // reformatted through TimeUtils with the "yyyy-MM-dd HH:mm:ss" pattern.
                    String sdcardPath = "sdcard/" + packageName + "/pushImage/" + sp.getString("pushId",
                            null) + "/" + cameraId + "/" + TimeUtils.getConStringByString(time,
                            "yyyy-MM-dd HH:mm:ss") + "/";
                    deletePath(sdcardPath);
                    //删除人脸图片
                    deletePath(facePicPath + cameraId + "/");
                }
            }
        }
    }

    /**
     * Removes messages by field 3. "all" removes every message, any other value removes the exact
     * type, and "other" removes every type except FaceDetection and VideoMotion.
     */
    public synchronized void removeMessagesOfType(String removeType) {
        SharedPreferences sp = context.getSharedPreferences("pushMessage", Context.MODE_PRIVATE);
        Map<String, ?> map = sp.getAll();
        Iterator<? extends Map.Entry<String, ?>> iter = map.entrySet().iterator();
        SharedPreferences.Editor editor = sp.edit();
        while (iter.hasNext()) {
            Map.Entry<String, ?> entry = iter.next();
            //固定的first和last的key
            if (entry.getKey().equals("first") || entry.getKey().equals("last")) {
                continue;
            }

            String[] array = ((String) entry.getValue()).split("::");
            String type = array[3];
            // A message whose type literally equals removeType is caught by this branch first,
            // even when removeType is "other".
            if (removeType.equals("all") || type.equals(removeType)) {
                editor.remove(entry.getKey());
                editor.commit();
            } else if (removeType.equals("other")) {
                if (!type.equals("FaceDetection") && !type.equals("VideoMotion")) {
                    editor.remove(entry.getKey());
                    editor.commit();
                }
            }
        }
    }

    /**
     * Returns false for a missing path. Otherwise it hands off to deleteFile or deleteDirectory.
     */
    public static boolean deletePath(String path) {
        File file = new File(path);

        if (!file.exists()) return false;

        if (file.isFile()) {
            return deleteFile(path);
        } else {
            return deleteDirectory(path);
        }
    }

    /**
     * Returns false for a directory or a missing path. Otherwise it returns the result of
     * File.delete.
     */
    public static boolean deleteFile(String filePath) {
        boolean flag = false;
        File file = new File(filePath);
        // 路径为文件且存在则进行删除
        if (file.isFile() && file.exists()) {
            flag = file.delete();
        }
        return flag;
    }

    /**
     * The contents are cleared first, because File.delete fails on a directory that is not empty.
     */
    private static boolean deleteDirectory(String dirPath) {

        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }

        File dirFile = new File(dirPath);


        if (!clearDirectory(dirPath)) {
            return false;
        }

        if (dirFile.delete()) {
            return true;
        }

        return false;
    }

    /**
     * Deletes the contents but keeps the directory itself. It recurses through deleteDirectory for
     * subfolders and stops at the first failure, leaving the remaining entries in place. An empty
     * directory returns true.
     */
    public static boolean clearDirectory(String dir) {
        if (!dir.endsWith(File.separator)) {
            dir = dir + File.separator;
        }
        File dirFile = new File(dir);


        if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
            return false;
        }

        boolean flag = true;

        File[] files = dirFile.listFiles();
        // A null listing is treated as nothing to delete, so the result is true.
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    flag = deleteFile(files[i].getAbsolutePath());
                    if (!flag)
                        break;
                } else {
                    flag = deleteDirectory(files[i].getAbsolutePath());
                    if (!flag) {
                        break;
                    }
                }
            }
        }
        if (!flag) return false;

        return true;
    }
}
