package com.mm.android.mobilecommon.mm.params;

import java.io.Serializable;

public class IN_SetNewDevConfig implements Serializable {
    public int nChannelID;
    public String nCommand;
    /** The config struct (or array of structs) to send. */
    public Object nCommandObject;
}
