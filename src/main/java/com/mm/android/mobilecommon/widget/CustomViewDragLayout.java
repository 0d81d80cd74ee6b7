/*
 * A ConstraintLayout that lets the user drag one child panel vertically between an expanded top at
 * MIN_TOP and a folded top, and resizes a bottom view to follow. Child views are resolved in
 * onFinishInflate from ids given as XML attributes. onMeasure and onLayout record the heights and
 * the drag range dh. The drag helper callbacks clamp the panel to MIN_TOP..MIN_TOP+dh, grow or
 * shrink the bottom view by the opposite of each move, and on release snap it to the nearer end,
 * with computeScroll driving the animation. Handle clicks, setShareStatus and portrait rotation
 * call one of two fold routines, chosen by isShared and isLived, and all of them update the shared
 * isExpand flag.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Placeholder;
import androidx.customview.widget.ViewDragHelper;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.UIUtils;

public class CustomViewDragLayout extends ConstraintLayout implements View.OnClickListener {
    private static final String TAG = "CustomViewDragLayout";
    private ViewGroup popupLayout;
    private View referenceView;
    private View handleView;
    private CustomViewDragHelper viewDragHelper;
    private View dragView;
    private View bottomView;
    private Placeholder mPlaceholder;

    /**
     * Expanded top position; this dp value is replaced in the constructor by initTopMargin.
     */
    private int MIN_TOP = UIUtils.dp2px(getContext(),100);//toolbar离原始高度

    private int dragHeight = 0;
    /**
     * Vertical travel of the panel, from MIN_TOP down to the folded top MIN_TOP + dh.
     */
    private int dh = 0;

    private int mDragViewId = 0;
    private int mHandleImgId = 0;
    private int mBottomViewId = 0;
    private int mReferenceViewId = 0;
    private int mPlaceholderId = 0;
    /**
     * Folded top position as stored by the fold routines, which slide the panel to it.
     */
    private int FIRST_PHASE = 0;//起始阶段 竖屏叠加播放

    private int mPopupLayoutId = 0;

    /**
     * isShared and isLived decide whether folding uses playMessageViewFold or resumeLiveViewFold.
     */
    private boolean isShared = false;
    private boolean isLived = true;
    private boolean isMeasure = true;
    private boolean referenceViewChange = true;

    /**
     * Refreshed on every measure pass and read by getRealY and the fold routines.
     */
    private int placeholderHeight = 0;
    private int referenceHeight = 0;
    private int totalLayoutHeight = 0;

    // 是否展开
    private boolean isExpand=false;

    public CustomViewDragLayout(Context context) {
        this(context, null);
    }

    public CustomViewDragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomViewDragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeDragHelper();
        initializeAttributes(attrs, context);
        // Runs after the attributes are read and sets MIN_TOP to 30% of screen height: a 2000 px
        // screen gives 600.
        initTopMargin();
    }

    private void initTopMargin() {

        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int margin = (int) (0.3*height);
        MIN_TOP = margin;
    }

    private void initializeAttributes(AttributeSet attrs, Context context) {
        // Each id falls back to 0 when its attribute is absent; mapGUI resolves these ids after
        // inflation.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.draggable_view);
        mDragViewId = a.getResourceId(R.styleable.draggable_view_drag_view_id, 0);
        mHandleImgId = a.getResourceId(R.styleable.draggable_view_handle_image_id, 0);
        mBottomViewId = a.getResourceId(R.styleable.draggable_view_scroll_view_id, 0);
        mReferenceViewId = a.getResourceId(R.styleable.draggable_view_reference_view_id, 0);
        mPlaceholderId = a.getResourceId(R.styleable.draggable_view_placeholder_view_id, 0);
        mPopupLayoutId = a.getResourceId(R.styleable.draggable_view_popup_layout_id, 0);
        a.recycle();
    }
    private void initializeDragHelper() {
        viewDragHelper = createViewDragHelper();
    }

    /** 能否拖拽 */
    private boolean canDragView(View child) {
        // Only dragView can be captured, and only while popupLayout has no children or its first
        // child is not visible.
        if (dragView != child) {
            return false;
        }
        final int childCount = popupLayout.getChildCount();
        if (childCount == 0) {
            return true;
        } else {
            return popupLayout.getChildAt(0).getVisibility() == View.VISIBLE ? false : true;
        }
    }
    private CustomViewDragHelper createViewDragHelper() {
        return CustomViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                return canDragView(child);
            }

            @Override
            public int getViewVerticalDragRange(@NonNull View child) {
                // The helper uses this as the panel's vertical drag range.
                return dh;
            }

            @Override
            public int clampViewPositionVertical(@NonNull View child, int top, int dy) {

                // With MIN_TOP 600 and dh 1000, a proposed top of 550 becomes 600, 1700 becomes
                // 1600, and 900 is kept.
                int realTop = top;
                if (top < MIN_TOP) {
                    realTop=MIN_TOP;
                } else if (top > MIN_TOP + dh) {
                    realTop = MIN_TOP + dh;
                }

                LogUtil.d(TAG,"clampViewPositionVertical realTop:"+realTop);

                return realTop;
            }

            @Override
            public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);
                ViewGroup.LayoutParams bottomViewLayoutParams = bottomView.getLayoutParams();

                // The bottom view changes height by the opposite of dy, so dragging up 50 px makes
                // it 50 px taller and dragging down shrinks it, keeping it filling the space the
                // panel leaves.
                bottomViewLayoutParams.height=bottomViewLayoutParams.height+dy*-1;
                LogUtil.d(TAG,"onViewPositionChanged height:"+(bottomViewLayoutParams.height+dy*-1)+"--dy:"+dy
                        +"--bottomViewLayoutParams.height:"+bottomViewLayoutParams.height);
                bottomView.setLayoutParams(bottomViewLayoutParams);
                // Any position short of the folded end marks the layout expanded.
                setExpand(top < MIN_TOP + dh);

            }
            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                super.onViewReleased(releasedChild, xvel, yvel);

                if (releasedChild== dragView) {
                    // The release point is snapped to one of the two ends by getRealY, and the
                    // handle is selected only when the panel snaps to the expanded end.
                    int offsetY = getRealY((int) (releasedChild.getY()));
                    handleView.setSelected(offsetY== MIN_TOP);
                    // The snapped result is written 100 ms later; meanwhile onViewPositionChanged
                    // keeps setting isExpand from the live top as the panel settles.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setExpand(offsetY== MIN_TOP);
                        }
                    },100);
                    LogUtil.d(TAG,"onViewReleased releasedChild.getY():"+releasedChild.getY()
                            +"--offsetY:"+offsetY+"--FIRST_PHASE:"+FIRST_PHASE
                            +"--releasedChild:"+releasedChild);
                    // x stays 0; invalidate then lets computeScroll step the settle animation.
                    viewDragHelper.settleCapturedViewAt(0, offsetY);
                    // 调用该方法会触发computeScroll()
                    invalidate();
                }
            }
        });
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs only when the bounds change and the placeholder has height. Example: total 2000,
        // placeholder 400 and MIN_TOP 600 make the bottom view 400 tall and dh 1000.
        if (changed) {
            int totalHeight = getMeasuredHeight();
            dragHeight = dragView.getMeasuredHeight();


            int bottomHeight = mPlaceholder.getMeasuredHeight();

            LogUtil.d(TAG,"onLayout bottomHeight:"+bottomHeight);

            if (bottomHeight > 0) {

                ViewGroup.LayoutParams bottomViewLayoutParams = bottomView.getLayoutParams();
                bottomViewLayoutParams.height=bottomHeight;
                bottomView.setLayoutParams(bottomViewLayoutParams);
                dh = (totalHeight - bottomHeight - MIN_TOP);
                FIRST_PHASE = bottomHeight;
            }
        }
    }

    /**
     * Snaps to whichever end is nearer, using the midpoint of MIN_TOP and the folded top (total
     * minus placeholder). With total 2000, placeholder 400 and MIN_TOP 600 the midpoint is 1100,
     * so y 1000 gives 600 and y 1200 gives 1600.
     */
    private int getRealY(int lastEventY) {

        LogUtil.d(TAG,"getRealY currentY:"+lastEventY+"--FIRST_PHASE:"+FIRST_PHASE
                +"--placeholderHeight:"+placeholderHeight+"--:"+(totalLayoutHeight-placeholderHeight+MIN_TOP)/2);
        if (lastEventY < (totalLayoutHeight-placeholderHeight+MIN_TOP)/2) {
            return MIN_TOP;
        } else {
            return (totalLayoutHeight - placeholderHeight);
        }
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // These heights are taken after the superclass has measured the children, so they reflect
        // the current pass.
        totalLayoutHeight = getMeasuredHeight();
        placeholderHeight = mPlaceholder.getMeasuredHeight();
        isMeasure = false;
        int referenceHeight = referenceView.getMeasuredHeight();
        LogUtil.d(TAG,"onMeasure totalLayoutHeight:"+totalLayoutHeight+"--placeholderHeight:"+placeholderHeight+"--measuredHeight:"+referenceHeight);


    }

    @Override
    public void onClick(View view) {

        // Clicking the handle while fully expanded folds the panel in the current mode; any other
        // position expands it.
        if (view.getId() == mHandleImgId) {
            LogUtil.d(TAG,"onClick dragView.getTop()==MIN_TOP:"+(dragView.getTop()== MIN_TOP)+"--isShared:"+isShared+"--isLived:"+isLived);
            if (dragView.getTop() == MIN_TOP) {
                if (isShared || !isLived) {
                    playMessageViewFold();
                } else {
                    resumeLiveViewFold();
                }
            } else {
                smoothViewToTop();
            }
        }
    }

    private void smoothViewToTop() {
        final int left = dragView.getLeft();
        // smoothSlideViewTo returns true only when the panel has to move; only then are the handle
        // and isExpand updated and the animation started.
        if (dragView.getTop() != MIN_TOP && viewDragHelper.smoothSlideViewTo(dragView, left, MIN_TOP)) {
            handleView.setSelected(true);
            isExpand = true;
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // All interception decisions are left to the drag helper, which steals the gesture once a
        // drag on the panel starts.
        return viewDragHelper.shouldInterceptTouchEvent(ev);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        viewDragHelper.processTouchEvent(event);
        // Returning true keeps later events of the gesture coming to this layout.
        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LogUtil.d(TAG,"onFinishInflate is enter");
        mapGUI();

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.d(TAG,"onConfigurationChanged is enter orientation:"+newConfig.orientation);
        // Only portrait triggers refolding; the fold is posted so it runs later on the main thread
        // rather than inside the configuration callback.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            post(new Runnable() {
                @Override
                public void run() {
                    updateViewFold();
                }
            });
        }
    }

    private void updateViewFold() {
        if (isShared || !isLived) {
            playMessageViewFold();
        } else {
            resumeLiveViewFold();
        }
    }

    /**
     * Called from onFinishInflate because the children exist only once inflation is complete.
     */
    private void mapGUI() {
        dragView = findViewById(mDragViewId);
        bottomView = findViewById(mBottomViewId);
        referenceView = findViewById(mReferenceViewId);
        mPlaceholder = findViewById(mPlaceholderId);
        handleView = findViewById(mHandleImgId);
        popupLayout = findViewById(mPopupLayoutId);
        referenceView.setOnClickListener(this);
        handleView.setOnClickListener(this);
    }
    //浏览视频界面 选择到合屏模式使用
    void playMessageViewFold() {
        // Switching isLived to false keeps later handle clicks and rotations in this mode.
        // bottomHeight is the smaller of the last and current placeholder heights, and dh is
        // recomputed so that MIN_TOP + dh equals FIRST_PHASE.
        isLived = false;

        int totalHeight = getMeasuredHeight();
        dragHeight = getDragHeight();
        int bottomHeight = placeholderHeight > mPlaceholder.getMeasuredHeight() ? mPlaceholder.getMeasuredHeight() : placeholderHeight;
        dh = totalHeight - bottomHeight - MIN_TOP;
        FIRST_PHASE = totalHeight - bottomHeight;  // 缩小到只剩下scrollView

        if (dragView.getTop() != FIRST_PHASE && viewDragHelper.smoothSlideViewTo(dragView, dragView.getLeft(), FIRST_PHASE)) {
            handleView.setSelected(false);
            // isExpand is cleared 100 ms later here, whereas resumeLiveViewFold clears it at once.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExpand=false;
                }
            },100);
            invalidate();
        }
    }

    public void resetTopSize() {
        // Recomputes the drag range and folded top with the same formulas as the fold routines,
        // but without moving the panel or touching the handle state.
        int totalHeight = getMeasuredHeight();
        dragHeight = getDragHeight();
        int bottomHeight = placeholderHeight > mPlaceholder.getMeasuredHeight() ? mPlaceholder.getMeasuredHeight() : placeholderHeight;
        dh = totalHeight - bottomHeight - MIN_TOP;
        FIRST_PHASE = totalHeight - bottomHeight;  // 缩小到只剩下bottomView
    }
    //直播界面
    void resumeLiveViewFold() {
        // Setting isLived to true makes later handle clicks and rotations fold this way unless
        // isShared is set.
        isLived = true;

        int totalHeight = getMeasuredHeight();
        dragHeight = getDragHeight();
        LogUtil.d(TAG,"resumeLiveViewFold placeholderHeight:"+placeholderHeight+"--mPlaceholder.getMeasuredHeight():"+mPlaceholder.getMeasuredHeight()+"--dragHeight:"+dragHeight);
        int bottomHeight = placeholderHeight > mPlaceholder.getMeasuredHeight() ? mPlaceholder.getMeasuredHeight() : placeholderHeight;
        dh = totalHeight - bottomHeight - MIN_TOP;
        final int left = dragView.getLeft();
        FIRST_PHASE = totalHeight - bottomHeight;
        LogUtil.d(TAG,"resumeLiveViewFold getTop:" + dragView.getTop() +"--FIRST_PHASE"+FIRST_PHASE+"--dragView.getLeft():"+dragView.getLeft()+"--totalHeight:"+totalHeight+"--bottomHeight:"+bottomHeight+"--dh:"+dh);
        //  不在起始位置时滑回起始位置
        if (dragView.getTop() != FIRST_PHASE) {
            if (viewDragHelper.smoothSlideViewTo(dragView, left, FIRST_PHASE)) {
                handleView.setSelected(false);
                isExpand=false;
                invalidate();
            }
        }
    }

    /**
     * 分享时折叠为消息播放布局，否则恢复直播布局
     *
     * @param isShare 是否分享
     */
    public void setShareStatus(boolean isShare) {
        // The flag is kept so later handle clicks and rotations pick the same fold routine.
        isShared = isShare;
        if (isShare) {
            playMessageViewFold();
        } else {
            resumeLiveViewFold();
        }
    }

    private int getDragHeight() {
        LayoutParams dragViewParams = (LayoutParams) dragView.getLayoutParams();
        // Includes the vertical margins, so the value is the space the panel takes in the layout.
        return dragView.getMeasuredHeight() + dragViewParams.topMargin + dragViewParams.bottomMargin;
    }
    @Override
    public void computeScroll() {
        // Each frame, continueSettling moves the panel one step; invalidate requests the next
        // frame until the settle finishes.
        if (viewDragHelper.continueSettling(true)) {
            invalidate();
        }
    }
}
