/*
 * Wraps one private SharedPreferences file as a process-wide singleton with typed getters and
 * setters. Every write uses apply, so it is queued to disk in the background while later reads in
 * this process already see it. Objects are stored as Base64 text of their Java serialization. They
 * are read back by deserializing that text, with a fallback to a default on any failure.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The app's general key-value settings; objects are kept serialized.
 */
public class PreferencesHelper {

    private static final String FILE_NAME = "app_preferences";
    private static PreferencesHelper sInstance;
    private final SharedPreferences mPrefs;

    private PreferencesHelper(Context context) {
        // The application context is kept rather than the caller's, so the singleton does not hold
        // an activity alive.
        mPrefs = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads calling first cannot each create an instance. Only the
     * first caller's context is used; later contexts are ignored.
     */
    public static synchronized PreferencesHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferencesHelper(context);
        }
        return sInstance;
    }

    public void set(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public void set(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public void set(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    public void set(String key, long value) {
        mPrefs.edit().putLong(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public boolean getBoolean(String key) {
        return mPrefs.getBoolean(key, false);
    }

    public int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public long getLong(String key) {
        return mPrefs.getLong(key, 0L);
    }

    /** Keeps a Serializable object; null removes the key. */
    public void setObject(String key, Object value) {
        if (value == null) {
            mPrefs.edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // A value that is not Serializable throws ClassCastException here. The catch below
            // logs it and leaves any earlier stored value unchanged.
            out.writeObject((Serializable) value);
            out.close();
            // NO_WRAP keeps the text on one line and must match the flag used for decoding in
            // getObject.
            mPrefs.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            android.util.Log.w("PreferencesHelper", "setObject " + key, e);
        }
    }

    public void setData(String key, Object value) {
        setObject(key, value);
    }

    public Object getData(String key, Object defValue) {
        return getObject(key, defValue);
    }

    /** The object kept under key, or defValue when there is none or it cannot be read back. */
    public Object getObject(String key, Object defValue) {
        String data = mPrefs.getString(key, null);
        if (data == null) {
            return defValue;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return defValue;
        }
    }
}
