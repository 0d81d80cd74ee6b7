/*
 * Shares one Gson instance for the whole process, reached through getInstance, and wraps its
 * toJson and fromJson calls. The Type overload is for generic targets such as a TypeToken's List
 * type, which a Class cannot express.
 */
package com.mm.android.mobilecommon.dmss.gson;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/** The app's shared Gson. */
public class Gsoner {
    private static final Gsoner INSTANCE = new Gsoner();

    private final Gson gson = new Gson();

    public static Gsoner getInstance() {
        return INSTANCE;
    }

    public String toJson(Object o) {
        return gson.toJson(o);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
