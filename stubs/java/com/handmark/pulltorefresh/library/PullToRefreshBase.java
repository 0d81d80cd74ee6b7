// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library): a view whose content is pulled to refresh.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final Indicator mHeader;
    private final Indicator mFooter;
    private Mode mMode = Mode.PULL_FROM_START;
    private boolean mRefreshing;
    private OnRefreshListener<T> mListener;
    private OnRefreshListener2<T> mListener2;
    private float mDownY;
    private final int mTouchSlop;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new Indicator(context);
        mFooter = new Indicator(context);
        mRefreshableView = createRefreshableView(context, attrs);
        addStartIndicator(mHeader);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Places the start (pull down) indicator: above the content, unless the content holds it itself. */
    protected void addStartIndicator(View indicator) {
        addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Whether the content shows its first row at the top (so a pull down starts a refresh). */
    protected abstract boolean isReadyForPullStart();

    /** Whether the content shows its last row at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
        mListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener2 = listener;
        mListener = null;
    }

    public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        final Indicator[] targets = {includeStart ? mHeader : null, includeEnd ? mFooter : null};
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                for (Indicator i : targets) {
                    if (i != null) {
                        i.pull = label;
                    }
                }
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                for (Indicator i : targets) {
                    if (i != null) {
                        i.refreshing = label;
                    }
                }
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                for (Indicator i : targets) {
                    if (i != null) {
                        i.release = label;
                    }
                }
            }
        };
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Shows the start indicator refreshing and tells the listener. */
    public void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * doScroll is ignored and the start indicator simply becomes visible, whereas the library
     * scrolls it into view when doScroll is true.
     */
    public void setRefreshing(boolean doScroll) {
        if (!mRefreshing) {
            startRefresh(true);
        }
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mHeader.hide();
        mFooter.hide();
    }

    private void startRefresh(boolean fromStart) {
        mRefreshing = true;
        (fromStart ? mHeader : mFooter).showRefreshing();
        if (mListener != null) {
            mListener.onRefresh(this);
        } else if (mListener2 != null) {
            if (fromStart) {
                mListener2.onPullDownToRefresh(this);
            } else {
                mListener2.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing || mMode == Mode.DISABLED) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - mDownY;
            return (dy > mTouchSlop && mMode.permitsStart() && isReadyForPullStart())
                    || (-dy > mTouchSlop && mMode.permitsEnd() && isReadyForPullEnd());
        }
        return false;
    }

    /**
     * Nothing follows the finger during a pull. A refresh starts only when the finger lifts more
     * than four touch slops from the down point: downward for the start, upward for the end. The
     * library instead drags its header along and switches between the pull and release labels.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - mDownY;
            if (Math.abs(dy) > mTouchSlop * 4) {
                startRefresh(dy > 0);
            }
        }
        return true;
    }

    private static final class Indicator extends TextView {
        /**
         * The pull and release labels are only stored and never shown here. Only the refreshing
         * label appears, and its default "..." is not one of the library's texts.
         */
        CharSequence pull = "";
        CharSequence refreshing = "...";
        CharSequence release = "";

        Indicator(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setVisibility(GONE);
        }

        void showRefreshing() {
            setText(refreshing);
            setVisibility(VISIBLE);
        }

        void hide() {
            setVisibility(GONE);
        }
    }
}
