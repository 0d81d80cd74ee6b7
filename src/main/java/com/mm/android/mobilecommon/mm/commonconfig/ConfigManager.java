/*
 * Wraps the SDK's config reads and writes in two layers. The blocking methods read the device's
 * config text into a fresh buffer and parse it into the caller's object, or pack the object into
 * the buffer and send it. Either way they leave 0 or the SDK's last error in out.nErrorCode. Each
 * async method starts its own thread, gets a login handle from LoginModule, runs one SDK call and
 * posts the result through mainHandler. The callback is looked up only when the posted runnable
 * runs, so one set after the request still gets the result and one removed before it gets nothing.
 */
package com.mm.android.mobilecommon.mm.commonconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.IN_GetDevConfig;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.login.OUT_GetDevConfig;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

/**
 * Reads and writes device configs through the SDK. The blocking calls take a login handle; the
 * async calls log in to the device on a worker thread and report to the callback last set, on the
 * main thread: onGetNewDevConfigResult(error, channel, config) and OnSetNewDevConfigResult(error),
 * error 0 on success.
 */
public class ConfigManager {
    /**
     * The wait handed to each SDK call here; the async methods spend it on their own worker
     * thread, not on the main thread.
     */
    private static final int TIMEOUT = 10000;
    /**
     * Length of the char buffer each call allocates (102400 chars); the same number is passed to
     * the SDK as the buffer size.
     */
    private static final int BUF_LEN = 1024 * 100;

    /**
     * Only one callback is held at a time, so concurrent requests share one receiver; get results
     * carry the channel to tell them apart.
     */
    public interface ConfigCallback {
        void onGetNewDevConfigResult(int result, int channel, Object config);

        void OnSetNewDevConfigResult(int result);

        /** Reply to a system-info query; nothing here sends one, so by default it is ignored. */
        default void OnQueryNewSystemInfoResult(int deviceId, int errCode, Object info) {
        }
    }

    private static ConfigManager sInstance;

    /**
     * Bound to the main looper so every result reaches the callback on the main thread, whichever
     * worker produced it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ConfigCallback callback;

    public static synchronized ConfigManager instance() {
        if (sInstance == null) {
            sInstance = new ConfigManager();
        }
        return sInstance;
    }

    public synchronized void setCallback(ConfigCallback callback) {
        this.callback = callback;
    }

    /** Stops reporting to callback if it is the one set. */
    public synchronized void removeCallback(ConfigCallback callback) {
        if (this.callback == callback) {
            this.callback = null;
        }
    }

    /**
     * Synchronized so a worker or the main thread sees the callback last set or removed from any
     * thread.
     */
    private synchronized ConfigCallback callback() {
        return callback;
    }

    public boolean getNewDevConfig(long handle, IN_GetNewDevConfig in, OUT_GetNewDevConfig out) {
        char[] buf = new char[BUF_LEN];
        Integer error = 0;
        // ParseData runs only when the device returned text; a failure at either step ends with
        // the SDK's last error.
        if (INetSDK.GetNewDevConfig(handle, in.nStrCommand, in.nChannelID, buf, BUF_LEN, error, TIMEOUT)
                && INetSDK.ParseData(in.nStrCommand, buf, out.outData, null)) {
            out.nErrorCode = 0;
            return true;
        }
        out.nErrorCode = INetSDK.GetLastError();
        return false;
    }

    public boolean setNewDevConfig(long handle, IN_SetNewDevConfig in, OUT_SetNewDevConfig out) {
        char[] buf = new char[BUF_LEN];
        Integer error = 0;
        Integer restart = 0;
        // PacketData must fill buf from in.nCommandObject before SetNewDevConfig sends that buf;
        // if packing fails, nothing is sent.
        if (INetSDK.PacketData(in.nCommand, in.nCommandObject, buf, BUF_LEN)
                && INetSDK.SetNewDevConfig(handle, in.nCommand, in.nChannelID, buf, BUF_LEN, error, restart, TIMEOUT)) {
            out.nErrorCode = 0;
            return true;
        }
        out.nErrorCode = INetSDK.GetLastError();
        return false;
    }

