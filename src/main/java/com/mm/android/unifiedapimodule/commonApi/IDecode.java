package com.mm.android.unifiedapimodule.commonApi;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

public interface IDecode extends IBaseProvider {
    /**
     * Both arguments are Strings, key first and then path, so swapping them still compiles.
     */
    FileImageDecoder createDecoder(String encodeKey, String encodePath);

    // Members as the callers use them.
    Object getDecodeExtra(String checkKey, String deviceId);

    Object getImageLoadingListener(String firstDeviceName, String deviceId);
}
