// Stand-in for the player component (renderer and device link): a plain stand-in written from the app's calls.
package com.android.dahua.dhplaycomponent;

/**
 * Turns touches on a fisheye window into view angles (yaw -180..180 across the screen width,
 * pitch -90..90 down its height) and drives the proxy's fisheye drag on the selected window.
 */
public class FishEyeComputeHelper {
    private PlayManagerProxy playManager;
    private int screenWidth = 1;
    private int screenHeight = 1;
    private boolean modeActive;

    public void setPlayManager(PlayManagerProxy playManager) {
        this.playManager = playManager;
    }

    public void setPlayWindowResolution(int height, int width) {
    }

    public void setScreenResolution(int height, int width, boolean portrait) {
        screenHeight = Math.max(1, height);
        screenWidth = Math.max(1, width);
    }

    /** Mount and correction only change the picture, which the stand-in does not draw. */
    public void setFishEyeType(int installType, int correctMode) {
    }

    public void setFishEyeModeChange() {
        modeActive = true;
    }

    public void clearFishEyeModeChange() {
        modeActive = false;
    }

    private float yaw(int x) {
        return x * 360F / screenWidth - 180F;
    }

    private float pitch(int y) {
        return y * 180F / screenHeight - 90F;
    }

    private boolean ready() {
        return modeActive && playManager != null;
    }

    public void doUserTouchClick(int x, int y) {
        if (ready()) {
            int window = playManager.getSelectedWindowIndex();
            playManager.startFishEye(window, pitch(y), yaw(x));
            playManager.endFisEye(window);
        }
    }

    public void doUserTouchBegin(int x, int y) {
        if (ready()) {
            playManager.startFishEye(playManager.getSelectedWindowIndex(), pitch(y), yaw(x));
        }
    }

    public void doUserTouchMoving(int x, int y) {
        if (ready()) {
            playManager.doingFishEye(playManager.getSelectedWindowIndex(), pitch(y), yaw(x));
        }
    }

    public void doUserTouchEnd(int x, int y) {
        if (ready()) {
            playManager.endFisEye(playManager.getSelectedWindowIndex());
        }
    }

    /** Zoom only changes the picture, which the stand-in does not draw. */
    public void doUserZooming(float scale) {
    }
}
