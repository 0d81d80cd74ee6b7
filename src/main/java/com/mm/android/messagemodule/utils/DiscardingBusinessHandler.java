/*
 * Supplies a business handler whose handleBusiness does nothing, so every message passed to it is
 * dropped.
 */
package com.mm.android.messagemodule.utils;

import android.os.Message;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;

final class DiscardingBusinessHandler extends LCBusinessHandler {
    @Override
    public void handleBusiness(Message msg) {
    }
}
