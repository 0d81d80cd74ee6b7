package com.mm.android.mobilecommon.mm.params;

import java.io.Serializable;

public class OUT_GetNewDevConfig implements Serializable {
    /** The config struct (or array of structs) the reply is parsed into. */
    public Object outData;
    public int nErrorCode;
}
