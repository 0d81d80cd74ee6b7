/*
 * On popup dismissal, restores the fragment's window through its pop-window factory, then releases
 * the settings view; both fields must be set first.
 */
package com.mm.android.playmodule.preview;

import android.widget.PopupWindow;

import com.mm.android.playmodule.views.FreamSettingView;

class SettingDismissListener implements PopupWindow.OnDismissListener {
    BasePreviewFragment fragment;
    FreamSettingView settingView;
    @Override
    public void onDismiss() {
        fragment.popWindowFactory.restoreWindow(fragment.getActivity());
        settingView.release();
    }
}
