/*
 * Draws each day cell of a calendar month. A selected day gets an inset rounded rectangle, and a
 * day with a scheme gets a small icon or dot in its upper right part. The day number is drawn with
 * a paint chosen by the day's state. onPreviewHook sets the dot radius from the compatibility
 * mode.
 */
package com.mm.android.base.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.R;

/**
 * 设置选中背景 & 标记的日程
 */
public final class CustomMonthView extends MonthView {

    /**
     * 绘制标记的圆形的半径
     */
    private int mCircleRadius;

    /**
     * 圆角背景的内边距
     */
    private int mMargin;


    public CustomMonthView(Context context) {
        super(context);
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        // 4dp inset on each side of the selected background.
        mMargin = UIUtility.dp2px(getContext(), 4);
    }

    @Override
    protected void onPreviewHook() {
        // 3px dot in compatible mode, 10px otherwise.
        mCircleRadius = ProviderManager.getDMSSCompatibleProvider().isCompatibleMode() ? 3 : 10;
        mSchemePaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until the cell width and height are known.
        if (this.mItemWidth == 0 || this.mItemHeight == 0) {
            return;
        }
        super.onClick(v);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        //绘制圆角背景
        RectF rect = new RectF(x + mMargin, y + mMargin, x + mItemWidth - mMargin, y + mItemHeight - mMargin);
        // For example, with x=0, y=0, a 100x80 cell and a 12px margin, the rectangle spans 12,12
        // to 88,68, with 5px corner radii.
        canvas.drawRoundRect(rect, 5, 5, mSelectedPaint);
        return true;
    }

    @Override
    protected void onLoopStart(int x, int y) {

    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        //绘制标记的图标或小圆点
        int cx = x + mItemWidth * 2 / 3;
        // The dot sits at two-thirds of the cell width and a quarter of its height; for example, a
        // 90x80 cell at x=0, y=0 puts it at 60,20.
        int cy = y + mItemHeight / 4;
        // A new bitmap is built from the drawable on every call. The dot replaces the icon when
        // the bitmap is null or compatible mode is on.
        Bitmap tmp = drawableToBitmap(getContext().getDrawable(R.drawable.calendar_body_video_n));
        if (tmp == null || ProviderManager.getDMSSCompatibleProvider().isCompatibleMode()) {
            canvas.drawCircle(cx, cy, mCircleRadius, mSchemePaint);
        } else {
            // The icon is centered horizontally at four-fifths of the cell width, level with the
            // dot's y, and its bitmap is recycled after drawing.
            canvas.drawBitmap(tmp, x + mItemWidth * 4 / 5 - tmp.getWidth() / 2, cy - tmp.getHeight() / 2, mSchemePaint);
            tmp.recycle();
        }
    }

    /**
     * Makes a bitmap of the drawable's full intrinsic size but draws the drawable into only its
     * top-left two-thirds. For example, a 30x30 drawable fills 20x20 of a 30x30 bitmap. Non-opaque
     * drawables get ARGB_8888, opaque ones RGB_565.
     */
    public static final Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 2 / 3, drawable.getIntrinsicHeight() * 2 / 3);
        drawable.draw(canvas);
        return bitmap;
    }


    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // Paint priority: selected first, then today, then a day of the shown month, then days of
        // other months.
        float baselineY = this.mTextBaseLine + y;
        int cx = x + mItemWidth / 2;
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, baselineY, mSelectTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx,
                    baselineY,
                    calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : this.mOtherMonthTextPaint);
        }
    }
}
