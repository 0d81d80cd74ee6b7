/*
 * Shows a message playback bar with start and end time labels and reports its moves to one
 * registered listener. The bar starts disabled. updateProgress, given a non-null progress whose
 * end is positive, fills the labels, sets the bar's range to (end - start) / 1000 steps and
 * enables it. Every callback reports the bar position plus start / 1000 as the current time, not
 * the raw offset along the bar.
 */
package com.mm.android.playphone.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.mm.android.mobilecommon.entity.MessagePlaybackProgress;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;

public class MeessageSeekbarView extends BaseView {

    SeekBar seekBar;
    TextView startTimeText;
    TextView endTimeText;

    private long startTime;
    private long endTime;
    /**
     * The one listener; while it is null, moves still change the bar but nothing is reported.
     */
    private OnSeekBarChangeListener listener;
    private String defaultTime = "00:00:00";

    public MeessageSeekbarView(Context context) {
        super(context);
        inflateView(context);
    }

    public MeessageSeekbarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    public MeessageSeekbarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateView(context);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void inflateView(Context context){
        // Inflating with this as the root attaches the layout's children here, which bindViews
        // needs so that its findViewById calls succeed.
        LayoutInflater.from(context).inflate(R.layout.message_seekbar,this);
        bindViews(context);
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void bindViews(final Context context){
        startTimeText = (TextView) findViewById(R.id.progress_txt);
        endTimeText = (TextView) findViewById(R.id.progress_end_txt);
        seekBar = (SeekBar) findViewById(R.id.message_seek_bar);
        // The bar stays disabled until updateProgress receives a usable range, so it cannot be
        // dragged while it has no times.
        seekBar.setEnabled(false);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null){
                    // With start 10000 and position 15, the reported time is 15 + 10000 / 1000 =
                    // 25; integer division drops any part of start below 1000.
                    listener.onMessageProgressChanged(seekBar,progress,fromUser,seekBar.getProgress() + startTime/1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null){
                    listener.onMessageStartTouch(seekBar,seekBar.getProgress() + startTime/1000);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null){
                    // The message id argument is always 0 from this view.
                    listener.onMessageStopTouch(seekBar,seekBar.getProgress() + startTime/1000,0);
                }
            }
        });
    }

    public void setOnMessageSeekBarListener(OnSeekBarChangeListener listener){
        this.listener = listener;
    }

    /**
     * 留言设置时间
     */
    public void updateProgress(MessagePlaybackProgress progress){
        // A null progress, or one whose end is zero or negative, is ignored and leaves the labels,
        // range and enabled state as they were.
        if (progress != null && progress.getEnd() > 0){

            startTime = progress.getStart();
            endTime = progress.getEnd();

            LogUtil.d("MeessageSeekbarView","mStartTime:"+startTime + "--mEndTime:" + endTime);

            startTimeText.setText(progress.getStartTime());
            endTimeText.setText(progress.getEndTime());
            // With start 10000 and end 70000 the bar gets (70000 - 10000) / 1000 = 60 steps, each
            // one unit of start / 1000.
            seekBar.setMax((int)((progress.getEnd() - progress.getStart())/1000));
            seekBar.setEnabled(true);
        }

    }

    /**
     * 留言开始播放时设置当前时间
     */
    public void setProgress(float progress){
        // The cast truncates, so 12.9 becomes position 12. SeekBar keeps the value within 0 and
        // the current max.
        seekBar.setProgress((int)progress);

    }

    public void seekToEnd(){
        seekBar.setProgress(seekBar.getMax());
    }


    /**
     * Only the labels and the position change; the range and the enabled state stay as
     * updateProgress left them.
     */
    public void resetToDefault(){
        startTimeText.setText(defaultTime);
        endTimeText.setText(defaultTime);
        seekBar.setProgress(0);
    }

    public void setProgressEnable(boolean enable){
        seekBar.setEnabled(enable);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){


        }
    }


    /**
     * Each callback's currentTime is the bar position offset by start / 1000, as computed in
     * bindViews.
     */
    public interface OnSeekBarChangeListener{
        void onMessageProgressChanged(SeekBar seekBar, int progress, boolean fromUser,long currentTime);

        void onMessageStartTouch(SeekBar seekBar,long currentTime);

        void onMessageStopTouch(SeekBar seekBar,long currentTime,int messageId);
    }
}
