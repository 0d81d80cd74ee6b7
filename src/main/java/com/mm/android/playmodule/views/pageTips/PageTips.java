/*
 * Custom LinearLayout that shows either a row of page dots or a text counter such as 1/8. The
 * constructor reads margin, text colour and text size from XML attributes, builds maxCount dot
 * images with only the first visible, and adds the dot row and a hidden text view. showPageText
 * switches to text mode and hides the dots. getViewHeight estimates the needed height from the
 * configured text size.
 */
package com.mm.android.playmodule.views.pageTips;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;

/**
 * 画面个数显示，如 1/8
 */
public class PageTips extends LinearLayout {
    private TextView pageText;
    private Context context;

    /**
     * Number of dot images the constructor creates.
     */
    private int maxCount = 8;
    private LinearLayout dotsContainer;
    private ImageView[] dots;
    private float textSize;

    private int selectedIcon ;
    private int unselectedIcon ;

    public PageTips(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PageTips);

        // Defaults apply when an attribute is absent: 5 px margin, black text and 10 px text size.
        // getDimension returns pixels.
        int margin = (int) typedArray.getDimension(R.styleable.PageTips_tips_margin, 5);
        int textColor = typedArray.getColor(R.styleable.PageTips_text_color, Color.BLACK);
        textSize = typedArray.getDimension(R.styleable.PageTips_text_size, 10);

        // The array is recycled right after reading, so the styled attributes must not be used
        // after this line.
        typedArray.recycle();

        dots = new ImageView[maxCount];

        dotsContainer = new LinearLayout(context);
        dotsContainer.setOrientation(HORIZONTAL);
        dotsContainer.setGravity(Gravity.CENTER);

        LayoutParams params = new LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dotsContainer.setLayoutParams(params);

        for (int i = 0; i < dots.length; i++) {
            ImageView imageView = new ImageView(this.context);
            LayoutParams imageparams =
                new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageparams.setMargins(margin, 0, margin, 0);
            imageView.setLayoutParams(imageparams);

            dots[i] = imageView;

            // Only the first dot starts out selected and visible; the rest are GONE, so they take
            // no space until they are shown.
            if (i == 0) {
                dots[i].setImageResource(selectedIcon);
            }else  {
                dots[i].setImageResource(unselectedIcon);
                dots[i].setVisibility(View.GONE);
            }
            dotsContainer.addView(imageView);
        }

        pageText = new TextView(context);
        pageText.setGravity(Gravity.CENTER);
        LayoutParams pageTextParams = new LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pageText.setLayoutParams(pageTextParams);
        pageText.setTextColor(textColor);
        // The size is applied in raw pixels because getDimension already converted it, while
        // setTextSize(int) below uses the TextView default unit of scaled pixels.
        pageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        addView(dotsContainer);
        addView(pageText);
        // The view starts in dot mode, with the dot row visible and the text hidden.
        dotsContainer.setVisibility(VISIBLE);
        pageText.setVisibility(View.GONE);
    }

    public int getViewHeight(){
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Height is the font's ascent-to-descent span rounded up, plus two 5 dp amounts. For
        // example, a 20.3 px span with 5 dp equal to 10 px gives 21 + 10 + 10 = 41.
        int height =  (int) Math.ceil(fm.descent - fm.ascent) + UIUtils.dip2px(context, 5) + UIUtils.dip2px(context, 5);
        return height;
    }

    public void setMaxConntInDrawType(int max){
        this.maxCount = max;
    }

    public void setTextColor(int color){
        if(pageText != null)
            pageText.setTextColor(color);
    }
    /**
     * The size is taken in scaled pixels, unlike the pixel size used in the constructor.
     */
    public void setTextSize(int size){
        if(pageText != null)
            pageText.setTextSize(size);
    }

    /**
     * 显示文字
     *
     * @param count 总数
     * @param position 当前位置
     * @param isTransparent 是否透明背景
     */
    public void showPageText(int count, int position, boolean isTransparent) {
        // This changes the alpha of the whole layout's background drawable, not only the text's.
        if (isTransparent) {
            getBackground().setAlpha(0);
        } else {
            getBackground().setAlpha(255);
        }

        dotsContainer.setVisibility(GONE);
        pageText.setVisibility(VISIBLE);

        // The text is written as position/count with no bounds check; for example, position 3 and
        // count 8 gives 3/8.
        pageText.setText(position + "/" + count);
    }

    public void setTextBackground(int resId){
        if(pageText != null)
            pageText.setBackgroundResource(resId);
    }


    public void setBackGroud(int resId){
        // -1 is a marker that makes the current background transparent; any other value is treated
        // as a resource id.
        if(resId == -1){
            getBackground().setAlpha(0);
        }else {
            setBackgroundResource(resId);
        }
    }
}
