// Stand-in for the player component (renderer and device link): a plain stand-in written from the app's calls.
package com.android.dahua.dhplaycomponent.camera.inner;

/** A source the player plays in a window; the subclasses carry their parameters. */
public abstract class Camera {
    private boolean throwP2PAuthErr;

    public void setThrowP2PAuthErr(boolean throwP2PAuthErr) {
        this.throwP2PAuthErr = throwP2PAuthErr;
    }

    public boolean isThrowP2PAuthErr() {
        return throwP2PAuthErr;
    }

    public abstract BaseCameraParam getCameraParam();
}
