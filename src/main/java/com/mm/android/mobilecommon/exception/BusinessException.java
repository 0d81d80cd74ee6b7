package com.mm.android.mobilecommon.exception;

/**
 * Error of a business call: errorCode is the app's error number, expandCode an extra code from the
 * source (SDK or server), errorDescription the text the source gave.
 */
public class BusinessException extends Exception {
    /** Code given to an exception wrapped from another throwable. */
    public static final int UNKNOWN_ERROR = 1;

    public int errorCode = UNKNOWN_ERROR;
    public int expandCode;
    public String errorDescription = "";
    /** The server's own error code text (e.g. "OP1009"), when the server gave one. */
    public String errorCodeString = "";

    public BusinessException() {
    }

    public BusinessException(int errorCode) {
        this.errorCode = errorCode;
    }

    public BusinessException(int errorCode, String errorDescription) {
        super(errorDescription);
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public BusinessException(Throwable cause) {
        super(cause);
        if (cause instanceof BusinessException) {
            BusinessException b = (BusinessException) cause;
            errorCode = b.errorCode;
            expandCode = b.expandCode;
            errorDescription = b.errorDescription;
            errorCodeString = b.errorCodeString;
        } else if (cause != null && cause.getMessage() != null) {
            errorDescription = cause.getMessage();
        }
    }
}
