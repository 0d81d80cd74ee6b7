// Stand-in for android-gif-drawable (pl.droidsonroids.gif): a picture that plays a loop count of times; a still picture lasts 0 ms.
package pl.droidsonroids.gif;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Only draws the one frame it wraps: start, stop and reset just set a flag, and nothing is decoded
 * or animated as in the library.
 */
public class GifDrawable extends Drawable {

    private final Drawable mFrame;
    private int mLoopCount;
    private boolean mRunning;

    public GifDrawable(Drawable frame) {
        mFrame = frame;
    }

    public void setLoopCount(int loopCount) {
        mLoopCount = loopCount;
    }

    public int getLoopCount() {
        return mLoopCount;
    }

    public void start() {
        mRunning = true;
    }

    public void stop() {
        mRunning = false;
    }

    public void reset() {
        mRunning = true;
    }

    public boolean isRunning() {
        return mRunning;
    }

    /** Length of one loop in milliseconds. */
    public int getDuration() {
        return 0;
    }

    @Override
    protected void onBoundsChange(android.graphics.Rect bounds) {
        if (mFrame != null) {
            mFrame.setBounds(bounds);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return mFrame != null ? mFrame.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return mFrame != null ? mFrame.getIntrinsicHeight() : -1;
    }

    @Override
    public void draw(Canvas canvas) {
        if (mFrame != null) {
            mFrame.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (mFrame != null) {
            mFrame.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (mFrame != null) {
            mFrame.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
