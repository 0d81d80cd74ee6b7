/*
 * Drives image colour settings: each tap on the plus or minus button asks the presenter to raise
 * or lower the value for the current control type.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.playmodule.R;

public class PlayColorChildControlView extends PlayChildControlView{


    public PlayColorChildControlView(@NonNull Context context) {
        super(context);
    }

    public PlayColorChildControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayColorChildControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return super.onTouch(v, event);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any view other than child_minus counts as plus; for example, a child_plus tap on type 4
        // calls setColor(4, true).
        boolean plus = (v.getId() != R.id.child_minus);
        presenter.setColor(controlType, plus);
    }
}
