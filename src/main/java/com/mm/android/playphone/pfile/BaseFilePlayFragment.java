/*
 * Abstract base for file-playback fragments that ties the play fragment to the file-play view
 * contract and leaves the channel-message and resume callbacks empty.
 */
package com.mm.android.playphone.pfile;

import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.mvp.constract.BaseFilePlayConstract;

import java.util.List;

public abstract class BaseFilePlayFragment<T extends BaseFilePlayConstract.Presenter> extends BasePlayFragment<T> implements BaseFilePlayConstract.View {
    @Override
    public void showChannelMessage(List<Integer> channels, String message) {

    }

    @Override
    public void onPlayResume() {

    }
}
