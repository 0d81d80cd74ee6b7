/*
 * Hosts eight overlay panels for a live-preview screen (split layout, stream, zoom/focus, rotate,
 * color, net adapt, fav and preset), all inflated from one layout, and turns taps in them into
 * PreviewPresenter calls or posted PlayEvents. The constructors inflate the layout and wire each
 * panel; setPresenter must be called before any tap, because the handlers use presenter. Most taps
 * go through the shared onClick, which first hides every panel and posts refreshTopControlAction,
 * then acts on the view id. The split buttons and the preset controls use their own listeners and
 * close only their own panel.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.dipatcher.StreamDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;
import com.mm.android.playmodule.views.wheel.PTZWheel;

public class PlayFloatView extends BaseView implements View.OnClickListener{

    /**
     * Panel roots found in the init methods; all eight must be non-null before hideAllContainers
     * runs, and every shared onClick call runs it first.
     */
    private View splitContainer;
    private View streamContainer;
    private View zoomContainer;
    private View rotateContainer;
    private View colorContainer;
    private View netAdaptContainer;
    private View favContainer;
    private View presetContainer;

    /**
     * Null until setPresenter is called, so any click that arrives earlier fails at its first
     * presenter call.
     */
    private PreviewPresenter presenter;

    public void setPresenter(PreviewPresenter presenter) {
        this.presenter = presenter;
    }

    //split container
    private ImageView fourSplitButton;
    private ImageView nineSplitButton;
    private ImageView sixteenSplitButton;

    //stream container
    private View streamHdView;
    private View streamSdView;

    //zoom container
    private ImageView zoomButton;
    private ImageView focusingButton;


    //rotate container
    private ImageView mirrorButton;
    private ImageView rotate180Button;
    private ImageView rotate90LeftButton;
    private ImageView rotate90RightButton;
    private ImageView rotate180RightButton;
    //color container
    ImageView brightnessButton;
    ImageView contrastButton;
    ImageView imageAdjustmentButton;
    ImageView saturationButton;
    ImageView defaultColorButton;
    //netadapt container
    ImageView autoNetButton;
    ImageView hdNetButton;
    ImageView sdNetButton;

    public enum FloatMode {
        split,
        stream,
        zoom,
        rotate,
        color,
        netadapt,
        fav,
        preset
    }



    public PlayFloatView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PlayFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public PlayFloatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);

    }

    /**
     * Inflation must come before initViews: the lookups search this view's children, so before
     * inflate they would return null and the setOnClickListener calls would throw.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_preview_float_view, this);
        initViews();
    }

    /**
     * Each init reads only its own panel's ids, so their order does not matter. All of them run
     * inside the constructor, before a presenter can be set, which works because the listeners
     * only read presenter when a tap arrives.
     */
    private void initViews() {
        initSplitViews();
        initStreamViews();
        initZoomViews();
        initRotateViews();
        initColorViews();
        initNetAdaptViews();
        initFavViews();
        initPresetViews();

    }

    /**
     * Called at the start of every shared click, so choosing any option, or tapping a panel's own
     * background, closes whichever panel is open. The fav panel has no listener of its own, so
     * only this method hides it.
     */
    private void hideAllContainers() {
        splitContainer.setVisibility(GONE);
        streamContainer.setVisibility(GONE);
        zoomContainer.setVisibility(GONE);
        rotateContainer.setVisibility(GONE);
        colorContainer.setVisibility(GONE);
        netAdaptContainer.setVisibility(GONE);
        favContainer.setVisibility(GONE);
        presetContainer.setVisibility(GONE);
    }

    private void initSplitViews() {
        splitContainer = findViewById(R.id.float_split_container);

        fourSplitButton = splitContainer.findViewById(R.id.livepreview_foursplit_btn);
        // These three handlers bypass the shared onClick. They hide only the split panel, leaving
        // other panels as they are, and then post the refresh event after the layout change.
        fourSplitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.changeSpliteMode(PlayHelper.SpliteMode.four);
                splitContainer.setVisibility(GONE);
                PlayHelper.postPlayEvent(PlayEvent.refreshTopControlAction);
            }
        });
        nineSplitButton = splitContainer.findViewById(R.id.livepreview_ninesplit_btn);
        nineSplitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.changeSpliteMode(PlayHelper.SpliteMode.nine);
                splitContainer.setVisibility(GONE);
                PlayHelper.postPlayEvent(PlayEvent.refreshTopControlAction);

            }
        });
        sixteenSplitButton = splitContainer.findViewById(R.id.livepreview_sixteensplit_btn);
        sixteenSplitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.changeSpliteMode(PlayHelper.SpliteMode.sixteen);
                splitContainer.setVisibility(GONE);
                PlayHelper.postPlayEvent(PlayEvent.refreshTopControlAction);

            }
        });
        // A tap on the panel background reaches the shared onClick with the container's id, which
        // matches no inner branch there, so its only effect is closing all panels and posting the
        // refresh.
        splitContainer.setOnClickListener(this);
    }

    private void initStreamViews() {
        streamContainer = findViewById(R.id.float_stream_container);
        streamHdView = streamContainer.findViewById(R.id.stream_hd);
        streamSdView = streamContainer.findViewById(R.id.stream_sd);
        // The edit views are locals because they are needed only to attach the shared listener,
        // whose last two branches handle their ids.
        View hdEdit = streamContainer.findViewById(R.id.stream_hd_edit);
        View sdEdit = streamContainer.findViewById(R.id.stream_sd_edit);
        streamHdView.setOnClickListener(this);
        streamSdView.setOnClickListener(this);
        hdEdit.setOnClickListener(this);
        sdEdit.setOnClickListener(this);
        streamContainer.setOnClickListener(this);

    }

    /**
     * Callers pass a stream type constant, streamTypePrimary or streamTypeSecondary, which goes
     * straight to switchStreamForWindow before the stream panel closes.
     */
    private void deselectChannel(int channel) {
        presenter.switchStreamForWindow(channel);
        streamContainer.setVisibility(GONE);
    }

    /**
     * Copies the presenter's current stream type onto the two views: streamTypePrimary selects the
     * SD view and any other value selects the HD view, so exactly one of them is selected after
     * each call.
     */
    public void updateStreamSelection() {
        if(this.presenter.getStreamType() == StreamDispatcher.streamTypePrimary) {
            streamSdView.setSelected(true);
            streamHdView.setSelected(false);
        } else {
            streamSdView.setSelected(false);
            streamHdView.setSelected(true);
        }

    }

    /**
     * The zoom and focusing buttons are looked up on the whole view rather than inside the
     * container, so the first view with each id anywhere in the inflated layout is the one used.
     */
    private void initZoomViews() {
        zoomContainer = findViewById(R.id.float_zoom_container);
        zoomContainer.setOnClickListener(this);
        zoomButton = findViewById(R.id.horizontal_zoom);
        focusingButton = findViewById(R.id.horizontal_focusing);
        zoomButton.setOnClickListener(this);
        focusingButton.setOnClickListener(this);
    }



    private void initRotateViews() {
        rotateContainer = findViewById(R.id.float_rotate_container);

        rotateContainer.setOnClickListener(this);

        mirrorButton = findViewById(R.id.horizontal_mirror);
        rotate180Button = findViewById(R.id.horizontal_rotate_180degress);
        rotate90LeftButton = findViewById(R.id.horizontal_rotate_90left);
        rotate90RightButton = findViewById(R.id.horizontal_rotate_90right);
        rotate180RightButton = findViewById(R.id.horizontal_rotate_180right);
        mirrorButton.setOnClickListener(this);
        rotate90LeftButton.setOnClickListener(this);
        rotate180Button.setOnClickListener(this);
        rotate90RightButton.setOnClickListener(this);
        rotate180RightButton.setOnClickListener(this);
    }




    private void initColorViews() {
        colorContainer = findViewById(R.id.float_color_container);

        colorContainer.setOnClickListener(this);
        brightnessButton = findViewById(R.id.horizontal_brightness);
        contrastButton = findViewById(R.id.horizontal_contrast);
        imageAdjustmentButton = findViewById(R.id.horizontal_imageadjustment);
        saturationButton = findViewById(R.id.horizontal_saturation);
        defaultColorButton = findViewById(R.id.horizontal_default);
        brightnessButton.setOnClickListener(this);
        contrastButton.setOnClickListener(this);
        imageAdjustmentButton.setOnClickListener(this);
        saturationButton.setOnClickListener(this);
        defaultColorButton.setOnClickListener(this);
    }

    private void initNetAdaptViews() {
        netAdaptContainer = findViewById(R.id.float_netadapt_container);
        netAdaptContainer.setOnClickListener(this);

        autoNetButton = findViewById(R.id.horizontal_auto);
        sdNetButton = findViewById(R.id.horizontal_sd);
        hdNetButton = findViewById(R.id.horizontal_hd);
        autoNetButton.setOnClickListener(this);
        sdNetButton.setOnClickListener(this);
        hdNetButton.setOnClickListener(this);
    }

    /**
     * The fav panel gets no listeners here; it only takes part in hideAllContainers.
     */
    private void initFavViews() {
        favContainer = findViewById(R.id.float_fav_container);
    }

    private void initPresetViews() {
        presetContainer = findViewById(R.id.float_preset_container);
        // The back control closes only the preset panel and, unlike the shared onClick, posts no
        // refresh event.
        presetContainer.findViewById(R.id.back_cloud_hor).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presetContainer.setVisibility(GONE);
            }
        });
        View ptzView = presetContainer.findViewById(R.id.ptz_view_id_hor);
        // The wheel is built on the inflated ptz view, and the final local lets the confirm
        // handler read the wheel's current item at the moment of the tap.
        final PTZWheel ptzWheel = new PTZWheel(getContext(), ptzView);
        ptzView.findViewById(R.id.conform_hor).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel's current item is narrowed to a byte for the third argument, so an
                // index above 127 would wrap to a negative value.
                presenter.ptzMove(10, (byte) 0, (byte) ptzWheel.getCurrentItem());
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Every id handled here was registered with this as the listener in the init methods.
        // Hiding all panels and posting refreshTopControlAction happen for each tap before the id
        // is checked.
        int viewId = v.getId();
        this.hideAllContainers();
        PlayHelper.postPlayEvent(PlayEvent.refreshTopControlAction);
        Bundle bundle;
        // Example: tapping stream_sd calls switchStreamForWindow(streamTypePrimary) and hides the
        // stream panel. updateStreamSelection then reads the type back from the presenter and
        // selects the SD view if the type is primary.
        if(viewId == R.id.stream_hd || viewId == R.id.stream_sd) {
            if(viewId == R.id.stream_sd) {
                this.deselectChannel(StreamDispatcher.streamTypePrimary);
            } else {
                this.deselectChannel(StreamDispatcher.streamTypeSecondary);
            }
            this.updateStreamSelection();
        } else if(viewId != R.id.stream_hd_edit && viewId != R.id.stream_sd_edit) {
            // These six buttons open a child control instead of acting directly. The mapped
            // integer goes into the bundle under integer_param and is posted with
            // addPreviewChildControlAction, and the tapped button is marked selected; for example,
            // horizontal_contrast puts 5.
            if(viewId == R.id.horizontal_brightness || viewId == R.id.horizontal_saturation || viewId == R.id.horizontal_contrast || viewId == R.id.horizontal_imageadjustment || viewId == R.id.horizontal_focusing || viewId == R.id.horizontal_zoom) {
                bundle = new Bundle();
                if(viewId == R.id.horizontal_brightness) {
                    bundle.putInt("integer_param", 4);
                } else if(viewId == R.id.horizontal_saturation) {
                    bundle.putInt("integer_param", 7);
                } else if(viewId == R.id.horizontal_contrast) {
                    bundle.putInt("integer_param", 5);
                } else if(viewId == R.id.horizontal_imageadjustment) {
                    bundle.putInt("integer_param", 6);
                } else if(viewId == R.id.horizontal_focusing) {
                    bundle.putInt("integer_param", 2);
                } else if(viewId == R.id.horizontal_zoom) {
                    bundle.putInt("integer_param", 1);
                } else {
                    bundle.putInt("integer_param", 4);
                }
                PlayHelper.postPlayEventWithBundle(PlayEvent.addPreviewChildControlAction, bundle);
                v.setSelected(true);
            } else if(viewId == R.id.horizontal_default) {
                this.presenter.setColor(8, true);
            } else if(R.id.horizontal_mirror == viewId) {
                this.presenter.setWindowOption(9);
            } else if(R.id.horizontal_rotate_180degress == viewId) {
                this.presenter.setWindowOption(10);
            } else if(R.id.horizontal_rotate_90left == viewId) {
                this.presenter.setWindowOption(13);
            } else if(R.id.horizontal_rotate_90right == viewId) {
                this.presenter.setWindowOption(12);
            } else if(R.id.horizontal_rotate_180right == viewId) {
                this.presenter.setWindowOption(14);
            } else if(R.id.horizontal_auto == viewId) {
                this.presenter.setNetAdaptive(0);
            } else if(R.id.horizontal_sd == viewId) {
                this.presenter.setNetAdaptive(1);
            } else if(R.id.horizontal_hd == viewId) {
                this.presenter.setNetAdaptive(2);
            }

        } else if(viewId == R.id.stream_sd_edit) {
            this.presenter.switchStreamForWindow(StreamDispatcher.streamTypePrimary);
        } else {
            this.presenter.switchStreamForWindow(StreamDispatcher.streamTypeSecondary);
        }

    }
}
