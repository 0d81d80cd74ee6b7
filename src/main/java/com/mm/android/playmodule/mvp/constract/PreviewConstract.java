/*
 * Extends the preview contracts for the general live preview screen: the view adds start, stop,
 * pause and resume notices, name display with a success flag, index, layout, per-window channel,
 * sound, record and PTZ enabling, and full-screen and area-selection hooks; the presenter adds
 * nothing.
 */
package com.mm.android.playmodule.mvp.constract;

public class PreviewConstract {

    public interface Presenter extends BasePreviewConstract.Presenter {
    }

    public interface View extends BasePreviewConstract.View {
        void onPreviewStart();

        void onPreviewStop();

        void onPreviewPause();

        void hidePreviewUi();

        void showPreviewName(String cloudName, boolean success);

        void setPreviewIndex(int index);

        void setPreviewLayoutEnabled(boolean enabled);

        void setPreviewChannelEnabled(int windowIndex, boolean enabled);

        void setPreviewSoundEnabled(boolean enabled);

        void setPreviewRecordEnabled(boolean enabled);

        void onAreaSelected(int area);

        void hidePreviewControls();

        void setPreviewFullScreen(boolean fullscreen);

        void setPreviewPtzEnabled(boolean visible);

        void onPreviewResume();
    }
}
