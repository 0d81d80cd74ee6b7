/*
 * Holds a video standard code; the setter widens a signed byte, so 0xFF becomes -1.
 */
package com.mm.android.mobilecommon.mm.params;

import java.io.Serializable;

public class VideoStandar implements Serializable {
    public int videoStandar;

    public void setVideoStandar(byte videoStandar) {
        this.videoStandar = videoStandar;
    }
}
