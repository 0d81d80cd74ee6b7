/*
 * Wraps the result of an upload as data → downloadUrl, with getters only.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class UploadSuccessInfo implements Serializable {
    private Data data;

    public Data getData() {
        return data;
    }

    /** The uploaded file: where it can be downloaded. */
    public static class Data implements Serializable {
        /**
         * Null unless filled from outside these methods, since no setter exists.
         */
        private String downloadUrl;

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
