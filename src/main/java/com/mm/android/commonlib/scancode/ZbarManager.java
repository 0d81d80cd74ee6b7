/*
 * Loads the native zbar library once, when this class is first initialized.
 */
package com.mm.android.commonlib.scancode;

public class ZbarManager {
    static {
        System.loadLibrary("zbar"); // 调用JNI库
    }
}
