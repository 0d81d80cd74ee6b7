/*
 * Event that carries a string code and a Bundle to its parent event type.
 */
package com.mm.android.mobilecommon.dmss.event;

import android.os.Bundle;

public class CommonSpinerEvent extends DMSSCommonEvent {
    public CommonSpinerEvent(String code, Bundle bundle) {
        super(code, bundle);
    }
}
