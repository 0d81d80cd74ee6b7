/*
 * Inflates the landscape configuration bar, which has four tab views and one panel per tab. A
 * click on a tab shows that tab's panel and hides the other three, and `selectedBody` tracks which
 * tab is highlighted. Buttons inside the panels act in one of two ways: some post a `PlayEvent`
 * carrying an "integer_param" bundle for another view to act on, and the rest call the
 * `PreviewPresenter` directly. `setPresenter` must run before any button that uses the presenter
 * can be clicked.
 */
package com.mm.android.playphone.preview.camera.controlviews.land;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseAutoHideView;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Only the four tab views use this class as their click listener. Every panel button gets its own
 * anonymous listener, so `onClick` below never sees those buttons.
 */
public class ConfigPreviewBottomControlViewHor extends BaseAutoHideView implements View.OnClickListener {


    private ImageView hueBtn;
    private ImageView brightnessBtn;
    private ImageView contrastBtn;
    private ImageView saturationBtn;
    private ImageView zoomBtn;
    private ImageView focusBtn;
    private PreviewPresenter presenter;
    private View smoothLayout;
    private View flipLayout;
    private View imageAdjustLayout;
    /**
     * Holds the tab that is currently highlighted. It is null until the first tab click is
     * accepted. It is used both to ignore repeat clicks and to clear the highlight on the previous
     * tab.
     */
    private View selectedBody;
    private View bodySmooth;
    private View bodyPictureFlip;
    private View bodyImageAdjust;
    private View bodyAdaptive;
    private View adaptiveLayout;

    public ConfigPreviewBottomControlViewHor(Context context) {
        super(context);
        initAnimations(context);
    }

