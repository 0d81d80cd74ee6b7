package com.mm.android.unifiedapimodule.commonApi;

import com.mm.android.mobilecommon.base.IBaseProvider;

public interface IFuncControl extends IBaseProvider {

    /**
     * Takes no arguments, so the answer cannot vary with caller input.
     */
    boolean isFunctionEnabled();

    // Members as the callers use them.
    boolean isPrivateCloudDisabled();
}
