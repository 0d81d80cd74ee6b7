/*
 * Relays window and gesture callbacks from the play component to the view, and acts on the play
 * manager for a few of them. The constructor registers one PlayWinOperation as the play manager's
 * operation listener, so all window events the manager reports pass through that inner class. Most
 * callbacks pass their arguments to the view held by the weak reference, and control clicks become
 * WinClickType values first. Double-click and fish-eye drag callbacks also call the play manager,
 * where the drag needs the begin, moving and end calls in that order.
 */
package com.mm.android.playmodule.dipatcher;

import android.view.MotionEvent;

import com.android.dahua.dhplaycomponent.IOperationListener;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.ControlType;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.mm.android.playmodule.base.BaseDispatcher;
import com.mm.android.playmodule.manager.DMSSPlayManager;
import com.mm.android.playmodule.manager.DeviceSpecialManager;
import com.mm.android.playmodule.mvp.constract.BasePlayConstract;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.playmodule.mvp.presenter.BasePlayPresenter;

import java.lang.ref.WeakReference;

public class WindowOperationDispatcher<T extends BasePlayConstract.View, F extends IBasePlayModel> extends
        BaseDispatcher<T, F> {
    /**
     * One listener instance serves every window. Field initializers run right after super()
     * returns, so this is already built when the constructor registers it.
     */
    PlayWinOperation winOperation = new PlayWinOperation();

    public WindowOperationDispatcher(WeakReference<T> viewRef, F baseModel, DMSSPlayManager manager, DeviceSpecialManager specialManager, BasePlayPresenter presenter) {
        super(viewRef, baseModel, manager, specialManager, presenter);
        this.playManager.setOperationListener(winOperation);
    }


    /**
     * The window actions onControlClick passes to the view; each one comes from exactly one
     * ControlType.
     */
    public enum WinClickType{
        open,refresh,replay
    }

    public class PlayWinOperation extends IOperationListener {
        @Override
        public void onWindowSelected(int index) {
            viewRef.get().showWindowIcon(index);
        }

        @Override
        public void onPageChange(int curPageIndex, int size, int firstIndex) {
            viewRef.get().updateWindowLayout(curPageIndex, size, firstIndex);
        }

        @Override
        public void onSplitNumber(int rule, int rows, int columns, int index) {
            viewRef.get().showWindowRect(rule, rows, columns, index);
        }

        @Override
        public void onControlClick(int winIndex, ControlType type) {
            // Only these three control types are translated, and any other ControlType causes no
            // view call.
            if (ControlType.Control_Open == type) {
                viewRef.get().onWindowClick(winIndex, WinClickType.open);
            } else if (ControlType.Control_Reflash == type) {
                viewRef.get().onWindowClick(winIndex, WinClickType.refresh);
            } else if (ControlType.Control_Replay == type) {
                viewRef.get().onWindowClick(winIndex, WinClickType.replay);
            }
        }

        @Override
        public void onSelectWinIndexChange(int curindex, int preindex) {
            viewRef.get().setWindowSize(curindex, preindex);
        }

        @Override
        public boolean onWindowDBClick(int winIndex, int curSplitMode) {
            viewRef.get().setWindowPosition(winIndex, curSplitMode);
            // The zoom is reset only while the presenter reports this window as recording;
            // otherwise the method returns after the view update.
            if (!presenter.isRecording(winIndex))
                return false;
            // A scale above 1.0 means the window is zoomed in: a scale of 2.0 while recording
            // triggers setIdentity, while a scale of 1.0 leaves the window untouched.
            if (playManager.getScale(winIndex) > 1.0F) {
                playManager.setIdentity(winIndex);
            }
            // Every path returns false, whether or not the zoom was reset.
            return false;
        }

        @Override
        public void onMoveWindowBegin(int winIndex) {
            viewRef.get().showWindowTip(winIndex);
        }

        @Override
        public void onMovingWindow(int winIndex, float xoffset, float yoffset) {
            viewRef.get().setWindowZoom(winIndex, xoffset, yoffset);
        }

        @Override
        public boolean onMoveWindowEnd(int winIndex, float xoffset, float yoffset) {
            // The view's answer is returned to the play component as the result of the move.
            return viewRef.get().isWindowTouchAllowed(winIndex, xoffset, yoffset);
        }


        @Override
        public void onFishEyeWindowUserClick(int winIndex, float pitch, float yaw) {
            viewRef.get().setWindowOffset(winIndex, pitch, yaw);
        }

        @Override
        public void onFishEyeWindowUserMoveBegin(int winIndex, float pitch, float yaw) {
            viewRef.get().setWindowPan(winIndex, pitch, yaw);
            // Starts the manager's fish-eye operation at the first pitch and yaw. The moving and
            // end callbacks below continue and then close that same operation for this window.
            playManager.startFishEye(winIndex, pitch, yaw);
        }

        @Override
        public void onFishEyeWindowUserMoving(int winIndex, float pitch, float yaw) {
            playManager.doingFishEye(winIndex, pitch, yaw);
            viewRef.get().setWindowZoomAt(winIndex, pitch, yaw);
        }

        @Override
        public void onFishEyeWindowUserMoveEnd(int winIndex,
                                               float pitch, float yaw) {
            // The manager's operation ends before the view is updated, the reverse of the order
            // used when the drag begins.
            playManager.endFishEye(winIndex);
            viewRef.get().setWindowScale(winIndex, pitch, yaw);
        }

        @Override
        public void onFishEyeZoomBegin(int winIndex) {
            viewRef.get().setWindowStatus(winIndex);
        }

        @Override
        public void onFishEyeZooming(int winIndex, float scale) {
            viewRef.get().showSpeed(winIndex, scale);
        }

        @Override
        public void onFishEyeZoomEnd(int winIndex) {
            viewRef.get().showWindowError(winIndex);
        }

        @Override
        public void onScrollMoving(int winIndex, MotionEvent motionEvent1, MotionEvent motionEvent, float v, float v1, Direction direction) {
            // The Direction argument is not passed to the view.
            viewRef.get().onWindowGesture(winIndex, motionEvent1, motionEvent, v, v1);
        }

        @Override
        public void onTouch(int index,MotionEvent motionEvent) {
            viewRef.get().onWindowTouch(index,motionEvent);
        }
    }
}
