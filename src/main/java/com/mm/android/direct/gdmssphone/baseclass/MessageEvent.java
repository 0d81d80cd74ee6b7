/*
 * Abstract base for events that carry either a text message or a Bundle; each constructor sets
 * only one of them, leaving the other null.
 */
package com.mm.android.direct.gdmssphone.baseclass;

import android.os.Bundle;

public abstract class MessageEvent {

    private String message;
    public Bundle bundle;

    public MessageEvent(String message) {
        this.message = message;
    }

    public MessageEvent(Bundle bundle) {
        this.bundle = bundle;
    }


    public void setMessage(String message) {
        this.message = message;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
