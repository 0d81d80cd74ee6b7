/*
 * Input for starting a talk: the logged-in device, whether to talk with the device or a channel, a
 * target id and an index.
 */
package com.mm.android.mobilecommon.mm.params;

import java.io.Serializable;

import com.mm.android.mobilecommon.entity.db.Device;

public class IN_StartTalkParam implements Serializable {
    public Device mLoginDevice;
    public boolean mTalkWithDevice;
    public boolean mTalkWithChannel;
    public String mTargetID;
    public int mIndex;
}