    public boolean getDevConfig(long handle, IN_GetDevConfig in, OUT_GetDevConfig out) {
        Integer ret = 0;
        // The SDK fills the structs in out.outData directly, with no text buffer or parse step.
        if (INetSDK.GetDevConfig(handle, in.nCommand, in.nChannelID, out.outData, ret, TIMEOUT)) {
            out.nErrorCode = 0;
            return true;
        }
        out.nErrorCode = INetSDK.GetLastError();
        return false;
    }

    /** Work run with a live login handle. */
    private interface Work {
        void run(long handle);
    }

    /**
     * One new thread per call, so several requests run side by side; work runs on that same thread
     * after the login. get picks which callback method a login failure is reported to.
     */
    private void withLogin(final Device device, final Work work, final boolean get, final int channel) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginHandle login = LoginModule.instance().getLoginHandle(device);
                if (login == null || login.handle == 0) {
                    // -1 means no LoginHandle came back at all; otherwise the login's own error
                    // code is reported, with a null config.
                    final int error = login == null ? -1 : login.errorCode;
                    post(get, error, channel, null);
                    return;
                }
                work.run(login.handle);
            }
        }).start();
    }

    private void post(final boolean get, final int error, final int channel, final Object config) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ConfigCallback cb = callback();
                // No callback is set by the time this runs, so the result is dropped.
                if (cb == null) {
                    return;
                }
                if (get) {
                    cb.onGetNewDevConfigResult(error, channel, config);
                } else {
                    cb.OnSetNewDevConfigResult(error);
                }
            }
        });
    }

    /** Reads the named config of the channel into config. */
    public void getNewDevConfigAsync(Device device, final int channel, final String command, final Object config) {
        withLogin(device, new Work() {
            @Override
            public void run(long handle) {
                IN_GetNewDevConfig in = new IN_GetNewDevConfig();
                in.nChannelID = channel;
                in.nStrCommand = command;
                OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
                // The caller's object is filled in place and the same object goes to the callback,
                // so it is complete only once the callback reports 0.
                out.outData = config;
                boolean ok = getNewDevConfig(handle, in, out);
                post(true, ok ? 0 : out.nErrorCode, channel, config);
            }
        }, true, channel);
    }

    /** Writes the named config of the channel. */
    public void setNewDevConfigAsync(Device device, final int channel, final String command, final Object config) {
        withLogin(device, new Work() {
            @Override
            public void run(long handle) {
                IN_SetNewDevConfig in = new IN_SetNewDevConfig();
                in.nChannelID = channel;
                in.nCommand = command;
                in.nCommandObject = config;
                OUT_SetNewDevConfig out = new OUT_SetNewDevConfig();
                boolean ok = setNewDevConfig(handle, in, out);
                // The set callback takes only the error code, so no config is passed on.
                post(false, ok ? 0 : out.nErrorCode, channel, null);
            }
        }, false, channel);
    }

    /** Reads the typed config cmd of the channel into config. */
    public void getNewDevConfigAsync3(Context context, Device device, final int channel, final int cmd, final Object config) {
        withLogin(device, new Work() {
            @Override
            public void run(long handle) {
                // Typed read by command number: the SDK fills config directly, without the text
                // buffer that getNewDevConfig uses.
                boolean ok = INetSDK.GetConfig(handle, cmd, channel, config, TIMEOUT, null);
                post(true, ok ? 0 : INetSDK.GetLastError(), channel, config);
            }
        }, true, channel);
    }

    /** Writes the typed config cmd of the channel. */
    public void setNewDevConfigAsync3(Device device, final int channel, final int cmd, final Object config) {
        withLogin(device, new Work() {
            @Override
            public void run(long handle) {
                boolean ok = INetSDK.SetConfig(handle, cmd, channel, config, TIMEOUT, null, null);
                post(false, ok ? 0 : INetSDK.GetLastError(), channel, null);
            }
        }, false, channel);
    }
}
