package com.velvara.mobile.utility.log;

/**
 * Log levels of the file logger; a message's level travels as the ordinal in Message.what.
 */
public class DHLog {

    public enum LogType {
        VERBOSE, DEBUG, INFO, WARNNING, ERROR
    }
}
