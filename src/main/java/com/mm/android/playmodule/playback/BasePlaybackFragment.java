/*
 * Abstract base fragment for playback screens, built on the shared play fragment. An activity
 * result with request code 120, data and extras makes the presenter start playback from that
 * bundle, and the playback state view is then refreshed with the presenter's channel count. The
 * first onStart calls the subclass hook onMotionAreaChanged. Each later onStart pauses the
 * presenter and any float window, and releasePlayer resumes both. The presenter must be a
 * BasePlaybackPresenter, because the speed view receives it through a cast.
 */
package com.mm.android.playmodule.playback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.mvp.constract.BasePlaybackConstract;
import com.mm.android.playmodule.mvp.presenter.BasePlaybackPresenter;
import com.mm.android.playphone.preview.camera.controlviews.PlaySpeedSetView;
import com.mm.android.playphone.views.FloatPlayWindow;

import java.util.Date;

public abstract class BasePlaybackFragment<T extends BasePlaybackConstract.Presenter>
    extends BasePlayFragment<T> implements BasePlaybackConstract.View {

    protected FloatPlayWindow floatWindow;
    /**
     * Cleared by the first onStart, so only later starts take the pause branch.
     */
    private boolean firstStart = true;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a null data intent, is passed to super only. A result without
        // extras is ignored.
        if (requestCode == 120 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            mPresenter.startPlaybackFromBundle(bundle, resultCode, 1);
            showPlaybackState(mPresenter.getChannelCount());
        }
    }

    @Override
    protected void initView(View container) {
        super.initView(container);
        initVolumeView(container);
    }

    private void initVolumeView(View container) {
        speedSetView = (PlaySpeedSetView) container.findViewById(R.id.speed_set_container);
        speedSetView.setVisibility(View.GONE);
        speedSetView.setPresenter((BasePlaybackPresenter) mPresenter);
    }

    /**
     * Undoes the pause done by later onStart calls: it resumes the presenter and any float window
     * after hiding windows.
     */
    @Override
    protected void releasePlayer() {
        hideAllWindows();
        onSurfaceReady();
        mPresenter.resume();
        if (floatWindow != null) {
            floatWindow.resumePlayback();
        }
    }

    /**
     * The surface-ready step runs only when the volume view exists, but the speed view is toggled
     * on every call.
     */
    @Override
    public void onPlaybackStarted() {
        if (volumeSetView != null) {
            onSurfaceReady();
        }
        toggleSpeedView();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (firstStart) {
            onMotionAreaChanged();
            firstStart = false;
        } else {
            mPresenter.pause();
            if (floatWindow != null) {
                floatWindow.pausePlayback();
            }
        }
    }

    protected abstract void onMotionAreaChanged();

    @Override
    public void showPlaybackTime(Date time) {

    }
}
