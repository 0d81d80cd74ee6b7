/*
 * Declares setting and reading a function-combine value in two ways: with a Device plus numeric
 * ids, or by string device id and functionDefense. It also declares queryFunctionCombine by id.
 * Every method takes an LCBusinessHandler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.db.Device;

public interface IDeviceFunctionCombineModel {
    void setFunctionCombine(Device device, int deviceId, int channelId, int value,
                            LCBusinessHandler handler);
    void getFunctionCombine(Device device, int deviceId, LCBusinessHandler handler);
    void setFunctionCombineById(String deviceId, int functionDefense, int onOff,
                                LCBusinessHandler handler);
    void getFunctionCombineById(String deviceId, int functionDefense, LCBusinessHandler handler);
    void queryFunctionCombine(String deviceId, LCBusinessHandler handler);
}
