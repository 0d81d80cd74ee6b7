package com.mm.android.eventcollectionmodule.JJEvent.exception;

/**
 * Unchecked failure of an event upload; carries the I/O cause.
 */
public class EventException extends RuntimeException {

    public EventException(Throwable cause) {
        super(cause);
    }
}
