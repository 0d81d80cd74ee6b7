package com.mm.android.mobilecommon.mvp;

/**
 * MVP screen that hosts play fragments; it keeps a device's new stream key (PSK) or password, announced while
 * a fragment plays, until the fragment applies it.
 */
public abstract class BasePlayActivity<T extends IBasePresenter> extends BaseMvpActivity<T> {

    private int mDeviceId;
    private String mPsk;
    private String mPwd;
    private boolean mChangePsk;
    private boolean mChangePwd;

    public int getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(int deviceId) {
        mDeviceId = deviceId;
    }

    public String getPsk() {
        return mPsk;
    }

    public void setPsk(String psk) {
        mPsk = psk;
    }

    public String getPwd() {
        return mPwd;
    }

    public void setPwd(String pwd) {
        mPwd = pwd;
    }

    public boolean isChangePsk() {
        return mChangePsk;
    }

    public void setChangePsk(boolean changePsk) {
        mChangePsk = changePsk;
    }

    public boolean isChangePwd() {
        return mChangePwd;
    }

    public void setChangePwd(boolean changePwd) {
        mChangePwd = changePwd;
    }
}
