/*
 * Extends the door preview contracts for an incoming call: the view adds ring, answer and end
 * notices, ringtone setup, call state with a timeout, and mute and speaker toggles; the presenter
 * adds nothing.
 */
package com.mm.android.playmodule.mvp.constract;

import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;

public class DoorCallingConstract {

    public interface Presenter extends DoorPreviewConstract.Presenter {
    }

    public interface View extends DoorPreviewConstract.View {
        void onCallRing();

        void onCallAnswered();

        void onCallEnded();

        void hideCallUi();

        void setRingtone(RingstoneConfig ringstoneConfig);

        void showCallState(int timeout);

        void setMuteEnabled(boolean enabled);

        void setSpeakerEnabled(boolean enabled);
    }
}
