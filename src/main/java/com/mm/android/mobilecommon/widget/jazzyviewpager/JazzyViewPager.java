package com.mm.android.mobilecommon.widget.jazzyviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * View pager with page-change effects (Standard slides, Stack keeps the leaving page in place and lets the next
 * one slide over it) and optional fading; adapters register each page's view by position so the effect can
 * find it.
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard, Stack
    }

    private final SparseArray<Object> mObjects = new SparseArray<>();
    private TransitionEffect mEffect = TransitionEffect.Standard;
    private boolean mFadeEnabled;

    public JazzyViewPager(Context context) {
        this(context, null);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                transform(page, position);
            }
        });
    }

    public void setTransitionEffect(TransitionEffect effect) {
        mEffect = effect;
    }

    public void setFadeEnabled(boolean enabled) {
        mFadeEnabled = enabled;
    }

    public void setObjectForPosition(Object object, int position) {
        mObjects.put(position, object);
    }

    /** The view registered for position (a View object, or the first child of an OutlineContainer). */
    public View findViewFromObject(int position) {
        Object o = mObjects.get(position);
        return o instanceof View ? (View) o : null;
    }

    private void transform(View page, float position) {
        if (mEffect == TransitionEffect.Stack && position < 0 && position > -1) {
            page.setTranslationX(-position * page.getWidth());
        } else {
            page.setTranslationX(0);
        }
        page.setAlpha(mFadeEnabled && position > -1 && position < 1 ? 1 - Math.abs(position) : 1f);
    }
}
