package com.mm.android.phone.devicemanager.playbackinterface;

/**
 * 播放器接口
 */

public interface IOpenChannel {
}
