package com.lechange.common.log;

// Common library stand-in: log level.
public class Logger {
    static int level;

    public static void setLogLevel(int logLevel, String path) {
        level = logLevel;
    }
}
