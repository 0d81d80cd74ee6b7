/*
 * A full-screen bubble tip that is added to a given parent, points an arrow at a chosen view, and
 * removes itself after five seconds or as soon as it is touched. The caller passes the text, the
 * parent and the target view id to showBubbleTipAsDropDownFullScreen. A one-shot global layout
 * listener then finds the target's screen position and re-adds the tip so it fills the parent. It
 * sets the arrow's right margin to line up with the target's right edge, shows the tip and starts
 * the timer. The hide runnable, cancelAutoHide and the touch handler all share mHandler and the
 * single mAutoHiderunnable, so at most one hide is pending at a time.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.utils.UIUtils;

public class BubbleTipWithHandleView extends FrameLayout {
	private TextView mTipsTxt;
    private ImageView mArrowImg;
	/**
	 * Created on the thread that builds the view, which must have a Looper; every hide post runs
	 * on that thread.
	 */
	protected Handler mHandler;
	
	private Context mContext;
    private Animation mHideHorMenuAnimation;
	
	public BubbleTipWithHandleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addView(context);
	}
	
	public BubbleTipWithHandleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addView(context);
	}

	public BubbleTipWithHandleView(Context context) {
		super(context);
		addView(context);
	}
	
	private void addView(Context context) {
		mContext = context;
		mHandler = new Handler();
        // Loaded once here and replayed each time the auto-hide runnable runs.
        mHideHorMenuAnimation = AnimationUtils.loadAnimation(mContext, R.anim.alpha_over);
        LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.bubble_tip_withhandle_layout, this);
		initViews();
	}
	
	private void initViews() {
        mTipsTxt = (TextView) findViewById(R.id.bubble_tip_txt);
        mArrowImg = (ImageView) findViewById(R.id.arrorw_img);
	}
	
	/**
	 * Set by the show method and null until then. While it is null, hiding only sets the view to
	 * GONE.
	 */
	private ViewGroup mParentViewGroup;

    private void startAutoHide(long delay) {
		// Removing any earlier post first keeps a single pending hide, so a touch or a re-show
		// replaces the old timer instead of adding a second one.
		cancelAutoHide();
		mHandler.postDelayed(mAutoHiderunnable, delay);
	}
	
	public void cancelAutoHide() {
		mHandler.removeCallbacks(mAutoHiderunnable);
	}
	
	private Runnable mAutoHiderunnable = new Runnable() {
		@Override
		public void run() {
			// Sets the view to GONE and plays the alpha_over animation, then detaches the view
			// from the parent recorded by the show method.
			BubbleTipWithHandleView.this.setVisibility(View.GONE);
            BubbleTipWithHandleView.this.startAnimation(mHideHorMenuAnimation);
			if(mParentViewGroup != null) {
				mParentViewGroup.removeView(BubbleTipWithHandleView.this);
			}
		}
	};

	public void removeTip() {
		// Hides and detaches the view at once, without the animation.
		this.setVisibility(View.GONE);
		if (mParentViewGroup != null) {
            mParentViewGroup.removeView(BubbleTipWithHandleView.this);
        }
	}
	
	public void showBubbleTipAsDropDownFullScreen(String tipStr, ViewGroup parentView,final int relateViewResID) {
        final ViewGroup parentViewGroup = parentView;
		mParentViewGroup = parentView;
		mTipsTxt.setText(tipStr);
		// The view is added first so it gets laid out; the listener below does the real placement
		// once sizes are known.
		parentView.addView(this);
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				View relateView = parentViewGroup.findViewById(relateViewResID);
                int arrowDrawableRight = 0;
				// If the target id is not found, arrowDrawableRight stays 0 and the arrow falls
				// back to a 55 dp margin.
				if (relateView != null) {
					int[] locationArray = new int[2];
                    relateView.getLocationOnScreen(locationArray);
                    int relateViewX = locationArray[0];
                    int cursor_x = relateViewX - getWidth()/2 + relateView.getWidth()/4;
                    final int padding_start = UIUtils.dip2px(getContext(), 20);
                    int relateViewY = locationArray[1];
					final int animationOffsetY = relateViewY + relateView.getHeight()/2;
					int arrowDrawableWidth;
					if(locationArray[1] == 0) {
						arrowDrawableWidth = relateView.getHeight();
					} else {
						arrowDrawableWidth = 0;
					}
					int toYScroll =  + relateView.getWidth()/4;

                    WindowManager mWm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    mWm.getDefaultDisplay().getMetrics(outMetrics);
                    int screenWidth = outMetrics.widthPixels;
                    // distance from the related view's right edge to the screen's right edge
                    arrowDrawableRight = screenWidth-(relateViewX + relateView.getWidth());
				}

                RelativeLayout.LayoutParams rLParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The view is removed and re-added so that it fills the parent with MATCH_PARENT
                // RelativeLayout params.
                parentViewGroup.removeView(BubbleTipWithHandleView.this);
                parentViewGroup.addView(BubbleTipWithHandleView.this,rLParams);

                // These casts require the arrow and the text to sit inside a RelativeLayout in
                // bubble_tip_withhandle_layout.
                RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) mArrowImg.getLayoutParams();
                arrowParams.width = UIUtils.dp2px(getContext(),52);
                arrowParams.height = UIUtils.dp2px(getContext(),74);
               // Example: a 1080 px screen with a target at x 900 that is 120 px wide gives 1080 -
               // 1020 = 60 px, so the arrow sits 60 px from the right. A target that touches or
               // passes the right edge gives 0 or less, and the 55 dp default is used instead.
               arrowParams.rightMargin = arrowDrawableRight > 0 ? arrowDrawableRight : UIUtils.dp2px(getContext(),55);
                mArrowImg.setLayoutParams(arrowParams);

                RelativeLayout.LayoutParams txtParams = (RelativeLayout.LayoutParams) mTipsTxt.getLayoutParams();
                txtParams.rightMargin = UIUtils.dp2px(getContext(),26);
                mTipsTxt.setLayoutParams(txtParams);

                BubbleTipWithHandleView.this.setVisibility(View.VISIBLE);
                startAutoHide(5 * 1000);
                // Removing the listener makes this placement run once. Otherwise the re-add above
                // would trigger another layout pass and repeat the placement and the timer reset.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}

	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // Masking the action strips the pointer index so only the action type is compared. Every
        // down, move, up or cancel posts the hide with no delay, while the event still passes on
        // to the children.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
                startAutoHide(0);
                break;
        }
	    return super.dispatchTouchEvent(ev);
    }

}
