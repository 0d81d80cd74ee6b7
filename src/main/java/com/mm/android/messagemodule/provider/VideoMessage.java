package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;

/**
 * Binds the generic Message type to VideoMessageInfo and adds no members.
 */
public class VideoMessage extends Message<VideoMessageInfo> {


}
