/*
 * PTZ variant of PlayChildControlView that turns touches on the plus and minus children into
 * ptzControl calls. The inherited primaryStep and secondaryStep pick the operation through
 * toPtzOperation, and the inherited presenter receives one call on press and one on release.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;

public class PlayPtzChildControlView extends PlayChildControlView {

    public PlayPtzChildControlView(@NonNull Context context) {
        super(context);
    }

    public PlayPtzChildControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayPtzChildControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Maps step codes 4 to 9 to zoomout, zoomin, focus_add, focus_dec, aperture_add and
     * aperture_dec in that order. Any other code gives unknow; for example, step 5 gives zoomin
     * and step 3 gives unknow.
     */
    private PTZDispatcher.PtzOperationType toPtzOperation(int step){
        PTZDispatcher.PtzOperationType operation=PTZDispatcher.PtzOperationType.unknow;
        switch (step){
            case 4:
                operation=PTZDispatcher.PtzOperationType.zoomout;
                break;
            case 5:
                operation=PTZDispatcher.PtzOperationType.zoomin;
                break;
            case 6:
                operation=PTZDispatcher.PtzOperationType.focus_add;
                break;
            case 7:
                operation=PTZDispatcher.PtzOperationType.focus_dec;
                break;
            case 8:
                operation=PTZDispatcher.PtzOperationType.aperture_add;
                break;
            case 9:
                operation=PTZDispatcher.PtzOperationType.aperture_dec;
                break;
        }
        return operation;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        PTZDispatcher.PtzOperationType operation=PTZDispatcher.PtzOperationType.unknow;
        int id=v.getId();

        // A touch on any other view keeps operation as unknow but is still sent to the presenter.
        if(id==R.id.child_plus){
            operation=toPtzOperation(primaryStep);
        }else if(id==R.id.child_minus){
            operation=toPtzOperation(secondaryStep);
        }

        // Masking removes pointer-index bits before the comparison. DOWN calls ptzControl with
        // false as the second argument; UP, CANCEL and OUTSIDE call it with true, so a cancelled
        // gesture still sends the closing call.
        switch (event.getAction() & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
                presenter.ptzControl(operation,false,true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                presenter.ptzControl(operation,true,true);
                break;
        }

        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
