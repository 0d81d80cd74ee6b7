/*
 * Plays a bundled guide video full-screen, with a back button and a replay button. onCreate looks
 * up the views, wires the listeners and starts playback through loadVideo, which picks one of two
 * raw resources. The playback position is kept across pause and resume in savedPosition. When the
 * video finishes, the replay button appears, and tapping it reloads the video from the start.
 */
package com.mm.android.phone.guide;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.VideoView;

import com.mm.android.direct.cspssplus.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.unifiedapimodule.ProviderManager;

public class GuideVideoActivity extends BaseActivity{


    /**
     * Set once in initViews; every later method assumes it is non-null, apart from onDestroy,
     * which checks it.
     */
    private VideoView videoView;
    private ImageView backButton;

    private ImageView replayButton;

    /**
     * Last playback position in milliseconds that was above zero. It stays 0 until the first pause
     * that happens after playback has advanced.
     */
    private int savedPosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both window changes come before setContentView, because the title feature can only be
        // requested before content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_video);
        initViews();
        initListeners();
        loadVideo();
    }

    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFinishing()) {
                    finish();
                }
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                replayButton.setVisibility(View.VISIBLE);
            }
        });

        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replay calls loadVideo again rather than just starting the player, so the path
                // is set anew and playback begins at position 0.
                loadVideo();
                replayButton.setVisibility(View.GONE);
            }
        });
    }


    private void initViews() {
        videoView = findViewById(R.id.videoView);
        backButton = findViewById(R.id.title_left_image);
        replayButton = findViewById(R.id.iv_guide_video_replay);
    }


    private void loadVideo() {
        String uriPath;
        String handResId;
        String upvtGuide;

        //获取app内资源路径
        handResId = "android.resource://" + getPackageName() + "/" + R.raw.guide_video;
        upvtGuide = "android.resource://" + getPackageName() + "/" + R.raw.guide_video_upgrade;

        // The provider flag chooses between the two raw videos: true plays guide_video_upgrade and
        // false plays guide_video.
        if (ProviderManager.getDMSSLocalDataProvider().isAltGuide()) {
            uriPath = upvtGuide;
        } else {
            uriPath = handResId;
        }
        playVideo(uriPath);
    }


    @Override
    protected void onPause() {
        // The position is read before super.onPause and the pause call. A reading of 0 never
        // overwrites an earlier saved value, so a pause at 12000 ms followed by a pause at 0 still
        // resumes at 12000.
        int currentPercent = videoView.getCurrentPosition();
        if (currentPercent > 0) {
            savedPosition = currentPercent;
        }
        super.onPause();
        videoView.pause();
        LogUtil.d("onPause（）-> mCurrentPosition:" + savedPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d("onResume（）-> mCurrentPosition:" + savedPosition);

        // On the first resume after onCreate, savedPosition is 0, so playback already started by
        // loadVideo is left alone.
        if (savedPosition > 0) {
            seekAndPlay(savedPosition);
        }
    }

    private void playVideo(String uriPath) {
        videoView.setVideoPath(uriPath);
        // Passing null removes the media controller overlay, so the only controls are the back and
        // replay buttons.
        videoView.setMediaController(null);
        seekAndPlay(0);
    }

    private void seekAndPlay(int position) {
        videoView.seekTo(position);
        videoView.requestFocus();
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            // suspend releases the VideoView's media player resources when the activity is
            // destroyed.
            videoView.suspend();
        }
    }

    @Override
    protected boolean initImmerse() {
        // Answers false to the base class's initImmerse hook; the full-screen flags are set
        // directly in onCreate.
        return false;
    }
}
