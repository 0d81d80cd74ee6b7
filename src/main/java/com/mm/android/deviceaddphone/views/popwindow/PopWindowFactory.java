/*
 * Creates bottom-anchored option popups for device adding and dims the host activity's window
 * while they show. createPopWindow lowers the window alpha for every type except LOADING, builds
 * the popup through showMoreOptions, and attaches a dismiss listener that restores full alpha.
 * LOADING gets no popup, so the caller receives null.
 */
package com.mm.android.deviceaddphone.views.popwindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.PopupWindow;

import com.mm.android.deviceaddmoudle.R;

/**
 * 弹窗工厂类
 */

public class PopWindowFactory {

    /**  要弹出的窗口类型 */
    public enum PopWindowType {
        LOADING, // 加载
        OPTION1, // 更多操作 重置、有线、AP
        OPTION2, // 重置设备、更换配网方式  无线、AP
        OPTION3, // 重置设备、更换配网方式  有线、无线
        OPTION4, // 重置已添加设备 重置设备
        OPTION5, // 重置设备、更换配网方式  有线
        OPTION6, // 重置设备、更换AP配网
        OPTION7, // 有线、无线、AP
        OPTION8, // 有线、AP
        OPTION9, // AP
        OPTION10, // 有线、无线
        OPTION11, // 重置设备、无线
        ;
    }

    /**
     *  创建PopupWindow
     * @param activity 当前的Activity
     * @param windowType  弹窗类型
     * @return 返回一个PopupWindow
     */
    public BasePopWindow createPopWindow(final Activity activity, PopWindowType windowType) {
        // The dismiss listener captures this same LayoutParams object and writes alpha back to 1
        // on it.
        final LayoutParams layoutParams = activity.getWindow().getAttributes();
        // Only LOADING skips the dim, and it is also the only type that yields null, so every dim
        // applied here has a listener to undo it.
        if (windowType != PopWindowType.LOADING) {
            layoutParams.alpha = 0.5f;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            activity.getWindow().setAttributes(layoutParams);
        }
        BasePopWindow popView = null;
        switch (windowType) {
            case LOADING:
            break;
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
                popView = showMoreOptions(activity, windowType);
                break;
            default:
                break;
        }
        if (popView != null) {
            // Restores full brightness and clears FLAG_DIM_BEHIND whenever the popup closes,
            // whether by row tap, cancel or outside touch.
            popView.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    layoutParams.alpha = 1f;
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    activity.getWindow().setAttributes(layoutParams);
                }
            });
        }
        return popView;

    }


    private BasePopWindow showMoreOptions(Activity activity, PopWindowType windowType){
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without a parent; the popup is sized to full width and content height instead.
        View connectPopup = inflater.inflate(R.layout.more_options_layout, null);
        BasePopWindow morePopWindow = new MoreOptionsPopWindow(connectPopup, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);

        ((MoreOptionsPopWindow)morePopWindow).setOptionType(windowType);

        // Shows the popup at the bottom of the activity's decor view.
        morePopWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        // initContent comes after setOptionType because it builds the list adapter from the
        // options that call filled.
        morePopWindow.initContent(activity);
        return morePopWindow;
    }
}
