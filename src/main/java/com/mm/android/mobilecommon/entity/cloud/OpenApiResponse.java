/*
 * Wraps a Result object that carries one int code; both are read through getters only.
 */
package com.mm.android.mobilecommon.entity.cloud;

import java.io.Serializable;

public class OpenApiResponse implements Serializable {
    private Result result;

    public Result getResult() {
        return result;
    }

    /**
     * Static, so it holds no reference to an outer instance.
     */
    public static class Result implements Serializable {
        private int code;

        public int getCode() {
            return code;
        }
    }
}
