package com.mm.android.mobilecommon.mm.params;

import java.io.Serializable;

/** A named resolution with its size in the PAL and the NTSC video standard. */
public class DHResolution implements Serializable {
    private String name;
    private Resolution resolutionPAL;
    private Resolution resolutionNTSC;

    public DHResolution(String name, Resolution resolutionPAL, Resolution resolutionNTSC) {
        this.name = name;
        this.resolutionPAL = resolutionPAL;
        this.resolutionNTSC = resolutionNTSC;
    }

    public String getName() {
        return name;
    }

    public Resolution getResolutionPAL() {
        return resolutionPAL;
    }

    public Resolution getResolutionNTSC() {
        return resolutionNTSC;
    }
}
