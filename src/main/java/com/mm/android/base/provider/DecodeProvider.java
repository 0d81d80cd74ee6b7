package com.mm.android.base.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.base.utils.DHFileImageDecode;
import com.mm.android.unifiedapimodule.commonApi.IDecode;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

/**
 * Routed provider whose only work is creating image decoders.
 */
@Route(path = "/MainModule/provider/DecodeProvider")
public class DecodeProvider implements IDecode {
    @Override
    public void init(Context context) {

    }

    @Override
    public FileImageDecoder createDecoder(String serverUrl, String filePath) {
        // serverUrl goes through normalizeKey before it reaches the decoder. Each call returns a
        // new instance.
        return new DHFileImageDecode(DHFileImageDecode.normalizeKey(serverUrl), filePath);
    }

    @Override
    public void uninit() {

    }

    /**
     * The decoder that reads an encrypted device picture with the given key, handed to the image
     * loader with the picture's url.
     */
    @Override
    public FileImageDecoder getDecodeExtra(String key, String deviceId) {
        return createDecoder(key, deviceId);
    }

    @Override
    public FileImageDecoder getImageLoadingListener(String key, String deviceId) {
        return createDecoder(key, deviceId);
    }
}
