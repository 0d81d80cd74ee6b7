package com.mm.android.dhqrscanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scan frame over the camera preview: a square in the middle (two thirds of the shorter side)
 * with the rest dimmed. getScanRect gives that square in frame coordinates, for decoding only
 * what is inside it.
 */
public class ScannerStyleView extends View {
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();

    public ScannerStyleView(Context context) {
        this(context, null);
    }

    public ScannerStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(Color.parseColor("#60000000"));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
    }

    private Rect frameRect() {
        int side = Math.min(getWidth(), getHeight()) * 2 / 3;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        frame.set(left, top, left + side, top + side);
        return frame;
    }

    /**
     * The frame square scaled from this view to a camera frame of the given preview size; in
     * portrait the frame is decoded rotated, so the preview sides swap. Null before layout.
     */
    public Rect getScanRect(int previewWidth, int previewHeight) {
        if (getWidth() == 0 || getHeight() == 0 || previewWidth == 0 || previewHeight == 0) {
            return null;
        }
        int frameWidth = previewWidth;
        int frameHeight = previewHeight;
        if (getHeight() > getWidth() && previewWidth > previewHeight) {
            frameWidth = previewHeight;
            frameHeight = previewWidth;
        }
        Rect r = frameRect();
        return new Rect(r.left * frameWidth / getWidth(), r.top * frameHeight / getHeight(),
                r.right * frameWidth / getWidth(), r.bottom * frameHeight / getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect r = frameRect();
        canvas.drawRect(0, 0, getWidth(), r.top, maskPaint);
        canvas.drawRect(0, r.top, r.left, r.bottom, maskPaint);
        canvas.drawRect(r.right, r.top, getWidth(), r.bottom, maskPaint);
        canvas.drawRect(0, r.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(r, framePaint);
    }
}
