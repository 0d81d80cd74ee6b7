package com.mm.android.base.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.unifiedapimodule.commonApi.IFuncControl;

/**
 * Which optional functions this build offers, from the OEM settings: the cloud storage setting
 * decides the cloud record functions.
 */
@Route(path = "/commonModule/provider/FuncControlProvider")
public class FuncControlProvider implements IFuncControl {

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean isFunctionEnabled() {
        return OEMMoudle.instance().isNeedCloudStorage();
    }

    @Override
    public boolean isPrivateCloudDisabled() {
        return !isFunctionEnabled();
    }
}
