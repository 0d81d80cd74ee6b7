/*
 * Provides an abstract two-button overlay (plus and minus) for camera image controls, built from a
 * phone or a pad layout depending on the edition flag. The constructor inflates the layout and
 * binds the views, so setControlType can paint the buttons, or the pad type image, any time after
 * construction. setPresenter must be called before getViewParams, which reads the screen mode to
 * anchor the overlay. Subclasses also need the presenter before they react to clicks. The base
 * click and touch handlers do nothing and leave the action to subclasses.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.BasePreviewPresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

public abstract class PlayChildControlView extends BaseView implements View.OnClickListener, View.OnTouchListener {

    /**
     * Created in init on the constructing thread, so anything posted to it runs on that thread's
     * looper.
     */
    protected Handler handler;
    /**
     * Looked up only on the pad edition and stays null on the phone layout, where setControlType
     * never touches it.
     */
    protected ImageView typeImage;
    private View cloudPlusView;
    private View cloudMinusView;
    protected View childPlusView;
    protected View childMinusView;
    protected RelativeLayout.LayoutParams layoutParams;
    private View guideTip1;

    private Runnable hideGuideTask = new Runnable() {
        @Override
        public void run() {
            guideTip.setVisibility(INVISIBLE);
        }
    };
    private View guideTip;

    /**
     * Last type passed to setControlType; PlayColorChildControlView sends it with each colour
     * request.
     */
    protected int controlType;
    protected int primaryIcon;
    protected int secondaryIcon;
    /**
     * Pad edition only: the icon shown on typeImage in place of the two button backgrounds.
     */
    protected int padIcon;
    /**
     * primaryStep and secondaryStep are set only for zoom (4/5), focus (7/6) and aperture (8/9);
     * other types keep whatever values were last set, or 0 if none were.
     */
    protected int primaryStep;
    protected int secondaryStep;

    private Context context;

    protected BasePreviewPresenter presenter;

    public PlayChildControlView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PlayChildControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayChildControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The pad or phone layout is chosen once, at construction. child_plus and child_minus must
     * exist in whichever layout was inflated, or the listener setup in findViews throws.
     */
    private void init(Context context) {
        handler = new Handler();
        this.context = context;
        if (ProviderManager.getDMSSLocalDataProvider().isPadEdition()){
            LayoutInflater.from(context).inflate(R.layout.play_preview_ptz_control_menu_pad, this);
        } else{
            LayoutInflater.from(context).inflate(R.layout.play_preview_ptz_control_menu, this);
        }
        setTag(false);
        findViews();
        bringToFront();
    }

    public void findViews() {
        cloudPlusView = findViewById(R.id.cloud_plus);
        cloudMinusView = findViewById(R.id.cloud_minus);

        childPlusView = findViewById(R.id.child_plus);
        childPlusView.setOnTouchListener(this);
        childPlusView.setOnClickListener(this);

        childMinusView = findViewById(R.id.child_minus);
        childMinusView.setOnTouchListener(this);
        childMinusView.setOnClickListener(this);

        // One params object is reused by every getViewParams call, so each call clears the rules
        // of the other mode.
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (ProviderManager.getDMSSLocalDataProvider().isPadEdition()){
            typeImage = findViewById(R.id.type_img);
        }

        guideTip1 = findViewById(R.id.guide_tip1);
        guideTip = findViewById(R.id.guide_tip);
    }

    public void setPresenter(BasePreviewPresenter presenter) {
        this.presenter = presenter;
    }

    public void setControlType(int controlType) {
        this.controlType = controlType;
        // These defaults apply to any type not listed below (for example 0), so on the phone
        // layout such a type shows these two icons.
        primaryIcon = R.drawable.ptz_focus_big;
        secondaryIcon = R.drawable.playback_fast_s;
        // On the pad edition each case sets only padIcon, and case 19 sets none. For case 19,
        // typeImage keeps the previous padIcon, or gets 0, which clears the background, if none
        // was ever set.
        switch (controlType) {
            case 19: // fisheye
                primaryIcon = R.drawable.selector_livepreview_softkey_fisheye_screen;
                secondaryIcon = R.drawable.selector_livepreview_softkey_fisheye_vr;
                break;
            case 1: // zoom
                primaryStep = 4;
                secondaryStep = 5;
                if (!ProviderManager.getDMSSLocalDataProvider().isPadEdition()){
                    primaryIcon = R.drawable.ptz_enlarge_big;
                    secondaryIcon = R.drawable.ptz_enlarge_narrow;
                } else {
                    padIcon = R.drawable.livepreview_body_zoom_n1;
                }
                break;
            case 2: // focus
                primaryStep = 7;
                secondaryStep = 6;
                if (!ProviderManager.getDMSSLocalDataProvider().isPadEdition()){
                    primaryIcon = R.drawable.ptz_focus_big;
                    secondaryIcon = R.drawable.ptz_focus_narrow;
                } else {
                    padIcon = R.drawable.livepreview_body_smooth_n1;
                }
                break;
            case 3: // aperture
                primaryStep = 8;
                secondaryStep = 9;
                if (!ProviderManager.getDMSSLocalDataProvider().isPadEdition()){
                    primaryIcon = R.drawable.ptz_aperture_big;
                    secondaryIcon = R.drawable.ptz_aperture_narrow;
                } else {
                    padIcon = R.drawable.livepreview_body_aperture_n1;
                }
                break;
            case 4: // brightness
                if (!ProviderManager.getDMSSLocalDataProvider().isPadEdition()){
                    primaryIcon = R.drawable.contrast_brightness_big;
                    secondaryIcon = R.drawable.contrast_brightness_reduce;
                } else {
                    padIcon = R.drawable.livepreview_body_brightness_n1;
                }
                break;
            case 5: // contrast
                if (!ProviderManager.getDMSSLocalDataProvider().isPadEdition()){
                    primaryIcon = R.drawable.contrast_contrast_big;
                    secondaryIcon = R.drawable.contrast_contrast_reduce;
                } else {
                    padIcon = R.drawable.livepreview_body_contrast_n1;
                }
                break;
            case 7: // saturation
                if (!ProviderManager.getDMSSLocalDataProvider().isPadEdition()){
                    primaryIcon = R.drawable.contrast_saturation_big;
                    secondaryIcon = R.drawable.contrast_saturation_reduce;
                } else {
                    padIcon = R.drawable.livepreview_body_saturation_n1;
                }
                break;
            case 6: // chroma
                if (!ProviderManager.getDMSSLocalDataProvider().isPadEdition()){
                    primaryIcon = R.drawable.contrast_chroma_big;
                    secondaryIcon = R.drawable.contrast_chroma_reduce;
                } else {
                    padIcon = R.drawable.livepreview_body_imageadjustment_n1;
                }
                break;
        }
        // The phone layout shows the two icons as button backgrounds, while the pad layout shows
        // one type icon. That is why typeImage is needed only on this pad branch.
        if (!ProviderManager.getDMSSLocalDataProvider().isPadEdition()){
            childPlusView.setBackgroundResource(primaryIcon);
            childMinusView.setBackgroundResource(secondaryIcon);
        } else {
            typeImage.setBackgroundResource(padIcon);
        }
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the button's normal click handling still
        // runs.
        return false;
    }

    /**
     * Recomputes the overlay position from the current screen mode and returns the shared
     * layoutParams field itself, so a caller holding it sees later changes. The presenter must
     * already be set.
     */
    public ViewGroup.LayoutParams getViewParams() {
        // Pixel values come from dimension resources. With a 30px padding, portrait gets a right
        // margin of 30 and a bottom margin of 54, because the 24 is added as raw pixels.
        int offset = (int) getResources().getDimensionPixelOffset(R.dimen.control_view_padding);
        // A value of 0 unsets the centering left by a pad-landscape call before any corner rules
        // are added.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
        if (presenter.getScreenMode() == PlayHelper.ScreenMode.port) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            // Left and top margins carry over from earlier calls; only the right and bottom
            // margins are rewritten.
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, offset,
                    offset + 24);
        } else {
            // Landscape
            if (ProviderManager.getDMSSLocalDataProvider().isPadEdition()){
                // Pad landscape drops the corner anchors and margins and centers the overlay in
                // its parent instead.
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, 0, 0);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE );
            } else{
                // Phone landscape keeps the corner anchor. Its bottom margin is exactly the
                // bottom_bar_height dimension, instead of the portrait offset plus 24.
                int bottomHeight = (int) getResources().getDimensionPixelSize(R.dimen.bottom_bar_height);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, offset,
                        bottomHeight);
            }

        }
        return layoutParams;
    }
}
