/*
 * Plays the snapshot-saved animation on one target ImageView. The picture first moves and scales
 * from the source rectangle into the view, stays visible, and then fades out. Only one such
 * animation is kept at a time; starting a new one or calling stopSaveFileAnimator cancels the
 * previous one.
 */
package com.mm.android.mobilecommon.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * The "saved" animation of a snapshot: the picture appears over the window it was taken from, shrinks into its
 * thumbnail view and then fades after a while.
 */
public class AnimatorUtil {

    private static final long MOVE_MS = 400;
    private static final long SHOW_MS = 3000;
    private static final long FADE_MS = 500;
    /**
     * The animation in progress, if any, shared by all callers; it is read and written without
     * locking, so calls are expected on the UI thread.
     */
    private static Animator sRunning;

    private AnimatorUtil() {
    }

    public static void saveFileAnimator(Activity activity, String path, final ImageView target, float fromX,
                                        float fromY, float fromWidth, float fromHeight) {
        // Cancelling first keeps an earlier fade from running over the new picture; the visibility
        // and alpha are reset just after.
        stopSaveFileAnimator();
        target.setImageURI(Uri.fromFile(new File(path)));
        target.setVisibility(View.VISIBLE);
        target.setAlpha(1f);
        // Before layout the view can measure 0, and 1 stops the scale ratio below from dividing by
        // zero.
        float width = target.getWidth() > 0 ? target.getWidth() : 1;
        float height = target.getHeight() > 0 ? target.getHeight() : 1;
        AnimatorSet move = new AnimatorSet();
        // The translation and scale run from the source rectangle back to the view's own place.
        // For example, a view with left 100 and width 200, given fromX 0 and fromWidth 1000,
        // starts with translationX -100 and scaleX 5 and ends at 0 and 1.
        move.playTogether(
                ObjectAnimator.ofFloat(target, View.TRANSLATION_X, fromX - target.getLeft(), 0f),
                ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, fromY - target.getTop(), 0f),
                ObjectAnimator.ofFloat(target, View.SCALE_X, fromWidth / width, 1f),
                ObjectAnimator.ofFloat(target, View.SCALE_Y, fromHeight / height, 1f));
        move.setDuration(MOVE_MS);
        ObjectAnimator fade = ObjectAnimator.ofFloat(target, View.ALPHA, 1f, 0f);
        // The fade waits 3000 ms after the 400 ms move ends and then lasts 500 ms, so the whole
        // animation takes about 3.9 s.
        fade.setStartDelay(SHOW_MS);
        fade.setDuration(FADE_MS);
        AnimatorSet all = new AnimatorSet();
        all.playSequentially(move, fade);
        sRunning = all;
        all.start();
    }

    public static void stopSaveFileAnimator() {
        if (sRunning != null) {
            // cancel stops the animators at their current values, and the view is not reset here.
            sRunning.cancel();
            sRunning = null;
        }
    }
}
