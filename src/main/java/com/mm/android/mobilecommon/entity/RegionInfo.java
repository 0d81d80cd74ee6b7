/*
 * Holds a two-dimensional byte grid with row and column counts; nothing checks that the counts
 * match the array's size.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

public class RegionInfo implements Serializable {
    public byte[][] byRegion;
    public int nRegionRow;
    public int nRegionCol;
}
