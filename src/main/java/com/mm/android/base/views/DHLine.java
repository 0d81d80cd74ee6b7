/*
 * Draws a straight line that fills the view along its longer side. The padding at each end is
 * painted in an edge color and the span between the paddings in a center color. Colors come from
 * the DHLine styled attributes, defaulting to white edges and a light grey center.
 */
package com.mm.android.base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.mm.android.direct.gdmssphone.R;

public class DHLine extends View {
    private Paint mPaint;

    private int mShopCenterColor;

    private int mShopEdgeColor;

    private int mWidth;
    private int mHeight;

    public DHLine(Context context) {
        this(context, null);
    }

    public DHLine(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DHLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = null;
        try {
            // Indexes 0 and 1 are positions in the DHLine styleable array; the array is recycled
            // in finally even if reading fails.
            a = context.obtainStyledAttributes(attrs, R.styleable.DHLine, defStyleAttr, 0);
            mShopEdgeColor = a.getColor(0, Color.parseColor("#ffffff"));
            mShopCenterColor = a.getColor(1, Color.parseColor("#dddddd"));
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
        initPaint(context);
    }


    private void initPaint(Context context) {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Sizes are cached here for onDraw.
        mWidth = w;
        mHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before layout has given the view a height.
        if (mPaint == null || mHeight == 0) {
            return;
        }
        // A view wider than tall draws horizontally; square or taller views draw vertically.
        if (mWidth > mHeight) {
            int y = mHeight / 2;

            // A stroke as thick as the view, centered at half height, fills the full height. For
            // example, at 200x4 with 16px left and right padding, the edges cover 0 to 16 and 184
            // to 200 and the center 16 to 184, all at y=2.
            mPaint.setStrokeWidth(mHeight);
            mPaint.setColor(mShopEdgeColor);
            canvas.drawLine(0, y, this.getPaddingLeft(), y, mPaint);

            mPaint.setColor(mShopCenterColor);
            canvas.drawLine(this.getPaddingLeft(), y, mWidth - this.getPaddingRight(), y, mPaint);

            mPaint.setColor(mShopEdgeColor);
            canvas.drawLine(mWidth - this.getPaddingRight(), y, mWidth, y, mPaint);
        } else {
            int x = mWidth / 2;
            // The same split runs along the height, using top and bottom padding and a stroke as
            // wide as the view.
            mPaint.setStrokeWidth(mWidth);
            mPaint.setColor(mShopEdgeColor);
            canvas.drawLine(x, 0, x, this.getPaddingTop(), mPaint);

            mPaint.setColor(mShopCenterColor);
            canvas.drawLine(x, this.getPaddingTop(), x, mHeight - this.getPaddingBottom(), mPaint);

            mPaint.setColor(mShopEdgeColor);
            canvas.drawLine(x, mHeight - this.getPaddingBottom(), x, mHeight, mPaint);
        }
    }
}
