package com.mm.android.mobilecommon.mm.params;

import java.io.Serializable;

public class EncodeCapabilities implements Serializable {
    public EncodeCapOption[] extraFormat;
    public EncodeCapOption[] mainFormat;

    /** One option set per stream of each kind, as the encode tasks fill them. */
    public EncodeCapabilities() {
        extraFormat = new EncodeCapOption[]{new EncodeCapOption()};
        mainFormat = new EncodeCapOption[]{new EncodeCapOption()};
    }
}
