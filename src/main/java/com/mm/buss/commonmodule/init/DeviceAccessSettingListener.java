package com.mm.buss.commonmodule.init;

/**
 * Told the result of setting a new device's cloud access: 20000, or the SDK error.
 */
public interface DeviceAccessSettingListener {
    void handleInitResult(int resultCode);
}
