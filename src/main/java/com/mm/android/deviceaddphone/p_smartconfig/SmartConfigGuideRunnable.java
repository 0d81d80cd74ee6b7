/*
 * Shows a full-screen, dimmed guide popup over the step 0 screen, with its content pushed down so
 * that it starts below the title bar. `run()` dereferences `fragment` at once, so `fragment` must
 * be set beforehand. The title image must already be laid out, because its bottom edge is 0 before
 * layout. Tapping the guide's root view dismisses it, and every dismissal clears the first-time
 * network configuration flag.
 */
package com.mm.android.deviceaddphone.p_smartconfig;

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

class SmartConfigGuideRunnable implements Runnable {
    /**
     * Package-private and assigned by no constructor, so whoever creates the runnable must fill it
     * in before `run()` is called.
     */
    SmartConfigStep0Fragment fragment;

    @Override
    public void run() {
        final PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        View addDevicePop = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.config_guide_pop, null);
        popupWindow.setContentView(addDevicePop);
        //下面的内容是要将弹窗根布局的上边界定在标题栏下方
        View mRootView = addDevicePop.findViewById(R.id.pop_add_root_view);
        // The cast requires the parent of `pop_add_root_view` in `config_guide_pop` to be a
        // `LinearLayout`.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRootView.getLayoutParams();
        // Example: a title image bottom of 120 px, plus a 60 px status bar when
        // `OSHelper.isHUAWEIGRATL00()` is true, gives a top margin of 180 px; a right margin of 10
        // dp is added either way.
        int top = fragment.titleRightImage.getBottom();
        if (OSHelper.isHUAWEIGRATL00()) {
            top += UIUtils.getStatusBarHeight(fragment.mContext);
        }
        layoutParams.setMargins(0, top, UIUtils.dp2px(fragment.mContext, 10f), 0);
        mRootView.setLayoutParams(layoutParams);
        popupWindow.setAnimationStyle(0);
        // ARGB black at alpha 0x80 (128 of 255), so the screen behind the guide is darkened by
        // about half.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
        popupWindow.setOutsideTouchable(false);
        addDevicePop.findViewById(R.id.pop_add_root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        //关闭后标记已不是首次配网
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                DssConfigPreferencesUtils.getInstance(fragment.mContext).setFirstTimeConfigNetwork(false);
            }
        });

        popupWindow.showAtLocation(addDevicePop, Gravity.NO_GRAVITY, 0, 0);
    }
}
