/*
 * An EditText that shows a clear icon in its right compound-drawable slot only while it has focus
 * and holds text, and empties the text when a touch is released over that icon. Focus changes
 * first go to an optional extra listener, then decide whether the icon shows; text changes keep
 * the icon in step only while the field is focused. setClearIconVisible is the single place that
 * adds or removes the icon.
 */
package com.mm.android.base.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.mm.logic.R;

//EditText自带 一键删除
public class ClearEditText extends EditText implements View.OnFocusChangeListener {
    /**
     * 删除按钮的引用
     */
    private Drawable clearIcon;
    /**
     * 控件是否有焦点
     */
    private boolean focused;

    /**
     * Starts true so that init's setClearIconVisible(false) gets past the early return and really
     * removes the icon.
     */
    private boolean clearIconVisible = true;
    private OnFocusChangeEXListener focusChangeListener;


    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }



    private void init() {
        //获取控件显示图片
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.common_list_words_delete_n);
        }
        // Bounds are half the intrinsic size (a 48x48 icon is drawn at 24x24), and
        // setCompoundDrawables uses these bounds as set.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth() / 2, clearIcon.getIntrinsicHeight() / 2);
        setClearIconVisible(false);
        // The view is its own focus listener, so outside code should use
        // setOnFocusChangeEXListener; calling setOnFocusChangeListener would replace this one and
        // the icon would stop following focus.
        setOnFocusChangeListener(this);
    }

    /**
     * 设置删除图片是否显示。
     */
    private void setClearIconVisible(boolean visible) {
        // When the state is unchanged, nothing is redrawn and any error set on the field is kept.
        if (clearIconVisible == visible) {
            return;
        }
        clearIconVisible = visible;
        // Removes any error indicator, which TextView draws in the same right-hand drawable slot.
        this.setError(null);
        this.setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1],null , getCompoundDrawables()[3]);
        Drawable right = visible ? clearIcon : null;
        this.setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1],right , getCompoundDrawables()[3]);
    }

    public void setOnFocusChangeEXListener(OnFocusChangeEXListener listener){
        this.focusChangeListener = listener;
    }

    /**
     * 删除按钮范围控制
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The right slot is non-null only while the icon is shown, so hidden icons ignore
            // taps.
            if (getCompoundDrawables()[2] != null) {
                // Tests whether the touch falls between the start of the right
                // padding-plus-drawable area and the plain right padding; e.g. width 300,
                // paddingRight 10, totalPaddingRight 40 gives a hit for x in (260, 290).
                boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight()))
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (isInnerWidth) {
                    this.setText("");
                }
            }
        }
        // The event still reaches TextView, so cursor placement and keyboard handling go on as
        // usual.
        return super.onTouchEvent(event);
    }


    //删除按钮。
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (focusChangeListener != null){
            focusChangeListener.onFocusChangeEX(v, hasFocus);
        }
        this.focused = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0 ? true:false);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthbefore, int lengthAfter) {
        // Text changes while unfocused, such as setText from code, leave the icon hidden.
        if (focused) {
            setClearIconVisible(text.length() > 0);
        }
    }

    /**
     * Callback that receives every focus change before the icon is updated.
     */
    public interface OnFocusChangeEXListener{
        public void onFocusChangeEX(View view, boolean hasFocus);
    }
}
