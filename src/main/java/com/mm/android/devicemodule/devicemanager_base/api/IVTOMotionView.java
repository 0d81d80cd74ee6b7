/*
 * View for motion settings: it shows region on or off states, binds seek bars and receives their
 * changes and touch ends, and shows a progress dialog and toasts.
 */
package com.mm.android.devicemodule.devicemanager_base.api;

import android.util.SparseBooleanArray;
import android.widget.SeekBar;

public interface IVTOMotionView {

    void refreshMotionState();

    void setRegionStates(SparseBooleanArray array, int states);

    void bindSeekBar(SeekBar bar);

    void onSeekBarChanged(SeekBar bar, int position, boolean isFromUser);

    void onSeekBarTouchEnd(SeekBar bar);

    void hideProgressDialog();

    void showProgressDialog();

    void showToast(int id, int type);

}
