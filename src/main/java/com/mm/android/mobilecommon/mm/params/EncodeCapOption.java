/*
 * One stream format's encode limits: resolutions, frame rate cap, bit rate range and compressions.
 */
package com.mm.android.mobilecommon.mm.params;

import java.io.Serializable;

import java.util.List;

public class EncodeCapOption implements Serializable {
    public List<String> VideoResolutionTypes;
    public int FPSMax;
    public int BitRateMin;
    public int BitRateMax;
    public List<String> VideoCompressionTypes;
}
