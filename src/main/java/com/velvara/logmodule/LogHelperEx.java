/*
 * Writes debug, info and error messages to Logcat and, when file output is on, appends a
 * timestamped copy to a log file that rolls over after about 100 KB. The two-argument variants
 * pass a null throwable to the three-argument ones.
 */
package com.velvara.logmodule;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * All state is static; file writes are synchronized. Threads that log to file share one stream and one size
 * counter. debugEnabled starts false, so every call returns at once until it is set.
 */
public class LogHelperEx {

    private static String TAG = "DSS";
    private static boolean debugEnabled;
    /**
     * When true, every rollover reopens the same TAG.log path, and because the stream is opened
     * without append, that file starts again from empty.
     */
    private static boolean useFixedFileName = true;
    private static boolean fileOutputEnabled = false;
    /**
     * This path is built from TAG at class load, giving "/sdcard/DSS/log/".
     */
    private static String logDirectory = "/sdcard/" + TAG + "/log/";
    /**
     * Counts bytes written through the current stream, not the file's length on disk.
     */
    private static long currentFileSize = 0;
    private static File logFile = null;
    private static FileOutputStream logStream = null;

    /**
     * 输出调试日志
     */
    public static void debug(String tag, String msg, Throwable ex) {
        // When disabled, this returns before Logcat too, not just before file output.
        if (!debugEnabled) {
            return;
        }
        if (TextUtils.isEmpty(tag)) {
            tag = TAG;
        }
        Log.d(tag, msg, ex);
        if (fileOutputEnabled) {
            // For a null throwable, Log.getStackTraceString returns "", so the entry ends right
            // after the newline.
            writeToFile("tag:" + tag + "\tlog:" + msg + "\n" + Log.getStackTraceString(ex));
        }
    }

    /**
     * 输出信息
     */
    public static void info(String tag, String msg, Throwable ex) {
        if (!debugEnabled) {
            return;
        }
        if (TextUtils.isEmpty(tag)) {
            tag = TAG;
        }
        Log.i(tag, msg, ex);

        if (fileOutputEnabled) {
            writeToFile("tag:" + tag + "\tlog:" + msg + "\n" + Log.getStackTraceString(ex));
        }
    }

    /**
     * 输出异常
     */
    public static void error(String tag, String msg, Throwable ex) {
        if (!debugEnabled) {
            return;
        }
        if (TextUtils.isEmpty(tag)) {
            tag = TAG;
        }
        Log.e(tag, msg, ex);
        if (fileOutputEnabled) {
            writeToFile("tag:" + tag + "\tlog:" + msg + "\n" + Log.getStackTraceString(ex));
        }
    }

    /**
     * 输出调试日志
     */
    public static void debug(String tag, String msg) {
        debug(tag, msg, null);
    }

    /**
     * 输出信息
     */
    public static void info(String tag, String msg) {
        info(tag, msg, null);
    }

    /**
     * 输出异常
     */
    public static void error(String tag, String msg) {
        error(tag, msg, null);
    }

    private static synchronized void writeToFile(String content) {
        // The file is resolved lazily on the first write, and the directory is created only if it
        // is missing.
        if (null == logFile) {
            String sdPath = getLogFilePath();
            File file = new File(logDirectory);
            if (!file.exists()) {
                createDirectories(null, logDirectory);
            }
            logFile = new File(sdPath);
        }
        try {
            // The size is checked before writing, so a file can pass the limit by one entry.
            // Example: at 102,000 bytes a 1,000-byte entry takes it to 103,000, and the next write
            // rolls over.
            if (currentFileSize > 100 * 1024) {
                if (null != logStream) {
                    logStream.close();
                }
                logFile = new File(getLogFilePath());
                logStream = null;
                currentFileSize = 0;
            }
            if (null == logStream) {
                // The stream is opened without append, so the first write after start or rollover
                // replaces any existing content.
                logStream = new FileOutputStream(logFile);
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            content = sdf.format(new Date(System.currentTimeMillis())).toString() + "\t" + content;
            byte[] bytes = content.getBytes();
            logStream.write(bytes);
            currentFileSize += bytes.length;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getLogFilePath() {
        if (useFixedFileName) {
            return logDirectory + TAG + ".log";
        } else {
            return logDirectory + System.currentTimeMillis() + ".log";
        }

    }

    /**
     * Handles one path segment per call: strips a single leading "/", takes the text before the
     * next "/", creates it under parent (or as that name alone when parent is null), and recurses
     * on the rest. Example: "a/b/" creates "a", then "b/" under it, and stops once the remainder
     * is only the trailing slash. Returns false if there is no "/" or if mkdir fails at this
     * level.
     */
    private static boolean createDirectories(File parent, String path) {
        int offset = path.indexOf("/");
        if (offset == -1) {
            return false;
        }
        if (offset == 0) {
            path = path.substring(offset + 1, path.length());
            offset = path.indexOf("/");
        }

        String name = path.substring(0, offset);
        File file = null;
        if (parent == null) {
            file = new File(name);
        } else {
            String parentPath = parent.getPath();
            file = new File(parentPath + "/" + name);
        }

        boolean succeed = true;
        if (!file.exists()) {
            succeed = file.mkdir();
        }
        if (!succeed) {
            return false;
        }

        // 递归创建剩余的子目录，其结果不影响返回值
        if (offset < path.length() - 1) {
            path = path.substring(offset + 1, path.length());
            createDirectories(file, path);
        }
        return true;
    }
}
