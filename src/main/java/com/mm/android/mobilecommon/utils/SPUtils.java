/*
 * Wraps Android SharedPreferences as static helpers that store, read, remove, clear and list typed
 * values, either in the default "share_data" file or in a named one. Every public method finds its
 * file through getSP, which opens the file in private mode on first use and keeps it in a static
 * map. The method then either reads from that file or edits it and passes the editor to
 * SharedPreferencesCompat to save. Values are typed by their runtime class: put chooses the editor
 * method from the object's class, and get chooses the reader from the default value's class. A
 * value must therefore be read back with a default of the same boxed type it was written with.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.mm.android.unifiedapimodule.ProviderManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class SPUtils {

    /**
     * Holds the preferences object from the most recent getSP lookup; each lookup overwrites it,
     * and all callers share it.
     */
    private static SharedPreferences SP;
    /**
     * Holds the file name from the most recent getSP call, not a fixed setting.
     */
    private static String FILE_NAME = "share_data";
    public static final String FILE_NAME_DEFAULT ="share_data";
    /**
     * Caches preferences objects that are already open, keyed by the name they were requested
     * with.
     */
    private static HashMap<String, SharedPreferences> cacheMap = new HashMap<>();

    private static SharedPreferences getSP() {
        return getSP(FILE_NAME_DEFAULT);
    }

    private static SharedPreferences getSP(String fileName) {
        // An empty name maps to the default file, so get("", k, d) reads share_data.
        if ("".equals(fileName)) {
            FILE_NAME = "share_data";
        } else {
            FILE_NAME = fileName;
        }

        SP = cacheMap.get(FILE_NAME);
        if (SP == null) {
            SP = ProviderManager.getAppProvider().getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
            cacheMap.put(fileName,SP);
        }
        return SP;
    }

    public static void put(String key, Object object) {
        put(FILE_NAME_DEFAULT, key, object);
    }

    public static void put(String fileName, String key, Object object) {
        Editor editor = getSP(fileName).edit();
        // For any class not listed here, such as Double, the fallback saves the object's
        // toString() text. For example, put(k, 2.5d) stores the string "2.5", which must be read
        // back with a String default.
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, object.toString());
        }
        // Saves through the compat helper, which prefers the asynchronous apply over a blocking
        // commit.
        SharedPreferencesCompat.apply(editor);
    }

    public static Object get(String key, Object defaultObject) {
        return get(FILE_NAME_DEFAULT, key, defaultObject);
    }

    public static Object get(String fileName, String key, Object defaultObject) {
        SharedPreferences sp = getSP(fileName);
        // The default picks both the reader and the return type, so get(k, 0) returns an Integer.
        // A default of any other class returns null without reading the file. Reading a key that
        // was stored with a different type makes SharedPreferences throw ClassCastException.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return null;
    }

    public static void remove(String key) {
        remove(FILE_NAME_DEFAULT, key);
    }

    public static void remove(String fileName, String key) {
        Editor editor = getSP(fileName).edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    public static void clear() {
        clear(FILE_NAME_DEFAULT);
    }

    public static void clear(String fileName) {
        Editor editor = getSP(fileName).edit();
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    public static boolean contains(String key) {
        return contains(FILE_NAME_DEFAULT, key);
    }

    public static boolean contains(String fileName, String key) {
        return getSP(fileName).contains(key);
    }

    public static Map<String, ?> getAll() {
        return getAll(FILE_NAME_DEFAULT);
    }

    public static Map<String, ?> getAll(String fileName) {
        // Values come back as their stored types: String, Integer, Boolean, Float, Long or
        // Set<String>.
        return getSP(fileName).getAll();
    }

    private static class SharedPreferencesCompat {
        /**
         * The reflective lookup runs once, when the class is first loaded, and the resulting
         * Method is reused for every save.
         */
        private static final Method sApplyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class cls = Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }
            return null;
        }

        public static void apply(Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            // Reached when apply is missing or its reflective call threw. commit writes
            // synchronously, and its boolean result is ignored here.
            editor.commit();
        }
    }
}
