/*
 * Forwards each call to LogHelper with a null stack element, so no caller prefix is added, and
 * uses "gdss" as the tag when none is given.
 */
package com.mm.android.mobilecommon.utils;

public class LogUtil {
    private static final String DEBUG_TAG = "gdss";

    public static void v(String logMsg) {
        LogHelper.v(DEBUG_TAG, logMsg ,null);
    }

    public static void d(String logMsg) {
        LogHelper.d(DEBUG_TAG, logMsg,null);
    }

    public static void e(String logMsg) {
        LogHelper.e(DEBUG_TAG, logMsg,null);
    }

    public static void i(String logMsg) {
        LogHelper.i(DEBUG_TAG, logMsg,null);
    }

    public static void w(String logMsg) {
        LogHelper.w(DEBUG_TAG, logMsg,null);
    }

    public static void d(String tag,String logMsg) {
        LogHelper.d(tag, logMsg,null);
    }

    public static void e(String tag,String logMsg) {
        LogHelper.e(tag, logMsg,null);
    }

    public static void i(String tag,String logMsg) {
        LogHelper.i(tag, logMsg,null);
    }

    public static void w(String tag,String logMsg) {
        LogHelper.w(tag, logMsg,null);
    }

    public static void v(String tag,String logMsg) {
        LogHelper.v(tag, logMsg,null);
    }

    /**
     * Logs msg in 3072-character chunks, all at error level; e.g. 7000 characters gives 3072, 3072
     * and 856. A null or empty tag or msg logs nothing.
     */
    public static void logPage(String tag, String msg) {
        if (tag == null || tag.length() == 0
                || msg == null || msg.length() == 0)
            return;

        int segmentSize = 3 * 1024;
        long length = msg.length();
        if (length <= segmentSize ) {// 长度小于等于限制直接打印
            e(tag,msg);
        }else {
            while (msg.length() > segmentSize ) {// 循环分段打印日志
                String logContent = msg.substring(0, segmentSize );
                msg = msg.substring(segmentSize);
                e(tag,logContent);
            }
           e(tag,msg);// 打印剩余日志
        }
    }

}
