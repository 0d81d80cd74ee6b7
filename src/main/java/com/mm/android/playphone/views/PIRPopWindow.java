/*
 * Popup holding a close button and two toggles, light and sound, that forward window audio
 * requests to the preview presenter. The toggle clicks do not change selection themselves: they
 * ask the presenter for the opposite of the current selected state. The owner then shows the
 * result through setLightSelected and setSoundSelected. setPresenter must be called before either
 * toggle is tapped.
 */
package com.mm.android.playphone.views;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.mvp.presenter.BasePreviewPresenter;
import com.mm.android.playmodule.views.popwindow.BasePopWindow;

public class PIRPopWindow extends BasePopWindow {

    ImageView closeBtn;
    private View centerContainer;
    private ImageView lightBtn;
    private ImageView soundBtn;

    BasePreviewPresenter presenter;

    public PIRPopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        // The popup does not take focus and is not dismissed by touches outside it; it closes
        // through the close button.
        setOutsideTouchable(false);
        setFocusable(false);
    }


    public void setPresenter(BasePreviewPresenter presenter){
        this.presenter = presenter;
    }

    @Override
    public void setupViews(Activity activity) {

        View rootView = getContentView();

        closeBtn = (ImageView) rootView.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        centerContainer = rootView.findViewById(R.id.center_pir_container);
        lightBtn = (ImageView) centerContainer.findViewById(R.id.livepreview_light);
        soundBtn = (ImageView) centerContainer.findViewById(R.id.livepreview_sound);
        lightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Channel 0 is the light and 1 the sound, and each requests the inverse of the
                // button's current selected state. Selection is updated later by whoever calls
                // setLightSelected.
                presenter.setWindowAudio(0, !lightBtn.isSelected());
            }
        });
        soundBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setWindowAudio(1, !soundBtn.isSelected());
            }
        });

    }

    /**
     * The null checks let these setters and resetSelections run before setupViews has found the
     * buttons, doing nothing in that case.
     */
    public void setLightSelected(boolean isSelected){
        if(lightBtn != null){
            lightBtn.setSelected(isSelected);
        }
    }

    public void setSoundSelected(boolean isSelected){
        if(soundBtn != null){
            soundBtn.setSelected(isSelected);
        }
    }

    public void resetSelections() {
        if(lightBtn!=null){
            lightBtn.setSelected(false);
        }
        if (soundBtn != null){
            soundBtn.setSelected(false);
        }

    }

}
