/*
 * Builds a title bar entirely in code: a left icon, a right text and a right icon that share one
 * slot at the end, a second right icon placed just before the first, a centred single-line title
 * and a 1 px bottom line. Setters choose what each part shows, and resource id 0 hides a part.
 * onClick maps whichever child was tapped to an ID_ constant and passes it to the single listener.
 * viewsOf maps the same constants back to views, so enable and select calls act on both right
 * views at once. The constructor ends with every button hidden and the title blank.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar: a left button, a centred title, a right button (icon or text), a second right icon and a bottom
 * line. A click on a button is reported to the listener with the button's id (ID_LEFT, ID_CENTER, ID_RIGHT,
 * ID_RIGHT_2).
 */
public class CommonTitle extends RelativeLayout implements View.OnClickListener {

    /**
     * These ids go to the listener and are also accepted by setEnabled, setTitleEnabled and
     * setTitleSelected; ID_RIGHT covers both the right text and the right icon.
     */
    public static final int ID_LEFT = 0;
    public static final int ID_CENTER = 1;
    public static final int ID_RIGHT = 2;
    public static final int ID_RIGHT_2 = 3;

    public interface OnTitleClickListener {
        void onCommonTitleClick(int id);
    }

    private final ImageView mLeftIcon;
    private final TextView mCenter;
    private final ImageView mRightIcon;
    private final TextView mRightText;
    private final ImageView mRightIcon2;
    private final View mBottomLine;
    /**
     * Null until set; until then, clicks are ignored.
     */
    private OnTitleClickListener mListener;

    public CommonTitle(Context context) {
        this(context, null);
    }

    public CommonTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int pad = dp(12);
        mLeftIcon = new ImageView(context);
        mLeftIcon.setId(View.generateViewId());
        mLeftIcon.setPadding(pad, 0, pad, 0);
        // Each child fills the bar's height, so its touch area spans the whole bar, and the 12dp
        // padding widens it on both sides.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_START);
        addView(mLeftIcon, lp);

