/*
 * Result of setting a device config: only an error code.
 */
package com.mm.android.mobilecommon.mm.params;

import java.io.Serializable;

public class OUT_SetNewDevConfig implements Serializable {
    public int nErrorCode;
}
