/*
 * Closure built by recordAction for ClickEventAspect; run casts slot 0 to the view, unboxes slot 1
 * to the recording flag, casts slot 2 to the join point and calls doRecord.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SpecialCenterControlLiteViewRecordClosure extends AroundClosure {
    public SpecialCenterControlLiteViewRecordClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SpecialCenterControlLiteView.doRecord((SpecialCenterControlLiteView) state[0], Conversions.booleanValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
