/*
 * Playback speed control. The fast and slow buttons ask a BasePlaybackPresenter to change speed,
 * then set the label to the presenter's frame play speed followed by "X" and post
 * playSpeedSetAction.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.BasePlaybackPresenter;

public class PlaySpeedSetView extends BaseView {

    private ImageView fastBtn;
    private ImageView slowBtn;
    private TextView speedText;
    private BasePlaybackPresenter presenter;

    public PlaySpeedSetView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PlaySpeedSetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlaySpeedSetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.play_speed_set_view,this);
        bindViews();
    }

    /**
     * The presenter must not be null, because the speed label is filled from it immediately.
     */
    public void setPresenter(BasePlaybackPresenter presenter){
        this.presenter=presenter;
        speedText.setText(presenter.getFramePlaySpeed() + "X");
    }

    /**
     * Does nothing until both the label and the presenter exist, so it can be called at any time
     * to bring the label back in line with the presenter.
     */
    public void refreshSpeedText(){
        if(null!=speedText&&null!=presenter){
            speedText.setText(presenter.getFramePlaySpeed() + "X");
        }
    }

    private void bindViews(){
        fastBtn=(ImageView)findViewById(R.id.playBackfast);
        slowBtn=(ImageView)findViewById(R.id.playBackslow);
        speedText=(TextView)findViewById(R.id.playBackspeedtv);

        fastBtn.setOnClickListener(this);
        slowBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id=v.getId();
        // Clicks that arrive before setPresenter do nothing. After a change the label is read back
        // from the presenter rather than computed here, so it always shows the presenter's value.
        if(id==R.id.playBackfast){
            if(null!=presenter) {
                presenter.changePlaySpeed(true);
                speedText.setText(presenter.getFramePlaySpeed() + "X");
                PlayHelper.postPlayEvent(PlayEvent.playSpeedSetAction);
            }
        }else if(id==R.id.playBackslow){
            if(null!=presenter){
                presenter.changePlaySpeed(false);
                speedText.setText(presenter.getFramePlaySpeed() + "X");
                PlayHelper.postPlayEvent(PlayEvent.playSpeedSetAction);
            }
        }
    }
}
