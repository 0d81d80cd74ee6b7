/*
 * Shows a popup for choosing between two video stream types and for opening an inline stream
 * settings panel, keeping its own streamType copy alongside the one held by PreviewPresenter.
 * setupViews binds the views and reads the presenter's stream type to mark the matching icon, so
 * presenter must be non-null before it runs. Tapping the icon of the other stream reports it to
 * the presenter and closes the popup. The text labels only change the local streamType and the
 * settings view, and setConfigVisible(false) later passes that choice to the presenter when it
 * differs.
 */
package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.StreamDispatcher;
import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;
import com.mm.android.playmodule.views.FreamSettingView;
import com.mm.android.playmodule.views.wheel.WheelView;
import com.mm.android.unifiedapimodule.ProviderManager;

public class StreamPopWindow extends BasePopWindow implements View.OnClickListener {
    /**
     * Which of the three icons is shown as selected; setSelectedMode keeps one of them selected at
     * a time.
     */
    enum Mode {
        hd, sd, config
    }

    View rootView;
    ImageView sdImage;
    ImageView hdImage;
    ImageView configImage;
    View configContainer;
    TextView sdText;
    TextView hdText;

    FreamSettingView settingView;

    Device device;
    int channel;
    int selectedColor;
    int normalColor;
    /**
     * Local stream choice; it starts as the presenter's value and can diverge through the sd_txt
     * and hd_txt labels until setConfigVisible(false) reconciles it.
     */
    int streamType;

    PreviewPresenter presenter;

    protected StreamPopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void setupViews(Activity activity) {
        View contentView = getContentView();
        rootView = contentView.findViewById(R.id.root);
        // Taps that reach the root view close the popup.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        sdImage = (ImageView) contentView.findViewById(R.id.sd_img);
        hdImage = (ImageView) contentView.findViewById(R.id.hd_img);
        configImage = (ImageView) contentView.findViewById(R.id.config_img);

        configContainer = contentView.findViewById(R.id.stream_config);
        sdText = (TextView) contentView.findViewById(R.id.sd_txt);
        hdText = (TextView) contentView.findViewById(R.id.hd_txt);
        sdText.setOnClickListener(this);
        hdText.setOnClickListener(this);

        WheelView resolution = (WheelView) contentView.findViewById(R.id.wheel_resolution);
        WheelView frameRate = (WheelView) contentView.findViewById(R.id.wheel_fream_rate);
        WheelView bitRate = (WheelView) contentView.findViewById(R.id.wheel_bit_rate);
        resolution.setVisibleItems(5);
        frameRate.setVisibleItems(5);
        bitRate.setVisibleItems(5);
        int textColor = activity.getResources().getColor(R.color.color_common_default_main_bg);
        resolution.setValuePaintColor(textColor);
        frameRate.setValuePaintColor(textColor);
        bitRate.setValuePaintColor(textColor);


        sdImage.setOnClickListener(this);
        hdImage.setOnClickListener(this);
        configImage.setOnClickListener(this);
        // selectedColor is the same color given to the wheel text above; normalColor marks the
        // label of the stream not chosen.
        selectedColor = activity.getResources().getColor(R.color.color_common_default_main_bg);
        normalColor = activity.getResources().getColor(R.color.color_common_button_text);
        streamType = presenter.getStreamType();

        // The primary stream maps to the sd icon; any other value selects hd.
        if (streamType == StreamDispatcher.streamTypePrimary) {
            setSelectedMode(Mode.sd);
        } else {
            setSelectedMode(Mode.hd);
        }
    }

    public void setSelectedMode(Mode mode) {
        // All three are cleared first, so only the icon for mode stays selected after the switch.
        hdImage.setSelected(false);
        sdImage.setSelected(false);
        configImage.setSelected(false);

        switch (mode) {
            case hd:
                hdImage.setSelected(true);
                break;
            case sd:
                sdImage.setSelected(true);
                break;
            case config:
                configImage.setSelected(true);
                break;
        }
    }

    public void refreshTextColors() {
        // Re-reads the presenter's type, discarding any unconfirmed label toggle, then highlights
        // the matching label.
        streamType = presenter.getStreamType();
        if (streamType == StreamDispatcher.streamTypePrimary) {
            sdText.setTextColor(selectedColor);
            hdText.setTextColor(normalColor);
        } else {
            sdText.setTextColor(normalColor);
            hdText.setTextColor(selectedColor);
        }
    }


    public void setConfigVisible(boolean visible) {
        configContainer.setVisibility(visible ? View.VISIBLE : View.GONE);

        // On hiding, the icon selection falls back to the local stream, and a label toggle made
        // while the panel was open goes to the presenter; e.g. presenter on primary, user tapped
        // hd_txt, so streamType is secondary and onChannelDeselected(secondary) is called.
        if (!visible) {
            if (streamType == StreamDispatcher.streamTypePrimary) {
                setSelectedMode(Mode.sd);
            } else {
                setSelectedMode(Mode.hd);
            }

            if (streamType != presenter.getStreamType()) {
                presenter.onChannelDeselected(streamType);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sd_img) {
            // Tapping the icon of the stream already in use does nothing; otherwise the other
            // stream is reported and the popup closes.
            if (streamType == StreamDispatcher.streamTypePrimary) {
                return;
            }

            presenter.onChannelDeselected(StreamDispatcher.streamTypePrimary);
            dismiss();
        } else if (id == R.id.hd_img) {
            if (streamType == StreamDispatcher.streamTypeSecondary) {
                return;
            }

            presenter.onChannelDeselected(StreamDispatcher.streamTypeSecondary);
            dismiss();

        } else if (id == R.id.config_img) {
            // Ignored when config is already selected, so the settings view is not created twice.
            if (v.isSelected()) {
                return;
            }

            setSelectedMode(Mode.config);
            // This resets streamType to the presenter's value before it is passed to
            // createFrameSettingView; the returned view is kept so the labels can update it.
            refreshTextColors();
            settingView = presenter.createFrameSettingView(ProviderManager.getAppProvider().getAppContext(), device, channel, streamType, getContentView());

        } else if (id == R.id.sd_txt) {
            if (streamType == StreamDispatcher.streamTypePrimary) {
                return;
            }
            // Only the local choice and the label colors change here; in this class the presenter
            // hears of it only through setConfigVisible(false).
            streamType = StreamDispatcher.streamTypePrimary;
            sdText.setTextColor(selectedColor);
            hdText.setTextColor(normalColor);
            // settingView stays null until the config icon has been tapped, so before that a
            // toggle only recolors the labels.
            if (settingView != null) {
                settingView.setMainStream(false);
            }
        } else if (id == R.id.hd_txt) {
            if (streamType == StreamDispatcher.streamTypeSecondary) {
                return;
            }
            streamType = StreamDispatcher.streamTypeSecondary;
            sdText.setTextColor(normalColor);
            hdText.setTextColor(selectedColor);
            if (settingView != null) {
                settingView.setMainStream(true);
            }
        }
    }
}
