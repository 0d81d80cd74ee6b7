/*
 * Static UI and file helpers: dp-to-pixel conversion, recursive directory creation, saving a
 * bitmap to storage, dimming a disabled view, a shared tap debounce and looking up the app version
 * name. saveBitmap depends on createDirs to build the parent folders before it writes. isFastClick
 * keeps one static timestamp that every caller shares.
 */
package com.mm.android.phone.utility;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class UIUtility {
    /**
     * dip转为PX
     *
     * @param context
     * @param dipValue dip的可变长度
     * @return
     */
    public static int dipToPx(Context context, float dipValue) {
        // A null context yields 0 instead of throwing.
        if (context == null) {
            return 0;
        }
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: with density 2.0 and 10.3 dip, 20.6 +
        // 0.5 = 21.1, which gives 21.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 创建sd卡中的文件夹
     *
     * @param parentPath
     * @param path
     * @return true表示创建成功
     */
    public static boolean createDirs(File parentPath, String path) {
        // Path must contain at least one slash; "abc" returns false with nothing created.
        int index = path.indexOf("/");
        if (index == -1) {
            return false;
        } else if (index == 0) {
            // A leading slash is dropped, so "/a/b/" is handled as "a/b/".
            path = path.substring(index + 1, path.length());
            index = path.indexOf("/");
        }
        String dir = path.substring(0, index);
        File dirPath;
        if (parentPath == null) {
            dirPath = new File(dir);
        } else {
            dirPath = new File(parentPath.getPath() + "/" + dir);
        }
        if (!dirPath.exists()) {
            if (!dirPath.mkdir()) {
                return false;
            }
        }
        // Recurses on the rest after the first segment: "a/b/" makes "a", then "b/" makes "a/b",
        // and stops because the slash is last.
        if (index < path.length() - 1) {
            path = path.substring(index + 1, path.length());
            createDirs(dirPath, path);
        }
        return true;
    }

    /**
     * 保存Bitmap到SD卡上
     *
     * @param bitmap
     * @param filePath
     * @return true表示保存成功
     */
    public static boolean saveBitmap(Bitmap bitmap, String filePath) {
        if (SDCardUtil.hasSDCardExist()) {
            boolean retVal = false;
            FileOutputStream fileOutputStream = null;
            File file = null;
            try {
                // Builds every folder up to and including the last slash of filePath before the
                // stream is opened.
                createDirs(null, filePath.substring(0, filePath.lastIndexOf('/') + 1));
                file = new File(filePath);
                fileOutputStream = new FileOutputStream(file);
                // Writes JPEG at quality 100. A null bitmap or failed compress removes the empty
                // file and returns false.
                if (null != bitmap && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
                    retVal = true;
                } else {
                    file.delete();
                }
            } catch (FileNotFoundException e) {
                if (null != file) {
                    file.delete();
                }
                e.printStackTrace();

            } catch (Exception e) {
                if (null != file) {
                    file.delete();
                }
                e.printStackTrace();
            } finally {
                try {
                    if (null != fileOutputStream) {
                        fileOutputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return retVal;
        }

        return false;
    }

    /**
     * 动画效果设置View的enable
     *
     * @param view
     * @param enabled
     */
    public static void setEnabledWithAnimation(View view, boolean enabled) {
        if (enabled) {
            view.setEnabled(enabled);
            view.clearAnimation();
        } else {
            // A zero-length alpha animation with fill-after keeps the view drawn at half opacity
            // while disabled.
            Animation mAlphaAnimation = new AlphaAnimation(1.0f, 0.5f);
            mAlphaAnimation.setDuration(0);
            mAlphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            mAlphaAnimation.setFillEnabled(true);
            mAlphaAnimation.setFillAfter(true);
            view.startAnimation(mAlphaAnimation);
            view.setEnabled(enabled);
        }
    }

    /**
     * Time of the last guarded tap, shared across all screens that call isFastClick.
     */
    private static long lastClickTime;

    /**
     * 距上次点击不足500毫秒视为快速点击
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // The timestamp is updated on both outcomes, so taps at 0, 300 and 700 ms give normal,
        // fast, fast: each is measured from the tap before it.
        boolean isFast = time - lastClickTime < 500 ? true : false;
        if (isFast) {
            lastClickTime = time;
            LogHelper.d("fast", "快速点击", null);
            return true;
        }
        LogHelper.d("fast", "正常点击", null);
        lastClickTime = time;
        return false;
    }

    /**
     * 获取应用的versionName，获取失败时返回默认值
     */
    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        // Returned as the fallback when the package lookup fails.
        String versionName = "2.60";
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        return versionName;
    }
}