        mRightText = new TextView(context);
        mRightText.setId(View.generateViewId());
        mRightText.setGravity(Gravity.CENTER);
        mRightText.setPadding(pad, 0, pad, 0);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_END);
        addView(mRightText, lp);

        mRightIcon = new ImageView(context);
        mRightIcon.setId(View.generateViewId());
        mRightIcon.setPadding(pad, 0, pad, 0);
        // The icon reuses the text's params, so both sit in the same end slot; the right-button
        // setters show one of them and hide the other.
        addView(mRightIcon, lp);

        mRightIcon2 = new ImageView(context);
        mRightIcon2.setId(View.generateViewId());
        mRightIcon2.setPadding(pad, 0, pad, 0);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Uses mRightIcon's generated id to sit just to its start.
        lp.addRule(START_OF, mRightIcon.getId());
        addView(mRightIcon2, lp);

        mCenter = new TextView(context);
        mCenter.setGravity(Gravity.CENTER);
        mCenter.setSingleLine(true);
        mCenter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Centred on the whole bar rather than between the side buttons.
        lp.addRule(CENTER_IN_PARENT);
        addView(mCenter, lp);

        mBottomLine = new View(context);
        mBottomLine.setBackgroundColor(Color.LTGRAY);
        // 1 px high and hidden until setVisibleBottom shows it.
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(mBottomLine, lp);
        mBottomLine.setVisibility(GONE);

        mLeftIcon.setOnClickListener(this);
        mCenter.setOnClickListener(this);
        mRightIcon.setOnClickListener(this);
        mRightText.setOnClickListener(this);
        mRightIcon2.setOnClickListener(this);
        // Leaves the left and right buttons hidden, the title empty and the second icon hidden.
        initView(0, 0, 0);
    }

    /** A bar's height (its parts fill it) unless the layout gives the title one. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A wrap_content or unspecified height becomes exactly 44dp (88 px at density 2), so the
        // MATCH_PARENT children have a height to fill.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dp(44), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int dp(int value) {
        // Converts dp to px rounded to nearest: dp(12) at density 2.75 is 33 + 0.5 = 33.5,
        // truncated to 33.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * left: drawable of the left button; right: a string (text button) or a drawable (icon button); center: the
     * title's string. 0 hides that part.
     */
    public void initView(int leftResId, int rightResId, int centerResId) {
        setTitleLeft(leftResId);
        setTitleRight(rightResId);
        setTitleCenter(centerResId);
        // initView always hides the second right icon, so setIconRight2 has to be called after it
        // to show one.
        mRightIcon2.setVisibility(GONE);
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        if (v == mLeftIcon) {
            mListener.onCommonTitleClick(ID_LEFT);
        } else if (v == mCenter) {
            mListener.onCommonTitleClick(ID_CENTER);
        } else if (v == mRightIcon || v == mRightText) {
            mListener.onCommonTitleClick(ID_RIGHT);
        } else if (v == mRightIcon2) {
            mListener.onCommonTitleClick(ID_RIGHT_2);
        }
    }

    public void setTitleLeft(int resId) {
        setIconLeft(resId);
    }

    public void setIconLeft(int resId) {
        if (resId == 0) {
            mLeftIcon.setVisibility(GONE);
        } else {
            mLeftIcon.setImageResource(resId);
            mLeftIcon.setVisibility(VISIBLE);
        }
    }

    public void setTitleCenter(int resId) {
        if (resId == 0) {
            // Id 0 clears the title rather than passing 0 to setText, which would look up a
            // resource.
            mCenter.setText("");
        } else {
            mCenter.setText(resId);
        }
    }

    public void setTitleTextCenter(String text) {
        mCenter.setText(text);
    }

    public void setTitleTextCenter(int textResId) {
        mCenter.setText(textResId);
    }

    public void setTextColorCenter(int colorResId) {
        // Takes a color resource id, not a color value; getColor with a null theme resolves it.
        mCenter.setTextColor(getResources().getColor(colorResId, null));
    }

    /** A string resource makes the right button a text button, any other resource an icon. */
    public void setTitleRight(int resId) {
        if (resId == 0) {
            mRightText.setVisibility(GONE);
            mRightIcon.setVisibility(GONE);
        } else if ("string".equals(getResources().getResourceTypeName(resId))) {
            mRightText.setText(resId);
            mRightText.setVisibility(VISIBLE);
            mRightIcon.setVisibility(GONE);
        } else {
            setIconRight(resId);
        }
    }

    public void setIconRight(int resId) {
        mRightIcon.setImageResource(resId);
        // Id 0 hides the icon; the text is hidden either way.
        mRightIcon.setVisibility(resId == 0 ? GONE : VISIBLE);
        mRightText.setVisibility(GONE);
    }

    public void setIconRight2(int resId) {
        mRightIcon2.setImageResource(resId);
        mRightIcon2.setVisibility(resId == 0 ? GONE : VISIBLE);
    }

    public void setTextColorRight(int colorResId) {
        mRightText.setTextColor(getResources().getColor(colorResId, null));
    }

    /** Shows or hides whichever right button (text or icon) is in use; with neither text nor icon it stays hidden. */
    public void setVisibleRight(int visibility) {
        // Text is treated as the right button only when it has text and the icon has no drawable;
        // otherwise the icon shows only if it has a drawable, so a bar with neither stays hidden.
        if (mRightText.getText().length() > 0 && mRightIcon.getDrawable() == null) {
            mRightText.setVisibility(visibility);
        } else {
            mRightIcon.setVisibility(mRightIcon.getDrawable() == null ? GONE : visibility);
        }
    }

    public void setVisibleRight2(int visibility) {
        mRightIcon2.setVisibility(visibility);
    }

    public void setVisibleBottom(int visibility) {
        mBottomLine.setVisibility(visibility);
    }

    private View[] viewsOf(int id) {
        switch (id) {
            case ID_LEFT:
                return new View[]{mLeftIcon};
            case ID_CENTER:
                return new View[]{mCenter};
            case ID_RIGHT:
                return new View[]{mRightIcon, mRightText};
            case ID_RIGHT_2:
                return new View[]{mRightIcon2};
            default:
                // An unknown id gives no views, so enable and select calls with it do nothing.
                return new View[0];
        }
    }

    public void setEnabled(boolean enabled, int id) {
        for (View v : viewsOf(id)) {
            v.setEnabled(enabled);
            // A disabled part is dimmed to half opacity as well as disabled.
            v.setAlpha(enabled ? 1f : 0.5f);
        }
    }

    public void setTitleEnabled(boolean enabled, int id) {
        setEnabled(enabled, id);
    }

    public void setTitleSelected(boolean selected, int id) {
        for (View v : viewsOf(id)) {
            // Only the selected state changes; how it looks depends on the drawables and colors
            // set on the views.
            v.setSelected(selected);
        }
    }
}
