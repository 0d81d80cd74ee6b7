package com.lechange.opensdk;

import com.lechange.opensdk.api.RestApiConfig;

// Open SDK stand-in: holds the REST settings.
public class LCOpenSDK_RestApiParameter {
    private static RestApiConfig config;

    public static void setConfig(RestApiConfig restApiConfig) {
        config = restApiConfig;
    }

    public static RestApiConfig getConfig() {
        return config;
    }
}
