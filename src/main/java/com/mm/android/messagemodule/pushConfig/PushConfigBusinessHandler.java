/*
 * Extends LCBusinessHandler with a handleBusiness that ignores every Message it is given.
 */
package com.mm.android.messagemodule.pushConfig;

import android.os.Message;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;

class PushConfigBusinessHandler extends LCBusinessHandler {
    @Override
    public void handleBusiness(Message msg) {
    }
}