    public ConfigPreviewBottomControlViewHor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAnimations(context);
    }

    public ConfigPreviewBottomControlViewHor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimations(context);
    }

    /**
     * All three constructors route here. The layout must be inflated into this view first, because
     * the `findViewById` lookups in `initControls` only find children once they are attached.
     */
    private void initAnimations(Context context) {
        LayoutInflater.from(context).inflate(R.layout.config_preview_bottom_control_land, this);
        initData();

        initControls();
    }

    private void initData() {
    }

    /**
     * The presenter stays null until this is called. The reset, flip, adaptive and tab handlers
     * all dereference it.
     */
    public void setPresenter(PreviewPresenter presenter) {
        this.presenter = presenter;
    }

    private void initControls() {
        initImageAdjust();
        initFlipControls();
        initAdaptiveControls();
        initSmoothControls();
    }

    private void initImageAdjust() {
        imageAdjustLayout = findViewById(R.id.imageadjustment_layout);

        bodyImageAdjust = findViewById(R.id.livepreview_body_imageadjustment);
        bodyImageAdjust.setOnClickListener(this);

        //色彩调节
        brightnessBtn = (ImageView) findViewById(R.id.color_bri);
        brightnessBtn.setTag(50);
        // Each colour button posts the same `addColorControlViewAction` event and differs only in
        // its "integer_param" value: 4, 5, 7 and 6 here. The bar keeps no record of which control
        // view was requested.
        brightnessBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 4);
                PlayHelper.postPlayEventWithBundle(PlayEvent.addColorControlViewAction, bundle);
            }
        });

        contrastBtn = (ImageView) findViewById(R.id.color_con);
        contrastBtn.setTag(50);
        contrastBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 5);
                PlayHelper.postPlayEventWithBundle(PlayEvent.addColorControlViewAction, bundle);
            }
        });

        saturationBtn = (ImageView) findViewById(R.id.color_sat);
        saturationBtn.setTag(50);
        saturationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 7);
                PlayHelper.postPlayEventWithBundle(PlayEvent.addColorControlViewAction, bundle);
            }
        });

        hueBtn = (ImageView) findViewById(R.id.color_hue);
        hueBtn.setTag(50);
        hueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 6);
                PlayHelper.postPlayEventWithBundle(PlayEvent.addColorControlViewAction, bundle);
            }
        });

        //復歸
        ImageView resertBtn = (ImageView) findViewById(R.id.color_resert);
        // Unlike the other colour buttons, reset posts no event. It calls the presenter right away
        // with the fixed arguments (8, true).
        resertBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                presenter.setColor(8, true);
            }
        });
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // On tablets, hiding the bar also posts `removeControlViewAction`, so any control view
        // opened from it is asked to close along with it.
        if (visibility == GONE && ProviderManager.getAppProvider().isTablet()) {
            PlayHelper.postPlayEvent(PlayEvent.removeControlViewAction);
        }
    }

    private void initFlipControls() {

        flipLayout = findViewById(R.id.flip_layout);

        bodyPictureFlip = findViewById(R.id.livepreview_body_picture_flip);
        bodyPictureFlip.setOnClickListener(this);

        LinearLayout mirrorBtn = (LinearLayout) findViewById(R.id.rotate_mirror);
        LinearLayout flipBtn = (LinearLayout) findViewById(R.id.rotate_flip);
        LinearLayout cwBtn = (LinearLayout) findViewById(R.id.rotate_clockwise);
        LinearLayout acwBtn = (LinearLayout) findViewById(R.id.rotate_anit_clockwise);
        LinearLayout r180Btn = (LinearLayout) findViewById(R.id.rotate_180);

        // The five flip and rotate buttons pass the fixed codes 9, 10, 12, 13 and 14 to
        // `setWindowOption`. No local state or selection is updated, so this view cannot show
        // which option is currently applied.
        mirrorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setWindowOption(9);
            }
        });

        flipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setWindowOption(10);
            }
        });

        cwBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setWindowOption(12);
            }
        });

        acwBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setWindowOption(13);
            }
        });

        r180Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setWindowOption(14);
            }
        });
    }

    private void initAdaptiveControls() {
        adaptiveLayout = findViewById(R.id.adaptive_layout);

        bodyAdaptive = findViewById(R.id.livepreview_body_adaptive);
        bodyAdaptive.setOnClickListener(this);

        ImageView normalBtn = (ImageView) findViewById(R.id.livepreview_normal_btn);
        ImageView timeBtn = (ImageView) findViewById(R.id.livepreview_time_btn);
        ImageView smoothBtn = (ImageView) findViewById(R.id.livepreview_smooth_btn);

        // The codes do not follow button order: normal sends 0, time sends 2 and smooth sends 1.
        normalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setNetAdaptive(0);
            }
        });
        timeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setNetAdaptive(2);
            }
        });
        smoothBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                presenter.setNetAdaptive(1);
            }
        });

    }

    private void initSmoothControls() {
        smoothLayout = findViewById(R.id.smooth_layout);

        bodySmooth = findViewById(R.id.livepreview_body_smooth);
        bodySmooth.setOnClickListener(this);

        zoomBtn = (ImageView) findViewById(R.id.menu_ptz_zoom_s);
        focusBtn = (ImageView) findViewById(R.id.menu_focus_s);

        // These post the PTZ event with 1 for zoom and 2 for focus. `PlayBottomControlViewHor`
        // sends the same values for its zoom and aperture menu.
        zoomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 1);
                PlayHelper.postPlayEventWithBundle(PlayEvent.addPtzControlViewAction, bundle);
            }
        });

        focusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("integer_param", 2);
                PlayHelper.postPlayEventWithBundle(PlayEvent.addPtzControlViewAction, bundle);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.livepreview_body_smooth == id ||
                R.id.livepreview_body_picture_flip == id ||
                R.id.livepreview_body_imageadjustment == id ||
                R.id.livepreview_body_adaptive == id) {

            // A repeat click on the active tab returns before `removeControlViewAction` is posted,
            // so a control view already opened from its panel stays up.
            if (v == selectedBody) {
                return;
            }

            // The smooth tab can always be switched to. For any other tab, a true result from
            // `checkFunctionSupport` drops the click and leaves both the highlight and the panels
            // unchanged.
            if (R.id.livepreview_body_smooth != id && presenter.checkFunctionSupport(presenter.getChannelCount(), true)) {
                return;
            }

            if (null != selectedBody) {
                selectedBody.setSelected(false);
            }

            v.setSelected(true);
            selectedBody = v;

            // This is posted on every accepted switch, so any control view opened from the panel
            // being hidden is asked to close.
            PlayHelper.postPlayEvent(PlayEvent.removeControlViewAction);
            // Every branch leaves exactly one of the four layouts visible. For example, tapping
            // the flip tab shows `flipLayout` and sets the smooth, image-adjust and adaptive
            // layouts to GONE.
            if (R.id.livepreview_body_smooth == id) {
                smoothLayout.setVisibility(VISIBLE);
                flipLayout.setVisibility(GONE);
                imageAdjustLayout.setVisibility(GONE);
                adaptiveLayout.setVisibility(GONE);
            } else if (R.id.livepreview_body_picture_flip == id) {
                smoothLayout.setVisibility(GONE);
                flipLayout.setVisibility(VISIBLE);
                imageAdjustLayout.setVisibility(GONE);
                adaptiveLayout.setVisibility(GONE);
            } else if (R.id.livepreview_body_imageadjustment == id) {
                smoothLayout.setVisibility(GONE);
                flipLayout.setVisibility(GONE);
                imageAdjustLayout.setVisibility(VISIBLE);
                adaptiveLayout.setVisibility(GONE);
            } else if (R.id.livepreview_body_adaptive == id) {
                smoothLayout.setVisibility(GONE);
                flipLayout.setVisibility(GONE);
                imageAdjustLayout.setVisibility(GONE);
                adaptiveLayout.setVisibility(VISIBLE);
            }
        }
    }
}
