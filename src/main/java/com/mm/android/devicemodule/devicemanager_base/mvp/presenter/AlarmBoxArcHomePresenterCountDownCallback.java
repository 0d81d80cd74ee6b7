/*
 * Implements the count-down callback with empty tick and finish methods, so it reacts to neither
 * event.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import com.mm.android.mobilecommon.widget.NumberCountDown;

class AlarmBoxArcHomePresenterCountDownCallback implements NumberCountDown.countDownCallback{

    @Override
    public void onTick(long millisUntilFinished, int percent) {

    }

    @Override
    public void onFinish() {
    }
}
