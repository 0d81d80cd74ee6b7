package com.mm.android.mobilecommon.entity.cloud;

import java.io.Serializable;

public class OpenApiResponse implements Serializable {
    private String result;

    public String getResult() {
        return result;
    }
}
