/*
 * Forwards every broadcast it receives to one listener without looking at the intent, so the
 * filter it is registered with decides what counts as a network change.
 */
package com.mm.android.mobilecommon.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Tells its listener whenever the system reports a change of network connectivity. */
public class NetworkChangeReceiver extends BroadcastReceiver {
    public interface NetworkChangeListener {
        void onNetworkChange();
    }

    private NetworkChangeListener networkChangeListener;

    public void setNetworkChangeListener(NetworkChangeListener listener) {
        networkChangeListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The listener is read once into a local, so a listener cleared in between is not called
        // on null.
        NetworkChangeListener listener = networkChangeListener;
        if (listener != null) {
            listener.onNetworkChange();
        }
    }
}
