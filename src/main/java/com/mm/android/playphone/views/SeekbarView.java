/*
 * Seek bar with a floating progress label and optional plus and minus buttons, used for the rain
 * brush speed. As the bar moves, the label is moved along it by scale pixels per step and shows
 * the progress value. setSeekBarMode picks between the common layout, which hides the buttons, and
 * custom_rain, which shows them and applies maxProgress as the bar's max. getViewParams gives
 * layout parameters that center the view at the bottom of a RelativeLayout parent.
 */
package com.mm.android.playphone.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;

public class SeekbarView extends BaseView {

    SeekBar seekBar;
    ImageView minusBtn;
    ImageView plusBtn;
    TextView progressTxt ;

    protected RelativeLayout.LayoutParams layoutParams;

    float scale = 0.0f;
    int parentWidth;
    /**
     * The bar's max is set from this only in custom_rain mode; common mode leaves the max from the
     * layout.
     */
    int maxProgress = 256;
    public enum SeekbarMode{
        common,//默认
        custom_rain//自定义速率刷
    }

    /**
     * Stays null until setSeekBarMode is called.
     */
    SeekbarMode mode;

    public SeekbarView(Context context) {
        super(context);
        inflateView(context);
    }

    public SeekbarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    public SeekbarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void inflateView(Context context){
        LayoutInflater.from(context).inflate(R.layout.play_preview_seekbar,this);
        bindViews(context);
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void bindViews(final Context context){

        parentWidth = getResources().getDimensionPixelOffset(R.dimen.rain_seek_bar_parent_width);
        plusBtn = (ImageView) findViewById(R.id.plus_img);
        minusBtn = (ImageView) findViewById(R.id.minus_img);
        progressTxt = (TextView) findViewById(R.id.progress_txt);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        // Pixels per progress step, computed at inflation with maxProgress 256 and again when
        // custom_rain applies maxProgress. A parent width of 300 px and a thumb of 44 px give
        // 1.0 px per step. A later setMaxProgress changes it only through custom_rain mode.
        scale = (float) (parentWidth - seekBar.getThumb().getIntrinsicWidth()) / maxProgress;
        plusBtn.setOnClickListener(this);
        minusBtn.setOnClickListener(this);

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        setTag(false);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) progressTxt.getLayoutParams();
                // With progress 100, scale 1.0, a 44 px thumb and 20 dp equal to 40 px, leftMargin
                // = 100 + 22 - 40 = 82, centering the label over the thumb.
                layoutParam.leftMargin = (int)(progress * scale) + seekBar.getThumb().getIntrinsicWidth()/2 - UIUtils.dip2px(context,20);
                progressTxt.setLayoutParams(layoutParam);
                progressTxt.setText(""+progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * 设置展示模式
     */
    public void setSeekBarMode(SeekbarMode mode){
        this.mode = mode;
        switch (mode){
            case common:
                plusBtn.setVisibility(GONE);
                minusBtn.setVisibility(GONE);
                break;
            case custom_rain:
                plusBtn.setVisibility(VISIBLE);
                minusBtn.setVisibility(VISIBLE);
                // The max and the scale are both set from maxProgress here, so the label tracks
                // the thumb across the new range.
                seekBar.setMax(maxProgress);
                scale = (float) (parentWidth - seekBar.getThumb().getIntrinsicWidth()) / maxProgress;
                break;

        }
    }


    /**
     * 获取当前进度
     */
    public int getCurProgress(){
        return seekBar.getProgress();
    }

    /**
     * Stores the value only; the bar and the scale pick it up on the next
     * setSeekBarMode(custom_rain), so call this before that.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public ViewGroup.LayoutParams getViewParams(){

        // The bottom margin adds 24 raw pixels, not dp, to the control padding.
        int marginBottom = getResources().getDimensionPixelOffset(R.dimen.control_view_padding) + 24;
        layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.rain_seek_bar_parent_width);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // Each call changes and returns the same layoutParams object, so rules and margins build
        // up on one instance.
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, marginBottom);

        return layoutParams;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Plus adds one step; any other id, here the minus button, takes one away. SeekBar keeps
        // the result between 0 and max, and each change runs onProgressChanged, which moves the
        // label.
        if(R.id.plus_img == v.getId()){
            seekBar.setProgress(seekBar.getProgress()+1);
        }else{
            seekBar.setProgress(seekBar.getProgress()-1);
        }
    }


}
