/*
 * Holds the area index passed in the "AreaIndex" intent extra and returns it from
 * getTimeZoneIndex; both a missing extra and a missing intent leave it at 0.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Intent;

import com.mm.android.deviceaddbase.constract.TimeZoneSelectConstract;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class TimeZoneSelectPresenter<T extends TimeZoneSelectConstract.View> extends BasePresenter<T> implements TimeZoneSelectConstract.Presenter{

    private int areaIndex;

    public TimeZoneSelectPresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent){
        super.dispatchIntentData(intent);
        if(null != intent){
            areaIndex = intent.getIntExtra("AreaIndex", 0);
        }
    }

    @Override
    public int getTimeZoneIndex(){
        return areaIndex;
    }
}
