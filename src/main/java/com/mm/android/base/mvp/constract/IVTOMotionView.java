/*
 * View callbacks for region state with sensitivity, toasts by resource id and length, loading and
 * dialog dismissal, and seek bar binding and changes.
 */
package com.mm.android.base.mvp.constract;

import android.util.SparseBooleanArray;
import android.widget.SeekBar;

public interface IVTOMotionView {
    void dismissDialog();

    void hideLoading();

    void showToast(int resMsg,int toastLength);

    void resetView();

    void showRegionState(SparseBooleanArray regionStateArray, int sensitivity);

    void onSeekBarChanged(SeekBar seekBar, int progress, boolean fromUser);

    void bindSeekBar(SeekBar seekBar);

    void onSeekBarStopped(SeekBar seekBar);
}
