/*
 * Result of a rights query: an error code and whether the right is held.
 */
package com.mm.android.mobilecommon.mm.params;

import java.io.Serializable;

public class OUT_QueryRights implements Serializable {
    public int nErrorCode;
    public boolean nHasRight;
}
