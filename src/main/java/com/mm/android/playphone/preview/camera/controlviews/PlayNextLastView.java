/*
 * Previous, next and play/pause buttons for file playback. Each click goes to a FilePlayPresenter,
 * which must be set with setPresenter before the first click. Callers update each button's enabled
 * look and the play/pause icon through the setter methods.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.FilePlayPresenter;

public class PlayNextLastView extends BaseView {

    private ImageView previousBtn;
    private ImageView nextBtn;
    private ImageView pauseBtn;
    private FilePlayPresenter presenter;

    public PlayNextLastView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PlayNextLastView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayNextLastView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.play_next_last_view,this);
        bindViews();
    }

    public void setPresenter(FilePlayPresenter presenter){
        this.presenter=presenter;
    }

    private void bindViews(){
        previousBtn=(ImageView)findViewById(R.id.play_last);
        nextBtn=(ImageView)findViewById(R.id.play_next);
        pauseBtn=(ImageView)findViewById(R.id.play_pause);
        previousBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        pauseBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Base click handling runs first; then the view id picks the presenter call.
        super.onClick(v);
        int id=v.getId();
        if(id==R.id.play_last){
            presenter.playPreviousRecord();
        }else if(id==R.id.play_next){
            presenter.playNextRecord();
        }else if (id==R.id.play_pause) {
            presenter.togglePlayPause();
        }
    }

    /**
     * A disabled button is faded to half opacity along with being disabled, and enabling restores
     * full opacity. setPreviousEnabled follows the same rule.
     */
    public void setNextEnabled(boolean value){
        nextBtn.setEnabled(value);
        nextBtn.setAlpha(value?1.0f:0.5f);
    }

    public void setPreviousEnabled(boolean value){
        previousBtn.setEnabled(value);
        previousBtn.setAlpha(value?1.0f:0.5f);
    }

    /**
     * Compares the argument with the ordinal of STATUS_PLAYING, so callers pass an ordinal, not
     * the enum. Only the playing state shows the pause icon; every other value shows the play
     * icon.
     */
    public void setPlayState(int state){
        if(state==PlayHelper.PlayState.STATUS_PLAYING.ordinal()){
            pauseBtn.setImageResource(R.drawable.livepreview_body_pause);
        }else{
            pauseBtn.setImageResource(R.drawable.livepreview_body_play);
        }
    }

    /**
     * Same icon rule as setPlayState, but driven by a boolean.
     */
    public  void setPlaying(boolean playing){
        if(playing){
            pauseBtn.setImageResource(R.drawable.livepreview_body_pause);
        }else{
            pauseBtn.setImageResource(R.drawable.livepreview_body_play);
        }
    }
}
