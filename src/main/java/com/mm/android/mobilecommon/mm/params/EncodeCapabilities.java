package com.mm.android.mobilecommon.mm.params;

import java.io.Serializable;

public class EncodeCapabilities implements java.io.Serializable {
    public byte[] extraFormat;
    public byte[] mainFormat;
}
