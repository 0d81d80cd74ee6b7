package com.mm.buss.commonmodule.init;

import com.company.NetSDK.NET_OUT_PWD_SPECI;

/**
 * Gets the password rule of a device not yet initialised: 20000 with the rule, or the SDK error.
 */
public interface GetPwdSpecificationMacListener {
    void onPwdSpecificationResult(int resultCode, NET_OUT_PWD_SPECI netResult);
}
