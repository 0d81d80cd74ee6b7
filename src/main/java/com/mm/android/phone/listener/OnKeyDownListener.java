package com.mm.android.phone.listener;

import android.view.KeyEvent;

/**
 * 拦截KeyDown事件
 *
 */
public interface OnKeyDownListener {

    /**
     * 拦截KeyDown事件后是否继续传递,false 不继续传递
     *
     * @param keyCode the keyCode.
     * @param event the event.
     * @return boolean
     */
    boolean onKeyDown(int keyCode, KeyEvent event);
}
