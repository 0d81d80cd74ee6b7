/*
 * Sends tagged messages to Logcat, to a daily append-only text file, or both, gated by static
 * flags that setLogMode sets; nothing is logged before that call. Each level-specific entry point
 * funnels into log. log drops messages when logging is disabled or the tag is filtered, prefixes
 * the caller description from getCaller, then picks the Logcat priority and calls writeLogtoFile
 * when file output is on. The file methods share the log directory, the date formatters and the
 * class lock, and delFile removes one day's file by the same name pattern.
 */
package com.mm.android.mobilecommon.utils;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class LogHelper {
    private enum LogType {
        ERROR, WARN, DEBUG, INFO, VERBOSE
    }

    private static final String LOG_FILE_NAME = "Log.txt";

    private static Boolean enableLog = false;
    private static Boolean enableWriteToFile = false;
    private static Boolean enablePrint = false;
    /**
     * Threshold for Filter 2; at VERBOSE every type passes its own branch.
     */
    private static LogType outPutLogType = LogType.VERBOSE;
    private static int days = 0;

    private static SimpleDateFormat logSdf = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    private static SimpleDateFormat logFile = new SimpleDateFormat("yyyy-MM-dd");

    private static ArrayList<String> filterTagList = new ArrayList<String>();


    /**
     * Resolved when the class first loads, so loading LogHelper already calls into SDCardUtil and
     * the app context; setLogSavePath replaces it.
     */
    private static String logDesPath = SDCardUtil.getAppSDCardPath();

    // ---------------------------------------------------------------------------
    // Output API

    public static void w(String tag, Object msg , StackTraceElement element) {
        // The Object overloads call msg.toString(), so a null msg throws NullPointerException;
        // Java picks the String overloads below for String arguments.
        log(tag, msg.toString(), LogType.WARN , element);
    }

    public static void e(String tag, Object msg , StackTraceElement element) {
        log(tag, msg.toString(), LogType.ERROR , element);
    }

    public static void d(String tag, Object msg , StackTraceElement element) {
        log(tag, msg.toString(), LogType.DEBUG , element);
    }

    public static void i(String tag, Object msg , StackTraceElement element) {
        log(tag, msg.toString(), LogType.INFO , element);
    }

    public static void v(String tag, Object msg , StackTraceElement element) {
        log(tag, msg.toString(), LogType.VERBOSE , element);
    }

    /**
     * @param msg should be String.class ONLY
     */
    public static void w(String tag, String msg , StackTraceElement element) {
        log(tag, msg, LogType.WARN , element);
    }

    /**
     * @param msg should be String.class ONLY
     */
    public static void e(String tag, String msg , StackTraceElement element) {
        log(tag, msg, LogType.ERROR , element);
    }

    /**
     * @param msg should be String.class ONLY
     */
    public static void d(String tag, String msg , StackTraceElement element) {
        log(tag, msg, LogType.DEBUG , element);
    }

    /**
     * @param msg should be String.class ONLY
     */
    public static void i(String tag, String msg , StackTraceElement element) {
        log(tag, msg, LogType.INFO , element);
    }

    /**
     * @param msg should be String.class ONLY
     */
    public static void v(String tag, String msg , StackTraceElement element) {
        log(tag, msg, LogType.VERBOSE , element);
    }

    private static void log(String tag, String logMsg, LogType logType , StackTraceElement element) {

        // Filter 1
        if (!enableLog) {
            return;
        }
        // Tags in this list are suppressed, not allowed.
        if (filterTagList.contains(tag)) {
            return;
        }

        StringBuilder msg = new StringBuilder();
        msg.append(getCaller(element));
        msg.append(logMsg);




        // Filter 2
        if (LogType.ERROR == logType
                && (LogType.ERROR == outPutLogType || LogType.VERBOSE == outPutLogType)) {

            if (enablePrint) {
                Log.e(tag, msg.toString());
            }
            if (enableWriteToFile) {
                writeLogtoFile(String.valueOf(logType), tag, msg.toString() , element);
            }
        } else if (LogType.WARN == logType
                && (LogType.WARN == outPutLogType || LogType.VERBOSE == outPutLogType)) {
            if (enablePrint) {
                Log.w(tag, msg.toString());
            }
            if (enableWriteToFile) {
                writeLogtoFile(String.valueOf(logType), tag, msg.toString() , element);
            }
        } else if (LogType.DEBUG == logType
                && (LogType.DEBUG == outPutLogType || LogType.VERBOSE == outPutLogType)) {
            if (enablePrint) {
                Log.d(tag, msg.toString());
            }
            if (enableWriteToFile) {
                writeLogtoFile(String.valueOf(logType), tag, msg.toString() , element);
            }
        } else if (LogType.INFO == logType
                && (LogType.INFO == outPutLogType || LogType.VERBOSE == outPutLogType)) {
            if (enablePrint) {
                Log.i(tag, msg.toString());
            }
            if (enableWriteToFile) {
                writeLogtoFile(String.valueOf(logType), tag, msg.toString() , element);
            }
        } else {
            // Reached by VERBOSE and by any type its own branch rejects, e.g. ERROR while
            // outPutLogType is WARN; it prints at verbose priority, but the file line keeps the
            // original type name.
            if (enablePrint) {
                Log.v(tag, msg.toString());
            }
            if (enableWriteToFile) {
                writeLogtoFile(String.valueOf(logType), tag, msg.toString() , element);
            }
        }

    }

    /**
     * Static synchronized like delFile, so lines from different threads do not interleave and the
     * shared SimpleDateFormat objects, which are not thread-safe, are used by one thread at a
     * time. Appends "time    TYPE    tag    text" to <yyyy-MM-dd>Log.txt.
     */
    private static synchronized void writeLogtoFile(String logType, String tag, String text , StackTraceElement element) {
        // Date()为日志添加时间

        Date curDate = new Date();
        String fileDate = logFile.format(curDate);
        String time = logSdf.format(curDate);
        String needWriteLog =time + "    " + logType + "    " + tag + "    "+ text;

        // Runs before every write, so a directory that was removed or changed through
        // setLogSavePath exists before the file is opened.
        createFilePath(null, logDesPath);

        File file = new File(logDesPath, fileDate + LOG_FILE_NAME);



        FileWriter fileWriter = null; // 注意核对文件路径是否存在!
        try {
            fileWriter = new FileWriter(file, true);//每次写都往文件末尾续写
            BufferedWriter writer = new BufferedWriter(fileWriter);
            writer.write(needWriteLog); // 写入文件
            writer.newLine(); // 换行
            writer.close(); // 关闭文件流
            fileWriter.close();
        } catch (IOException e) { // 捕捉一下异常
            e.printStackTrace();
        } finally {
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     *  删除过期的log日志
     */
    public static synchronized void delFile(){
        // Deletes only the one file named for the day `days` days back, leaving older files alone;
        // with days at 0 this is the current day's file.
        String fileDate = logFile.format(getDateBefore());

        File file = new File(logDesPath, fileDate + LOG_FILE_NAME);
        if(file.exists()){
            file.delete();
        }
    }

    /**
     * 得到N天前的日期
     * @return
     */
    private static Date getDateBefore(){
        Date nowDate = new Date();
        Calendar now =Calendar.getInstance();
        now.setTime(nowDate);
        // Calendar is lenient by default, so a negative day rolls back: day 3 minus 5 gives -2, a
        // date in the previous month.
        now.set(Calendar.DATE,now.get(Calendar.DATE)-days);
        return now.getTime();
    }

    public static void setLogSavePath(String path){
        logDesPath = path;
    }


    /**
     * @param enableLog  能否输出日志
     * @param enablePrint  是否要把日志打印出来
     * @param enableWriteToLog  是否要把日志写入文件
     */
    public static void setLogMode(boolean enableLog, boolean enablePrint, boolean enableWriteToLog) {
        LogHelper.enableLog = enableLog;
        LogHelper.enablePrint = enablePrint;
        LogHelper.enableWriteToFile = enableWriteToLog;
    }

    /**
     * A null list is ignored; the list is kept by reference, so later changes by the caller change
     * the filtering.
     */
    public static void setFilterTagList(ArrayList<String> filterTagList) {
        if (null != filterTagList) {
            LogHelper.filterTagList = filterTagList;
        }
    }

    /**
     * Creates one directory per path segment and recurses with the new directory as parent. E.g.
     * ("x/y", null) makes "x", then ("y", x) makes "x/y". One leading '/' is stripped first, a
     * trailing '/' ends the recursion, and a slash-free path with no parent returns false. The
     * recursive result is discarded.
     */
    private static boolean createFilePath(File file, String pathString){
        int index = pathString.indexOf("/");
        if (index == -1){
            if (file == null){
                return false;
            }
            index = pathString.length();
        }else if (index == 0){
            pathString = pathString.substring(index + 1,
                    pathString.length());
            index = pathString.indexOf("/");
            if (index == -1){
                index = pathString.length();
            }
        }
        String firstPath = pathString.substring(0, index);
        File finalFile = null;
        if (file == null){
            finalFile = new File(firstPath);
        }else{
            finalFile = new File(file.getPath() + "/" + firstPath);
        }
        if (!finalFile.exists() && !finalFile.mkdir()){
            return false;
        }else{
            if (index < pathString.length() - 1){
                pathString = pathString.substring(index + 1, pathString.length());
                createFilePath(finalFile, pathString);
            }
        }
        return true;
    }

    /**
     * 获取方法的调用者
     * @return 方法的调用者
     */
    public static String getCaller(StackTraceElement element) {

        String caller = "";
        if (element == null) {
            return caller;
        }

        String className = element.getClassName();
        caller = "类名："+ className + ",方法名："
                + element.getMethodName() + ",行数："
                + element.getLineNumber();
        return caller;
    }
}
