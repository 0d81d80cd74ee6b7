/*
 * Compound row view that inflates a device item layout into itself and exposes setters for its
 * icon, arrow, title and state text. The constructor hides the divider line and applies a fixed
 * background, which setContentBackgroundRes can later replace along with padding. Each setter
 * returns quietly when its child view was not found in the inflated layout.
 */
package com.mm.android.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.base.utils.UIUtility;
import com.mm.android.direct.cspssplus.R;

public class TableItem extends LinearLayout {

    private View rootView;
    private ImageView iconView;
    private TextView descView;
    private TextView stateView;
    private ImageView arrowView;

    public TableItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.device_item,this);
        rootView = findViewById(R.id.root);
        /**
         * PAD模式下界面背景统一处理
         */
        rootView.setBackgroundResource(com.mm.logic.R.color.pad_level3_screen_bg);
        iconView = (ImageView) findViewById(R.id.device_icon);
        // Child ids come from several modules' R classes; each setter null-checks its view before
        // use.
        arrowView = (ImageView) findViewById(com.mm.android.deviceaddmoudle.R.id.device_arrow);
        descView = (TextView)findViewById(R.id.device_item_desc);
        stateView = (TextView)findViewById(com.mm.android.devicemodule.R.id.device_state);
        // 隐藏分割横线
        View line = findViewById(com.mm.logic.R.id.line);
        line.setVisibility(GONE);
    }

    public ImageView getArrow() {
        return arrowView;
    }

    /**
     * 设置内容背景
     * @param resId
     */
    public void setContentBackgroundRes(int resId){
        if (rootView == null){
            return;
        }
        rootView.setBackgroundResource(resId);
        // Padding of 12, 8, 4 and 8 dp (left, top, right, bottom) is applied after the background,
        // because setting a background can replace a view's padding.
        int paddingLeft = UIUtility.dp2px(getContext(),12);
        int paddingTop = UIUtility.dp2px(getContext(),8);
        int paddingRight = UIUtility.dp2px(getContext(),4);
        int paddingBottom = UIUtility.dp2px(getContext(),8);
        rootView.setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);
    }

    /**
     * 设置图标的背景
     * @param resId
     */
    public void setIconBackgroundRes(int resId){
        if (iconView == null){
            return;
        }
        iconView.setBackgroundResource(resId);
    }

    /**
     * 设置图标的可见性
     * @param resId
     */
    public void setIconVisibility(int resId){
        if (iconView == null){
            return;
        }
        // The int is passed straight to setVisibility, so callers give View.VISIBLE, INVISIBLE or
        // GONE.
        iconView.setVisibility(resId);
    }

    /**
     * 设置箭头资源背景
     * @param resId
     */
    public void setArrowBackgroundRes(int resId){
        if (arrowView == null){
            return;
        }
        arrowView.setBackgroundResource(resId);
    }

    /**
     * 设置箭头的可见性
     * @param resId
     */
    public void setArrowVisibility(int resId){
        if (arrowView == null){
            return;
        }
        arrowView.setVisibility(resId);
    }

    /**
     * 设置标题
     * @param text
     */
    public void setTitleText(String text){
        if (descView == null){
            return;
        }
        descView.setText(text);
    }

    /**
     * 设置标题
     * @param resId
     */
    public void setTitleText(int resId){
        if (descView == null){
            return;
        }
        descView.setText(getContext().getString(resId));
    }

    /**
     * 设置状态的可见性
     * @param resId
     */
    public void setStateVisibility(int resId){
        if (stateView == null){
            return;
        }
        stateView.setVisibility(resId);
    }

    /**
     * 设置状态的文字
     * @param resId
     */
    public void setStateText(int resId){
        if (stateView == null){
            return;
        }
        // Takes a string resource id, whereas setTitleText has both a String and a resource id
        // form.
        stateView.setText(resId);
    }

}
