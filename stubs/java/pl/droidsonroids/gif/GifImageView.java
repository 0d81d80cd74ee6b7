// Stand-in for android-gif-drawable (pl.droidsonroids.gif): an image view whose pictures are GifDrawables.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageResource(int resId) {
        setImageDrawable(resId == 0 ? null : new GifDrawable(getContext().getDrawable(resId)));
    }
}
