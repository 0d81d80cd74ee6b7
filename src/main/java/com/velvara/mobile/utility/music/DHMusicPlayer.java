/*
 * Plays one sound either through MediaPlayer or through SoundPool. The resource constructor
 * chooses the backend and builds it in initPlayer, while the file-path constructor always uses a
 * MediaPlayer prepared synchronously. play and stop toggle the playing flag and optionally
 * vibrate; after release, the active backend is null and must not be used again.
 */
package com.velvara.mobile.utility.music;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Vibrator;

/**
 * 音频播放器
 */

public class DHMusicPlayer {

    private Context context;

    private SoundPool soundPool;

    private MediaPlayer mediaPlayer;

    /**
     * Chooses the backend branch in play, stop and release; it never changes after construction.
     */
    boolean useMediaPlayer;
    //是否为通知播放流，true为通知播放流，false为媒体播放流。
    private boolean notificationStream;

    private int resourceId;

    /**
     * -1 means nothing is loaded, so release skips unload.
     */
    private int soundId = -1;

    /**
     * Only the most recent SoundPool stream is kept, which is the one stop() will halt.
     */
    private int streamId;

    private Vibrator vibrator;
    //是否在播放。
    private boolean playing;

    private boolean vibrateEnabled;

    /**
     * @param useMediaPlayer       false,SoundPool播放音频，否则MediaPlayer方式
     * @param resourceId         资源id
     */
    public DHMusicPlayer(Context context, boolean useMediaPlayer, int resourceId) {
        // notificationStream is still false here, so initPlayer uses STREAM_MUSIC for
        // resource-based players.
        this.context = context;
        this.useMediaPlayer = useMediaPlayer;
        this.resourceId = resourceId;
        initPlayer();
    }

    public DHMusicPlayer(Context context, boolean notificationStream, String filePath) {
        this.context = context;
        this.useMediaPlayer = true;
        this.notificationStream = notificationStream;
        mediaPlayer = new MediaPlayer();
        try {
            // The player is prepared synchronously; on failure the trace is printed and the player
            // stays unprepared. The stream flag is stored, but no stream type is applied to this
            // player.
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化音频播放器。
     */
    private void initPlayer() {
        if (useMediaPlayer) {
            mediaPlayer = MediaPlayer.create(context, resourceId);
            mediaPlayer.setAudioStreamType(notificationStream ? AudioManager.STREAM_NOTIFICATION : AudioManager.STREAM_MUSIC);
        } else {
            soundPool = new SoundPool(10,//支持最大的通道/流的数量。
                    notificationStream ? AudioManager.STREAM_NOTIFICATION : AudioManager.STREAM_MUSIC,//通道/流的类型。
                    5);//质量，暂无效果。
            // load is asynchronous, but the id it returns is usable for play and unload straight
            // away.
            soundId = soundPool.load(context, resourceId, 1);
        }
    }

    public void play(boolean loop) {
        // Calling play while already playing restarts the sound rather than layering a second
        // copy.
        if (playing) {
            stop();
        }
        if (useMediaPlayer) {
            mediaPlayer.setLooping(loop);
            mediaPlayer.start();
        } else {
            //总效果。
            AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int streamType = notificationStream ? AudioManager.STREAM_NOTIFICATION : AudioManager.STREAM_MUSIC;
            float streamVolumeMax = mgr.getStreamMaxVolume(streamType);
            // Always 1.0 (for example 15 / 15), meaning full volume relative to the stream.
            float volume = streamVolumeMax / streamVolumeMax;
            //左、右声道的效果。
            //优先级。
            //循环次数。
            //播放速度，0.5~2.0之间。
            streamId = soundPool.play(soundId, volume, volume, 1, loop ? -1 : 0, 1.0f);
        }
        if (vibrateEnabled) {
            if (vibrator != null) {
                vibrator.vibrate(200);
            }

        }
        playing = true;
    }

    public void stop() {
        if (useMediaPlayer) {
            mediaPlayer.stop();
            try {
                // A stopped MediaPlayer must be prepared again before start(), so stop re-prepares
                // it to let the next play() work.
                mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            soundPool.stop(streamId);
        }
        if (vibrateEnabled) {
            if (vibrator != null) {
                vibrator.cancel();
            }

        }
        playing = false;
    }

    public void release() {
        if (useMediaPlayer) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } else {
            if (soundPool != null) {
                // The sound is unloaded only if a load was issued, and the last stream is stopped
                // before the pool is released.
                if (soundId != -1) {
                    soundPool.unload(soundId);
                }
                soundPool.stop(streamId);
                soundPool.release();
                soundPool = null;
            }
        }
        if (vibrateEnabled) {
            if (vibrator != null) {
                vibrator.cancel();
            }

        }
        playing = false;
    }
}
