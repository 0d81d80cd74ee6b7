package com.lechange.opensdk.api.utils;

// Open platform stand-in: log level of the REST client.
public class BaseLogger {
    public enum LOGLEVEL { VERBOSE, OFF }

    static LOGLEVEL level = LOGLEVEL.OFF;

    public static void setLogLevel(LOGLEVEL logLevel) {
        level = logLevel;
    }
}
