/*
 * Builds and shows a full-screen configuration guide over the wired step-1 page, packaged as a
 * Runnable. It reads the fragment's titleRightImage position, so it must run after that view is
 * laid out; before layout, getBottom() returns 0 and the guide sits at the top. Closing the guide
 * by any means clears the first-time network configuration flag.
 */
package com.mm.android.deviceaddphone.p_wired;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.UIUtils;

/**
 * Shows the first-time configuration guide below the title bar's right button.
 */
class WiredStep1PowerTipPopup implements Runnable {
    WiredStep1PowerTipFragment fragment;

    public WiredStep1PowerTipPopup(WiredStep1PowerTipFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        PopupWindow mAutoInitPop = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.config_guide_pop, null);
        mAutoInitPop.setContentView(view);
        View mContentMain = view.findViewById(R.id.pop_add_root_view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentMain.getLayoutParams();
        // getBottom is measured within the title image's parent. On devices flagged by the
        // OSHelper check, the status-bar height is added as well.
        int pomY = fragment.titleRightImage.getBottom();
        if (OSHelper.isHUAWEIGRATL00()) {
            pomY += UIUtils.getStatusBarHeight(fragment.mContext);
        }
        params.setMargins(0, pomY, UIUtils.dp2px(fragment.mContext, 10), 0);
        mContentMain.setLayoutParams(params);
        mAutoInitPop.setAnimationStyle(0);
        // The 0x80 alpha (128 of 255, about half) dims the page behind the guide in black.
        mAutoInitPop.setBackgroundDrawable(new ColorDrawable(0x80000000));
        mAutoInitPop.setOutsideTouchable(false);
        view.findViewById(R.id.pop_add_root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAutoInitPop.dismiss();
            }
        });
        mAutoInitPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs for every dismissal, so the flag is cleared whether the guide is tapped or
                // dismissed another way.
                DssConfigPreferencesUtils.getInstance(fragment.mContext).setFirstTimeConfigNetwork(false);
            }
        });
        mAutoInitPop.showAtLocation(view, 0, 0, 0);
    }
}
