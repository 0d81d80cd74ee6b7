/*
 * Builds the app's popup windows and darkens the activity while one is open. createPopWindow sets
 * the window alpha to 0.5 with FLAG_DIM_BEHIND and builds an options popup for every OPTION type.
 * It also hooks a dismiss listener that sets alpha back to 1 and clears the flag on the same
 * attributes object. createOptionPop shows the popup at the bottom of the screen before
 * drawContent fills it, and createLoadingPop sizes a full-width window to sit under a title bar.
 */
package com.mm.android.mobilecommon.widget.popwindow;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class PopWindowFactory {
    /**
     * Returns the popup already shown, or null for LOADING; dismissing the popup is what restores
     * the activity window.
     */
    public BasePopWindow createPopWindow(Activity context, PopWindowType type) {
        BasePopWindow popWindow = null;
        // Captured by the dismiss listener so that alpha 1 is written back into the same
        // attributes object that was dimmed.
        final WindowManager.LayoutParams params = context.getWindow().getAttributes();
        if (type != PopWindowType.LOADING) {
            params.alpha = 0.5f;
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            context.getWindow().setAttributes(params);
        }
        switch (type) {
            case OPTION1:
            case OPTION2:
            case OPTION3:
            case OPTION4:
            case OPTION5:
            case OPTION6:
            case OPTION7:
            case OPTION8:
            case OPTION9:
            case OPTION10:
            case OPTION11:
                popWindow = createOptionPop(context, type);
                break;
            default:
                break;
        }
        if (null != popWindow) {
            // Undoes the dimming above when the popup closes, whichever way it is closed.
            popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    params.alpha = 1f;
                    context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    context.getWindow().setAttributes(params);
                }
            });
        }
        return popWindow;

    }

    /**
     * The window fills the width and starts right under the anchor, which must already be measured
     * and on screen for its position and height to be real.
     */
    private BasePopWindow createLoadingPop(Activity context, CommonTitle anchor) {
        View view = LayoutInflater.from(context).inflate(R.layout.common_progressdialog_layout, null);
        BasePopWindow popWindow = new LoadingPopWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // 弹窗高度为可见区域底部到标题栏下沿的距离
        int[] location = new int[2];
        Rect rect = new Rect();
        View decorView = context.getWindow().getDecorView();
        decorView.getWindowVisibleDisplayFrame(rect);
        int visibleBottom = rect.bottom;
        anchor.getLocationOnScreen(location);
        // Example: a visible bottom of 2000 px, an anchor top of 100 px and an anchor height of
        // 150 px give a window 1750 px tall.
        popWindow.setHeight(visibleBottom - location[1] - anchor.getMeasuredHeight());
        // The height is set before showAsDropDown so the window opens at that size, and the
        // content is drawn only after the window is shown.
        popWindow.showAsDropDown(anchor);
        popWindow.drawContent(context);
        return popWindow;
    }

    private BasePopWindow createOptionPop(Activity context, PopWindowType type) {
        // Inflated with a null root, so the layout's own root params are dropped and the size
        // comes from the constructor: full width, content height.
        View view = LayoutInflater.from(context).inflate(R.layout.mobile_common_more_options_layout, null);
        BasePopWindow popWindow = new MoreOptionsPopWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        ((MoreOptionsPopWindow) popWindow).setType(type);

        // The rows from setType already exist here, and drawContent after showing binds them to
        // the list.
        popWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popWindow.drawContent(context);
        return popWindow;
    }

    /**
     * LOADING only skips the dimming in createPopWindow; no case in this factory builds a window
     * for it.
     */
    public enum PopWindowType {
        LOADING, OPTION1, //连接设备下面又三项，比如“重新配置，有线添加，热点添加”
        OPTION2, //连接设备下有三项，比如“重新配置，无线添加，热点添加”
        OPTION3, //连接设备下有三项，比如“重新配置，有线添加，无线添加”
        OPTION4, //连接设备下有一项，比如“重新配置”
        OPTION5, //用户管理中图像下有两项，比如“拍摄图片，从相册选择”
        OPTION6, //设备分享，比如“分享收藏给其他用户，分享收藏给其他企业用户”
        OPTION7, //设备申请列表页面长按，“撤销”
        OPTION8, //托管下有两项，“取消托管，继续托管”
        OPTION9, //设备申请中的某个设备，“撤销，重新申请”
        OPTION10, // 功能分享、多设备托管、创建设备卡片
        OPTION11, // 功能分享、创建设备卡片
    }
}
