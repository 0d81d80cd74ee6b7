package com.mm.android.mobilecommon.nosaas.base;

/** Envelope of a plain JSON server reply: a result code and the reply's data. */
public class BaseResponse<T> {
    private int result;
    private T data;

    public int getResult() {
        return result;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
