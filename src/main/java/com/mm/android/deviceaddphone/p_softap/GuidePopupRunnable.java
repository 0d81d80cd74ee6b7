/*
 * Shows a full-screen dimmed popup built from config_guide_pop, with its card placed just below
 * the fragment's title-bar right icon. Dismissing the popup clears the first-time network-config
 * flag. run() reads titleRightImage and mContext from the fragment, so the fragment must be
 * assigned and its title bar laid out first. Before layout, getBottom() is still 0 and the card
 * would sit at the top.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.UIUtils;

class GuidePopupRunnable implements Runnable{
    /**
     * Must be set before run(); run() uses it with no null check.
     */
    SoftAPStep1GuideFragment fragment;
    @Override
    public void run() {

        final PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final View layout = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.config_guide_pop, null);
        popupWindow.setContentView(layout);

        View root = layout.findViewById(R.id.pop_add_root_view);
        // The cast assumes pop_add_root_view's parent in config_guide_pop is a LinearLayout; any
        // other parent throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) root.getLayoutParams();
        int margin_top = fragment.titleRightImage.getBottom();
        if (OSHelper.isHUAWEIGRATL00()) {
            margin_top = margin_top + UIUtils.getStatusBarHeight(fragment.mContext);
        }
        layoutParams.setMargins(0, margin_top, UIUtils.dp2px(fragment.mContext, 10f), 0);
        root.setLayoutParams(layoutParams);

        popupWindow.setAnimationStyle(0);
        // Integer.MIN_VALUE is 0x80000000, which as an ARGB color is black at half opacity.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Integer.MIN_VALUE));
        popupWindow.setOutsideTouchable(false);

        layout.findViewById(R.id.pop_add_root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        // Any dismissal, including the card tap above, runs this listener, so the flag is cleared
        // however the popup closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                DssConfigPreferencesUtils.getInstance(fragment.mContext).setFirstTimeConfigNetwork(false);
            }
        });
        popupWindow.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);
    }
}
