package com.mm.android.mobilecommon.entity;

import java.io.Serializable;
import java.util.UUID;

/** Base of the data items lists select by key: each item gets its own uuid when it is made. */
public class DataInfo implements Serializable {
    private String uuid = UUID.randomUUID().toString();

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
