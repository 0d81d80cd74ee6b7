/*
 * Adds file-playback view hooks on top of the playback contracts: progress visibility, seek and
 * control enabling, and an end-of-file notice; the presenter adds nothing.
 */
package com.mm.android.playmodule.mvp.constract;

public class BaseFilePlayConstract {

    public interface Presenter extends BasePlaybackConstract.Presenter {
    }

    public interface View extends BasePlaybackConstract.View {
        void setProgressVisible(boolean visible);

        void setFileSeekEnabled(boolean enabled);

        void setFileControlsEnabled(boolean enabled);

        void onFileEnd();
    }
}
