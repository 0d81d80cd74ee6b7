/*
 * Extends the preview contracts for playing back a message: the view adds zoom, count, text, a
 * detail Bundle, a date given as year, month and day, type and range display, plus start, stop and
 * end notices; the presenter adds nothing.
 */
package com.mm.android.playmodule.mvp.constract;

import android.os.Bundle;

public class MessagePlaybackPreviewConstract {

    public interface Presenter extends BasePreviewConstract.Presenter {
    }

    public interface View extends BasePreviewConstract.View {
        void setMessageZoom(float zoom);

        void showMessageCount(int count);

        void showMessageText(String info, boolean show);

        void showMessageDetail(boolean show, Bundle detailInfo);

        void showMessageTime(int year, int month, int day);

        void setMessageEnabled(boolean enabled);

        void showMessageRange(int type, int id);

        void setMessageVisible(boolean visible);

        void onAreaSelected(int area);

        void setMessageType(int type);

        void onMessageStart();

        void onMessageStop();

        void onMessageEnd();
    }
}
