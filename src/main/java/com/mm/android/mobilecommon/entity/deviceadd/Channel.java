/*
 * Public-field record of one channel, holding its id, name and ability string.
 */
package com.mm.android.mobilecommon.entity.deviceadd;

import java.io.Serializable;

public class Channel implements Serializable {
    public String ability;
    public int channelId;
    public String channelName;
}
