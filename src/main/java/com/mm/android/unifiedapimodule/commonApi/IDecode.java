package com.mm.android.unifiedapimodule.commonApi;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

public interface IDecode extends IBaseProvider {
    /**
     * Both arguments are Strings, key first and then path, so swapping them still compiles.
     */
    FileImageDecoder createDecoder(String encodeKey, String encodePath);

    // Members as the callers use them.
    /** The decoder for a device picture, handed to DecodeImageLoader.displayImage with its url. */
    FileImageDecoder getDecodeExtra(String checkKey, String deviceId);

    FileImageDecoder getImageLoadingListener(String firstDeviceName, String deviceId);
}
