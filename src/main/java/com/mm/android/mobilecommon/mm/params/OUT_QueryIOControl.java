/*
 * Result carrying only the IO count read back by the query.
 */
package com.mm.android.mobilecommon.mm.params;

import java.io.Serializable;

public class OUT_QueryIOControl implements Serializable {
    public int nIOCount;
}
