package com.mm.android.mobilecommon.mvp;

/**
 * MVP screen that hosts fragments; the same lifecycle as BaseMvpActivity plus the toast(..) shortcuts.
 */
public abstract class BaseMvpFragmentActivity<T extends IBasePresenter> extends BaseMvpActivity<T> {

    public void toast(int resId) {
        showToast(resId);
    }

    public void toast(int resId, int duration) {
        showToast(resId, duration);
    }

    public void toast(String msg) {
        showToast(msg);
    }

    public void toast(String msg, int duration) {
        showToast(msg, duration);
    }
}
