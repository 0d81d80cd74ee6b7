package com.mm.android.mobilecommon.okhttp;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The shared OkHttp client and the upload request the app sends to the picture store. */
public class OKHttpUtils {
    private static OkHttpClient sClient;

    public static synchronized OkHttpClient getOkHttpClientInstance() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }

    /** A POST of data as an octet stream to url. */
    public static Request getRequest(String url, byte[] data) {
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), data);
        return new Request.Builder().url(url).post(body).build();
    }
}
