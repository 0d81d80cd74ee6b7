/*
 * Presenter for the alarm list. It only passes its view to BasePresenter and adds no state or
 * behaviour of its own.
 */
package com.mm.android.messagemodulebase.mvp.presenter;

import com.mm.android.messagemodulebase.mvp.constract.BreakMsgConstract;
import com.mm.android.mobilecommon.mvp.BasePresenter;

/**
 * 告警列表Presenter
 */
public class BreakMsgPresenter<T extends BreakMsgConstract.View> extends BasePresenter<T>
        implements BreakMsgConstract.Presenter {

    public BreakMsgPresenter(T view){
        super(view);
    }

}
