/*
 * Playback contracts for cloud recordings: the presenter takes a cloud device id and the view
 * shows a duration and position.
 */
package com.mm.android.playmodule.mvp.constract;

public class CloudPlaybackConstract {

    public interface Presenter extends BasePlaybackConstract.Presenter {
        void setCloudDevice(String deviceId);
    }

    public interface View extends BasePlaybackConstract.View {
        void showCloudTimeRange(long duration, long position);
    }
}
