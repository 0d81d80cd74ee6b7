/*
 * Holds logging defaults in Builder and a Handler that appends each message to a text file. A
 * message carries the text in obj and a DHLog.LogType ordinal in what. The handler stamps the text
 * with the time and level name, then getLogFile picks a numbered file for the current date-derived
 * base name. Each message opens, appends to and closes its file.
 */
package com.velvara.mobile.utility.log;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DHLogConfiguration {

    public static final class Builder {
        String tag = "DHLog";
        /**
         * This is evaluated when each Builder is constructed, so it reflects external storage at
         * that moment.
         */
        String logDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();//日志目录
        boolean debugEnabled = true;
        boolean writeToFile = false;
    }


    /**
     * timeFormat and fileNameFormat are used without null checks, so they must be set before the
     * first message arrives. Logs go to the external storage root, as in Builder.
     */
    static class WriteHandler extends Handler {
        SimpleDateFormat timeFormat;
        SimpleDateFormat fileNameFormat;
        private String logDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();

        @Override
        public void handleMessage(Message msg) {
            String log = (String) msg.obj;
            String levelString = "";

            Date date = new Date();
            String timeStr = timeFormat.format(date);
            String fileNameStr = fileNameFormat.format(date);

            // An unrecognised what value leaves the level empty, and the line is still written
            // with an empty column.
            if (msg.what == DHLog.LogType.DEBUG.ordinal()) {
                levelString = DHLog.LogType.DEBUG.name();
            } else if (msg.what == DHLog.LogType.ERROR.ordinal()) {
                levelString = DHLog.LogType.ERROR.name();
            } else if (msg.what == DHLog.LogType.VERBOSE.ordinal()) {
                levelString = DHLog.LogType.VERBOSE.name();
            } else if (msg.what == DHLog.LogType.WARNNING.ordinal()) {
                levelString = DHLog.LogType.WARNNING.name();
            } else if (msg.what == DHLog.LogType.INFO.ordinal()) {
                levelString = DHLog.LogType.INFO.name();
            }


            // Format: time, tab, level, tab, text, newline. For example "<time>\tDEBUG\thello\n".
            log = timeStr + "\t" + levelString + "\t" + log + "\n";
            // The base name changes with fileNameFormat, so each distinct formatted date starts a
            // fresh numbered series.
            File logFile = getLogFile(logDirectory, "DHlogs_" + fileNameStr);
            FileWriter fileWriter = null;
            try {
                // Append mode with a new writer per message keeps no open handle between messages.
                fileWriter = new FileWriter(logFile, true);
                fileWriter.append(log);
                fileWriter.flush();
                fileWriter.close();
            } catch (IOException ex) {
                // The IOException is swallowed: the message is lost, and closing is only
                // attempted.
                if (null != fileWriter) {
                    try {
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {

                    }

                }
            }
        }

        /**
         * 获取写入的文件句柄
         * 文件大小超限制就创建一个新的文件
         */
        private File getLogFile(String dir, String baseName) {
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
            // The loop finds the first unused index and remembers the last existing file. Example:
            // with _0 and _1 present, it stops at _2 with perFile = _1. If nothing exists yet, the
            // result is _0.
            int count = 0;
            File logFile = new File(file, String.format("%s_%s.txt", baseName, 0));
            File perFile = null;
            while (logFile.exists()) {
                count++;
                perFile = logFile;
                logFile = new File(file, String.format("%s_%s.txt", baseName, count));
            }

            // The newest file is reused while it is under 500 KB; otherwise the unused next index
            // is returned, which starts a new file.
            if (null != perFile && perFile.length() < 500 * 1024) { //500kb
                logFile = perFile;
            }

            return logFile;
        }
    }


}
